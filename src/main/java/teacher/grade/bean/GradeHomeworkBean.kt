/*
 * Holds one homework's id, name, and start and end times as strings.
 */
package teacher.grade.bean

data class GradeHomeworkBean(
    val homeworkId: String,
    val homeworkName: String,
    val startTime: String,
    val endTime: String
)
