/*
 * Holds a result list of grade choices, and is Java-serializable like its ChooseGradeDetail
 * elements.
 */
package teacher.exam.beans

import java.io.Serializable

data class ChooseGradeData(
    val result: List<ChooseGradeDetail>
) : Serializable
