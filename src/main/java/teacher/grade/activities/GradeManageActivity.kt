/*
 * Shows and edits one class, using a GradeBean read from the launching Intent under "ENTER_DATA".
 * setupViews reads mData, so it depends on verifyExtras having stored it first. Rows open edit or
 * member screens with request codes. onActivityResult swaps in the returned bean, refreshes the
 * matching label and may pass the result back to the caller. Dissolving and end-date changes go
 * through GradeManagePresenter, which calls back deleteWin and updateEndTimeSuccess.
 */
package teacher.grade.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import lib.common.control.TeacherGlobal
import lib.teacher.base.mvp.BaseTeacherActivity
import teacher.grade.R
import teacher.grade.assister.GradeDissolveDialog
import teacher.grade.bean.GradeBean
import teacher.grade.ententes.GradeManageEntente.IView
import teacher.grade.presenters.GradeManagePresenter

/**
 * Acts as the presenter's IView for callbacks and as the single click listener for every tappable
 * view, with onClick dispatching on view id.
 */
class GradeManageActivity : BaseTeacherActivity<IView, GradeManagePresenter>(), IView, View.OnClickListener {

    /**
     * lateinit, so any read before verifyExtras assigns it throws; it is replaced each time a
     * child screen returns RESULT_OK with "ENTER_DATA".
     */
    private lateinit var mData: GradeBean

    /**
     * Created lazily on the first dissolve request and then reused.
     */
    private var mDialog: GradeDissolveDialog? = null

