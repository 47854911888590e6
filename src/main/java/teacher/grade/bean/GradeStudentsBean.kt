/*
 * Holds a student's name, unique id and image, plus three settable fields.
 */
package teacher.grade.bean

data class GradeStudentsBean(
    val studentName: String,
    val userUniqueId: String,
    val studentImg: String,
){
    /**
     * These are declared in the body, so the generated equals, hashCode, copy and toString ignore
     * them.
     */
    var grade:Int=0
    var createTime=""
    var phone=""
}
