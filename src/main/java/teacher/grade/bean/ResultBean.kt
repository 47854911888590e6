/*
 * Holds a lesson list; the property is reassignable after construction.
 */
package teacher.grade.bean

data class ResultBean(
        var lessonList: List<LessonListBean>
)
