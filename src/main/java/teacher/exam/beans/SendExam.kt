/*
 * Serializable holder; equals and copy compare grade only, not userId or userUniqueId.
 */
package teacher.exam.beans

import java.io.Serializable

data class SendExam(
    val grade :Int) : Serializable {

    var userId :Int = 0
    var userUniqueId : String = ""

}
