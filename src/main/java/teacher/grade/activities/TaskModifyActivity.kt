/*
 * Lets a teacher grade one student's homework: it reads the student record, homework id, module
 * list JSON and section id from the launching intent, then asks the presenter for a
 * score-to-remark map and for the stored correction data. The score wheel tsvScore drives mScore
 * and the excellent toggle, and it fills the remark from that map until the teacher returns a
 * remark that is not one of the map's values. Remark, voice and photos are edited in
 * TaskCommentEditActivity, whose returned CommentEdit replaces commentEdit. On submit, file names
 * are derived from commentEdit and sent through the presenter; module chips open per-module detail
 * screens using mData.
 */
package teacher.grade.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.tg_activity_task_modify.*

import lib.common.control.TeacherGlobal
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.teacher.adapter.UpdatePhotoAdapter
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.HomeworkHelper
import lib.teacher.utils.SpaceItemDecoration
import lib.teacher.view.TaskScoreView

import teacher.grade.R
import teacher.grade.adapter.TaskTypeAdapter
import teacher.grade.bean.CommentEdit
import teacher.grade.bean.TaskAssignModuleBean
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.bean.TaskModifyBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskModifyEntente
import teacher.grade.presenters.TaskModifyPresenter

/**
 * 批改
 */
class TaskModifyActivity : BaseTeacherActivity<TaskModifyEntente.IView, TaskModifyPresenter>(), TaskModifyEntente.IView, View.OnClickListener, TaskTypeAdapter.OnItemClickListener {


    /**
     * Holds the remark, voice path, voice time and picture paths. It is created empty in
     * initialized, gets voicePath from updateModifyData, and is replaced whole by the edit
     * screen's result.
     */
    private lateinit var commentEdit: CommentEdit
    /**
     * Becomes true when the edited remark returned by the comment editor is not one of
     * replyContentMap's values; while true, wheel scrolls stop overwriting the remark.
     */
    private var isNeedSwitchComment = false
    /**
     * Only passed through into TaskPartDetailParamsBean for module detail screens.
     */
    private var isNewOrOldInterface: Int = 0
    /**
     * Stays null until updateModifyData runs; onModuleItemClick reads bookId, levelId and lessonId
     * from it with !!.
     */
    private var mData: TaskModifyBean? = null
    private var mHomeWorkId = 0
    /**
     * Score that is submitted. It is set from systemScore on load and from the wheel callback,
     * which caps it at 100; on submit it is zeroed when organizationType is 1.
     */
    private var mScore = 0
    /**
     * JSON array of TaskAssignModuleBean parsed in initModuleRecycleView; stays "" when the intent
     * lacks the "moduleList" extra.
     */
    private var moduleListJson: String = ""
    private var mStuData: TaskDetailStudentBean? = null
    private lateinit var photoAdapter: UpdatePhotoAdapter
    private var sectionId: Int = 0
    private var whiteVoiceAnim: AnimationDrawable? = null
    /**
     * Maps a score value to a preset remark; filled by getHomeworkCorrectionsContent and looked up
     * with the current mScore.
     */
    private var replyContentMap: MutableMap<Int, String> = mutableMapOf<Int, String>()
    /*请求码*/
    private val REQUESTCODE: Int = 0x124


    override fun getLayoutID(): Int = R.layout.tg_activity_task_modify

