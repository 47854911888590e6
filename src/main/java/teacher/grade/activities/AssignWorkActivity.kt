/*
 * Lets a teacher review and send a homework assignment passed in through the launch intent: a
 * title, a requirement text and a deadline, shown with the target class names as chips.
 * verifyExtras must load the bean before setupViews and initialized read it. The deadline is
 * picked in a popup, stored with seconds in assignHomeworkTime and shown without them. The assign
 * button copies the edited fields into the bean and hands it to the presenter. Success or failure
 * then comes back through submitSuccess or updataFailed.
 */
package teacher.grade.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import lib.common.control.TeacherGlobal
import lib.teacher.base.mvp.BaseTeacherActivity
import teacher.grade.R
import teacher.grade.assister.TaskAssignDatePopup
import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.AssignWorkkEntente
import teacher.grade.presenters.AssignWorkPresenter
import teacher.grade.utils.FlowLayout

class AssignWorkActivity :
    BaseTeacherActivity<AssignWorkkEntente.IView, AssignWorkPresenter>(),
    AssignWorkkEntente.IView, View.OnClickListener {

    companion object {
        /**
         * Packs the three values under the keys that verifyExtras reads back; a null data makes
         * verifyExtras reject the launch.
         */
        fun createIntent(context: Context, isNewOrOldInterface:Int,sectionId:Int, data: TaskAssignBean?): Intent {
            val bundle = Bundle()
            bundle.putSerializable("ENTER_DATA", data)
            bundle.putInt("isNewOrOldInterface",isNewOrOldInterface)
            bundle.putInt("sectionId",sectionId)
            val intent = Intent(context, AssignWorkActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Filled only by verifyExtras; later code dereferences it with !!, so it must be non-null by
     * then.
     */
    private var mAssignData: TaskAssignBean? = null
    /**
     * Set from the extras; 1 sends the assignment through submitNewWorkData with sectionId, and
     * any other value uses submitWorkData.
     */
    private var isNewOrOldInterface=0
    private var sectionId=0
    /**
     * 日期格式
     */
    private lateinit var mDateFormat: SimpleDateFormat
    /**
     * 当前时间
     */
    private lateinit var mCurrentDate: Calendar
    /**
     * Full deadline string, including seconds, that is sent as endTime; the on-screen text drops
     * the seconds.
     */
    private var assignHomeworkTime=""
    override fun getLayoutID(): Int {

        return R.layout.activity_assign_work
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "布置作业"

        // Splits the comma-joined class names into one chip each, so "A,B" gives two chips; an
        // empty className still yields one empty chip.
        val mClassNameList=mAssignData!!.className.split(",")
        mClassNameList.forEach {
            val textView=TextView(this@AssignWorkActivity)
            val marginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            marginLayoutParams.setMargins(0, 0, 20, 0)
            textView.layoutParams=marginLayoutParams
            textView.text=it
            textView.setPadding(40,20,40,20)
            textView.setTextColor(ContextCompat.getColor(this@AssignWorkActivity,R.color.TGText00))
            textView.textSize=13f
            textView.gravity=Gravity.CENTER
            textView.background=ContextCompat.getDrawable(this@AssignWorkActivity,R.drawable.tg_circle_00_00_11)
            findViewById<FlowLayout>(R.id.fl_work_grade_name).addView(textView)

        }

        findViewById<Button>(R.id.btn_edit_work_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_work_date).setOnClickListener(this)
        findViewById<EditText>(R.id.tv_work_name).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Pressing Done locks the field again until its edit button is tapped; returning false
            // leaves the IME's default Done handling in place.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    findViewById<EditText>(R.id.tv_work_name).isEnabled=false

                }

                return false
            }

        })
        findViewById<EditText>(R.id.tv_work_require).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    findViewById<EditText>(R.id.tv_work_require).isEnabled=false

                }

                return false
            }

        })
        findViewById<Button>(R.id.btn_edit_work_date).setOnClickListener(this)

        findViewById<Button>(R.id.btn_assign_work).setOnClickListener(this)
    }

    override fun initialized() {
        // mCurrentDate is captured once here and later sent as the start time, so it reflects when
        // the screen opened, not when the assignment is sent.
        mPresenter = AssignWorkPresenter(this)
        mCurrentDate = Calendar.getInstance()
        mDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)


        // Default deadline is one day (86,400,000 ms) after now, at 23:59:00; showWorkDate then
        // displays it as yyyy-MM-dd 23:59.
        val currentDate = Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000)
        showWorkDate(mDateFormat.format(currentDate) + " 23:59:00")

        // Organization type 1 gets the "-课后练习" suffix on the prefilled title; both branches
        // install the same filters.
        if (TeacherGlobal.organizationType == 1) {
            findViewById<EditText>(R.id.tv_work_name).setText(mAssignData!!.title + "-课后练习")
            // The filters are set after setText, so the prefilled title is not cut to 30
            // characters; they only govern later typing and pastes.
            findViewById<EditText>(R.id.tv_work_name).filters =
                arrayOf(inputFilter, InputFilter.LengthFilter(30))

        } else {
            findViewById<EditText>(R.id.tv_work_name).setText(mAssignData!!.title)
            findViewById<EditText>(R.id.tv_work_name).filters =
                arrayOf(inputFilter, InputFilter.LengthFilter(30))
        }
        findViewById<EditText>(R.id.tv_work_require).filters =
            arrayOf(inputFilter, InputFilter.LengthFilter(120))
    }

    /**
     * A property initializer, so it already exists when initialized() uses it even though it is
     * declared further down.
     */
    private val inputFilter =object: InputFilter{
            var pattern =
                Pattern.compile("[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]")

            override fun filter(
                charSequence: CharSequence,
                start: Int,
                end: Int,
                spanned: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {

                val m = pattern.matcher(charSequence)
                // Any single match rejects the whole inserted chunk (returning "" replaces it with
                // nothing), so a paste with one matching symbol is dropped entirely; null keeps
                // the input unchanged.
                return if (m.find()) {
                    toast("只能输入汉字,英文,数字")
                    ""
                }else {
                    null
                }
            }

}


    /**
     * Accepts the launch only when the extras hold a non-null bean with a non-empty title; the two
     * Int extras fall back to 0 when absent.
     */
    override fun verifyExtras(): Boolean {
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("ENTER_DATA")) {
            return false
        } else {
            val bundle = intent.extras!!
            mAssignData = bundle.getSerializable("ENTER_DATA") as TaskAssignBean?
            isNewOrOldInterface=bundle.getInt("isNewOrOldInterface")
            sectionId=bundle.getInt("sectionId")
            if (mAssignData != null) {
                return !TextUtils.isEmpty(mAssignData!!.title)
            }
        }
        return false
    }

    private fun showWorkDate(time: String) {
        assignHomeworkTime=time
        if (time.isNotEmpty()) {

            // Cuts at the last colon to hide the seconds, e.g. "yyyy-MM-dd 23:59:00" displays as
            // "yyyy-MM-dd 23:59"; an empty string is shown as is.
            val beforeSecondIndex = assignHomeworkTime.lastIndexOf(":")
            val date: CharSequence = time.subSequence(0, beforeSecondIndex)
            findViewById<TextView>(R.id.tv_work_date).text = date
        }else{
            findViewById<TextView>(R.id.tv_work_date).text = assignHomeworkTime
        }

    }

    /**
     * Re-enables the button that generateHomework disabled, then opens the finish screen with the
     * bean's type and classType.
     */
    override fun submitSuccess() {
        findViewById<Button>(R.id.btn_assign_work).isEnabled=true
        val bundle = Bundle()
        bundle.putInt("ENTER_TEXT",mAssignData!!.type)
        bundle.putString("classType", mAssignData!!.classType)
        // homeworkNameStatus is read straight from this screen's launch intent, defaulting to 0;
        // createIntent does not set it.
        bundle.putInt("nameStatus", intent.getIntExtra("homeworkNameStatus", 0))
        toActivity(AssignFinishActivity::class.java,bundle)
        // Finishing means Back from the finish screen does not return to this already-submitted
        // form.
        finish()
    }

    /**
     * Only re-enables the assign button so the teacher can try again; the fields keep their edited
     * values.
     */
    override fun updataFailed(msg: String) {
        findViewById<Button>(R.id.btn_assign_work).isEnabled=true
    }


    override fun onClick(v: View?) {
        // Hides any open keyboard first, so each branch below starts with no keyboard showing.
        hideKeyboard()
        when (v!!.id) {
            R.id.ivTopBack -> finish()
            // Unlocks the name field and locks the requirement field, so only one field is
            // editable at a time, then puts the cursor at the end.
            R.id.btn_edit_work_name -> {
                findViewById<EditText>(R.id.tv_work_name).isEnabled=true
                findViewById<EditText>(R.id.tv_work_name).isFocusable=true
                findViewById<EditText>(R.id.tv_work_name).isFocusableInTouchMode=true
                findViewById<EditText>(R.id.tv_work_name).requestFocus()
                findViewById<EditText>(R.id.tv_work_name).setSelection(findViewById<EditText>(R.id.tv_work_name).text.length)
                findViewById<EditText>(R.id.tv_work_require).isEnabled=false
                findViewById<EditText>(R.id.tv_work_require).isFocusable=false

                val inputManager = findViewById<EditText>(R.id.tv_work_name).getContext()
                    .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard state; since hideKeyboard ran just before,
                // this brings it up for the focused field.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            R.id.tv_work_date -> showStartTimePop()
            // Mirror of the name branch: unlocks the requirement field and locks the name field.
            R.id.btn_edit_work_date -> {
                findViewById<EditText>(R.id.tv_work_name).isEnabled=false
                findViewById<EditText>(R.id.tv_work_name).isFocusable=false
                findViewById<EditText>(R.id.tv_work_require).isEnabled=true
                findViewById<EditText>(R.id.tv_work_require).isFocusable=true
                findViewById<EditText>(R.id.tv_work_require).isFocusableInTouchMode=true
                findViewById<EditText>(R.id.tv_work_require).requestFocus()
                findViewById<EditText>(R.id.tv_work_require).setSelection(findViewById<EditText>(R.id.tv_work_require).text.length)
                val inputManager = findViewById<EditText>(R.id.tv_work_require).getContext()
                    .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            R.id.btn_assign_work -> generateHomework()
        }
    }

    /**
     * 生成作业
     */
    private fun generateHomework() {

        // Both branches write the same fields into the bean; they differ only in the presenter
        // call and whether sectionId is sent.
        if(isNewOrOldInterface==1){

            mAssignData!!.title =  findViewById<EditText>(R.id.tv_work_name).text.toString()
            mAssignData!!.requirement = findViewById<EditText>(R.id.tv_work_require).text.toString()
            val  format =  SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // Start time uses minute precision (yyyy-MM-dd HH:mm), while endTime keeps the seconds
            // taken from assignHomeworkTime.
            val   startTime = format.format(mCurrentDate.time);
            mAssignData!!.startTime = startTime
            mAssignData!!.endTime = assignHomeworkTime
            // The button stays disabled until submitSuccess or updataFailed re-enables it, which
            // blocks a second submission while one is pending (a failed check re-enables it at once).
            findViewById<Button>(R.id.btn_assign_work).isEnabled=false
            mPresenter.submitNewWorkData(mAssignData!!,sectionId)
        }else{
            mAssignData!!.title =  findViewById<EditText>(R.id.tv_work_name).text.toString()
            mAssignData!!.requirement = findViewById<EditText>(R.id.tv_work_require).text.toString()
            val  format =  SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            val   startTime = format.format(mCurrentDate.time);
            mAssignData!!.startTime = startTime
            mAssignData!!.endTime = assignHomeworkTime
            findViewById<Button>(R.id.btn_assign_work).isEnabled=false
            mPresenter.submitWorkData(mAssignData!!)
        }
    }

    /**收起键盘*/
    private fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when no view has focus, in which case there is no window token to
        // hide the keyboard from.
        val localView = this.currentFocus
        if (localView != null) {
            imm.hideSoftInputFromWindow(localView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 开始时间弹窗
     */
    private var mStartTimePop: TaskAssignDatePopup? = null

    /**
     * The popup is built on first use and reused afterwards, so the listener and the setDatePlus
     * setup are applied only once.
     */
    private fun showStartTimePop() {
        if (mStartTimePop == null) {
            mStartTimePop = TaskAssignDatePopup(this, StartPopListener()).apply {
                setDatePlus(0, false)
            }
        }
        mStartTimePop?.isFocusable = true
        // tv_title_class only supplies the window token; with Gravity.CENTER the popup is centred
        // in the window.
        mStartTimePop?.showAtLocation(
            findViewById<TextView>(R.id.tv_title_class),
            Gravity.CENTER,
            -1,
            -1
        )


    }

    private inner class StartPopListener : TaskAssignDatePopup.ConfirmListener {
        override fun onConfirm(index: Int, dayValue: String, timeValue: String) {
            // The chosen option index is kept in the date view's tag.
            findViewById<TextView>(R.id.tv_work_date).tag = index
            var dayValue = dayValue
            // The popup may return "今天" instead of a date; it is replaced by mCurrentDate in
            // yyyy-MM-dd form so the deadline keeps a full date.
            if ("今天" == dayValue) {
                dayValue = mDateFormat.format(mCurrentDate.time)
            }
            // Appends ":00" seconds so the string matches the default deadline's format and
            // showWorkDate can strip the seconds at the last colon.
            showWorkDate(SpannableStringBuilder(dayValue + " " + timeValue+":00").toString())


        }

    }


}
