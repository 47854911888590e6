/*
 * Wraps a mutable list of GradeMembersBean entries in one studentList field.
 */
package teacher.grade.bean

data class GradeMembersListData(
    val studentList: ArrayList<GradeMembersBean>
)
