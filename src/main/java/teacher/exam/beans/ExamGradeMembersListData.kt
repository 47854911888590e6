/*
 * Holds a userList of GradeStudentsBean entries, the element type that ExamListAdapter displays.
 */
package teacher.exam.beans

import java.util.ArrayList

data class ExamGradeMembersListData(
    val userList: ArrayList<GradeStudentsBean>
)
