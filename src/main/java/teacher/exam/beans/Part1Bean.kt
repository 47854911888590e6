package teacher.exam.beans

/**
 *     音节 bean
 */
data class Part1Bean(
        val word: String,
        val comment: String,
        val audio: String,
        val wordImg: String,
        val practiceId: String
)
