/*
 * Wraps a lesson list, whose entries are SectionArrBean, in one holder.
 */
package teacher.grade.bean

data class LessonWorkBean(
        val lessonList: ArrayList<SectionArrBean>
)
