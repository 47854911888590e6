/*
 * Lets a teacher edit one student's comment: text limited to 120 characters, up to four photos,
 * and one recorded voice clip. The incoming CommentEdit fills the screen. The presenter fetches
 * storage bucket and object-key pairs for types 8 and 9, which are kept in SPUtils. On confirm,
 * any photos not yet uploaded go up first, then the audio, and only then is the updated
 * CommentEdit sent back as the result. VoiceScoreTool records the clip and VoicePlayerTool plays
 * it back, and this activity is the playback callback that drives the wave animation.
 */
package teacher.grade.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import java.io.File

import kotlinx.android.synthetic.main.activity_task_comment_edit.*

import lib.common.net.oss.Callback
import lib.common.net.oss.OssNameUtils
import lib.common.net.oss.OssUtils
import lib.common.picture.PicturePick
import lib.common.utils.VoicePlayerTool
import lib.teacher.adapter.UpdatePhotoAdapter
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.OssPathBean
import lib.teacher.utils.SPUtils
import lib.teacher.utils.SpaceItemDecoration
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import teacher.grade.R
import teacher.grade.bean.CommentEdit
import teacher.grade.dialog.TaskCommentCancelDialog
import teacher.grade.dialog.TaskCommentVoiceDialog
import teacher.grade.ententes.TaskCommentEntente
import teacher.grade.presenters.TaskCommentPresenter

/**
 * 任务详情-学生的编辑评语
 */
