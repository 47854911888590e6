/*
 * Lets a teacher fill in and publish a homework assignment based on a TaskAssignBean passed in the
 * intent: title, description, target classes, start and end time, and an optional voice note.
 * Control flows from verifyExtras, which stores the bean, through setupViews and initialized,
 * which wire the views and ask the presenter for classes, to updateGradeDataList, which filters
 * them. generateHomework copies the form into the bean and submits it. The presenter then calls
 * back generateTalkHomeWorkSuc or submitFailed. The touch handler and the VoiceRecordTool
 * callbacks share recording state through mIsRecording and the two timestamps.
 */
package teacher.grade.activities

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.ceil

import kotlinx.android.synthetic.main.tg_activity_task_assign.*

import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.common.utils.VoiceRecordTool
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.adapter.TaskSelectGradeAdapter
import teacher.grade.assister.TaskAssignDatePopup
import teacher.grade.bean.GradeBean
import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.TaskAssignEntente
import teacher.grade.presenters.TaskAssignPresenter

/**
 * Purpose: 发布作业
 */
class TaskAssignActivity
    : BaseTeacherActivity<TaskAssignEntente.IView, TaskAssignPresenter>(), TaskAssignEntente.IView,
        View.OnClickListener, View.OnTouchListener, TextWatcher {

    // Frame animations taken from the icon drawables in setupViews; they are lateinit, so touching
    // them before setupViews throws.
    private lateinit var mVoiceAnimation: AnimationDrawable
    private lateinit var mAudioAnimation: AnimationDrawable
    // Captured once in initialized; every later "today" or "immediate" time is this moment, not
    // the moment of confirming or submitting.
    private lateinit var mCurrentDate: Calendar
    private lateinit var mDateFormat: SimpleDateFormat

    private lateinit var mAdapter: TaskSelectGradeAdapter

    private var mStartTimePop: TaskAssignDatePopup? = null
    private var mEndTimePop: TaskAssignDatePopup? = null
    // Stays null unless verifyExtras accepts the intent; the many !! uses below rely on that.
    private var mAssignData: TaskAssignBean? = null

    // Stays empty unless a recording longer than 1000 ms finished; the empty value means no voice
    // note for playback and for audioPath.
    private var mNowRecordFile = ""
    private var mIsRecording = false
    // Length in whole seconds, rounded up.
    private var mAudioTime = 0
    private var mRecordStartTime = 0L
    private var mRecordEndTime = 0L

    override fun getLayoutID() = R.layout.tg_activity_task_assign

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "布置作业"
        cbAll.isChecked = false
        // Safe to dereference only because verifyExtras requires a bean with a non-empty title.
        etTaskTitle.setText(mAssignData!!.title)
        etTaskTitle.addTextChangedListener(this)
        btnAssignNext.setOnClickListener(this)
        rlVoicePlay.setOnClickListener(this)
        tvStartTime.setOnClickListener(this)
        tvEndTime.setOnClickListener(this)
        cbAll.setOnClickListener(this)
        ivVoiceRecord.setOnTouchListener(this)
        llIsVoice.visibility = View.GONE
        ivVoiceIcon.setImageResource(R.drawable.tg_voicerecord_show)
        // The cast requires the image resource to be an animation-list drawable, otherwise a
        // ClassCastException is thrown here.
        mVoiceAnimation = ivVoiceIcon.drawable as AnimationDrawable
        rlVoicePlay.visibility = View.GONE
        ivAudioIcon.setImageResource(R.drawable.tg_voice_play_bg)
        mAudioAnimation = ivAudioIcon.drawable as AnimationDrawable

        mAdapter = TaskSelectGradeAdapter(this)
        // Keeps the "select all" box in step with the rows: the adapter reports whether every
        // class is now selected.
        mAdapter.setOnCallBack(object : TaskSelectGradeAdapter.OnSelectCallBack {
            override fun onCallBack(index: Int, isAll: Boolean) {
                cbAll.isChecked = isAll
            }
        })
        lvGrade.adapter = mAdapter
        // Disables the play row while audio plays, so repeated taps cannot restart playback until
        // onEnd.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                rlVoicePlay.isEnabled = false
                mAudioAnimation.start()
            }

            override fun onEnd() {
                rlVoicePlay.isEnabled = true
                mAudioAnimation.stop()
            }
        })
        VoiceRecordTool.getInstance().setOnRecordCallBack(object : VoiceRecordTool.OnRecordCallBack {
            override fun onStart() {
                super.onStart()
                LL.d("++++++++录音开始")
                // Overwrites the start time already set in onTouch, so duration is measured from
                // the recorder's own start.
                mRecordStartTime = Date().time
                showVoiceAnimation()
            }

            override fun onEnd(file: String) {
                mRecordEndTime = Date().time
                val duration = mRecordEndTime - mRecordStartTime
                // Strictly more than 1000 ms; exactly one second is rejected as too short.
                // Example: 2300 ms gives ceil(2.3) = 3, shown as "3 S'".
                if (duration > 1000) {
                    mNowRecordFile = file
                    rlVoicePlay.visibility = View.VISIBLE
                    mAudioTime = ceil(duration.toDouble() / 1000).toInt()
                    tvVoiceLength.text = "$mAudioTime S'"
                } else {
                    toast("录音时间过短")
                }
                // Cleared in both branches so the next ACTION_DOWN can start a new recording.
                mIsRecording = false
                LL.d("++++++++录音结束，音频地址为$file")
                dismissVoiceAnimation()
            }

            override fun onErr(hint: String) {
                super.onErr(hint)
                mIsRecording = false
                LL.d("++++++录音异常，$hint")
                dismissVoiceAnimation()
            }
        })
    }

    override fun initialized() {
        // The emoji filter runs before the 120-character cap, so rejected input never counts
        // toward the length.
        etTaskDesc.filters = arrayOf(inputFilter, InputFilter.LengthFilter(120))
        mCurrentDate = Calendar.getInstance()//当前日期
        mDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        //默认作业截止时间为 明天23:59
        tvStartTime.text = "立即发布"
        // 1000*60*60*24 = 86,400,000 ms, one day, which fits in Int; the default deadline is
        // tomorrow's date at 23:59.
        tvEndTime.text = "${mDateFormat.format(Date().time + 1000 * 60 * 60 * 24)} 23:59"
        //开始绑定P层拉取班级
        mPresenter = TaskAssignPresenter(this)
        mPresenter.getGradeData()
    }

    // Accepts the intent only when it carries an "ENTER_DATA" bean whose title is non-empty; any
    // other case returns false.
    override fun verifyExtras(): Boolean {
        if (null != intent && null != intent.extras) {
            val bundle = intent.extras
            if (bundle!!.containsKey("ENTER_DATA")) {
                mAssignData = bundle.getSerializable("ENTER_DATA") as TaskAssignBean?
                if (null != mAssignData && !TextUtils.isEmpty(mAssignData?.title)) return true
            }
        }
        return false
    }

    // Keeps only the classes whose bookId and levelId both match the entered bean.
    override fun updateGradeDataList(data: ArrayList<GradeBean>) {
        val refreshData = ArrayList<GradeBean>()
        val enterBookId = mAssignData!!.bookId
        val enterLevelId = mAssignData!!.levelId
        data.forEach {
            if (enterBookId == it.bookId && enterLevelId == it.levelId) refreshData.add(it)
        }
        mAdapter.setData(refreshData)
        if (refreshData.size == 0) {
            toast("无有效班级")
        } else {
            // Sizes the list to show every row. It measures the first row unconstrained and
            // multiplies by the count, e.g. 60 px × 3 rows = 180 px.
            val view = mAdapter.getView(0, null, lvGrade)
            view?.measure(0, 0)
            lvGrade.layoutParams.height = view?.measuredHeight!! * refreshData.size
        }
    }

    override fun generateTalkHomeWorkSuc() {
        toast("作业发布成功！")
        // Re-enables the button that generateHomework disabled before the screen closes.
        btnAssignNext.isEnabled = true
        finish()
    }

    //显示录音动画
    private fun showVoiceAnimation() {
        llIsVoice.visibility = View.VISIBLE
        mVoiceAnimation.start()

    }

    //隐藏录音动画
    fun dismissVoiceAnimation() {
        llIsVoice.visibility = View.GONE
        //结束帧动画
        mVoiceAnimation.stop()
        //选择并显示第一帧图片，完全结束掉帧动画效果。
        mVoiceAnimation.selectDrawable(0)

    }

    override fun onClick(v: View?) {
        // Runs for every click so the soft keyboard never covers a popup or the list.
        hideKeyboard()
        when (v?.id) {
            R.id.rlVoicePlay -> {
                if (!TextUtils.isEmpty(mNowRecordFile)) {
                    VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, this)
                }
            }
            R.id.tvStartTime -> showStartTimePop()
            R.id.tvEndTime -> showEndTimePop()
            R.id.cbAll -> mAdapter.setAllSelect(!cbAll.isChecked)
            R.id.btnAssignNext -> generateHomework()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v?.id) {
            R.id.ivVoiceRecord -> {
                // Recording starts only on ACTION_DOWN, when not already recording and with
                // permission held. ACTION_UP or ACTION_CANCEL stops it only if it was started.
                if (event != null && event.action == MotionEvent.ACTION_DOWN && !mIsRecording && VoiceRecordTool.getInstance().isHasPermission) {
                    //开始录音
                    VoiceRecordTool.getInstance().startRecord(this)
                    mIsRecording = true
                    // Set immediately so a very quick release still has a start time before the
                    // recorder's onStart arrives.
                    mRecordStartTime = Date().time
                }
                if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && mIsRecording) {
                    //结束录音
                    VoiceRecordTool.getInstance().stopRecord()
                    mIsRecording = false
                }
                // Consuming every event on the record button keeps the UP or CANCEL that stops
                // recording delivered to this view.
                return true
            }
        }
        return false
    }

    //监听作业标题变化
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The publish button is enabled only while the title is non-empty.
        btnAssignNext.isEnabled = !TextUtils.isEmpty(s)
    }


    /**
     * 日期选择器
     */
    private fun showStartTimePop() {
        // Created and initialised with offset 0 only once, so its selected day survives reopening.
        if (null == mStartTimePop) {
            mStartTimePop = TaskAssignDatePopup(this, StartPopListener())
            mStartTimePop?.setDatePlus(0, false)
        }
        mStartTimePop?.isFocusable = true
        mStartTimePop?.showAtLocation(viewTop, Gravity.CENTER, -1, -1)
    }

    private inner class StartPopListener : TaskAssignDatePopup.ConfirmListener {
        override fun onConfirm(index: Int, dayValue: String, timeValue: String) {
            // The chosen index is kept on the view; showEndTimePop reads the popup's own index
            // instead.
            tvStartTime.tag = index
            val trueStartDay: String?
            val trueEndDay: String?
            if ("今天" == dayValue) {
                trueStartDay = mDateFormat.format(mCurrentDate.time)
                trueEndDay = mDateFormat.format(mCurrentDate.time.time + 1000 * 60 * 60 * 24)
                //对endTime进行赋值
            } else {
                trueStartDay = dayValue
                trueEndDay = mDateFormat.format(mDateFormat.parse(dayValue).time + 1000 * 60 * 60 * 24)
            }
            tvStartTime.text = SpannableStringBuilder("$trueStartDay $timeValue")
            tvEndTime.text = "$trueEndDay 23:59"
        }
    }

    /**
     * 日期选择器
     */
    private fun showEndTimePop() {
        // The end picker is re-offset on every opening by the start picker's day index, so it
        // follows later start changes; it uses 0 if the start picker was never opened.
        var currentSelectIndex = 0
        if (null != mStartTimePop) currentSelectIndex = mStartTimePop!!.getDayDataIndex()
        if (null == mEndTimePop) mEndTimePop = TaskAssignDatePopup(this, EndPopListener())
        mEndTimePop?.setDatePlus(currentSelectIndex, true)
        mEndTimePop?.isFocusable = true
        mEndTimePop?.showAtLocation(viewTop, Gravity.CENTER, -1, -1)
    }

    private inner class EndPopListener : TaskAssignDatePopup.ConfirmListener {
        override fun onConfirm(index: Int, dayValue: String, timeValue: String) {
            tvEndTime.tag = index
            // Unlike the start listener, only "今天" is rewritten, and the chosen time is used as is
            // without a 23:59 default.
            val trueValue = if ("今天" == dayValue) mDateFormat.format(mCurrentDate.time) else dayValue
            tvEndTime.text = SpannableStringBuilder("$trueValue $timeValue")
        }
    }


    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        // Without a focused view there is no window token, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 正则限制禁止特殊字符、emoji表情
     **/
    private var inputFilter: InputFilter = object : InputFilter {
        var pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]")
        // Returning "" drops the whole inserted chunk if any part matches, so a paste with one
        // banned character is rejected entirely; null keeps the input unchanged.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) {
                toast("只能输入汉字,英文,数字")
                ""
            } else null
        }
    }


    override fun afterTextChanged(s: Editable?) {
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onPause() {
        super.onPause()
        // Both shared tool instances are released whenever the screen pauses, so recording and
        // playback do not continue in the background.
        VoiceRecordTool.getInstance().release()
        VoicePlayerTool.getInstance().release()
    }

    private fun generateHomework() {
        mAssignData!!.title = etTaskTitle.text.toString()
        mAssignData!!.requirement = etTaskDesc.text.toString()
        var startTimes = tvStartTime.text.toString()
        // "立即发布" is replaced by mCurrentDate in yyyy-MM-dd HH:mm, which is the time initialized
        // ran.
        if (startTimes == "立即发布") {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            startTimes = format.format(mCurrentDate.time)//立即发布添加发布时间
        }
        mAssignData!!.startTime = startTimes
        mAssignData!!.endTime = tvEndTime.text.toString()
        mAssignData!!.classIds = mAdapter.getSelectIds()
        mAssignData!!.audioPath = mNowRecordFile
        mAssignData!!.audioTime = mAudioTime
        // Disabled to block duplicate submissions; generateTalkHomeWorkSuc or submitFailed
        // re-enables it.
        btnAssignNext.isEnabled = false
        mPresenter.submitAssign(mAssignData!!)
    }

    override fun submitFailed() {
        // Lets the teacher retry with the same form contents.
        btnAssignNext.isEnabled = true
    }
}
