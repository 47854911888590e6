/*
 * Serializable score breakdown, so a TextReading holding it serializes too.
 */
package teacher.grade.bean

import java.io.Serializable

data class UserAnswerScore(
    var fluency: Int,
    var accuracy: Int,
    var scoreInfo: String,
    var overall: Int,
    var audioUrl: String
) : Serializable
