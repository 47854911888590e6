/*
 * Runs a speech-scoring recording through ChivoxTool, optionally after the read.mp3 cue from the
 * shared VoiceReadPlayerTool. init must run first, because it starts the engine and routes both
 * tools' callbacks into the single OnCallBack. The public startRecord stores the type, text,
 * context and duration in fields, then either records at once or plays the cue. The cue's onStart
 * posts PLAY_END, and the handler then calls the private startRecord, which reads those fields.
 */
package lib.voice

import android.content.Context
import android.os.Handler
import android.os.Message
import java.util.regex.Pattern
import lib.voice.chivox.ChivoxTool
import org.json.JSONObject

/**
 * 录音打分工具
 */
class VoiceScoreTool {

    private val PLAY_END = 1
    private val READ_START = 2
    private val READ_PAUSE = 3
    private var mCallBack: OnCallBack? = null
    private var mReadPlayerTool = VoiceReadPlayerTool.instance
    private var mNowRecordDuration: Long = 0              //非0表示使用外部的测评时长
    private var mNowRecordStr: String = ""
    private var mNowRecordContext: Context? = null
    private var mNowRecordType: Int = RECORD_SENTENCE_SKEGN
    /**
     * It is created with no Looper argument, so it runs on the Looper of the thread that
     * constructs this object, and delayed messages are delivered there.
     */
    private var mHandler: Handler
    private var isFirstInit: Boolean = true

    init {
        mHandler = Handler(object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                if (message.what == PLAY_END) {
                    startRecord()
                } else if (message.what == READ_START) {
                    mCallBack?.onStart(mNowRecordDuration)
                } else if (message.what == READ_PAUSE) {
                    pauseRecord()
                }
                return false
            }
        })
    }

    fun init(context: Context) {
        // Only the first call does anything; the contexts passed in later calls are ignored.
        if(!isFirstInit)
            return
        isFirstInit = false
        ChivoxTool.getInstance().initEngine(context)
        ChivoxTool.getInstance().setOnCallBack(object : ChivoxTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                mCallBack?.onStart(voiceDuration4NS)
            }

            override fun onEnd(score: String, file: String) {
                mCallBack?.onEnd(score,file)
            }

            override fun onEnd2(audioUrl: String?, jsonObject: JSONObject) {
                mCallBack?.onEnd2(audioUrl!!, jsonObject)
            }

            override fun onPause() {
                pauseRecord()
                mCallBack?.onPause()
            }

            override fun onErr(hint: String) {
                pauseRecord()
                mCallBack?.onErr(hint)
            }
        })
        mReadPlayerTool.setOnPlayCallBack(object : VoiceReadPlayerTool.OnPlayCallBack {
            override fun onStart() {
                // This is posted once the cue has started playing, not when it ends, so recording
                // begins 500 ms into the cue.
                mHandler.sendEmptyMessageDelayed(PLAY_END, 500)
            }

            override fun onErr(hint: String) {
                mCallBack?.onErr(hint)
            }
        })
    }


    fun startRecord(recordType: Int, recordStr: String, context: Context, isNeedReady: Boolean = true, duration: Long = 0) {
        mNowRecordType = recordType
        mNowRecordStr = recordStr
        mNowRecordContext = context
        // A zero duration keeps any nonzero value stored by an earlier call, so that value also
        // applies to later recordings.
        if(duration != 0L)
            mNowRecordDuration = duration
        if (isNeedReady)
            mReadPlayerTool.playRead(context, "read.mp3")
        else
            startRecord()
    }

    private fun startRecord() {
        try {
            val skegnType: Int
            // Maps type 1 to engine type 0 and type 2 to engine type 1; every other value,
            // including 3, maps to 2.
            if (mNowRecordType == RECORD_WORD_SKEGN) {
                skegnType = 0
            } else if (mNowRecordType == RECORD_SENTENCE_SKEGN) {
                skegnType = 1
            } else {
                skegnType = 2
            }
            val sb = StringBuilder()
            val p = Pattern.compile("[a-zA-Z\\s,.]+")
            val m = p.matcher(mNowRecordStr)
            while (m.find()) {
                sb.append(m.group())
            }
            val recordText = sb.toString()
            // Derived only while no duration is stored, and only for this recording.
            var recordDuration = mNowRecordDuration
            if (recordDuration == 0L) {
                recordDuration = getRecordTime(recordText)
            }
            ChivoxTool.getInstance().setDuration(recordDuration)
            ChivoxTool.getInstance().startRecord(skegnType, recordText, mNowRecordContext)
        } catch (e: Exception) {
            mCallBack?.onErr("打分出错")
        }

    }

    private fun getRecordTime(text: String): Long {
        return (text.split(" ").size * 600 + 2000).toLong()
    }

    fun stopRecord() {
        ChivoxTool.getInstance().stopRecord()
    }

    fun pauseRecord() {
        ChivoxTool.getInstance().pauseRecord()
    }


    /**
     * Only drops the listener; the engine, its callbacks and the cue player stay as they are.
     */
    fun release() {
        setOnCallBack(null)
    }

    fun setOnCallBack(callBack: OnCallBack?) {
        mCallBack = callBack
    }

    interface OnCallBack {
        fun onStart(voiceDuration4NS: Long = 0)
        fun onEnd(score: String, file: String)
        fun onEnd2(audioUrl: String, jsonObject: JSONObject)

        fun onPause() {}
        fun onErr(hint: String) {}
    }

    fun getCacheSize(context: Context): Long {
        return ChivoxTool.getInstance().getCacheSize(context)
    }

    fun clearCache(context: Context) {
        ChivoxTool.getInstance().clearCache(context)
    }

    companion object {

        /**
         * These are the type codes passed to startRecord; any code can read them, but only this
         * class can set them.
         */
        var RECORD_WORD_SKEGN = 1
            private set
        var RECORD_SENTENCE_SKEGN = 2
            private set
        var RECORD_PRED_SKEGN = 3
            private set
        val instance = VoiceScoreTool()
        /**
         * JvmName renames this method in the bytecode, because the getter of the instance property
         * already uses the name getInstance.
         */
        @JvmName("instance")
        fun getInstance() = instance
    }
}
