/*
 * Holds one practice sentence with its image, normal and slow audio, and practice id.
 */
package teacher.exam.beans

data class Part11Bean(
        val practiceId: String,
        val sentence: String,
        val sentenceImg: String,
        val audio: String,
        val slowAudio: String
)
