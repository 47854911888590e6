/*
 * Holds a homework's detail with student and module lists; Java serialization also writes every
 * list element, which must be serializable too.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class TaskDetailBean(
    var finishedNum: Int,
    var classStudentCount: Int,
    var studentList: ArrayList<TaskDetailStudentBean>,
    var lessonName: String,
    var moduleList: ArrayList<TaskAssignModuleBean>,
    var endTime: String,
    var noAuditUserIds: String,
    var noFinishUserIds: String

) : Serializable
