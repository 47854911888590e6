/*
 * Wraps a list of GradeMembersBean students in a single holder.
 */
package teacher.grade.bean

 data class GradeXDFMembersListData (val studentList: ArrayList<GradeMembersBean>)
