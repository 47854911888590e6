/*
 * Plays a short answer-result sound from the app's assets through one shared, lazily created
 * MediaPlayer, and reports start and failure to a single registered callback. Each call closes the
 * previous asset descriptor, resets the player onto the new file and prepares it asynchronously.
 * Playback and onStart happen only when the prepared listener fires. After release the player
 * field is null, so the next play call builds and wires a new player.
 */
package teacher.exam.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer

/** 播放答题结果音效 **/
class LearnChooseTool {

    private var mCallBack : OnPlayCallBack? = null

    private var mPlayer : MediaPlayer? = null

    /**
     * Held open between calls because the player reads from its file descriptor; it is closed only
     * when the next sound is chosen.
     */
    private var mReadData : AssetFileDescriptor? = null

    interface OnPlayCallBack {
        fun onStart()
        fun onErr(hint : String) {}
    }

    fun setOnPlayCallBack(callBack : OnPlayCallBack) {
        this.mCallBack = callBack
    }

    companion object {
        val instance = LearnChooseTool()
    }

    fun playResultVoice(context : Context, isTrue : Boolean) {
        try {
            if (null == mPlayer) {
                mPlayer = MediaPlayer()
                mPlayer?.let {
                    it.setOnPreparedListener {
                        this.mPlayer?.start()
                        this.mCallBack?.onStart()
                    }
                }
                mPlayer?.let {
                    it.setOnErrorListener { _, _, _ ->
                        this.mCallBack?.onErr("")
                        false
                    }
                }
            }

            val fileName = if (isTrue) "resultTrue.mp3" else "resultFalse.mp3"
            mReadData?.close()
            mReadData = context.applicationContext.assets.openFd(fileName)
            // reset returns the player to idle, so setDataSource is allowed even when a previous
            // sound is still prepared or playing.
            this.mPlayer?.reset()
            this.mPlayer?.setDataSource(
                    mReadData!!.fileDescriptor,
                    mReadData!!.startOffset,
                    mReadData!!.length
            )
            this.mPlayer?.prepareAsync()
        } catch (ex : Exception) {
            this.mCallBack?.onErr("资源出错")
        }
    }

    fun release() {
        mPlayer?.run {
            this.stop()
        }
        mPlayer?.run {
            this.release()
        }
        if (mPlayer != null) {
            mPlayer = null
        }
    }
}
