/*
 * Immutable study target pairing a name and content with an integer type.
 */
package teacher.grade.bean

data class StudyTarget(
        val name: String, val content: String, val type: Int
)
