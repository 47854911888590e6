/*
 * Serializable comment; equals and copy use only content, ignoring body fields.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class CommentEdit(var content: String?) : Serializable {
    var stuId = ""
    var homeworkId = ""
    var voicePath = ""
    var voiceTime = 0
    var pathList: ArrayList<String>? = null
}
