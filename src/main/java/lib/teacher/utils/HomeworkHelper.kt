package lib.teacher.utils

import android.text.TextUtils

import lib.common.utils.StringTool

/**
 * 作业时间显示: a unix time in milliseconds becomes "yyyy-MM-dd HH:mm"; a time the server already
 * gives as text is shown as it is, and no time as "".
 */
object HomeworkHelper {
    fun getTime(time: String?): String {
        if (TextUtils.isEmpty(time)) return ""
        val millis = time!!.toLongOrNull() ?: return time
        return StringTool.date4UnixTime(millis, "yyyy-MM-dd HH:mm")
    }
}
