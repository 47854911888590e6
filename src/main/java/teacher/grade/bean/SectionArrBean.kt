/*
 * Section entry whose fields all have defaults; showTitleStatus sits outside equals and hashCode.
 */
package teacher.grade.bean

data class SectionArrBean(
    var status: Int = 0,
    var sectionName: String? = null,
    var sectionId: Int = 0,
    var lessonId: Int = 0,
    var lessonName: String? = null
) {
    var showTitleStatus: Boolean = false
}
