/*
 * Plays a short audio asset through one reusable MediaPlayer and holds audio focus while it plays.
 * playRead builds the player and its listeners on first use, then requests focus, loads the asset
 * and prepares it asynchronously. Focus is given back when playback completes or in release.
 */
package lib.voice

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

/**
 * 播放预设音频文件
 */
class VoiceReadPlayerTool {
    private var mPlayer: MediaPlayer? = null
    private var mCallBack: OnPlayCallBack? = null
    private var mAudioManager: AudioManager? = null
    private var mAudioListener: AudioManager.OnAudioFocusChangeListener? = null

    fun setOnPlayCallBack(callBack: OnPlayCallBack) {
        mCallBack = callBack
    }

    interface OnPlayCallBack {
        fun onStart()
        fun onErr(hint: String) {}
    }

    fun playRead(context: Context, fileName: String) {
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                // Runs once prepareAsync finishes, so playback and onStart happen only here, never
                // directly inside playRead.
                mPlayer?.setOnPreparedListener { mp ->
                        mPlayer?.start()
                        mCallBack?.onStart()
                }
                // Returning false lets MediaPlayer go on to call the completion listener, so focus
                // is also abandoned after an error.
                mPlayer?.setOnErrorListener { mp, what, extra ->
                    mCallBack?.onErr("")
                    false
                }
                mPlayer?.setOnCompletionListener {
                    mAudioListener?.let { mAudioManager?.abandonAudioFocus(it) }
                }
            }
            val assetManager = context.applicationContext.assets
            val afd = assetManager.openFd(fileName)
            try {
                getAudioFocus(context)
                // reset puts a reused player back into the idle state, which setDataSource
                // requires.
                mPlayer?.reset()
                mPlayer?.setDataSource(afd!!.fileDescriptor, afd.startOffset, afd.length)
            } finally {
                afd.close()
            }
            mPlayer?.prepareAsync()
        } catch (e: Exception) {
            mCallBack?.onErr("资源出错")
        }
    }

    fun release() {
        mAudioListener?.let { mAudioManager?.abandonAudioFocus(it) }
        mPlayer?.stop()
        mPlayer?.release()
        // Nulling the field makes the next playRead create and wire a fresh player.
        if (mPlayer != null) {
            mPlayer = null
        }
    }

    private fun getAudioFocus(context: Context?) {
        if (context == null) return
        if (mAudioManager == null) {
            mAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        if (mAudioListener == null) {
            // focus changes are ignored
            mAudioListener = AudioManager.OnAudioFocusChangeListener { }
        }
        // The same listener object is passed every time, so abandonAudioFocus can match it to this
        // request.
        mAudioManager!!.requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    companion object {

        val instance = VoiceReadPlayerTool()
    }
}
