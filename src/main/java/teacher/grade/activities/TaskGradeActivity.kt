/*
 * Shows one homework's grading detail for a class: header data, module tags and a per-student
 * list, with actions to remind unfinished students, batch-grade unreviewed ones and withdraw the
 * homework. verifyExtras reads the launch extras, initialized creates the presenter, and
 * requestServiceData picks one of two presenter calls by isNewOrOldInterface. The IView callbacks
 * updateTaskDetail, supervisionSuc and withdrawResult apply the results. mData holds the latest
 * detail, which row and button clicks read. Screens started with REQUEST_CHECK trigger a reload on
 * RESULT_OK, and a one-second Timer posting TIMER_KEY to MyHandler closes the withdraw result
 * dialog.
 */
package teacher.grade.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import lib.common.base.BaseHandler
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.AppDialogUtils
import lib.teacher.utils.HomeworkHelper

import teacher.grade.R
import teacher.grade.adapter.TaskGradeDetailAdapter
import teacher.grade.assister.GradeWithdrawDialog
import teacher.grade.bean.TaskAssignModuleBean
import teacher.grade.bean.TaskDetailBean
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.ententes.TaskGradeEntente
import teacher.grade.presenters.TaskGradePresenter
import teacher.grade.v2.homework.correction.each.EachCorrectionActivity
import teacher.grade.v2.homework.correction.fast.FastCorrectionActivity

/**
 * 作业批改
 */
class TaskGradeActivity : BaseTeacherActivity<TaskGradeEntente.IView, TaskGradePresenter>(), View.OnClickListener, TaskGradeEntente.IView {

    private var mAdapter: TaskGradeDetailAdapter? = null
    /**
     * Shared request code for both the single-student screen and the batch correction screen, so
     * onActivityResult treats both returns the same way.
     */
    private val REQUEST_CHECK = 9 // 单人检查返回值
    private var classId = -1 // 班级ID
    private var homeworkId = -1 // 作业ID
    private var lessonName = "" // 作业名称
    /**
     * Latest detail from the server; stays null until updateTaskDetail runs, and clicks that need
     * it check for null first.
     */
    private var mData: TaskDetailBean? = null

    /**
     * A value of 1 selects updateNewTaskDetail; any other value, including -1 when the extra is
     * absent, selects updateTaskDetail.
     */
    private var isNewOrOldInterface = 0 // 是接口1，还是接口2
    private var sectionId = 0
    private var homeworkType = 0 // 作业类型

    /**
     * Assigned only when the result dialog is first built in showWarnDialog, and reused for every
     * later message.
     */
    private lateinit var tvTitle: TextView

    override fun getLayoutID(): Int = R.layout.tg_activity_task_grade

    override fun verifyExtras(): Boolean {
        // The three keys ENTER_DATA, ENTER_INDEX and ENTER_TEXT are required; the other extras are
        // optional and fall back to -1.
        if (intent == null || intent.extras == null || !intent.extras.containsKey("ENTER_DATA")
                || !intent.extras.containsKey("ENTER_INDEX") || !intent.extras.containsKey("ENTER_TEXT")) {
            return false
        } else {
            classId = intent.extras.getInt("ENTER_DATA", -1)
            homeworkId = intent.extras.getInt("ENTER_INDEX", -1)
            homeworkType = intent.extras.getInt("homeworkType", -1)
            isNewOrOldInterface = intent.extras.getInt("isNewOrOldInterface", -1)
            sectionId = intent.extras.getInt("sectionId", -1)
            lessonName = intent.extras.getString("ENTER_TEXT", "")
            // Even with the keys present, the screen is rejected if class or homework id is -1 or
            // the lesson name is empty.
            return classId != -1 && homeworkId != -1 && !TextUtils.isEmpty(lessonName)
        }
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "作业详情"
        initRecycleView()
    }

    override fun initialized() {
        mPresenter = TaskGradePresenter(this)
        // Runs after the presenter is assigned, because requestServiceData calls it through
        // mPresenter.
        requestServiceData()
    }

