/*
 * Drives a bulk homework-correction screen where a teacher picks several students and gives them
 * all one shared score, excellent flag, text comment, optional pictures and an optional recorded
 * voice comment. initData reads the student ids and homework id from the intent and starts the
 * presenter requests, while initView and initListener wire up the score ruler, the student grid,
 * the picture grid and the voice controls. Picture picks and finished recordings come back through
 * PictureItemClickListener, PictureSelectCallBack and VoiceCallBack, which call the activity's
 * upload methods with uids and homeWorkId. On submit, the uploaded picture URLs, the voice file
 * name and duration, and the selected student ids go to the presenter.
 */
package teacher.grade.v2.homework.correction.fast

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.tg_activity_task_modify_all.*

import lib.common.control.TeacherGlobal
import lib.common.net.ApiException
import lib.common.utils.VoicePlayerTool
import lib.teacher.view.TaskScoreView
import lib.voice.VoiceScoreTool

import teacher.grade.R
import teacher.grade.adapter.TaskStudentAdapter
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.dialog.TaskCommentVoiceDialog
import teacher.grade.v2.homework.correction.AbstractCorrectActivity
import teacher.grade.v2.homework.correction.CorrectPicture
import teacher.grade.v2.homework.correction.CorrectPictureAdapter

class FastCorrectionActivity : AbstractCorrectActivity(), Contract.FastView, View.OnClickListener {

    companion object {
        /**
         * Extras are stored under "uIds" and "homeworkId", the same keys initData reads back.
         */
        fun createIntent(context: Context, uIds: String?, homeworkId: Int): Intent {
            val intent = Intent(context, FastCorrectionActivity::class.java)
            intent.putExtra("uIds", uIds)
            intent.putExtra("homeworkId", homeworkId)
            return intent
        }
    }

    private var presenter: FastCorrectionPresenter? = null
    private lateinit var mAdapter: TaskStudentAdapter

    /**
     * Set in initData from the intent; the picture and audio upload helpers read it, so it must be
     * assigned before any upload starts.
     */
    lateinit var uids: String

    override fun getLayoutId(): Int {
        return R.layout.tg_activity_task_modify_all
    }

    override fun initData() {
        super.initData()
        uids = intent.getStringExtra("uIds")
        // A missing homework id falls back to 0.
        homeWorkId = intent.getIntExtra("homeworkId", 0)
        // The presenter gets this activity as its view, and all four requests start as soon as the
        // data is initialised.
        presenter = FastCorrectionPresenter(this)
        presenter?.let {
            it.getHomeworkCorrectionsContent()
            it.getNoAuditStudent(uids)
            it.getOssBean(8)
            it.getOssBean(9)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTopTitle).text = "一键批改"
        tvTaskExcellent_all.isSelected = false
        if (TeacherGlobal.organizationType == 1) {
            rl_scroll_mark.visibility = View.GONE
        } else {
            rl_scroll_mark.visibility = View.VISIBLE
        }
        initRecycleView()
        // The ruler and teacherScore both start at 60, so a submit without scrolling still sends
        // the score that is shown.
        tsvScore.setFirstScore(60)
        teacherScore = 60
        // The list starts with one empty CorrectPicture that acts as the add-picture slot; picked
        // pictures are inserted before it.
        val list = mutableListOf(CorrectPicture(null, null))

        val adapter = CorrectPictureAdapter(list)
        recycler_view_pic.layoutManager = GridLayoutManager(this, 4)
        recycler_view_pic.adapter = adapter
    }

