package teacher.exam.beans

/**
 * video	视频url
 * videoTime	视频播放时长
 * audio	音频url
 * audioTime	音频播放时长
 * sentenceContent	句子内容
 */
data class Part3Bean(
        /**视频url*/
        val video: String,
        /**视频播放时长*/
        val videoTime: String,
        /**音频url*/
        val audio: String,
        /**音频播放时长*/
        val audioTime: String
) {
    /**句子内容*/
    var sentenceContent: Part8Bean? = null
}