    /**
     * 获取服务器数据
     */
    private fun requestServiceData() {
        if (isNewOrOldInterface == 1) {
            // The newer request also needs sectionId, which the older request does not take.
            mPresenter?.updateNewTaskDetail(classId, homeworkId, lessonName, sectionId)
        } else {
            mPresenter?.updateTaskDetail(classId, homeworkId, lessonName)
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_one_key_urge).setOnClickListener(this)// 一键督促
        findViewById<Button>(R.id.btn_one_key_correct).setOnClickListener(this)// 一键批改
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this) // 撤回
    }

    /**
     * 初始化recycleView
     */
    private fun initRecycleView() {
        // Starts empty; rows arrive later through setNewData in updateTaskDetail.
        mAdapter = TaskGradeDetailAdapter(null)
        with(findViewById<RecyclerView>(R.id.recycle_view)) {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@TaskGradeActivity)
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    val item = adapter?.getItem(position) as TaskDetailStudentBean
                    // Rows are ignored until the first detail response has set mData.
                    if (position != -1 && mData == null) return
                    // For homework type 1, a student whose auditStatus is not 1 opens the
                    // read-only TestResultActivity without expecting a result; every other case
                    // opens EachCorrectionActivity for REQUEST_CHECK, so a grade saved there
                    // reloads this list.
                    if (homeworkType == 1 && item.auditStatus != 1) {
                        val bundle = Bundle()
                        bundle.putSerializable("ENTER_DATA", item)
                        bundle.putInt("ENTER_INDEX", homeworkId)
                        toActivity(TestResultActivity::class.java, bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable("ENTER_DATA", item)
                        bundle.putInt("ENTER_INDEX", homeworkId)
                        bundle.putInt("isNewOrOldInterface", isNewOrOldInterface)
                        bundle.putString("moduleList", Gson().toJson(mData?.moduleList))
                        bundle.putInt("sectionId", sectionId)
                        this@TaskGradeActivity.startActivityForResult(EachCorrectionActivity.createIntent(this@TaskGradeActivity, homeworkId,isNewOrOldInterface,sectionId,item), REQUEST_CHECK)
                    }
                }
            })
        }
    }

    private fun showHeaderData(data: TaskDetailBean) {
        findViewById<TextView>(R.id.tv_home_name).text = data.lessonName
        findViewById<TextView>(R.id.tvTime).text = HomeworkHelper.getTime(data.endTime)
        findViewById<TextView>(R.id.tvNumber).text = data.finishedNum.toString()
        // Paired with tvNumber to read as a ratio, for example finishedNum 12 and
        // classStudentCount 30 show as 12 and /30.
        findViewById<TextView>(R.id.tvSum).text = "/${data.classStudentCount}"
        addTypeTag(data.moduleList)
    }

    /**
     * 添加作业模块标签
     */

    private fun addTypeTag(moduleList: ArrayList<TaskAssignModuleBean>?) {
        // A null or empty module list hides the tag row entirely.
        if (moduleList == null || moduleList.size == 0) {
            findViewById<LinearLayout>(R.id.llTag).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llTag).visibility = View.VISIBLE
            // Old tags are cleared first so a reload after onActivityResult does not add
            // duplicates.
            findViewById<LinearLayout>(R.id.llTag).removeAllViews()
            for (module in moduleList) {
                // Inflated against the tag row with attachToRoot false so it takes that parent's
                // layout params; it is then added by hand.
                val moduleView = LayoutInflater.from(this).inflate(R.layout.tg_item_task_grade_head_tag, findViewById(R.id.llTag), false) as TextView
                moduleView.text = module.moduleName
                findViewById<LinearLayout>(R.id.llTag).addView(moduleView)
            }
        }
    }


    /**
     * 返回服务器的作业详情
     */
    override fun updateTaskDetail(data: TaskDetailBean) {
        mData = data
        // An empty id string means nobody is waiting in that group, so the matching one-key button
        // is turned off; this method only disables, it never re-enables.
        if (TextUtils.isEmpty(data.noAuditUserIds)) {
            findViewById<Button>(R.id.btn_one_key_correct).isEnabled = false
        }
        if (TextUtils.isEmpty(data.noFinishUserIds)) {
            findViewById<Button>(R.id.btn_one_key_urge).isEnabled = false
        }
        showHeaderData(data)
        mAdapter?.setNewData(data.studentList)
    }

    override fun correctSuc(data: TaskStudentListBean) {
    }

    /**
     * 一键督促成功
     */
    override fun supervisionSuc() {
        toast("一键督促成功！")
        // Disabled after success so the same reminder is not sent again.
        findViewById<Button>(R.id.btn_one_key_urge).isEnabled = false
    }

    /**
     * 是否撤回结果
     */
    private var WithdrawResultDialog: AppDialogUtils? = null
    private var timeTask: TimerTask? = null
    /**
     * Counts timer ticks for the result dialog. 0 means the timer has not been started yet; from 1
     * it counts toward dismissal at 3.
     */
    private var currentCount = 0
    override fun withdrawResult(result: Boolean) {
        if (result) {
            // Passing true makes closing the dialog set RESULT_OK and finish this screen, since
            // the homework no longer exists for grading.
            showWarnDialog("作业撤回成功", true)
        } else {
            showWarnDialog("已经有学生开始作答，\n不能进行撤回", false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_withdraw -> showWithdrawDialog() // 撤回
            R.id.btn_one_key_urge -> { //一键督促
                // Both one-key actions send the comma-free id string from mData as-is and do
                // nothing before data has loaded.
                if (mData?.noFinishUserIds != null) {
                    mPresenter?.remindStudentToHomework(mData?.noFinishUserIds!!)
                }
            }
            R.id.btn_one_key_correct -> { //一键批改
                if (mData?.noAuditUserIds != null) {
                    startActivityForResult(FastCorrectionActivity.createIntent(this, mData?.noAuditUserIds, homeworkId), REQUEST_CHECK)
                }
            }
        }
    }

    /**
     * 显示信息框
     */
    private fun showWarnDialog(title: String, result: Boolean) {
        // The dialog view is built once; later calls only change the title text and the dismiss
        // listener.
        if (WithdrawResultDialog == null) {
            val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.lt_dialog_type, null)
            view.findViewById<Button>(lib.teacher.R.id.btn_dialog_left).visibility = View.GONE
            view.findViewById<Button>(lib.teacher.R.id.btn_dialog_right).visibility = View.GONE
            view.findViewById<ImageView>(lib.teacher.R.id.iv_popu_close).visibility = View.GONE
            view.findViewById<ImageView>(lib.teacher.R.id.iv_warn_img).visibility = View.VISIBLE
            view.findViewById<ImageView>(lib.teacher.R.id.iv_warn_img).setImageResource(if (result) R.drawable.img_success else R.drawable.img_fail)
            tvTitle = view.findViewById(R.id.tv_popu_title)
            WithdrawResultDialog = AppDialogUtils(this, view, "", "", "", 220, 110)
        }
        // Replaced on every call so dismissal uses this call's result, and it resets currentCount
        // to 1 so the next showing gets a full count again.
        WithdrawResultDialog?.setOnDismissListener { _ ->
            currentCount = 1
            if (result) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        tvTitle.text = title
        tvTitle.textSize = 15f
        tvTitle.setPadding(5, 5, 5, 5)
        WithdrawResultDialog?.show()

        // The timer is scheduled only on the first showing; later showings reuse the ticks already
        // running.
        if (currentCount == 0) {
            currentCount = 1
            timeTask = object : TimerTask() {
                override fun run() {
                    val message = Message.obtain()
                    message.what = TIMER_KEY
                    mHandler.sendMessage(message)
                }
            }
            // First tick at once, then every second. With currentCount at 1, ticks compare 1, 2
            // and then 3, so the dialog closes on the third tick, about two seconds after showing.
            timer.schedule(timeTask, 0, 1000)
        }
    }

    private var WithdrawDialog: GradeWithdrawDialog? = null

    private fun showWithdrawDialog() {
        // Created once and reused; confirming the dialog sends the withdraw request, whose answer
        // goes to withdrawResult.
        if (WithdrawDialog == null) {
            WithdrawDialog = GradeWithdrawDialog(this)
            WithdrawDialog?.setOnActionListener(object : GradeWithdrawDialog.OnActionListener {
                override fun onEstablishClick() {
                    mPresenter?.withdrawHomework(homeworkId)
                }
            })
        }
        WithdrawDialog?.show()
    }

    /**
     * 刷新数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHECK) {
            // Passes RESULT_OK up to this screen's caller as well, then reloads the detail so
            // counts, buttons and rows reflect the new grading.
            setResult(Activity.RESULT_OK)
            requestServiceData()
        }
    }

    /**
     * 定时关闭撤回结果弹窗
     */
    inner class MyHandler(activity: TaskGradeActivity) : BaseHandler<TaskGradeActivity>(activity) {

        override fun handMessage(msg: Message) {
            when (msg.what) {
                TIMER_KEY -> {
                    // Ticks while the dialog is hidden change nothing; currentCount advances only
                    // while it is showing.
                    if (WithdrawResultDialog != null && WithdrawResultDialog!!.isShowing) {
                        // The comparison uses the value before the increment, so the dismiss
                        // happens when the count reads 3 and leaves it at 4 until the dismiss
                        // listener resets it.
                        if (currentCount++ == 3) WithdrawResultDialog!!.dismiss()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops all further ticks, and clearing the handler drops any tick messages already
        // posted.
        timer.cancel()
        mHandler.recycleHandlerMessages()
    }

    /**
     * Created during construction from this instance, before any timer tick can post to it.
     */
    private val mHandler = MyHandler(this)

    companion object {
        // The message code the timer task posts and MyHandler matches.
        const val TIMER_KEY = 1050
    }

    /**
     * One timer per screen; its task keeps running until onDestroy cancels it.
     */
    private val timer = Timer()



}
