/*
 * One level and its lessons; only lessonList has no default.
 */
package teacher.grade.bean

data class LevelBean(
        var levelId: Int=0, var levelName: String="", var lessonList: ArrayList<LessonBean>)
