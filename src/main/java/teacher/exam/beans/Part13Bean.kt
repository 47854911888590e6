/*
 * Holds one practice chant together with its image, audio and practice id.
 */
package teacher.exam.beans

data class Part13Bean(
        val chant: String,
        val chantImg: String,
        val chantAudio: String,
        val practiceId: String
)
