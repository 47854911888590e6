/*
 * Shows one student's homework for a teacher to review and grade, or to view once it has been
 * graded, and sends the teacher's score, comment, pictures and voice note to the presenter. The
 * launch extras are read in initData, which asks the presenter for the grading content. The
 * presenter answers through showHomeworkInfo or loadHomeworkInfoFailed. initView and
 * changeUIByHomeworkStatus decide which views show for each status. The fields teacherScore,
 * teacherAudioUrl and isTeacherWriteComment are shared between the score scroller, the voice
 * recorder, the comment box and submitCorrection, which reads them all back when the finish button
 * is pressed.
 */
package teacher.grade.v2.homework.correction.each

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.tg_activity_homework_correction_detail.*

import org.json.JSONObject

import lib.common.control.TeacherGlobal
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.picture.PicturePick
import lib.common.utils.VoicePlayerTool
import lib.teacher.utils.HomeworkHelper
import lib.teacher.view.TaskScoreView
import lib.voice.VoiceScoreTool

import teacher.grade.R
import teacher.grade.activities.PreviewUploadPhotoActivity
import teacher.grade.activities.TaskEnlightenExerciseActivity
import teacher.grade.activities.TaskReadExerciseActivity
import teacher.grade.activities.TaskTest107Activity
import teacher.grade.activities.TaskTestKouyuActivity
import teacher.grade.activities.TaskTextReadActivity
import teacher.grade.activities.TaskWordExerciseActivity
import teacher.grade.activities.TaskWordFollowActivity
import teacher.grade.bean.TaskAssignModuleBean
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.bean.TaskModifyBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.dialog.TaskCommentVoiceDialog
import teacher.grade.v2.homework.correction.AbstractCorrectActivity
import teacher.grade.v2.homework.correction.CorrectPicture
import teacher.grade.v2.homework.correction.CorrectPictureAdapter

/**
 * 批改详情界面
 */
class EachCorrectionActivity : AbstractCorrectActivity(), Contract.EachView, View.OnClickListener {
    /**
     * bookId, levelId and lessonId are filled only by showHomeworkInfo and are later passed on to
     * module detail screens, so they stay 0 until the presenter has answered.
     */
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    var homeworkInfo: TaskDetailStudentBean? = null
    /**
     * Read from the launch intent and only passed on unchanged inside TaskPartDetailParamsBean
     * when a module is opened.
     */
    private var isNewOrOldInterface: Int = 0
    /**
     * Becomes true on any edit of the comment box. While it is false, moving the score scroller
     * may replace the comment with the preset comment for that score.
     */
    private var isTeacherWriteComment: Boolean = false
    /**
     * Score from the homework data. Shown as stars or as a number, and used as the teacher score
     * the grading starts from.
     */
    private var systemScore: Int = 0

    private var sectionId: Int = 0
    private var presenter: EachCorrectionPresenter? = null
    override fun getLayoutId(): Int {
        return R.layout.tg_activity_homework_correction_detail
    }

    /**
     * Reads the extras that createIntent writes, under the same keys. The presenter must exist
     * before any request is made, because its answers come back through this view.
     */
    override fun initData() {
        super.initData()
        val intent: Intent = intent
        homeworkInfo = intent.getSerializableExtra("homeworkInfo") as TaskDetailStudentBean?
        homeWorkId = intent.getIntExtra("homeworkId", 0)
        isNewOrOldInterface = intent.getIntExtra("isNewOrOldInterface", 0)
        sectionId = intent.getIntExtra("sectionId", 0)
        presenter = EachCorrectionPresenter(this)
        if (null == homeworkInfo || homeworkInfo!!.auditStatus != HOMEWORK_STATUS_NOT_SUBMIT) { // 未提交作业，就不需要拉取批改内容了
            // The grading content is also requested when homeworkInfo is null, because the check
            // above only skips the not-submitted case.
            presenter?.getHomeworkCorrectionsContent()
            //获取作业完成信息
            presenter?.getHomeworkFinishInfo(homeWorkId, homeworkInfo?.uid)

            // Only homework still waiting to be graded requests the two OSS beans. Graded homework
            // is read-only and uploads nothing.
            if (homeworkInfo?.auditStatus == HOMEWORK_STATUS_WAIT_CORRECT) { // 待批改
                presenter?.getOssBean(8)
                presenter?.getOssBean(9)
            }
        }
    }


