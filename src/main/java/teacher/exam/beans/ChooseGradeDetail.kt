/*
 * One selectable grade, with a numeric id and the name that ChooseGradeAdapter displays.
 */
package teacher.exam.beans

import java.io.Serializable

data class ChooseGradeDetail(
    val id: Int,
    val name: String
) : Serializable
