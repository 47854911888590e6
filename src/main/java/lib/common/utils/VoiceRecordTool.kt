/*
 * Records microphone audio to a file named by timestamp through one shared MediaRecorder and
 * reports start, the finished file path or errors to one registered callback. startRecord
 * configures a recorder through initRead when none exists, picks a directory, then prepares and
 * starts it; stopRecord stops, releases and nulls the recorder, so every session builds a fresh
 * one. Any failure releases the recorder and clears mIsRecording so startRecord can be called
 * again. isHasPermission probes the microphone separately with a short-lived AudioRecord.
 */
package lib.common.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Environment
import java.io.File

class VoiceRecordTool {
    //参数定义
    private val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC
    /**
     * The sample rate, channel and PCM format constants serve only the isHasPermission probe;
     * MediaRecorder uses the source, format, encoder and bit rate.
     */
    private val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    private val AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC
    /**
     * Encoder bit rate in bits per second.
     */
    private val AUDIO_ENCODER_BIT_RATE = 128000
    private val SAMPLE_RATE_IN_HZ = 16000
    private val CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO
    private val OUTPUT_FORMAT = MediaRecorder.OutputFormat.MPEG_4
    //录音控件
    private var mRecord: MediaRecorder? = null
    //是否已经开始录制
    private var mIsRecording = false
    //录制音频存放地址
    private var mRecordFile = ""
    //回调接口
    private var mCallBack:OnRecordCallBack? = null

    companion object {
        val instance = VoiceRecordTool()
        @JvmName("instance")
        fun getInstance() = instance
    }

    /**
     * 检查是否有录音权限
     */
    val isHasPermission: Boolean get() {
        // The probe uses the smallest buffer accepted for 16 kHz mono 16-bit audio.
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT)
        val mRecord = AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, minBuffer)
        var flag = false
        try {
            mRecord.startRecording()
            // If startRecording fails without throwing, the state is not RECORDING and the result
            // stays false.
            if (mRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING){
                mRecord.stop()
                flag = true
            }
        } catch (e: Exception) {
        } finally {
            // Released in finally so the microphone is freed on every path.
            mRecord.release()
        }
        return flag
    }

    /**
     * 设置回调接口
     */
    fun setOnRecordCallBack(callBack:OnRecordCallBack){
        this.mCallBack = callBack
    }

    /**
     * 开始录制
     */
    fun startRecord(context:Context?){

        // Calls while recording, or without a context, return silently with no callback.
        if (mIsRecording){
            return
        }
        if (context == null){
            return
        }
        if (mRecord == null){
            initRead()
        }
        try {
            mIsRecording = true
            mRecordFile = mkFilesDir(context).absolutePath + "/" + createFile()
            // If initRead failed and left mRecord null, the resulting exception lands in the catch
            // below and is reported through onErr.
            mRecord!!.setOutputFile(mRecordFile)
            // MediaRecorder needs the output file set before prepare and prepare before start.
            mRecord!!.prepare()
            mRecord!!.start()
            mCallBack?.onStart()
        } catch (e: java.lang.Exception) {
            mIsRecording = false
            mRecord?.release()
            mRecord = null
            mCallBack?.onErr(e.toString())
        }
    }

    /**
     * 停止录制
     */
    fun stopRecord(){
        try {
            if (mIsRecording){
                // stop can throw when little or no audio was captured; the catch then releases the
                // recorder and reports onErr instead of onEnd.
                mRecord?.stop()
                mRecord?.release()
                mIsRecording = false
                mRecord = null
                mCallBack?.onEnd(mRecordFile)
            }
        } catch (e: java.lang.Exception) {
            mRecord?.release()
            mIsRecording = false
            mRecord = null
            mCallBack?.onErr(e.toString())
        }
    }

    /**
     * 释放录音工具
     */
    fun release(){
        stopRecord()
        // stopRecord already releases an active recorder; these lines cover one that was
        // configured but never started.
        mRecord?.release()
        mRecord = null
    }

    /**
     * 初始化录音控件
     */
    private fun initRead(){
        try {
            mRecord = MediaRecorder()
            mRecord?.setOnErrorListener(MediaRecorder.OnErrorListener { mr, what, extra ->
                mCallBack?.onErr("")
                mIsRecording = false
                mr.release()
                // The field is cleared only if it still points at the failing recorder, so a newer
                // instance is kept.
                if (mRecord === mr) mRecord = null
            })
            // Source, output format, encoder and bit rate are set in the order MediaRecorder
            // requires.
            mRecord!!.setAudioSource(AUDIO_SOURCE)
            mRecord!!.setOutputFormat(OUTPUT_FORMAT)
            mRecord!!.setAudioEncoder(AUDIO_ENCODER)
            mRecord!!.setAudioEncodingBitRate(AUDIO_ENCODER_BIT_RATE)
        } catch (mE: Exception) {
            mCallBack?.onErr(mE.toString())
        }
    }

    /**
     * 创建文件存放路径
     */
    private fun mkFilesDir(context: Context):File{
        var audioFile:File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED){
            audioFile = File(Environment.getExternalStorageDirectory(), "/voice")
            if (!audioFile.exists()){
                audioFile.mkdirs()
            }
        }
        // If external storage is not mounted or the folder could not be created, the app's private
        // files directory is used.
        if (audioFile == null || !audioFile.exists()){
            audioFile = context.filesDir
        }
        return audioFile!!
    }

    /**
     * 创建文件名
     */
    private fun createFile():String{
        // Names are the current time in milliseconds, so starts in the same millisecond would
        // share a file name.
        return System.currentTimeMillis().toString() + ".mp3"
    }

    /**
     * 录音回调
     */
    interface OnRecordCallBack{
        /**
         * 录制开始
         */
        fun onStart(){}
        /**
         * 录制结束
         * @param file 录制音频文件地址
         */
        fun onEnd(file:String)
        /**
         * 录制错误
         */
        fun onErr(hint:String){}
    }
}
