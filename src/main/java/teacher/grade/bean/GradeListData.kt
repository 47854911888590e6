/*
 * Wraps a mutable list of GradeBean entries in one classList field.
 */
package teacher.grade.bean

data class GradeListData(
    val classList: ArrayList<GradeBean>
)
