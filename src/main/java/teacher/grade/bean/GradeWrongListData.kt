/*
 * Pairs a download URL with the list of wrong-answer entries.
 */
package teacher.grade.bean

 data class GradeWrongListData(val downloadErrorPracticeUrl: String, val errorList: ArrayList<GradeWrongBean>)
