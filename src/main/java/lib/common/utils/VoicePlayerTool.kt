/*
 * Plays audio from a URL through one shared MediaPlayer and reports start, progress, pause, end
 * and errors to one registered callback. playNetVoice resets the player, requests audio focus when
 * a context is given and prepares asynchronously; the prepared listener calls startPlay, which
 * posts START to the Handler. The Handler reports the duration and then runs a one-second DURATION
 * tick that reports a percentage or the end, and reschedules itself while the player runs. The
 * flags mIsPlaying, mIsPause and mIsReadyPlay are shared by all these paths and decide which calls
 * take effect.
 */
package lib.common.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import java.io.IOException

class VoicePlayerTool {
    //播放所需handle参数
    private val START = 1
    /**
     * Message id of the once-a-second progress tick; pausePlay and stop drop pending ticks by this
     * id or by clearing the queue.
     */
    private val DURATION = 2
    private val PAUSE = 3
    //音频焦点监听所需
    private var mAudioManager: AudioManager? = null
    private var mAudioListener: AudioManager.OnAudioFocusChangeListener? = null
    //播放器控件
    private var mMediaPlayer: MediaPlayer? = null
    //是否已经开始播放
    private var mIsPlaying = false
    //是否可以开始播放
    private var mIsReadyPlay = false
    //是否暂停播放
    private var mIsPause = false
    //语音总长度
    private var mNowVoiceDuration = 0
    //回调接口
    private var mCallBack: OnPlayCallBack? = null
    //播放进度handle
    private var mHandler:Handler = Handler(Handler.Callback { msg ->
        if (msg.what == START){
            // START arrives after startPlay has started the player and stored the duration, so
            // onStart gets the real length in milliseconds.
            mIsPause = false
            mCallBack?.onStart(mNowVoiceDuration)
            playing()
        } else if (msg.what == PAUSE){
            mIsPlaying = false
            mIsPause = true
            mMediaPlayer?.run {
                val currTime = currentPosition
                // Pausing exactly at the end counts as finished; otherwise progress is a
                // percentage, e.g. 4500 ms of 9000 ms gives 50.
                if (currTime == mNowVoiceDuration){
                    mCallBack?.onEnd()
                }else{
                    mCallBack?.onPause(currTime * 100 / mNowVoiceDuration)
                }
            }
        } else if (msg.what == DURATION){
            // Pausing removes queued DURATION ticks; any that still arrive while paused do
            // nothing.
            if (!mIsPause){
                mIsPlaying = true
                if (mMediaPlayer == null){
                    mIsPlaying = false
                    mCallBack?.onErr("播放错误")
                    return@Callback false
                }
                val player = mMediaPlayer!!
                // No completion listener is set, so a tick that finds the player stopped is how
                // natural completion is reported.
                if (player.isPlaying){
                    val currTime = mMediaPlayer!!.currentPosition
                    if (currTime == mNowVoiceDuration){
                        mCallBack?.onEnd()
                    }else{
                        mCallBack?.updateProgress(currTime * 100 / mNowVoiceDuration)
                    }
                    // Rescheduling only happens while playing, which ends the tick chain once
                    // playback stops.
                    playing()
                }else{
                    mIsPlaying = false
                    mCallBack?.onEnd()
                }
            }
        }
        return@Callback false
    })

    companion object {
        val instance = VoicePlayerTool()
        @JvmName("instance")
        fun getInstance() = instance
    }

    /**
     * 设置回调接口
     */
    fun setOnPlayCallBack(callBack:OnPlayCallBack){
        this.mCallBack = callBack
    }

