/*
 * Holds one multiple-choice question. Its options sit outside the data constructor, so equals,
 * hashCode, copy and toString ignore them.
 */
package teacher.exam.beans

import java.util.ArrayList

/**
 * 	题目选择题 bean
 */
data class Part2Bean(
        val stems: String,
        val answer: Int,
        val practiceId: Int,
        val practiceType: Int
){
    var options: ArrayList<Part2Options>? = null
}
