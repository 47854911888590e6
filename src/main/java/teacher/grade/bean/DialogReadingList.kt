/*
 * Serializable reading sentence with its audio, the user's answer audio and scores.
 */
package teacher.grade.bean

import java.io.Serializable

data class DialogReadingList(
    var sentence: String,
    var audio: String,
    var userAnswerAudio: String,
    var practiceId: Int,
    var scoreResult: ScoreResult,
    var userAnswerScore: UserAnswerScore
) : Serializable
