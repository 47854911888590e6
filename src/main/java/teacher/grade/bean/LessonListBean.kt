/*
 * A lesson with its sections; every field except sectionArr has a default.
 */
package teacher.grade.bean

data class LessonListBean(
        var isload: Boolean = false,
        var lessonId: Int = 0,
        var lessonName: String? = null,
        var sectionArr: List<SectionArrBean>,
)