    /**
     * Request codes tell onActivityResult which child returned: toEditActivity maps types 0, 1 and
     * 2 to 9, 8 and 7, and the member screen uses 6.
     */
    private val REQUEST_NAME = 9
    private val REQUEST_BOOK = 8
    private val REQUEST_TRANSFER = 7
    private val REQUEST_CLASS_MEMBER = 6

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_grade_manage
    }

    override fun setupViews() {
        val tvTopTitle = findViewById<TextView>(R.id.tvTopTitle)
        tvTopTitle.text = "班级管理"

        val tvTopRight = findViewById<TextView>(R.id.tvTopRight)
        tvTopRight.text = "设置"
        tvTopRight.visibility = View.VISIBLE

       // The settings menu starts hidden; the top-right button toggles it.
       findViewById<LinearLayout>(R.id.llGradeSetting).visibility=View.GONE

        tvTopRight.setOnClickListener(this)

        // organizationType 1 shows the end-date and class-code rows and hides the invite row; any
        // other value does the reverse.
        if (TeacherGlobal.organizationType == 1){
            findViewById<RelativeLayout>(R.id.linear_time).visibility= View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_class_code).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_grade_invite).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.linear_time).visibility= View.GONE
            findViewById<RelativeLayout>(R.id.ll_class_code).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_grade_invite).visibility = View.VISIBLE
        }
        // classType 0 shows the book row and 1 or 2 hide it. For 3 the row stays visible, but
        // tvGradeBook is disabled and stripped of drawables, so its click listener does not fire.
        // Any other value leaves the layout defaults.
        when(mData.classType) {
            0->{
                findViewById<RelativeLayout>(R.id.llGradeBook).visibility = View.VISIBLE
            }
            1,2->{
                findViewById<RelativeLayout>(R.id.llGradeBook).visibility = View.GONE
            }
            3->{
                findViewById<RelativeLayout>(R.id.ll_grade_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.llGradeBook).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGradeBook).isEnabled = false
                findViewById<TextView>(R.id.tvGradeBook).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                // This hides the invite row even when the organization branch above showed it.
                findViewById<RelativeLayout>(R.id.ll_grade_invite).visibility = View.GONE
                // For example, weeks 12 is shown as "12周".
                findViewById<TextView>(R.id.tvGradeTime).text="${mData.weeks}周"
            }
        }

        //班级名称
        findViewById<TextView>(R.id.tvGradeName).text=mData.className
        //当前教材
        findViewById<TextView>(R.id.tvGradeBook).text="${mData.bookName} ${mData.levelName}"
        //班级卡号
        findViewById<TextView>(R.id.tvGradeCard).text=mData.classId
        //班级结束时间
        findViewById<TextView>(R.id.tvGrade_Time).text=mData.endTime
        //接待码
        findViewById<TextView>(R.id.tv_class_code).text=mData.classCode
    }

    override fun initialized() {
        // The dissolve dialog and the date picker call mPresenter, so it must exist before any
        // click.
        mPresenter = GradeManagePresenter(this)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivPic).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGradeName).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGradeBook).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGradeMembers).setOnClickListener(this)
        // Used as a backdrop: tapping outside the settings menu closes it.
        findViewById<TextView>(R.id.tv_bg_no_click).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGradeDissolve).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGradeTransfer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.linear_time).setOnClickListener(this)

    }

    /**
     * Returns true only when the extras hold "ENTER_DATA" with a non-empty className; otherwise
     * mData may stay unassigned.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                mData = bundle.getSerializable("ENTER_DATA") as GradeBean
                return !TextUtils.isEmpty(mData.className)
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled, so a cancelled child leaves mData and the labels unchanged.
        when (resultCode) {
            RESULT_OK -> {
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                        // mData is replaced before the request code is checked, so every handled
                        // branch works on the returned bean.
                        mData = bundle.getSerializable("ENTER_DATA") as GradeBean
                        when (requestCode) {
                            REQUEST_NAME -> {
                                findViewById<TextView>(R.id.tvGradeName).text = mData.className
                                // The flagged bundle becomes this screen's result, which the
                                // caller receives once this screen closes; setResult alone does
                                // not close it.
                                bundle.putBoolean("isUpdateName",true)
                                setResult(RESULT_OK, Intent().putExtras(bundle))
                            }
                            REQUEST_BOOK -> {
                                findViewById<TextView>(R.id.tvGradeBook).text = "${mData.bookName} ${mData.levelName}"
                            }
                            REQUEST_TRANSFER->{
                                // After a transfer, this screen closes at once with RESULT_OK and
                                // no data.
                                setResult(RESULT_OK)
                                finish()
                            }
                            REQUEST_CLASS_MEMBER->{
                                // Member changes report through the same "isUpdateName" flag as a
                                // rename.
                                bundle.putBoolean("isUpdateName",true)
                                setResult(RESULT_OK, Intent().putExtras(bundle))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after a confirmed dissolve. The result carries
     * no data.
     */
    override fun deleteWin() {
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_OK)
        toast("班级解散成功")
        finish()
    }

    override fun updateEndTimeSuccess() {
        toast("修改结班日期成功")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTopRight -> {
                // Toggles the menu between visible and gone.
                findViewById<LinearLayout>(R.id.llGradeSetting).visibility = if (findViewById<LinearLayout>(R.id.llGradeSetting).visibility==View.VISIBLE) View.GONE else View.VISIBLE
            }
            R.id.tvGradeDissolve -> {
                showDissolveDialog()
                findViewById<LinearLayout>(R.id.llGradeSetting).visibility=View.GONE
            }
            R.id.tvGradeTransfer -> {
                toEditActivity(2)
                findViewById<LinearLayout>(R.id.llGradeSetting).visibility=View.GONE
            }
            // The picture has a listener but no action.
            R.id.ivPic -> {
            }
            R.id.tvGradeName -> {
                toEditActivity(0)
            }
            R.id.tvGradeBook -> {
                toEditActivity(1)
            }
            R.id.tvGradeMembers -> {
                val bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mData)
                toActivity(GradeMembersActivity::class.java, bundle,REQUEST_CLASS_MEMBER)
            }
            R.id.tv_bg_no_click->{
                findViewById<LinearLayout>(R.id.llGradeSetting).visibility = View.GONE
            }
            R.id.linear_time->{
                // The picker is rebuilt on each tap, so it always opens at the initial date set in
                // initTimePicker.
                initTimePicker()
                pvTime.show(v)
            }
        }

    }

    private fun showDissolveDialog(){
        if (mDialog == null) {
            mDialog = GradeDissolveDialog(this)
            mDialog!!.setOnActionListener(object: GradeDissolveDialog.OnActionListener {
                override fun onAffirmClick() {
                    // This reads mData when the user confirms, so it uses the classId from the
                    // latest returned bean.
                    mPresenter.submitDelete(mData.classId)
                }
            })
        }
        mDialog!!.show()
    }

    private lateinit var pvTime: TimePickerView
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        // Sets today's date, which becomes the earliest selectable date; the time of day is kept.
        selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))
        val startDate = Calendar.getInstance()
        // Despite its name, this is the latest selectable date: month index 11, day 31 of the year
        // 100 years ahead.
        startDate.set(startDate.get(Calendar.YEAR)+100, 11, 31)
        val nextDay = Calendar.getInstance()
        // Despite its name, this is one month ahead, not one day. Calendar rolls over, so month
        // index 11 plus 1 becomes January of the next year.
        nextDay.set(nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH)+1, nextDay.get(Calendar.DATE))

        pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v ->
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                // The label is updated before the server confirms; updateEndTimeSuccess only shows
                // a toast.
                val strData = simpleDateFormat.format(date)
                findViewById<TextView>(R.id.tvGrade_Time).text = strData
                mPresenter.updateGradeEndTime(mData.classId, strData)
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .setRangDate(selectedDate,startDate)
            .setDate(nextDay)
            .setItemVisibleCount(7)
            .setLineSpacingMultiplier(2.5F)
            .setTitleText("结班日期")
            .isAlphaGradient(true)
            .build()

        // This local shadows the mDialog field and holds the picker's own dialog, which exists
        // because isDialog(true) was set.
        val mDialog = pvTime.dialog
        if (null != mDialog) {
            // Anchors the picker to the bottom at full width.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
    }

    /**
     * Passes the type under "ENTER_INDEX" along with the bean. An unknown type leaves requestCode
     * at -1.
     */
    private fun toEditActivity(type: Int){
        val bundle = Bundle()
        bundle.putSerializable("ENTER_DATA", mData)
        var requestCode = -1
        when (type) {
            0 -> {
                bundle.putInt("ENTER_INDEX", 0)
                requestCode = REQUEST_NAME
            }
            1 -> {
                bundle.putInt("ENTER_INDEX", 1)
                requestCode = REQUEST_BOOK
            }
            2 -> {
                bundle.putInt("ENTER_INDEX", 2)
                requestCode = REQUEST_TRANSFER
            }
        }
        toActivity(GradeEditActivity::class.java, bundle,requestCode)
    }

}
