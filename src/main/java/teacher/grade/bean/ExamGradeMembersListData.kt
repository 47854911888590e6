package teacher.grade.bean

import java.util.ArrayList

/**
 *
 * @Description:考试的学生列表
 */
data class ExamGradeMembersListData(
    val userList: ArrayList<GradeStudentsBean>
)
