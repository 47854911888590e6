package teacher.exam.beans

import java.util.ArrayList

/**
 * @param videoInfo 视频
 * @param dialogList 字幕
 */
data class Part7Bean(
        val videoInfo: Part7Video,
        val dialogList: ArrayList<Part7Dialog>
) {

}
