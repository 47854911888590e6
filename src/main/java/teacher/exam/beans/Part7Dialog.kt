package teacher.exam.beans

/**
 * 对白
 */
data class Part7Dialog(
        /**开始时间*/
        val startTime: String,
        /**结束时间*/
        val endTime: String,
        /**句子内容*/
        val sentence: String,
        /**句子注释*/
        val sentenceComment: String,
        /**角色头像*/
        val roleHeadIcon: String

)