    /**
     * Runs with the homeworkInfo set in initData. If the intent carried no bean, the student
     * header and the status-based layout are left as the layout file defines them.
     */
    override fun initView() {
        val txt_title: TextView = findViewById(R.id.txt_title)
        txt_title.text = "批改作业"
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FDFAFE")))
        val homeworkBean: TaskDetailStudentBean? = homeworkInfo
        if (null != homeworkBean) {
            // 设置学生基本信息
            ImageLoader.loadCircleImage(this, img_student_avatar, homeworkBean.uImg)
            txt_student_name.text = homeworkBean.uName
            txt_homework_submit_time.text = HomeworkHelper.getTime(homeworkBean.finishedTime)
            changeUIByHomeworkStatus(homeworkBean.auditStatus)
        }
    }

    /**
     * Wires every clickable view to onClick, then adds the comment box guards, the two grid click
     * handlers, and the recorder and player callbacks. These are registered on the VoiceScoreTool
     * and VoicePlayerTool singletons, so the latest screen to register receives their events.
     */
    override fun initListener() {
        super.initListener()
        layout_have_voice.setOnClickListener(this)
        img_btn_delete_voice.setOnClickListener(this)
        btn_add_voice.setOnClickListener(this)
        img_back.setOnClickListener(this)

        btn_finish.setOnClickListener(this)
        checkbox_good_homework.setOnClickListener(this)

        // 设置输入框不能输入表情
        edt_teacher_comment.filters = arrayOf(object : InputFilter {
            // Rejects the whole inserted chunk if any one of its characters is a surrogate or an
            // OTHER_SYMBOL, which covers emoji. For example, pasting "ok😀" inserts nothing and
            // shows the toast. Returning null keeps the input as typed, and the 120-character
            // LengthFilter then applies.
            override fun filter(source: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
                for (i in start until end) {
                    val type = Character.getType(source[i])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        showToast("只能输入汉字,英文,数字")
                        return ""
                    }
                }
                return null
            }
        }, InputFilter.LengthFilter(120))

