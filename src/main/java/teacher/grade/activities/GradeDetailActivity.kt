/*
 * Shows one class's details from the GradeBean passed in the intent extras, fills the student
 * list, and shows a QR code dialog that refreshes on a timer. setupViews and initialized read
 * mData, so verifyExtras must set it first. Which sections appear depends on classType and
 * TeacherGlobal.organizationType. Tapping the code icon asks the presenter for a code and starts a
 * one-second TimerTask that posts to MyHandler; updateQRCode sets the code's lifetime and shows
 * the dialog. MyHandler counts ticks and asks for a new code when the lifetime runs out, and
 * dismissing the dialog stops the timer.
 */
package teacher.grade.activities

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import lib.common.base.BaseAdapter
import lib.common.base.BaseHandler
import lib.common.control.TeacherGlobal
import lib.common.utils.LL
import lib.common.utils.LoadTool
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.assister.GradeQRCodeDialog
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeStudentsBean
import teacher.grade.bean.QRCodeBean
import teacher.grade.ententes.ExamGradeEntente
import teacher.grade.presenters.ExamGradeStudentsPresenter

class GradeDetailActivity : BaseTeacherActivity<ExamGradeEntente.IView, ExamGradeStudentsPresenter>(), ExamGradeEntente.IView, View.OnClickListener {

    /**
     * Request code for the class-management screen; onActivityResult only reacts to results
     * carrying this code.
     */
    private val REQUEST_MANAGE:Int=1
    private lateinit var mData: GradeBean
    private var mStudents: ArrayList<GradeStudentsBean>? = null
    private var mAdapter: ListDataAdapter? = null

    companion object {
        /**
         * The message `what` that the TimerTask posts and MyHandler.handMessage matches.
         */
        const val TIMER_CODE = 1013
    }

    private val mHandler:MyHandler=MyHandler(this)
    /**
     * A var because a cancelled java.util.Timer can't schedule again, so the dismiss listener
     * swaps in a fresh Timer.
     */
    private var timer:Timer=Timer()
    private var timeTask:TimerTask?=null
    /**
     * Lifetime of the current QR code in seconds, taken from the millisecond timeLong in
     * updateQRCode.
     */
    private var MaxTime:Long=0
    /**
     * Timer ticks since the last code request; MyHandler raises it and the dismiss listener and
     * updateFailed reset it.
     */
    private var currentTime:Long=0

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_grade_detail
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "班级详情"
        findViewById<TextView>(R.id.tvTopRight).apply {
            text=("班级管理")
            visibility=(View.VISIBLE)
            setOnClickListener(this@GradeDetailActivity)
        }

