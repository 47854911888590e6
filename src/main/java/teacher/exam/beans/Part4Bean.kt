/*
 * Data holder; options starts null and, being a body property, is skipped by equals.
 */
package teacher.exam.beans

import java.util.ArrayList

data class Part4Bean(
    val answer: String,
    var stems: String,
    val requirement: String,
    val practiceId:Int,
    val subjectType:Int ) {

    var options:ArrayList<Part4Option>? = null
}