        edt_teacher_comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Fires on every change, including setText calls made by code. That is why the
            // auto-fill in the score callback resets the flag straight after its own setText.
            override fun afterTextChanged(s: Editable?) {
                isTeacherWriteComment = true
            }
        })

        recycler_view_module.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The same touch listener type is used on both grids, so the adapter type is
                // checked before the item is read.
                if (adapter !is HomeworkCorrectModuleAdapter) return
                val item: TaskAssignModuleBean? = adapter.getItem(position)
                enterModuleDetail(item)
            }
        })

        recycler_view_pic.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                if (adapter !is CorrectPictureAdapter) return
                val item: CorrectPicture? = adapter.getItem(position)
                if (TextUtils.isEmpty(item?.localPath)) { // 加号
                    if (isNeedRequestPerm()) return
                    // The last item is the plus tile, so size - 1 is the number of real pictures.
                    // The remainder is how many more pictures the picker allows.
                    val maxCount = AbstractCorrectActivity.MAX_PIC - (adapter.data.size - 1)
                    PicturePick.showCameraOrAlbumView(this@EachCorrectionActivity, root_layout, maxCount, callBack = object : PicturePick.IPictureCallBack {
                        override fun onSuccess(result: ArrayList<String>) {
                            result.forEach { path ->
                                if (adapter.data.size < 5) {
                                    // The picture is added with no network URL and an uploading
                                    // status. uploadPicture is expected to fill netUrl later.
                                    // submitCorrection refuses to send while any picture's netUrl
                                    // is still empty.
                                    val correctPicture = CorrectPicture(path, null, CorrectPicture.STATUS_UPLOADING) // 上传中的状态
                                    adapter.data.add(adapter.data.size - 1, correctPicture)

                                    uploadPicture(correctPicture, homeworkInfo?.uid, homeWorkId)

                                    if (adapter.data.size == 5) {
                                        adapter.data.removeAt(adapter.data.size - 1)
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                    })
                } else {
                    // The list is built from every adapter item in order, so the clicked position
                    // indexes the same picture in the preview.
                    val list = ArrayList<String?>()
                    adapter.data.forEach { pic ->
                        list.add(pic.localPath)
                    }
                    startActivity(PreviewUploadPhotoActivity.createIntent(this@EachCorrectionActivity, list, position))
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            // The recorder reports on its own thread, so the upload is moved onto the UI thread.
            // The returned score is not used; only the recorded file is uploaded.
            override fun onEnd(score: String, file: String) {
                runOnUiThread {
                    // 上传语音
                    uploadAudio(file, homeworkInfo?.uid, homeWorkId)
                }
            }

            override fun onEnd2(audioUrl: String, jsonObject: JSONObject) {
            }

            override fun onStart(voiceDuration4NS: Long) {
            }

            // Closes the dialog kept in recordDialog by the add-voice click, if it is still
            // showing, before telling the user that recording failed.
            override fun onErr(hint: String) {
                runOnUiThread {
                    recordDialog?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    showToast("录音失败")
                }
            }
        })

        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            // Swaps the static voice icon for the animated frames while the teacher's voice note
            // plays. onEnd stops the animation and puts back the resting frame.
            override fun onStart(duration: Int) {
                val animationDrawable = getVoiceAnimation()
                img_btn_play.setImageDrawable(animationDrawable)
                animationDrawable.start()
            }

            override fun onEnd() {
                (img_btn_play.drawable as? AnimationDrawable)?.stop()
                img_btn_play.setImageResource(R.drawable.ic_sl_question_result_voice_frame_three)
            }
        })
    }

    /**
     * Presenter callback with the grading data. Organisation type 1 shows the system score as
     * stars and hides the numeric score labels. Then the branch for the homework status sets up
     * the picture grid, and the module list is always bound at the end.
     */
    override fun showHomeworkInfo(data: TaskModifyBean) {
        bookId = data.bookId
        levelId = data.levelId
        lessonId = data.lessonId
        this.systemScore = data.systemScore
        if (TeacherGlobal.organizationType == 1) {
            layout_system_score.visibility = View.GONE
            star_layout.visibility = View.VISIBLE
            star_layout.setScore(systemScore); // 这步是设置选中几颗星星
            txt_teacher_score.visibility = View.GONE
            txt_score_suffix.visibility = View.GONE
        } else {
            txt_system_score.text = systemScore.toString()
            star_layout.visibility = View.GONE
        }

        when (data.homeworkStatus) {
            // 待批改
            HOMEWORK_STATUS_WAIT_CORRECT -> {
                // The teacher score starts at the system score, and the scroller is moved to the
                // same value, so a teacher who submits without touching it sends the system score.
                teacherScore = systemScore

                score_view.setFirstScore(data.systemScore)
                // A single CorrectPicture with no local path is the plus tile that the picture
                // click handler recognises. The grid starts with only that tile and 4 columns.
                val adapter = CorrectPictureAdapter(mutableListOf(CorrectPicture(null, null)), false)
                recycler_view_pic.layoutManager = GridLayoutManager(this, 4)
                recycler_view_pic.adapter = adapter
            }
            // 已批改
            HOMEWORK_STATUS_ALREADY_CORRECT -> {
                val correctInfo = data.correctionsResult
                // The graded result is read from correctionsResult. A goodHomework value of 1
                // shows the good-homework subtitle.
                txt_good_homework_subtitle.visibility = if (correctInfo.goodHomework == 1) View.VISIBLE else View.GONE
                txt_teacher_score.text = correctInfo.teacherScore.toString()
                txt_teacher_comment.text = correctInfo.auditContent
                // The voice note is shown only when both the audio URL and its length are
                // non-empty and the length is above 0. For example, a length of "0" hides the
                // voice row.
                if (!TextUtils.isEmpty(correctInfo.teacherComments) && !TextUtils.isEmpty(correctInfo.teacherCommentsTm) && correctInfo.teacherCommentsTm!!.toInt() > 0) {
                    layout_have_voice.visibility = View.VISIBLE
                    // The displayed length carries an "s" suffix, which submitCorrection strips
                    // off again when it reads this text.
                    txt_voice_time_length.text = "${correctInfo.teacherCommentsTm}s"
                    teacherAudioUrl = correctInfo.teacherComments
                } else {
                    layout_have_voice.visibility = View.GONE
                }

                val urlStr = correctInfo.commentPicture
                if (!TextUtils.isEmpty(urlStr)) {
                    // commentPicture is a comma-separated URL list. Each URL becomes one read-only
                    // picture (adapter flag true) with no plus tile. An empty value leaves the
                    // grid without an adapter.
                    val split = urlStr!!.split(",")
                    val list = ArrayList<CorrectPicture>()
                    split.forEach { url ->
                        list.add(CorrectPicture(url, null))
                    }
                    val adapter = CorrectPictureAdapter(list, true)
                    recycler_view_pic.layoutManager = GridLayoutManager(this, 4)
                    recycler_view_pic.adapter = adapter
                }
            }
        }

        var moduleList = data.moduleList
        val adapter = HomeworkCorrectModuleAdapter(moduleList)
        recycler_view_module.adapter = adapter
    }

    /**
     * 根据作业状态调整页面UI
     */
    private fun changeUIByHomeworkStatus(homeworkStatus: Int) {
        // Only toggles view visibility and listeners for the status. The values shown in those
        // views are filled later by showHomeworkInfo.
        when (homeworkStatus) {
            // 未提交
            HOMEWORK_STATUS_NOT_SUBMIT -> {
                // 显示暂无作业UI
                layout_homework_not_submit.visibility = View.VISIBLE

                // 教师添加评分文本
                layout_teacher_add_score.visibility = View.GONE
                line_gone_one.visibility = View.GONE
                line_gone_two.visibility = View.GONE

                // 批改区域不显示
                layout_correction.visibility = View.GONE
                btn_finish.visibility = View.GONE

                // 教研评分不显示
                layout_system_score.visibility = View.GONE

                recycler_view_module.visibility = View.GONE
            }
            // 待批改
            HOMEWORK_STATUS_WAIT_CORRECT -> {
                // The scroller callback is attached only while grading is possible. Organisation
                // type 1 also hides the teacher score row, matching submitCorrection, which forces
                // the score to 0 for that type.
                if (TeacherGlobal.organizationType == 1) {
                    layout_teacher_add_score.visibility = View.GONE
                }
                score_view.setOnScrollCallBack(object : TaskScoreView.OnScrollCallBack {
                    override fun center(score: Int) {
                        // Any score of 85 or more marks the homework as good, and anything lower
                        // clears the mark. The selected state, not the checked state, is what
                        // submitCorrection reads.
                        if (score in 85..100) {
                            checkbox_good_homework.isSelected = true
                        } else if (score > 100) {
                            checkbox_good_homework.isSelected = true
                        } else {
                            checkbox_good_homework.isSelected = false
                        }
                        teacherScore = score

                        // 获取评语
                        val commentStr = systemCommentContentMap?.get(score)
                        if (!isTeacherWriteComment && !TextUtils.isEmpty(commentStr)) {
                            val text = Editable.Factory.getInstance().newEditable(commentStr)
                            edt_teacher_comment.setText(text.toString())
                            // The setText above triggers afterTextChanged, which sets the flag to
                            // true. Resetting it here keeps later scroller moves able to swap in
                            // the preset for the new score.
                            isTeacherWriteComment = false
                        }
                    }
                })
            }
            // 已批改
            HOMEWORK_STATUS_ALREADY_CORRECT -> {
                // 隐藏音频的删除按钮
                img_btn_delete_voice.visibility = View.GONE

                // 作业已批改图
                layout_have_correct.visibility = View.VISIBLE


                // 教师评分文本
                layout_teacher_add_score.visibility = View.GONE
                line_gone_one.visibility = View.GONE
                line_gone_two.visibility = View.GONE

                // 批改区域
                layout_correction.visibility = View.VISIBLE

                // 教师评语输入
                edt_teacher_comment.visibility = View.GONE

                txt_comment_subtitle.visibility = View.GONE

                // 增加语音按钮
                btn_add_voice.visibility = View.GONE

                // 完成批改按钮
                btn_finish.visibility = View.GONE

                // The scroll view's bottom margin is removed when the finish button is hidden, if
                // its layout params support margins.
                val scrollView = scroll_view.layoutParams
                if (scrollView is ViewGroup.MarginLayoutParams) {
                    scrollView.bottomMargin = 0
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            // 语音点击播放
            R.id.layout_have_voice -> {
                // teacherAudioUrl is filled either from the graded result or by the audio upload.
                // When it is empty, nothing is played.
                if (TextUtils.isEmpty(teacherAudioUrl)) {
                    showToast("音频文件损坏，请重新录取")
                    return
                }
                VoicePlayerTool.getInstance().playNetVoice(teacherAudioUrl!!, this)
            }
            // 删除语音
            R.id.img_btn_delete_voice -> {
                // Clearing the URL makes submitCorrection send a null voice name. The length label
                // keeps its old text and is still read on submit.
                teacherAudioUrl = null
                layout_have_voice.visibility = View.GONE

                img_btn_delete_voice.visibility = View.GONE
                btn_add_voice.visibility = View.VISIBLE
            }
            // 增加语音
            R.id.btn_add_voice -> {
                // Leaves early while the record permission still has to be requested.
                if (isNeedRequestRecordPerm()) return
                val recordDialog = TaskCommentVoiceDialog(this)
                recordDialog.setOnActionListener(object : TaskCommentVoiceDialog.OnActionListener {
                    // Closing the dialog ends the recording, which leads to the recorder's onEnd
                    // and the audio upload. The voice row is shown with the length the dialog
                    // reports.
                    override fun onCloseClick(voiceLength: Long) {
                        // 关闭点击
                        VoiceScoreTool.getInstance().stopRecord()

                        layout_have_voice.visibility = View.VISIBLE

                        img_btn_delete_voice.visibility = View.VISIBLE
                        txt_voice_time_length.text = "${voiceLength}s"
                        btn_add_voice.visibility = View.GONE
                    }
                })
                // Recording starts with a limit of 60 * 1000 before the dialog shows. The dialog
                // is kept in the field so onErr can dismiss it.
                VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, "abc", this@EachCorrectionActivity, false, 60 * 1000)
                recordDialog.show()
                this.recordDialog = recordDialog
            }

            // When checked with a teacher score under 85, the scroller jumps to 85. In every other
            // case, including unchecking, it jumps to 60.
            R.id.checkbox_good_homework -> {
                if (checkbox_good_homework.isChecked && teacherScore < 85) {
                    score_view.setFirstScore(85)
                } else {
                    score_view.setFirstScore(60)
                }
            }
            // 批改作业
            R.id.btn_finish -> {
                submitCorrection()
            }
        }
    }

    /**
     * 进入模块内容详情
     */
    fun enterModuleDetail(data: TaskAssignModuleBean?) {
        // Maps module ids to their detail screens. Example: moduleId 10 opens
        // TaskWordExerciseActivity. Ids not listed only show a toast and launch nothing.
        if (data == null) return
        var intent: Intent? = null
        val bundle = Bundle()
        bundle.putInt("sectionId", sectionId)
        when (data.moduleId) {
            //跟读
            1,
            5, 9, 11, 13, 14,
            23
            -> {
                intent = Intent(this, TaskWordFollowActivity::class.java)
            }
            //单词练习
            2, 4, 10, 16
            -> {
                intent = Intent(this@EachCorrectionActivity, TaskWordExerciseActivity::class.java)
            }
            //读词
            17 -> {
                intent = Intent(this@EachCorrectionActivity, TaskReadExerciseActivity::class.java)
            }
            //课文口语问题
            20 -> {
                intent = Intent(this@EachCorrectionActivity, TaskTestKouyuActivity::class.java)
            }
            //107口语评测
            21 -> {
                intent = Intent(this@EachCorrectionActivity, TaskTest107Activity::class.java)
            }
            //课文朗读
            22 -> {
                intent = Intent(this@EachCorrectionActivity, TaskTextReadActivity::class.java)
            }
            //启蒙选择题
            26, 27 -> {
                intent = Intent(this@EachCorrectionActivity, TaskEnlightenExerciseActivity::class.java)
            }
            else -> {
                showToast("该模块暂不支持浏览")
            }
        }
        // The same bundle always carries sectionId and an ENTER_DATA bean holding the ids loaded
        // by showHomeworkInfo. A missing student uid is sent as an empty string.
        if (null != intent) {
            bundle.putSerializable("ENTER_DATA", TaskPartDetailParamsBean(homeWorkId, homeworkInfo?.uid
                    ?: "", data.moduleId, data.moduleName, bookId, levelId, lessonId, isNewOrOldInterface))
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun loadHomeworkInfoFailed(ex: ApiException) {
        showToast("获取批改内容失败")
    }

    /**
     * Collects everything the teacher entered and hands it to the presenter. It returns without
     * sending if any picture is still uploading or homeworkInfo is null.
     */
    private fun submitCorrection() {
        var good = if (checkbox_good_homework.isSelected) 1 else 0
        val urlBuilder = StringBuilder()
        val recyclerPicAdapter = recycler_view_pic.adapter
        if (recyclerPicAdapter is CorrectPictureAdapter) {
            val list = recyclerPicAdapter.data
            for (pic in list) {
                // Items with an empty local path, such as the plus tile, are skipped. Only real
                // pictures must have a network URL.
                if (!TextUtils.isEmpty(pic.localPath)) {
                    if (TextUtils.isEmpty(pic.netUrl)) {
                        showToast("图片正在上传中...")
                        return
                    }
                    urlBuilder.append(pic.netUrl)
                    urlBuilder.append(",")
                }
            }
        }
        // The trailing comma is cut off. Example: "u1,u2," becomes "u1,u2". With no pictures the
        // builder is empty, so null is sent.
        val pictureUrls = if (urlBuilder.length > 1) { // 最后有一个逗号
            urlBuilder.substring(0, urlBuilder.length - 1)
        } else {
            null
        }
        if (TeacherGlobal.organizationType == 1) {
            // Organisation type 1 grades with stars, so both the score and the good flag are sent
            // as 0 whatever the scroller shows.
            teacherScore = 0
            good = 0
        }
        val homeWork = homeworkInfo ?: return
        val comment = edt_teacher_comment.text.toString()
        val voiceTime = txt_voice_time_length.text.toString()
        // Strips the trailing "s" written by the voice row. Example: "12s" becomes "12". A label
        // of one character or less sends null.
        val dbVoiceTime = if (voiceTime.length > 1) { // 这里需要去掉音频的s单位
            voiceTime.substring(0, voiceTime.length - 1)
        } else {
            null
        }
        // Only the last path segment of the audio URL is sent. Example: "a/b/v.mp3" becomes
        // "v.mp3". A URL without "/" sends null.
        var voiceName = if (null != teacherAudioUrl) {
            val index = teacherAudioUrl!!.lastIndexOf("/")
            if (index != -1) {
                teacherAudioUrl!!.substring(index + 1, teacherAudioUrl!!.length)
            } else {
                null
            }
        } else {
            null
        }

        // The loading indicator is shown before the presenter request. Hiding it is up to the
        // presenter's callbacks.
        showLoading()
        presenter?.correctingHomework(homeWork.uid, comment, teacherScore, good, homeWorkId, pictureUrls, voiceName, dbVoiceTime)
    }

    companion object {
        /**
         * These status codes are compared with auditStatus from the intent bean and with
         * homeworkStatus from the presenter data.
         */
        private const val HOMEWORK_STATUS_NOT_SUBMIT = 1 // 未提交
        private const val HOMEWORK_STATUS_WAIT_CORRECT = 2 // 待批改
        private const val HOMEWORK_STATUS_ALREADY_CORRECT = 3 // 已批改

        /**
         * Builds the launch intent with the same extra keys that initData reads back.
         */
        fun createIntent(context: Context, homeworkId: Int, isNewOrOldInterface: Int, sectionId: Int, data: TaskDetailStudentBean): Intent {
            val intent = Intent(context, EachCorrectionActivity::class.java)
            intent.putExtra("isNewOrOldInterface", isNewOrOldInterface)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("homeworkId", homeworkId)
            intent.putExtra("homeworkInfo", data)
            return intent
        }
    }
}
