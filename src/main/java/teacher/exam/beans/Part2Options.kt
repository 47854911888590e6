/*
 * Pairs the text of one answer option with its numeric word id.
 */
package teacher.exam.beans

data class Part2Options(
        val wordId: Int,
        val option: String
)
