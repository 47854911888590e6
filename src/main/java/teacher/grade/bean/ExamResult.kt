/*
 * Exam result holding the subject list plus user, evaluation type and grade.
 */
package teacher.grade.bean

/**
 * 考试结果
 */
data class ExamResult(val entranceExamSubjectList: ArrayList<ExamSubjectList>) {
    var userId: Int = 0
    var evaluationType: Int = 0
    var grade: Int = 0
}
