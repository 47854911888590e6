/*
 * Serializable record of one correction: student reply, teacher and system scores, teacher
 * comments and a picture.
 */
package teacher.grade.bean

import java.io.Serializable

data class TaskModifyResultBean(
        var studentReply: String,
        var teacherScore: Int,
        var systemScore: Int,
        var goodHomework: Int,
        var auditContent: String,
        var teacherComments: String,
        var teacherCommentsTm: String,
        var commentPicture: String) : Serializable