        findViewById<TextView>(R.id.btnGradeHomework).setOnClickListener(this)
        findViewById<TextView>(R.id.btnGradeDaily).setOnClickListener(this)
        findViewById<TextView>(R.id.btnGradeWrong).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_grade_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivGradeCodeCopy).setOnClickListener(this)

        // Organization type 1 hides the QR code entry; every other type shows it.
        if (TeacherGlobal.organizationType == 1){
            findViewById<ImageView>(R.id.iv_grade_code).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_grade_code).visibility = View.VISIBLE
        }

        // classType 3 hides the ID line and copy icon; 1 and 2 hide the management entry and show
        // the student-list section; 0 shows only the first section. Any other value leaves the
        // layout's default visibility.
        when (mData.classType) {
            3 -> {
                findViewById<TextView>(R.id.tvGradeCard).visibility = View.GONE
                findViewById<ImageView>(R.id.ivGradeCodeCopy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llGradeType1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llGradeType2).visibility = View.GONE
            }
            1, 2 -> {
                findViewById<TextView>(R.id.tvTopRight).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llGradeType1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llGradeType2).visibility = View.VISIBLE
            }
            0 -> {
                findViewById<LinearLayout>(R.id.llGradeType1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llGradeType2).visibility = View.GONE
            }
        }
    }

    override fun initialized() {
        findViewById<TextView>(R.id.tvName).text = mData.className
        findViewById<TextView>(R.id.tvBookName).text = "教材:  ${mData.bookName} ${mData.levelName}"
        findViewById<TextView>(R.id.tvNumber).text = "${mData.classStudentCount} 人"
        val s = if (TeacherGlobal.organizationType == 1) {
            SpannableString("ID ${mData.classCode}")
        } else {
            SpannableString("ID ${mData.classId}")
        }
        // The colour starts at index 3 to skip the "ID " prefix. For "ID 12345" the span covers
        // indices 3 to 8, so only the number is coloured.
        s.setSpan(ForegroundColorSpan(Color.parseColor("#786BFF")),3,s.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvGradeCard).text = s
        // The presenter is created here, and onClick and MyHandler use it later, so they depend on
        // this method having run.
        mPresenter = ExamGradeStudentsPresenter(this)
        if (mData.classType == 1 || mData.classType == 2){
            // Only types 1 and 2 load students, matching the list section that setupViews shows
            // for those types.
            mPresenter.getStudentList(mData.classId.toInt())
        }
    }

    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        if (extras != null && extras.containsKey("ENTER_DATA")) {
            mData = extras.getSerializable("ENTER_DATA") as GradeBean
            // Returns false when the extra is missing or classId is empty.
            return !TextUtils.isEmpty(mData.classId)
        }
        return false
    }

    override fun updateStudentList(data:ArrayList<GradeStudentsBean>) {
        // An empty result keeps any list already shown instead of clearing it.
        if (data.size == 0)return
        mStudents=data
        mAdapter = ListDataAdapter(this)
        mAdapter!!.setData(data)
        findViewById<ListView>(R.id.lvTestList).adapter=(mAdapter)
        // The click looks up `data` at the tapped position and passes that student's grade and
        // userUniqueId to WebScoreActivity.
        mAdapter!!.setOnItemClickLitener(object : ListDataAdapter.OnItemClickLitener{
            override fun onItemClick(view: View, position: Int) {
                val bundle=Bundle()
                bundle.putInt("grade",data[position].grade)
                bundle.putString("userUniqueId",data[position].userUniqueId)
                toActivity(WebScoreActivity::class.java,bundle)
            }
        })
    }

    override fun updateQRCode(data: QRCodeBean) {
        // Re-enables the icon disabled in onClick, so only one code request is in flight at a
        // time.
        findViewById<ImageView>(R.id.iv_grade_code).isEnabled= true
        MaxTime = (data.timeLong/1000)
        showQRCodeDialog(data.qrcodeURL,data.timeLong)
    }

    override fun updateFailed(msg: String) {
        findViewById<ImageView>(R.id.iv_grade_code).isEnabled= true
        // If the dialog is not showing, the countdown stops so no further requests go out. If it
        // is showing, the timer keeps ticking and the next expiry retries.
        if (mGradeQRCode?.isShowing != true) {
            timeTask?.cancel()
            timeTask = null
            currentTime = 0
        }
    }


    /**
     * Created on the first code and reused after that.
     */
    private var mGradeQRCode: GradeQRCodeDialog? = null

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_grade_code -> {
                // Disabled until updateQRCode or updateFailed answers, which blocks repeat taps.
                findViewById<ImageView>(R.id.iv_grade_code).isEnabled= false
                mPresenter.getGradeCode(mData.classId.toInt())
                // Ticks once per second so the QR code can be refreshed after it expires
                timeTask = object :TimerTask(){
                    override fun run() {
                        val message: Message = Message.obtain()
                        message.what = TIMER_CODE
                        mHandler.sendMessage(message)
                    }
                }
                // The delay is zero, so the first tick runs at once and later ticks follow every
                // 1000 ms.
                timer.schedule(timeTask,0L,1000)
            }
            R.id.btnGradeHomework -> {
                var bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mData)
                toActivity(GradeHomeworkActivity::class.java, bundle)
            }
            R.id.btnGradeDaily -> {
                var bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mData)
                toActivity(GradeDailyActivity::class.java, bundle)
            }
            R.id.btnGradeWrong -> {
                var bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mData)
                toActivity(GradeWrongActivity::class.java, bundle)
            }
            R.id.tvTopRight -> {
                var bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mData)
                toActivity(GradeManageActivity::class.java, bundle,REQUEST_MANAGE)
            }
            R.id.ivGradeCodeCopy -> {
                val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the same value that initialized shows on tvGradeCard: classCode for
                // organization type 1, classId otherwise.
                clip.text = if (TeacherGlobal.organizationType == 1) {
                    mData.classCode
                }else{
                    mData.classId
                }
                toast("复制成功", 1500)
            }
        }
    }

    private fun showQRCodeDialog(qrcodeURL: String?,timeLong:Long) {

        // setData runs only when the dialog is first built, so later changes to mData, such as a
        // rename from onActivityResult, don't reach an existing dialog.
        if (mGradeQRCode == null) {
            mGradeQRCode = GradeQRCodeDialog(this)
            mGradeQRCode!!.setData(mData.className, mData.bookName,mData.classType,timeLong)

            // Closing the dialog ends the refresh cycle. It resets the count, cancels and replaces
            // the Timer, and drops any TIMER_CODE messages still queued.
            mGradeQRCode!!.setOnDismissListener(DialogInterface.OnDismissListener {
                currentTime = 0
                timer.cancel()
                timeTask?.cancel()
                timer = Timer()
                timeTask = null
                mHandler.recycleHandlerMessages()
            })


        }
        // Each new code, first or refreshed, is loaded into the dialog's image view before show().
        LoadTool.loadPicture(this, qrcodeURL, mGradeQRCode!!.getGradeCodeView(), 2)
        mGradeQRCode?.show()
    }


    /**
     * Stops the timer and clears queued messages so no tick reaches the handler after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel();
        timeTask?.cancel();
        mHandler.recycleHandlerMessages()
    }

    /**
     * Declared inner so it can read and update the activity's counters and call its presenter.
     */
    inner class MyHandler(activity: GradeDetailActivity) : BaseHandler<GradeDetailActivity>(activity) {
        override fun handMessage(msg: Message) {

            when (msg.what) {

                TIMER_CODE -> {
                    LL.e("MyHandler-----${currentTime}")
                    currentTime++
                    // Request a new QR code once the current one has expired
                    if (MaxTime < currentTime){
                        currentTime = 0L
                        mPresenter.getGradeCode(mData.classId.toInt())
                    }
                }
            }
        }
    }

    /**
     * A nested class, not inner, so mData inside it is the adapter's own list from setData, not
     * the activity's GradeBean.
     */
    private class ListDataAdapter(mContext: Context) : BaseAdapter<GradeStudentsBean>(mContext) {

        private var mOnItemClickLitener: OnItemClickLitener? = null

        interface OnItemClickLitener {
            fun onItemClick(view: View, position: Int)
        }

        fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GradeStudentsBean> {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_grade_test_student, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder<GradeStudentsBean>, position: Int, viewType: Int) {
            val mHolder = holder as MViewHolder
            // Nothing is bound when the adapter's list is empty.
            if (mData?.size == 0) return

            mData!![position].also { bean ->
                mHolder.bindData(bean)
                // bindData already sets tvPhone to the same value.
                mHolder.tvPhone.text = bean.phone
            }

            // A new click listener is set on every bind, so a recycled row always reports the
            // position it was last bound to.
            if (mOnItemClickLitener != null) {
                mHolder.rootView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickLitener!!.onItemClick(mHolder.rootView, position)
                    }
                })
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<GradeStudentsBean>(view) {

            lateinit var tvName: TextView
            lateinit var tvDate: TextView
            lateinit var tvPhone: TextView
            lateinit var ivPic: ImageView
            lateinit var rootView: View

            override fun initView(view: View) {
                tvName = view.findViewById(R.id.tvName)
                tvDate = view.findViewById(R.id.tvDate)
                tvPhone = view.findViewById(R.id.tv_student_phone1)
                ivPic = view.findViewById(R.id.ivPic)
                rootView = view
            }

            override fun bindData(data: GradeStudentsBean) {
                tvName.text = data.studentName
                // Keeps the first 16 characters of createTime. A shorter string throws
                // StringIndexOutOfBoundsException.
                val substring = data.createTime.substring(0, 16)
                tvDate.text = substring
                // Loads the avatar as a circle, passing 50f to LoadTool.
                LoadTool.loadCirclePicture(mContext, data.studentImg, ivPic, 50f)
                tvPhone.text = data.phone
            }
        }
    }

    /**
     * Any return from the management screen marks this activity's own result OK. Returned
     * ENTER_DATA replaces mData and refreshes the name and student count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_MANAGE){
            setResult(Activity.RESULT_OK)
            if (data != null){
                var extras = data.extras
                if (extras != null && extras.containsKey("ENTER_DATA")){
                    mData = extras.getSerializable("ENTER_DATA") as GradeBean

                    findViewById<TextView>(R.id.tvName).text = mData.className
                    findViewById<TextView>(R.id.tvNumber).apply {
                        text = "${mData.classStudentCount} 人"
                    }
                    // When isUpdateName is true the screen stays open. Otherwise an OK result from
                    // management closes this screen as well.
                    if (extras.getBoolean("isUpdateName"))return
                }
            }

            if (resultCode == Activity.RESULT_OK){
                finish()
            }
        }
    }
}
