/*
 * A student entry; auditStatus and finishedTime stay out of equals and copy.
 */
package teacher.grade.bean

import java.io.Serializable

data class TaskDetailStudentBean(
    var uName: String,
    var uid: String,
    var uImg: String
) : Serializable {
    var auditStatus = 0
    var finishedTime = ""
}
