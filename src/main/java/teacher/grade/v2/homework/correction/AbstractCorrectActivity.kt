/*
 * Base activity for homework correction screens. It handles the correction presenter's callbacks,
 * checks runtime permissions, builds a voice-playing animation and uploads recorded audio and
 * correction pictures through OssUtils. cacheOssBean stores a bucket and object key per type in
 * SPUtils, and the uploads read them back with type 8 for audio and type 9 for pictures. If no
 * bucket was stored, the upload uses "demo-data". Upload results come back asynchronously: the
 * audio URL goes into teacherAudioUrl and the picture status goes into the CorrectPicture. Every
 * task started is kept so onDestroy can cancel the unfinished ones.
 */
package teacher.grade.v2.homework.correction

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.net.oss.Callback
import lib.common.net.oss.OssNameUtils
import lib.common.net.oss.OssUtils
import lib.common.utils.VoicePlayerTool
import lib.teacher.beans.OssPathBean
import lib.teacher.utils.SPUtils
import lib.voice.VoiceScoreTool

import teacher.grade.R
import teacher.grade.dialog.TaskCommentVoiceDialog

abstract class AbstractCorrectActivity : BaseActivity(), HomeworkCorrectContract.View {
    private var presenter: HomeworkCorrectPresenter? = null
    private var whiteVoiceAnim: AnimationDrawable? = null
    /**
     * Collects every upload task started by uploadAudio and uploadPicture. onDestroy cancels those
     * still running.
     */
    private val ossTaskList: MutableList<OSSAsyncTask<*>> = ArrayList()
    var homeWorkId = 0
    var recordDialog: TaskCommentVoiceDialog? = null
    /**
     * Stays null until the presenter delivers data through cacheCorrectionsContent.
     */
    var systemCommentContentMap: Map<Int,String>? = null
    /**
     * Set only when an audio upload succeeds. A failed upload leaves the previous value in place.
     */
    var teacherAudioUrl: String? = null
    var teacherScore: Int = 0

    /**
     * Pairs with the release() call in onDestroy.
     */
    override fun initData() {
        VoiceScoreTool.getInstance().init(this)
    }

    override fun cacheCorrectionsContent(data: Map<Int, String>) {
        this.systemCommentContentMap = data
    }

    /**
     * Returns RESULT_OK to the launching activity and closes this screen.
     */
    override fun correctionSuccess() {
        dismissLoading()
        showToast("批改成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun correctionFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message?:"批改失败")
    }

    /**
     * The type keys both values in SPUtils. The uploads below read type 8 for audio and type 9 for
     * pictures.
     */
    override fun cacheOssBean(type: Int, data: OssPathBean) {
        SPUtils.getInstance().setOssBucket(data.bucket,type)
        SPUtils.getInstance().setOssObjectKey(data.objectKey,type)
    }


    /**
     * Checks storage first and camera second, and handles only one missing permission per call.
     * While storage is missing, camera is not checked. The method returns true when a permission
     * is missing, whether it showed a settings toast or sent a request, and false when both are
     * granted.
     */
    fun isNeedRequestPerm(): Boolean {
        //第一次如果没有权限则访问这里，返回true，否则返回false
        if (ContextCompat.checkSelfPermission(this@AbstractCorrectActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this@AbstractCorrectActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //这里会告诉开发者必须加上这个权限，开发者酌情考虑是否需要向用户说明
                showToast("请前往设置 - 应用管理 - 示例应用 - 权限管理 开启访问存储权限")
            } else {
                // Read storage is requested together with write storage under the same request
                // code.
                val permissionsList= arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                ActivityCompat.requestPermissions(this@AbstractCorrectActivity,
                    permissionsList, RC_PERM_STORAGE)

            }
            return true
        } else if (ContextCompat.checkSelfPermission(this@AbstractCorrectActivity,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this@AbstractCorrectActivity,Manifest.permission.CAMERA)) {
                //这里会告诉开发者必须加上这个权限，开发者酌情考虑是否需要向用户说明
                showToast("请前往设置 - 应用管理 - 示例应用 - 权限管理 开启拍照权限")
            } else {
                ActivityCompat.requestPermissions(this@AbstractCorrectActivity, arrayOf(Manifest.permission.CAMERA), RC_PERM_CAMERA)
            }
            return true

        } else {
            return false
        }
    }

