/*
 * Serializable exam question wrapping subject info with practice type, paper id, requirement and
 * difficulty.
 */
package teacher.grade.bean

import java.io.Serializable

data class ExamSubjectList(val subjectInfo: SubjectBean) : Serializable {
    var practiceType: Int = 0// 练习类型
    var practiceId: Int = 0// 试卷id
    var subjectType: Int = 0
    var requirement: String = ""// 题目要求
    var difficulty: Int = 0// 题目难度
}
