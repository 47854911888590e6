/*
 * Serializable reading-practice record pairing text, comment and audio with a nested score.
 */
package teacher.grade.bean

import java.io.Serializable

data class TextReading(
    var textComment: String, var text: String, var subjectType: Int, var practiceId: Int, var audio: String,
    var userAnswerAudio: String, var userAnswerScore: UserAnswerScore
) :
    Serializable
