/*
 * Lesson data; lessonTitle sits outside the constructor, so equality ignores it.
 */
package teacher.grade.bean

data class LessonBean(
        var lessonId: Int,
        var lessonName: String,
        var lessonImg: String,
        var sectionId: String) {
    var lessonTitle: String =""
}