    /**
     * Returns true only when ENTER_DATA is present and yields a non-null student bean; every other
     * extra falls back to 0 or "" when absent.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("ENTER_DATA")) {
            mStuData = intent.extras!!.getSerializable("ENTER_DATA") as TaskDetailStudentBean
            mHomeWorkId = intent.extras!!.getInt("ENTER_INDEX", 0)
            isNewOrOldInterface = intent.extras!!.getInt("isNewOrOldInterface", 0)
            moduleListJson = intent.extras!!.getString("moduleList") ?: ""
            sectionId = intent.extras!!.getInt("sectionId", 0)
            return  mStuData != null
        }
        return false
    }

    /**
     * The student's auditStatus picks one of the three layouts in updateView; the !! means the
     * bean must carry a status.
     */
    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "作业批改"
        tvTaskExcellent.isSelected = false
        tvTaskExcellent.setOnClickListener(this)
        tvEdit.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        ivPlayVoice.setOnClickListener(this)
        LoadTool.loadCirclePicture(this, mStuData?.uImg, ivPic, 0f, R.drawable.tg_default_usericon)
        tvName.text = mStuData?.uName
        tvTime.text = HomeworkHelper.getTime(mStuData?.finishedTime)
        val type = mStuData?.auditStatus
        updateView(type!!)
    }

    /**
     * commentEdit is created before the presenter requests because the updateModifyData callback
     * writes voicePath into it, and the presenter must exist before either request is issued.
     */
    override fun initialized() {
        commentEdit = CommentEdit("")
        mPresenter =  TaskModifyPresenter(this)
        mPresenter.getHomeworkCorrectionsContent()
        mPresenter.updateModifyData(mHomeWorkId, mStuData!!.uid)
        initModuleRecycleView()
        initRecycleView()
    }

    /**
     * Shows the assigned modules as a horizontal chip list, parsing moduleListJson with Gson into
     * an ArrayList of TaskAssignModuleBean; this activity receives the chip clicks through
     * onModuleItemClick.
     */
    private fun initModuleRecycleView() {
        val context = this
        val typeAdapter = TaskTypeAdapter(context)
        typeAdapter.setOnItemClickListener(this)
        val moduleListType = object : TypeToken<ArrayList<TaskAssignModuleBean>>() {
        }.type
        rvTaskType.layoutManager = LinearLayoutManager(context).also { it.orientation = LinearLayoutManager.HORIZONTAL }
        rvTaskType.adapter = typeAdapter
        typeAdapter.setData(Gson().fromJson(moduleListJson, moduleListType))
    }


    /**
     * Shows the teacher's comment photos in a horizontal strip with 20px spacing; tapping one
     * opens PreviewUploadPhotoActivity with the whole path list and the tapped position.
     */
    private fun initRecycleView() {
        photoAdapter = UpdatePhotoAdapter(null)
        mRecycle_View.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecycle_View.adapter = photoAdapter
        mRecycle_View.addItemDecoration(SpaceItemDecoration(20,0))
        mRecycle_View.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bundle = Bundle()
                val data = photoAdapter.data
                // 继续浏览大图
                bundle.putStringArrayList("ENTER_DATA", data as ArrayList<String>)
                bundle.putInt("ENTER_INDEX", position)
                bundle.putInt("ENTER_TEXT", 9001)
                toActivity(PreviewUploadPhotoActivity::class.java, bundle)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Turning "excellent" on while mScore is below 85 moves the wheel to 85, which keeps
            // the toggle consistent with the wheel callback's 85..100 excellent range; turning it
            // off leaves the score unchanged.
            R.id.tvTaskExcellent -> {
                tvTaskExcellent.isSelected = !tvTaskExcellent.isSelected
                if (tvTaskExcellent.isSelected && mScore < 85) {
                    tsvScore.setFirstScore(85)
                }
            }
            //编辑
            R.id.tvEdit -> {
                // Snapshots the remark currently on screen, plus the student id and homework id,
                // into commentEdit before the editor opens, so the editor starts from what the
                // teacher sees; its reply arrives in onActivityResult under REQUESTCODE.
                val bundle = Bundle()
                val remark = tvTaskRemark.text.toString()
                commentEdit.content = remark.trim()
                commentEdit.stuId = mStuData!!.uid
                commentEdit.homeworkId = mHomeWorkId.toString()
                bundle.putSerializable("ENTER_DATA", commentEdit)
                toActivity(TaskCommentEditActivity::class.java, bundle,REQUESTCODE)
            }
            // Builds the submission from commentEdit and the screen. The remark sent is the
            // TextView's text, not commentEdit.content.
            R.id.btnSubmit -> {
                var isExcellent = if (tvTaskExcellent.isSelected) 1 else 0//是否优秀
                // Each path is cut to the part after its last "/" and prepended, so the names come
                // out in reverse order. Example: ["a/x.jpg", "a/y.jpg"] gives "x.jpg," then
                // "y.jpg,x.jpg,", and trimming the final comma leaves "y.jpg,x.jpg".
                var picIds = ""
                if (commentEdit.pathList != null) {
                    // 每个文件名加在前面，以逗号分隔
                    for (i in 0 until commentEdit.pathList!!.size) {
                        val uri = commentEdit.pathList!![i]
                        picIds = uri.substring(uri.lastIndexOf("/") + 1, uri.length) + "," + picIds
                    }
                    if (picIds.isNotEmpty()) {
                        picIds = picIds.substring(0, picIds.length - 1)
                    }
                }
                // The voice file name is taken the same way, after the last "/"; it stays "" when
                // no voice is attached.
                val voicePath = (commentEdit.voicePath)
                var voiceIds: String = ""
                if (voicePath.isNotEmpty()) {
                    voiceIds = voicePath.substring(voicePath.lastIndexOf("/") + 1, voicePath.length)
                }
                // For organizationType 1 the score UI is hidden (see updateView and
                // updateModifyData), so score and the excellent flag are always sent as 0.
                if (TeacherGlobal.organizationType == 1) {
                    mScore = 0
                    isExcellent = 0
                }
                mPresenter.correctingHomework(mStuData!!.uid, tvTaskRemark.text.toString(), mScore,isExcellent,mHomeWorkId, picIds, voiceIds, commentEdit.voiceTime.toString())
            }
            // The callback is registered again on each tap so onStart puts a freshly built
            // AnimationDrawable on the icon and onEnd resets it. An empty voicePath shows a toast
            // and returns before any playback.
            R.id.ivPlayVoice -> {
                VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                    override fun onStart(voiceDuration4NS: Int) {
                        val animation = startVoiceAnimation()
                        ivPlayVoice.setImageDrawable(animation)
                        animation.start()
                    }

                    override fun onEnd() {
                        stopVoiceAnimation()
                    }
                })
                if (commentEdit.voicePath.isEmpty()) {
                    toast("录音文件损坏")
                    return
                }
                VoicePlayerTool.instance.playNetVoice(commentEdit.voicePath, this@TaskModifyActivity)
            }
            else -> {
            }
        }
    }


    /**
     * The module id picks the detail screen, and ids that are not listed do nothing. Every target
     * receives sectionId and a TaskPartDetailParamsBean, which needs mData to be loaded already.
     */
    override fun onModuleItemClick(data: TaskAssignModuleBean) {
        val bundle = Bundle()
        bundle.putInt("sectionId", sectionId)
        val taskPartDetailParamsBean = TaskPartDetailParamsBean(mHomeWorkId, mStuData!!.uid, data.moduleId, data.moduleName, mData!!.bookId, mData!!.levelId, mData!!.lessonId, isNewOrOldInterface)
        bundle.putSerializable("ENTER_DATA", taskPartDetailParamsBean)
        when (data.moduleId) {

            1, 5, 9, 11, 13, 14, 23 //跟读模块
            -> {
                toActivity(TaskWordFollowActivity::class.java, bundle)
            }

            2, 4, 10, 16   //单词练习模块
            ->
                toActivity(TaskWordExerciseActivity::class.java, bundle)

            17
            -> toActivity(TaskReadExerciseActivity::class.java, bundle)

            20
            -> toActivity(TaskTestKouyuActivity::class.java, bundle)

            21//107口语测试
            -> toActivity(TaskTest107Activity::class.java, bundle)

            22//朗读模块
            -> toActivity(TaskTextReadActivity::class.java, bundle)

            26, 27
            -> toActivity(TaskEnlightenExerciseActivity::class.java, bundle)

            else -> {
            }
        }

    }

    /**
     * Switches sections by audit status. Status 1 shows only the llTaskNull placeholder. Status 2
     * shows modules, the score areas (unless organizationType is 1) and submit. Status 3 shows
     * modules and the finished-correction block and hides submit. Any other value leaves the
     * inflated layout as it is.
     */
    private fun updateView(type: Int) {
        when (type) {
            1
            -> {
                rlTaskType.visibility = View.GONE
                llTaskNull.visibility = View.VISIBLE
                rlTaskScore.visibility = View.GONE
                llTaskModifyEnd.visibility = View.GONE
                llSubmit.visibility = View.GONE
                vTitle.visibility = View.GONE
                rlTaskScore_1.visibility = View.GONE
            }
            2
            -> {
                rlTaskType.visibility = View.VISIBLE
                llTaskNull.visibility = View.GONE
                llTaskModifyEnd.visibility = View.GONE
                if (TeacherGlobal.organizationType == 1) {
                    rlTaskScore.visibility = View.GONE
                    ll_teacher_score.visibility = View.GONE
                } else {
                    rlTaskScore.visibility = View.VISIBLE
                    ll_teacher_score.visibility = View.VISIBLE
                }
                llSubmit.visibility = View.VISIBLE
                vTitle.visibility = View.VISIBLE
            }
            3//批改结束
            -> {
                rlTaskType.visibility = View.VISIBLE
                llTaskNull.visibility = View.GONE
                rlTaskScore.visibility = View.GONE
                llTaskModifyEnd.visibility = View.VISIBLE
                if (TeacherGlobal.organizationType == 1) {
                    ll_teacher_score.visibility = View.GONE
                } else {
                    ll_teacher_score.visibility = View.VISIBLE
                }
                rlTaskScore_1.visibility = View.GONE
                llSubmit.visibility = View.GONE
                vTitle.visibility = View.GONE
                btnSubmit.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the preset remark map, starts the wheel at 60 and installs the scroll handler.
     * Example: a wheel value of 120 becomes mScore 100 with excellent on, 90 keeps 90 with
     * excellent on, and 70 keeps 70 with excellent off. The remark is then replaced only when the
     * map has non-empty text for that score and the teacher has not switched to a custom remark.
     */
    override fun getHomeworkCorrectionsContent(data: MutableMap<Int, String>) {
        replyContentMap = data
        tsvScore.setFirstScore(60)
        tsvScore.setOnScrollCallBack(object : TaskScoreView.OnScrollCallBack {
            override fun center(score: Int) {
                if (85 <= score && 100 >= score) {
                    tvTaskExcellent.isSelected = true
                    mScore = score
                } else if (score > 100) {
                    mScore = 100
                    tvTaskExcellent.isSelected = true
                } else {
                    tvTaskExcellent.isSelected = false
                    mScore = score
                }
                val s = replyContentMap[mScore]
                if(!isNeedSwitchComment){
                    if (!TextUtils.isEmpty(s)) {
                        tvTaskRemark.text = Editable.Factory.getInstance().newEditable(s).toString()
                    }
                }
            }
        })
    }

    /**
     * Applies the stored correction. The system score is shown as stars for organizationType 1 and
     * otherwise as "N 分", with only the digits coloured. For example, 78 gives a span over
     * characters 0..2. The score also moves the wheel and seeds mScore.
     */
    override fun updateModifyData(data: TaskModifyBean) {
        mData = data
        //评分
        if (TeacherGlobal.organizationType == 1) {
            tvTaskScore.visibility = View.GONE
            star_layout.visibility = View.VISIBLE
            star_layout.setScore(data.systemScore)
        } else {
            star_layout.visibility = View.GONE
            tvTaskScore.visibility = View.VISIBLE
            val spannableString = SpannableString("${data.systemScore} 分")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#786BFF"))
            spannableString.setSpan(colorSpan, 0,
                    data.systemScore.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTaskScore.text = spannableString
        }
        //优秀作业
        tsvScore.setFirstScore(data.systemScore)
        // mScore is set here directly so a submit without touching the wheel sends the system
        // score.
        mScore = data.systemScore
        // The good-homework badge shows only when goodHomework equals 1.
        if (data.correctionsResult.goodHomework == 1) {
            tvGoodHomeWork.visibility = View.VISIBLE
        } else {
            tvGoodHomeWork.visibility = View.GONE
        }
        //老师评分
        tvTeacherScore.text = data.correctionsResult.teacherScore.toString()
        tvAuditContent.text = data.correctionsResult.auditContent
        //语音
        if (!TextUtils.isEmpty(data.correctionsResult.teacherComments)
                && !TextUtils.isEmpty(data.correctionsResult.teacherCommentsTm)
                && data.correctionsResult.teacherCommentsTm.toInt() > 0) {
            // The voice row appears only when both the voice path and a duration greater than 0
            // are present; the path is copied into commentEdit so playback and submit can use it.
            rl_voice.visibility = View.VISIBLE
            commentEdit.voicePath = data.correctionsResult.teacherComments
            tvVoiceTime.text = data.correctionsResult.teacherCommentsTm + "s"
        } else {
            rl_voice.visibility = View.GONE
        }
        //图片
        val commentPicture = data.correctionsResult.commentPicture
        // A comma in commentPicture means several paths, which are split into the photo strip; a
        // single path is wrapped in a one-item list, and an empty value leaves the strip
        // untouched.
        if (!TextUtils.isEmpty(commentPicture)) {
            if (commentPicture.contains(",")) {
                photoAdapter.setNewData(commentPicture.split(",") as ArrayList<String>)
            } else {
                val paths = ArrayList<String>()
                paths.add(commentPicture)
                photoAdapter.setNewData(paths)
            }

        }
    }

    /**
     * RESULT_OK tells the launching screen that a correction was saved before this screen closes.
     */
    override fun correctingHomeworkSuc() {
        toast("批改成功")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Stops and drops any previous animation, then builds three frames of 500 ms each (a 1.5 s
     * cycle) and shows frame 0. The caller starts the animation.
     */
    private fun startVoiceAnimation(): AnimationDrawable {
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
            whiteVoiceAnim = null
        }
        whiteVoiceAnim = AnimationDrawable()
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_one), 500)
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_two), 500)
        whiteVoiceAnim!!.addFrame(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_three), 500)
        whiteVoiceAnim!!.selectDrawable(0)
        return whiteVoiceAnim as AnimationDrawable
    }

    /**
     * Restores the third frame as the idle icon, so the button looks the same after playback ends
     * or the screen pauses.
     */
    private fun stopVoiceAnimation() {
        ivPlayVoice.clearAnimation()
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
        }
        ivPlayVoice.setImageDrawable(resources.getDrawable(R.drawable.ic_sl_question_result_voice_frame_three))
    }


    /**
     * Handles only the comment editor's reply. When ENTER_TEXT is "cancel", nothing changes.
     * Otherwise the returned CommentEdit replaces the current one and drives the remark, the
     * custom-remark flag, the voice row and the photo strip.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUESTCODE  && data != null){
                val bundle = data.extras
                val text = bundle!!.getString("ENTER_TEXT")
                if(text == "cancel") return
                // Replacing commentEdit also replaces the voicePath and pathList that the submit
                // and play handlers read later.
                commentEdit = bundle!!.getSerializable("ENTER_DATA") as CommentEdit
               //编辑点评回馈
                 tvTaskRemark.text = commentEdit.content
                //需要切换定制化点评
                isNeedSwitchComment = !replyContentMap.containsValue(commentEdit.content)
                //语音
                if (commentEdit.voiceTime > 0) {
                    if (!TextUtils.isEmpty(commentEdit.voicePath)) {
                        rl_voice.visibility = View.VISIBLE
                        tvVoiceTime.text = "${commentEdit.voiceTime}s"
                    } else {
                        rl_voice.visibility = View.GONE
                    }
                } else {
                    rl_voice.visibility = View.GONE
                }
                //图片
                photoAdapter.setNewData(commentEdit.pathList)
        }


    }

    /**
     * Releasing the shared VoicePlayerTool stops playback once the screen leaves the foreground,
     * and resetting the icon keeps the animation from showing as still playing.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.instance.release()
        stopVoiceAnimation()
    }

}
