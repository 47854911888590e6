/*
 * Wraps a mutable list of GradeTypeBean entries in one classTypeList field.
 */
package teacher.grade.bean

data class GradeTypeListData(
    val classTypeList: ArrayList<GradeTypeBean>
)