    override fun initListener() {
        tvTaskExcellent_all.setOnClickListener(this)
        cbAll.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        layout_have_voice.setOnClickListener(this)
        img_btn_delete_voice.setOnClickListener(this)
        btn_add_voice.setOnClickListener(this)
        // The custom filter runs before the 120-character LengthFilter.
        edt_teacher_comment.filters = arrayOf(
                object : InputFilter {
                    override fun filter(source: CharSequence, start: Int, end: Int,
                                        spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
                        // A single OTHER_SYMBOL or SURROGATE character rejects the whole inserted
                        // chunk by returning an empty string (emoji arrive as surrogate pairs);
                        // returning null keeps the input unchanged.
                        for (index in start until end) {
                            val type = Character.getType(source[index])
                            if (type == Character.OTHER_SYMBOL.toInt() ||
                                    type == Character.SURROGATE.toInt()) {
                                showToast("只能输入汉字,英文,数字")
                                return ""
                            }
                        }
                        return null
                    }
                },
                InputFilter.LengthFilter(120)//限制最大输入字数
        )
        tsvScore.setOnScrollCallBack(object : TaskScoreView.OnScrollCallBack {
            override fun center(score: Int) {
                // Scores from 85 to 100 mark the work excellent, and scores above 100 are clamped
                // to 100 and also marked excellent; for example 92 gives 92 and selected, 110
                // gives 100 and selected, and 70 gives 70 and unselected.
                if (score in 85..100) {
                    tvTaskExcellent_all.isSelected = true
                    teacherScore = score
                } else if (score > 100) {
                    teacherScore = 100
                    tvTaskExcellent_all.isSelected = true
                } else {
                    tvTaskExcellent_all.isSelected = false
                    teacherScore = score
                }
                // The preset comment lookup uses the raw ruler score, not the clamped one. It only
                // overwrites the comment box when that score has a non-empty text.
                val key = systemCommentContentMap?.get(score)
                if (!TextUtils.isEmpty(key)) {
                    edt_teacher_comment.setText(Editable.Factory.getInstance().newEditable(key))
                }
            }
        })
        recycler_view_pic.addOnItemTouchListener(PictureItemClickListener(this))
        VoiceScoreTool.getInstance().setOnCallBack(VoiceCallBack(this))
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            // Shows the playing animation when playback starts; onEnd goes back to the static
            // frame.
            override fun onStart(voiceDuration4NS: Int) {
                val drawable = getVoiceAnimation()
                img_btn_play.setImageDrawable(drawable)
                drawable.start()
            }

            override fun onEnd() {
                val volumePlayingDrawable = img_btn_play.drawable
                // The drawable is only stopped if it is still the animation.
                if (volumePlayingDrawable is AnimationDrawable) {
                    volumePlayingDrawable.stop()
                }
                img_btn_play.setImageResource(R.drawable.ic_sl_question_result_voice_frame_three)
            }
        })
    }

    private fun initRecycleView() {
        mAdapter = TaskStudentAdapter(this)
        gvStudentList.adapter = mAdapter
        mAdapter.setOnActionCallBack(object : TaskStudentAdapter.OnActionCallBack {
            // The adapter reports whether every student is selected, so the select-all box mirrors
            // the grid.
            override fun onCallBack(isAll: Boolean) {
                cbAll.isChecked = isAll
            }

            override fun onClick(data: TaskDetailStudentBean) {
                mAdapter.getSelectIds()
                switchSubmitStatus()
            }
        })
    }

    /**
     * Submit is enabled only when the trimmed comment is not empty and at least one student is
     * selected. It is checked again after student and select-all clicks.
     */
    private fun switchSubmitStatus() {
        btnSubmit.isEnabled = edt_teacher_comment.text.trim().isNotEmpty()
                && mAdapter.getSelectStudentCount() > 0
    }

    override fun loadStudentListSuccess(studentList: List<TaskDetailStudentBean>) {
        mAdapter.setData(ArrayList(studentList))
        val layoutParams = gvStudentList.layoutParams
        // The row height comes from measuring the first item view with unspecified size specs.
        // Rows round up: 7 students give (7 + 4) / 5 = 2 rows.
        val view = mAdapter.getView(0, null, gvStudentList)
        view?.measure(0, 0)
        // five students per row
        layoutParams.height = view!!.measuredHeight * ((studentList.size + 4) / 5)
    }

    override fun loadStudentListFailed(ex: ApiException) {

    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            // Playback needs an uploaded audio URL; an empty one shows the damaged-audio toast
            // instead.
            R.id.layout_have_voice -> if (TextUtils.isEmpty(teacherAudioUrl)) {
                showToast("音频文件损坏，请重新录取")
            } else {
                VoicePlayerTool.getInstance().playNetVoice(teacherAudioUrl!!, this)
            }
            R.id.img_btn_delete_voice -> {
                // Clearing teacherAudioUrl drops the voice from the next submit, and the add
                // button comes back.
                teacherAudioUrl = null
                layout_have_voice.visibility = View.GONE
                img_btn_delete_voice.visibility = View.GONE
                btn_add_voice.visibility = View.VISIBLE
            }
            R.id.btn_add_voice -> {
                // While record permission is still needed, this click does nothing more.
                if (isNeedRequestRecordPerm()) {
                    return
                }
                val dialog = TaskCommentVoiceDialog(this)
                dialog.setOnActionListener(object : TaskCommentVoiceDialog.OnActionListener {
                    // Closing the dialog stops the recording and shows the voice row.
                    // submitCorrection later reads the "${time}s" label back.
                    override fun onCloseClick(time: Long) {
                        VoiceScoreTool.getInstance().stopRecord()
                        layout_have_voice.visibility = View.VISIBLE
                        img_btn_delete_voice.visibility = View.VISIBLE
                        txt_voice_time_length.text = "${time}s"
                        btn_add_voice.visibility = View.GONE
                    }
                })
                VoiceScoreTool.getInstance().startRecord(
                        VoiceScoreTool.RECORD_PRED_SKEGN,
                        "abc", this, false, 60000)
                dialog.show()
                // Kept so that VoiceErrorRunnable can dismiss the dialog if recording fails.
                recordDialog = dialog
            }
            R.id.cbAll -> {
                mAdapter.setAllSelect(!cbAll.isChecked)
                // Any change in selection is followed by a refresh of the submit button state.
                switchSubmitStatus()
            }
            R.id.tvTaskExcellent_all -> {
                // Turning excellent on with a score under 85 moves the ruler up to 85; turning it
                // off leaves the score alone.
                tvTaskExcellent_all.isSelected = !tvTaskExcellent_all.isSelected
                if (tvTaskExcellent_all.isSelected) {
                    if (teacherScore < 85) {
                        tsvScore.setFirstScore(85)
                    }
                }
            }
            R.id.btnSubmit -> submitCorrection()
        }
    }

    private fun submitCorrection() {
        var isExcellent = if (tvTaskExcellent_all.isSelected) 1 else 0
        val strBuilder = StringBuilder()
        val adapter = recycler_view_pic.adapter
        // An entry with a local path but no network URL is still uploading and stops the submit
        // with a toast. The empty add slot is skipped because its localPath is empty.
        if (adapter is CorrectPictureAdapter) {
            adapter.data.forEach {
                if (!TextUtils.isEmpty(it.localPath)) {
                    if (TextUtils.isEmpty(it.netUrl)) {
                        showToast("图片正在上传中...")
                        return
                    }

                    strBuilder.append(it.netUrl)
                    strBuilder.append(",")
                }
            }
        }

        // Drops the trailing comma, so "a,b," becomes "a,b"; with no pictures the value is null.
        val picUrls = if (strBuilder.length > 1) strBuilder.substring(0,
                strBuilder.length - 1) else null
        // Strips the trailing "s" from the label set when recording closed, so "12s" gives "12"; a
        // label of one character or less gives null.
        val voiceDuration = txt_voice_time_length.text.toString().run {
            if (length > 1) substring(0, length - 1) else null
        }

        // Only the part after the last slash is sent, so ".../voice/a1.mp3" gives "a1.mp3"; with
        // no slash, audioName is null.
        val lastIndexOf = teacherAudioUrl?.lastIndexOf("/")
        val audioName = if (lastIndexOf != -1) teacherAudioUrl?.substring(lastIndexOf!! + 1,
                teacherAudioUrl!!.length)
        else null

        // For organization type 1 the score area is hidden in initView, so the score and excellent
        // flag are sent as 0.
        if (TeacherGlobal.organizationType == 1) {
            teacherScore = 0
            isExcellent = 0
        }
        val ids = mAdapter.getSelectIds()
        // The loading indicator is shown before the presenter request starts.
        showLoading()
        presenter?.correctingHomework(ids, edt_teacher_comment.text.toString(), teacherScore,
                isExcellent, homeWorkId, picUrls,audioName,voiceDuration)
    }

    override fun onPause() {
        super.onPause()
        // Releases the shared player so playback does not go on after the screen leaves the
        // foreground.
        VoicePlayerTool.getInstance().release()
    }
}
