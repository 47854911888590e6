/*
 * Gated logcat output: each public level method forwards to out only while outFlag is true. out
 * splits a long message into 4000-character chunks and logs each one under the level chosen by the
 * type code.
 */
package lib.common.utils

import android.util.Log

object LL {

    private val TAG = "LOG_TAG"

    /**
     * Private, so only this object can turn output on; it starts off.
     */
    private var outFlag = false

    fun i(msg: String, tag: String = TAG) {
        if (outFlag) {
            out(tag, msg, 0)
        }
    }

    fun d(msg: String, tag: String = TAG) {
        if (outFlag) {
            out(tag, msg, 1)
        }
    }

    fun e(msg: String, tag: String = TAG) {
        if (outFlag) {
            out(tag, msg, 2)
        }
    }

    fun v(msg: String, tag: String = TAG) {
        if (outFlag) {
            out(tag, msg, 3)
        }
    }

    fun w(msg: String, tag: String = TAG) {
        if (outFlag) {
            out(tag, msg, 4)
        }
    }

    private fun out(tag: String, msg: String, type: Int) {
        var index = 0
        val maxLength = 4000
        var sub: String
        // An empty message logs nothing, and a 9000-character message logs chunks of 4000, 4000,
        // then 1000.
        while (index < msg.length) {
            // java的字符不允许指定超过总的长度end
            sub = if (msg.length <= index + maxLength) {
                msg.substring(index)
            } else {
                msg.substring(index, index + maxLength)
            }

            index += maxLength

            when (type) {
                0 -> Log.i(tag, sub)
                1 -> Log.d(tag, sub)
                2 -> Log.e(tag, sub)
                3 -> Log.v(tag, sub)
                4 -> Log.w(tag, sub)
            }
        }
    }
}
