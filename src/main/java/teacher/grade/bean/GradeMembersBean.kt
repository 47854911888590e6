/*
 * Holds one student's details, and every field, including isJoinClass, is a string.
 */
package teacher.grade.bean

data class GradeMembersBean(
    val studentName: String,
    val studentUid: String,
    val studentImg: String,
    val studentPhone: String,
    val studentNo: String,
    val isJoinClass: String,
    val studentSex: String,
)
