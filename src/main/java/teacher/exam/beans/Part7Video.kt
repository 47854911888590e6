package teacher.exam.beans

/**
 * 视频
 * video	视频url
 * time	视频播放时长
 */
data class Part7Video(
        /**视频*/
        val video: String,
        /**视频播放时长*/
        val time: String
)
