/*
 * Wraps a mutable list of GradeHomeworkBean entries in one homeworkList field.
 */
package teacher.grade.bean

data class GradeHomeworkListData(
    val homeworkList: ArrayList<GradeHomeworkBean>
)