class TaskCommentEditActivity : BaseTeacherActivity<TaskCommentEntente.IView,
        TaskCommentPresenter>(), TaskCommentEntente.IView, VoicePlayerTool.OnPlayCallBack {

    /**
     * Request code for the photo preview screen; onActivityResult only handles results that carry
     * it.
     */
    private val REQUEST_CODE = 291
    private lateinit var photoAdapter: UpdatePhotoAdapter
    /**
     * Holds photo paths plus at most one trailing "" entry, which the adapter shows as the add
     * tile; every edit path below re-adds that placeholder while there are fewer than four
     * entries.
     */
    private var photoList = arrayListOf<String>() // 拍照上传的照片信息
    /**
     * A local recording path or an already uploaded path; "" means no voice clip.
     */
    var voicePath: String? = null // 语音录音路径
    private var whiteVoiceAnim: AnimationDrawable? = null // 白色-（语音）音频播放动画
    /**
     * Filled from the "ENTER_DATA" extra, updated in place, and returned to the caller the same
     * way in sureUploadResult.
     */
    var commentEdit: CommentEdit? = null // 接收页面数据

    override fun getLayoutID(): Int {
        return R.layout.activity_task_comment_edit
    }

    /**
     * Returns true only when the intent carries "ENTER_DATA"; content and voiceTime are unwrapped
     * with !!, so the passed CommentEdit must have both set.
     */
    override fun verifyExtras(): Boolean {
        intent?.extras?.let {
            if (it.containsKey("ENTER_DATA")) {
                commentEdit = it.getSerializable("ENTER_DATA") as CommentEdit
                etContent.setText(commentEdit?.content)
                etContent.setSelection(commentEdit!!.content!!.length)
                tvContentNum.text = "${commentEdit!!.content!!.length}/120"
                voicePath = commentEdit?.voicePath
                // A positive duration means an existing clip, so the add button is swapped for the
                // voice row and the label is written as "<n>s", the format sureUploadResult parses
                // back.
                commentEdit!!.voiceTime!!.let {
                    if (it > 0) {
                        tvAddVoice.visibility = View.GONE
                        tvYouVoiceText.visibility = View.VISIBLE
                        rl_voice.visibility = View.VISIBLE
                        tvVoiceTime.text = "${commentEdit?.voiceTime}s"
                    }
                }
                return true
            }
        }
        return false
    }

    override fun setupViews() {
        // If any character in the inserted chunk is a surrogate (such as emoji) or an
        // other-symbol, returning "" drops the whole chunk; for example, pasting "ab😀" inserts
        // nothing. Returning null accepts it unchanged, and the LengthFilter then caps the field
        // at 120.
        etContent.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
                for (i in start..end - 1) {
                    val type = Character.getType(source[i])
                    // 拒绝代理字符（如表情）和其他符号
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        toast("只能输入汉字,英文,数字")
                        return ""
                    }
                }
                return null
            }
        }, InputFilter.LengthFilter(120))
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counter follows the current text length, matching the 120 cap set above.
                tvContentNum.text = "${s.toString().length}/120"
            }
        })
        // 录音回调
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {

            }

            // Recording finished: the loading shown when the voice dialog closed is dismissed, and
            // the returned file becomes the clip that confirm will upload.
            override fun onEnd(score: String, file: String) {
                closeLoading()
                voicePath = file
                switchVoiceStatus(View.VISIBLE)
            }

            override fun onErr(hint: String) {
                toast("录音文件损坏，请重新录制")
                closeLoading()
            }

            override fun onEnd2(audioUrl: String, jsonObject: JSONObject) {
            }
        })
        // 开启播放录音
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
    }

    override fun initialized() {
        // Types 8 and 9 are requested here; the answers arrive in getOssPath, which stores them
        // for uploadAudioFile (8) and beginUploadPhoto (9).
        VoiceScoreTool.getInstance().init(this)
        mPresenter = TaskCommentPresenter(this)// presenter 初始化
        mPresenter.updatePath(8)
        mPresenter.updatePath(9)

        photoAdapter = UpdatePhotoAdapter(null)
        mRecycle_View.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecycle_View.adapter = photoAdapter
        mRecycle_View.addItemDecoration(SpaceItemDecoration(20, 0))
        mRecycle_View.addOnItemTouchListener(object : OnItemClickListener() {
            // Tapping the "" placeholder opens the picker for the remaining slots, for example 5 -
            // 2 = 3 when the list is ["a", ""]; tapping a real photo opens the preview with the
            // whole list and the tapped index.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var str = adapter?.getItem(position) as String
                if (str.isEmpty()) {
                    clickSelect(5 - photoList.size)
                } else {
                    val bundle = Bundle()
                    bundle.putStringArrayList("ENTER_DATA", photoList)
                    bundle.putInt("ENTER_INDEX", position)
                    bundle.putInt("ENTER_TEXT", 9002)
                    toActivity(PreviewUploadPhotoActivity::class.java, bundle, REQUEST_CODE)
                }
            }
        })
        // Seeds photoList from the passed paths and appends the placeholder when there is room, or
        // uses only the placeholder when there are no paths or no CommentEdit.
        commentEdit?.also {
            if (it.pathList != null && it.pathList!!.size > 0) {
                photoList.addAll(it.pathList!!)
                if (photoList.size < 4 && !photoList.contains("")) {
                    photoList.add("")
                }
            } else {
                photoList.add("")
            }
        } ?: photoList.add("")
        photoAdapter.setNewData(photoList)
    }

    /**
     * Presenter callback that keeps the bucket and object key per type so the upload methods can
     * read them later.
     */
    override fun getOssPath(type: Int, data: OssPathBean) {
        SPUtils.getInstance().setOssBucket(data.bucket, type)
        SPUtils.getInstance().setOssObjectKey(data.objectKey, type)
    }

    private fun clickSelect(subCount: Int) {
        PicturePick.showCameraOrAlbumView(this, mRecycle_View, subCount, callBack = object : PicturePick.IPictureCallBack {
            override fun onSuccess(result: ArrayList<String>) {
                // Each picked path overwrites the last slot, which is the placeholder, and a new
                // placeholder is appended while size is under 4; for example, [""] plus two picks
                // becomes ["a", ""] and then ["a", "b", ""].
                for (i in 0..result.size - 1) {
                    photoList.set(photoList.size - 1, result[i])
                    if (photoList.size < 4) {
                        photoList.add("")
                    }
                }
                // The upload-limit tip shows only once the list is full with no placeholder left.
                if (photoList.size >= 4 && !photoList.contains("")) {
                    tvUploadCountTip.visibility = View.VISIBLE
                } else {
                    tvUploadCountTip.visibility = View.GONE
                }
                photoAdapter.setNewData(photoList)
            }
        })
    }

    /**
     * 点击添加语音
     */
    fun addVoice(view: View) {
        // Only checks the RECORD_AUDIO permission and stops with a toast; it does not request it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            toast("当前应用缺少录音权限")
            return
        }
        val mInputDialog = TaskCommentVoiceDialog(this)
        mInputDialog.setOnActionListener(object : TaskCommentVoiceDialog.OnActionListener {
            // Closing the dialog writes the duration label and stops recording; the loading shown
            // here is closed by the recorder's onEnd or onErr callback.
            override fun onCloseClick(voiceDuration4NS: Long) {
                showLoading()
                tvVoiceTime.text = "${voiceDuration4NS}s"
                VoiceScoreTool.getInstance().stopRecord()
            }
        })
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, "abc", this, false, 60000)
        mInputDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The preview returns the edited list, which replaces photoList wholesale; the placeholder
        // and hidden tip are restored when room is left.
        if (REQUEST_CODE == requestCode && data != null && data.extras != null) {
            photoList.clear()
            photoList.addAll(data.extras?.getStringArrayList("ENTER_DATA")!!)
            resources.getResourceName(R.id.iv_dialog_grade_code)
            if (photoList.size < 4 && !photoList.contains("")) {
                tvUploadCountTip.visibility = View.GONE
                photoList.add("")
            }
            photoAdapter.setNewData(photoList)
        }
    }

    /**
     * 确定按钮
     */
    fun onSureButton(view: View) {
        // The upload chain runs in a fixed order: photos, then audio, then sureUploadResult, and
        // each step starts the next only when it finishes. The "" placeholder is removed first so
        // it is never uploaded.
        if (verifyInputComment()) {
            showLoading()
            val tempList = removeEmptyData(photoList)// 去空
            if (tempList.size > 0) {
                beginUploadPhoto(tempList)
            } else {
                if (voicePath!!.isNotEmpty()) {
                    uploadAudioFile(voicePath, null)
                } else {
                    sureUploadResult(null)
                }
            }
        }
    }

    /**
     * 取消按钮
     */
    fun onCancelButton(view: View) {
        cancelDialog()
    }

    /**
     * 删除语音
     */
    fun deleteVoice(view: View) {
        // Clears the path on both the model and the local field; the empty time label then makes
        // sureUploadResult store a voiceTime of 0.
        commentEdit!!.voicePath = ""// 清空语音地址
        voicePath = ""
        tvVoiceTime.text = ""
        stopVoiceAnimation()
        switchVoiceStatus(View.GONE)
        stopPlayAudio()
    }

    /**
     * 播放语音
     */
    fun playRecord(view: View) {
        // Guards against a deleted or missing clip before handing the path to the player.
        if (voicePath == null || voicePath!!.isEmpty()) {
            toast("录音文件损坏")
            return
        }
        playAudio(voicePath)
    }

    /**
     * 切换语音添加状态
     */
    private fun switchVoiceStatus(visible: Int) {
        rl_voice.visibility = visible
        tvYouVoiceText.visibility = visible
        // The voice row and the add button are never shown together.
        if (visible == View.VISIBLE) {
            tvAddVoice.visibility = View.GONE
        } else {
            tvAddVoice.visibility = View.VISIBLE
        }
    }

    /**
     * 验证输入评语
     */
    private fun verifyInputComment(): Boolean {
        var commentText = etContent.text
        // Text made only of whitespace counts as empty.
        if (commentText.trim().isEmpty()) {
            toast("请输入评语")
            return false
        }
        return true
    }

    /**
     * 停止播放
     */
    private fun stopPlayAudio() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    /**
     * 开始播放音频
     */
    private fun playAudio(path: String?) {
        if (path == null) {
            return
        }
        // Any clip already playing is stopped so only one plays at a time.
        stopPlayAudio()
        VoicePlayerTool.getInstance().playNetVoice(path, this)
    }

    /**
     * Player callback: a fresh animation is built, set on the play icon, and started.
     */
    override fun onStart(voiceDuration4NS: Int) {
        val drawable = startVoiceAnimation()
        ivPlayVoice.setImageDrawable(drawable)
        drawable.start()
    }

    override fun onEnd() {
        stopVoiceAnimation()
        // Leaves the icon on the last wave frame as the resting image.
        ivPlayVoice.setImageDrawable(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_three))
    }

    /**
     * 开始上传图片(结果保存到集合)
     */
    private fun beginUploadPhoto(arrayPathList: ArrayList<String>) {
        // Results are appended as each upload or skip completes, so the list follows completion
        // order. The chain moves on once its size reaches the input size.
        var resultPathList = arrayListOf<String>()// 保存上传结果
        for (i in 0..arrayPathList.size - 1) {
            // Uses the type-9 bucket, or "sample-bucket" when none is stored.
            val bucketName = SPUtils.getInstance().getOssBucket(9) ?: "sample-bucket"
            // A path containing the bucket name is treated as already uploaded and kept as is. If
            // this is the last item counted, it also starts the next step.
            if (arrayPathList[i].contains(bucketName)) {
                resultPathList.add(arrayPathList[i])
                if (resultPathList.size == arrayPathList.size) {
                    if (voicePath!!.isNotEmpty()) {
                        uploadAudioFile(voicePath, resultPathList)
                    } else {
                        sureUploadResult(resultPathList)
                    }
                }
                continue
            }
            OssUtils.getInstance(this).uploadFile(bucketName,
                    SPUtils.getInstance().getOssObjectKey(9), object
                : Callback {
                override fun onSuccess(result: String?) {
                    resultPathList.add(result!!)
                    if (resultPathList.size == arrayPathList.size) {
                        if (voicePath!!.isNotEmpty()) {
                            uploadAudioFile(voicePath, resultPathList)
                        } else {
                            sureUploadResult(resultPathList)
                        }
                    }
                }

                // A failed upload stops the chain: the loading is closed and nothing is returned,
                // so the user can press confirm again.
                override fun onFailure(message: String?) {
                    toast("图片上传失败，请重试")
                    runOnUiThread {
                        closeLoading()
                    }
                }

                override fun onProgress(progress: Long, totalSize: Long) {

                }
            }, OssNameUtils.getUploadImageFileName(commentEdit!!.stuId, commentEdit!!.homeworkId, getPhotoName(arrayPathList[i])), arrayPathList[i])
        }
    }

    /**
     * 图片路径截取图片名字
     */
    private fun getPhotoName(path: String): String {
        // Strips the extension at the last dot, so "/x/img.01.jpg" gives "img.01"; a name with no
        // dot is returned unchanged.
        var fileName = File(path).name
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        return fileName
    }

    /**
     * (OSS) - 上传音频文件
     * @param audioLocalPath 音频本地文件地址
     */
    fun uploadAudioFile(audioLocalPath: String?, ossPathList: ArrayList<String>?) {
        // A null path ends the chain without a result.
        if (audioLocalPath == null) {
            return
        }
        val bucketName: String = SPUtils.getInstance().getOssBucket(8) ?: "sample-bucket"
        // A path containing the type-8 bucket name is already remote, so the upload is skipped and
        // the existing commentEdit.voicePath is kept.
        if (audioLocalPath.contains(bucketName)) {
            sureUploadResult(ossPathList)
            return
        }
        OssUtils.getInstance(this).uploadFile(bucketName, SPUtils.getInstance().getOssObjectKey(8),
                object : Callback {
                    override fun onSuccess(result: String?) {
                        // The value returned by the upload replaces the model's voicePath before
                        // the result is sent back.
                        commentEdit?.let { it.voicePath = result!! }
                        sureUploadResult(ossPathList)
                    }

                    override fun onFailure(message: String?) {
                        toast("录音上传失败，请重新录音")
                        runOnUiThread {
                            closeLoading()
                        }
                    }

                    override fun onProgress(progress: Long, totalSize: Long) {

                    }
                }, OssNameUtils.getUploadAudioFileName(commentEdit!!.stuId, commentEdit!!.homeworkId), audioLocalPath)
    }

    /**
     * 所有操作完成，回传信息给页面
     */
    fun sureUploadResult(sureResultPathList: ArrayList<String>?) {
        // Writes the text, the uploaded photo list (null when there are no photos), and the
        // duration into commentEdit, then returns it with RESULT_OK and closes the screen.
        runOnUiThread { closeLoading() }
        commentEdit?.let { it.content = etContent.text.toString() }
        commentEdit?.let { it.pathList = sureResultPathList }
        val voiceTime = tvVoiceTime.text
        if (voiceTime.isNotEmpty()) {
            // The label holds text such as "12s", and the part before the last "s" is parsed,
            // giving 12. An empty label, as after deleting the voice, sets voiceTime to 0.
            commentEdit?.let { it.voiceTime = voiceTime.subSequence(0, voiceTime.lastIndexOf("s")).toString().toInt() }
        } else {
            commentEdit?.let { it.voiceTime = 0 }
        }
        val bundle = Bundle()
        bundle.putSerializable("ENTER_DATA", commentEdit)
        setResult(RESULT_OK, Intent().putExtras(bundle))
        finish()
    }

    /**
     * 过滤空的元素
     */
    private fun removeEmptyData(arrayList: ArrayList<String>): ArrayList<String> {
        // Builds a new list and leaves the argument untouched, so photoList keeps its placeholder.
        var resultList: ArrayList<String> = arrayListOf()
        for (i in 0..arrayList.size - 1) {
            if (arrayList[i].isNotEmpty()) {
                resultList.add(arrayList[i])
            }
        }
        return resultList
    }

    /**
     * Back is routed through the same confirmation as the cancel button instead of closing at
     * once.
     */
    override fun onBackPressed() {
        cancelDialog()
    }

    /**
     * 编辑页面体取消弹框
     */
    private fun cancelDialog() {
        val mInputDialog = TaskCommentCancelDialog(this)
        mInputDialog.setOnActionListener(object : TaskCommentCancelDialog.OnActionListener {
            // Returns RESULT_OK with "ENTER_TEXT" set to "cancel" and no "ENTER_DATA", so the
            // caller tells cancel apart from confirm by these extras.
            override fun onContinueClick() {
                var bundle = Bundle()
                bundle.putString("ENTER_TEXT", "cancel")
                setResult(RESULT_OK, Intent().putExtras(bundle))
                finish()
            }
        })
        mInputDialog.show()
    }

    /**
     * 开启声音波形动画
     */
    private fun startVoiceAnimation(): AnimationDrawable {
        // Any previous animation is stopped and dropped so a fresh one is built for each playback.
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
            whiteVoiceAnim = null
        }
        // Three frames of 500 each, starting on the first frame; the caller starts it.
        whiteVoiceAnim = AnimationDrawable()
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_one), 500)
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_two), 500)
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_three), 500)
        whiteVoiceAnim!!.selectDrawable(0);
        return whiteVoiceAnim!!
    }

    /**
     * 停止声音波形动画
     */
    private fun stopVoiceAnimation() {
        // Also used after deleting the voice, so it tolerates never having started an animation.
        ivPlayVoice.clearAnimation()
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
        }
    }

    /**
     * Releases the recorder and stops any playback and animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        VoiceScoreTool.getInstance().release()
        stopPlayAudio()
        stopVoiceAnimation()
    }
}
