/*
 * Formats and validates strings: a character-class check, a millisecond timestamp formatter, and a
 * relative-age label built on that formatter.
 */
package lib.common.utils

import android.text.TextUtils

import java.text.SimpleDateFormat
import java.util.Locale

object StringTool {

    fun isLetterDigitOrChinese(str: String): Boolean {
        // Matches one or more ASCII letters, digits or characters in the common CJK ideograph
        // range; an empty string fails.
        val regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$"
        return str.matches(regex.toRegex())
    }

    fun date4UnixTime(time: Long, fmt: String = "MM-dd HH:mm"): String {
        return SimpleDateFormat(fmt, Locale.CHINA).format(java.sql.Date(time))
    }

    //获取unix距现在大多时间
    //<10 显示天 >10 时间
    fun awayNowDate4UnixTime(timeStr: String, maxDay: Int = 10): String {
        if (TextUtils.isEmpty(timeStr)) return ""
        // Takes milliseconds, and a non-numeric string throws NumberFormatException. 90 minutes
        // ago gives "1 小时前", and a future time gives 刚刚.
        val time = timeStr.toLong()
        val nowUnix = System.currentTimeMillis()
        val away = nowUnix - time

        return if (away >= maxDay * 86400000L) {
            date4UnixTime(time, "yyyy-MM-dd")
        } else if (away >= 86400000L) {
            "${away / 86400000L} 天前"
        } else if (away >= 3600000L) {
            "${away / 3600000L} 小时前"
        } else if (away >= 60000L) {
            "${away / 60000L} 分前"
        } else {
            "刚刚"
        }
    }
}
