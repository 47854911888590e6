package teacher.exam.beans

/**
 * audio	音频url
 * dialogSentenceSeq	对白集合索引id
 * sentence	句子内容
 * sentenceComment	句子注释
 * role	角色名称
 * roleHeadIcon	角色头像
 * time	句子时长
 * practiceId	文本ID
 */
data class Part5Bean(
        /**音频url*/
        val audio: String,
        /**对白集合索引id*/
        val dialogSentenceSeq: String,
        /**句子内容*/
        val sentence: String,
        /**句子注释*/
        val sentenceComment: String,
        /**角色名称*/
        val role: String,
        /**角色头像*/
        val roleHeadIcon: String,
        /**句子时长*/
        val time: String,
        /**文本ID*/
        val practiceId: String
) {
    /**
     * Declared in the body, so scroe and voiceFile stay out of equals, hashCode, copy and
     * toString; both start empty.
     */
    var scroe: String = ""
    var voiceFile: String = ""
}