    /**
     * Uses the same pattern for RECORD_AUDIO: true when the permission is missing, after a toast
     * or a request.
     */
    fun isNeedRequestRecordPerm():Boolean {
        if (ContextCompat.checkSelfPermission(this@AbstractCorrectActivity, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this@AbstractCorrectActivity, Manifest.permission.RECORD_AUDIO)) {
                //这里会告诉开发者必须加上这个权限，开发者酌情考虑是否需要向用户说明
                showToast("请前往设置 - 应用管理 - 示例应用 - 权限管理 开启录音权限")
            } else {
                ActivityCompat.requestPermissions(this@AbstractCorrectActivity, arrayOf(Manifest.permission.RECORD_AUDIO), RC_PERM_RECORD_AUDIO)
            }
            return true
        }
        return false
    }

    /**
     * Stops and discards any previous animation, then builds a new three-frame animation at 500 ms
     * per frame, a 1.5 s cycle. It shows the first frame but does not start. Only the latest
     * instance is stopped later by stopVoiceAnimation.
     */
    fun getVoiceAnimation():AnimationDrawable{
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
            whiteVoiceAnim = null
        }
        whiteVoiceAnim = AnimationDrawable()
        whiteVoiceAnim!!.addFrame(resources
            .getDrawable(R.drawable.ic_sl_question_result_voice_frame_one), 500)
        whiteVoiceAnim!!.addFrame(resources
            .getDrawable(R.drawable.ic_sl_question_result_voice_frame_two), 500)
        whiteVoiceAnim!!.addFrame(resources
            .getDrawable(R.drawable.ic_sl_question_result_voice_frame_three), 500)
        whiteVoiceAnim!!.selectDrawable(0)
        return whiteVoiceAnim!!
    }

    private fun stopVoiceAnimation(){
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
        }
    }
    /**
     * Does nothing when the path is null. A null uid becomes "" in the generated file name.
     */
    fun uploadAudio(audioLocalPath:String?,uid: String?,homeWorkId: Int) {
        if (audioLocalPath == null) {
            return
        }
        val bucket: String? = SPUtils.getInstance().getOssBucket(8)

        val uploadAudioFileName =
            OssNameUtils.getUploadAudioFileName(uid?:"", homeWorkId.toString())

        val task = OssUtils.getInstance(this).uploadFile(
            bucket?:"demo-data",
            SPUtils.getInstance().getOssObjectKey(8), object : Callback {

                override fun onProgress(currentSize: Long, totalSize: Long) { }

                // Wrapped in runOnUiThread, so the toast and dismissLoading always run on the main
                // thread.
                override fun onFailure(msg: String?) {
                    runOnUiThread{
                        showToast("录音上传失败，请重新录音")
                        dismissLoading()
                    }
                }

                override fun onSuccess(result: String?) {
                    runOnUiThread{ teacherAudioUrl = result }
                }


            }, uploadAudioFileName,audioLocalPath)
        ossTaskList.add(task)
    }


    fun uploadPicture(picBean: CorrectPicture?, uid: String?, homeWorkId: Int) {
        if (picBean == null) {
            return
        }
        val bucket: String? = SPUtils.getInstance().getOssBucket(9)

        val ossObjectKey = SPUtils.getInstance().getOssObjectKey(9)
        // For "/sdcard/a/p.jpg", lastIndexOf gives 9 and the name is "/p.jpg", keeping the slash.
        // With no slash the whole path is used. A null localPath yields "".
        val nameStartIndex = picBean.localPath?.lastIndexOf("/") ?: 0
        val pictureName = picBean.localPath?.substring(if (nameStartIndex == -1) 0 else nameStartIndex)
            ?:""
        val uploadImageFileName =
            OssNameUtils.getUploadImageFileName(uid?:"", homeWorkId.toString(), pictureName)

        val task = OssUtils.getInstance(this).uploadFile(
            bucket?:"demo-data",
            ossObjectKey, object : Callback {

                override fun onProgress(currentSize: Long, totalSize: Long) { }

                override fun onFailure(msg: String?) {
                    runOnUiThread{
                        showToast("录音上传失败，请重新录音")
                        picBean.status = CorrectPicture.STATUS_UPLOAD_FAILED
                    }
                }

                // netUrl gets the generated upload file name, not the callback's result string.
                override fun onSuccess(result: String?) {
                    picBean.netUrl = uploadImageFileName
                    picBean.status = CorrectPicture.STATUS_UPLOAD_SUCCESS
                }

            }, uploadImageFileName,picBean.localPath)
        ossTaskList.add(task)
    }

    /**
     * Cancels only tasks that are neither completed nor already canceled, releases the scoring
     * tool, stops any voice playback and the animation, and then calls super.
     */
    override fun onDestroy() {
        ossTaskList.forEach {
            if(!it.isCompleted && !it.isCanceled){
                it.cancel()
            }
        }
        VoiceScoreTool.getInstance().release()
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
        stopVoiceAnimation()
        super.onDestroy()
    }

    companion object {
        const val MAX_PIC = 4
        /**
         * Request codes that tell the storage, camera and audio permission requests apart.
         */
        private const val RC_PERM_STORAGE = 100
        private const val RC_PERM_CAMERA = 101
        private const val RC_PERM_RECORD_AUDIO = 102
    }
}