    /**
     * 播放 net语音文件
     * @param   netUrl  网络地址
     * @param   context 上下文，用于播放时获取焦点，有可能为空
     */
    fun playNetVoice(netUrl:String, context:Context?){
        // A second call is ignored until pause (through its PAUSE message), stop or an error
        // clears mIsPlaying.
        if (mIsPlaying){
            return
        }
        mIsPlaying = true
        mIsPause = false
        mIsReadyPlay = false

        // The player and its listeners are created on first use and again after release has nulled
        // the field.
        if (mMediaPlayer == null){
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { player ->
                mIsReadyPlay = true
                // Starts only if no pause was recorded in the meantime; prepareAsync finishes
                // later on this listener.
                if (!mIsPause){
                    startPlay()
                }
            })
            mMediaPlayer?.setOnErrorListener(MediaPlayer.OnErrorListener { player, what, extra ->
                mIsPlaying = false
                mCallBack?.onErr("")
                return@OnErrorListener false
            })
        }
        getAudioFocus(context)
        // reset returns the player to its idle state so a new data source can be set after earlier
        // playback.
        mMediaPlayer?.reset()
        try {
            mMediaPlayer?.setDataSource(netUrl)
        } catch (e: IOException) {
            ToastUtils.showToast(context, "资源加载失败")
            // Clearing the flag lets a later call retry.
            mIsPlaying = false
            return
        }
        mMediaPlayer?.prepareAsync()
    }

    /**
     * 是否正在播放
     */
    fun getIsPlaying():Boolean{
        // Reads the player's own state, not mIsPlaying, and gives false when no player exists.
        return mMediaPlayer?.isPlaying?:false
    }

    /**
     * 开始/暂停播放
     */
    fun startOrPause(){
        if (mMediaPlayer == null){
            return
        }
        // Until the prepared listener has run, start or pause would act on an unprepared player,
        // so only an error is reported.
        if (!mIsReadyPlay){
            mCallBack?.onErr("数据还未加载")
            return
        }
        if (mIsPlaying){
            pausePlay()
        }else{
            startPlay()
        }
    }

    /**
     * 停止播放
     */
    fun stop(){
        // Does nothing when idle; after reset the player is unprepared again, so mIsReadyPlay is
        // cleared and startOrPause will report that data is not loaded.
        if (mIsPlaying || mIsPause){
            mIsPlaying = false
            mIsPause = false
            mIsReadyPlay = false
            if (mMediaPlayer!= null){
                mMediaPlayer?.reset()
                mHandler.removeCallbacksAndMessages(null)
                mCallBack?.onEnd()
            }
        }
    }

    /**
     * 播放暂停
     */
    private fun pausePlay(){
        if (mMediaPlayer != null) {
            mMediaPlayer?.pause()
        }
        val message = Message()
        message.what = PAUSE
        // Pending ticks are removed before PAUSE is queued so no progress update follows the pause
        // report.
        mHandler.removeMessages(DURATION)
        mHandler.sendMessage(message)
    }

    /**
     * 释放播放控件
     */
    fun release(){
        mIsPlaying = false
        // Queued messages are cleared first so no tick touches the freed player.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer?.release()
        mCallBack = null
        mMediaPlayer = null
        mAudioListener?.apply {
            // Focus is abandoned with the same listener object it was requested with.
            mAudioManager?.abandonAudioFocus(this)
        }
    }

    /**
     * 开始播放
     */
    private fun startPlay(){
        mMediaPlayer!!.start()
        // Duration is read after start and is the divisor for every progress percentage.
        mNowVoiceDuration = mMediaPlayer!!.duration
        val message = Message()
        message.what = START
        mHandler.sendMessage(message)
    }

    /**
     * 播放中，一秒更新一次进度
     */
    private fun playing(){
        mHandler.sendEmptyMessageDelayed(DURATION, 1000)
    }

    /**
     * 获取音频焦点
     */
    private fun getAudioFocus(context:Context?){
        if (context == null){
            return
        }
        if (mAudioManager == null){
            // The application context is used so the cached manager does not keep the passed-in
            // context.
            mAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (mAudioListener == null){
            // The listener ignores focus changes; it exists so release can pass the same object to
            // abandonAudioFocus.
            mAudioListener = AudioManager.OnAudioFocusChangeListener { }
        }
        mAudioManager!!.requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * 播放回调接口
     */
    interface OnPlayCallBack{
        /**
         * 开始播放
         */
        fun onStart(voiceDuration4NS:Int = -1)
        /**
         * 播放结束
         */
        fun onEnd()
        /**
         * 暂停播放
         */
        fun onPause(progress:Int = 0){}
        /**
         * 播放错误
         */
        fun onErr(hint:String){}
        /**
         * 播放进度更新
         */
        fun updateProgress(progress:Int){}
    }
}
