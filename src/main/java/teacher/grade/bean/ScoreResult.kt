/*
 * Serializable speech score; all four constructor fields take part in equality.
 */
package teacher.grade.bean

import java.io.Serializable

data class ScoreResult(
    var fluency: Int,
    var overall: Int,
    var accuracy: Int,
    var audioUrl: String
) : Serializable
