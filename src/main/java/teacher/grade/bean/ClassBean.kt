/*
 * Class identified by classId; equals and copy ignore the body fields.
 */
package teacher.grade.bean

data class ClassBean(
    val classId: Int
) {
    var selectIndex: Int = 0
    var className: String = ""
}
