/*
 * Shows a teacher's homework-check list that can be filtered by class and by status, and opens a
 * grading screen for a tapped item. initialized creates the presenter and asks for the list with
 * both filters at 0. The presenter answers through updateTaskList, which toggles the empty-state
 * views, fills the two filter popups once and hands the items to the list fragment. Picking a
 * different filter value stores it and asks the presenter again. A grading screen that returns
 * RESULT_OK triggers a reload with the current filters.
 */
package teacher.grade.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.assister.TextSelectPopup
import teacher.grade.bean.CommonItemData
import teacher.grade.bean.GradeBean
import teacher.grade.bean.TaskCheckBean
import teacher.grade.bean.TaskCheckHomeWorkBean
import teacher.grade.ententes.TaskCheckEntente
import teacher.grade.fragments.TaskCheckListFragment
import teacher.grade.presenters.TaskCheckPresenter

/**
 * The ARouter annotation registers this screen under this path so it can be opened by path.
 */
@Route(path = "/grade/task/check/a")
class TaskCheckActivity : BaseTeacherActivity<TaskCheckEntente.IView, TaskCheckPresenter>()
    , View.OnClickListener, TaskCheckEntente.IView {

    //筛选框
    private var mGradePop: TextSelectPopup? = null
    /**
     * The popups are created lazily by the init methods and then reused, so selections and
     * listeners persist between openings.
     */
    private var mTypePop: TextSelectPopup? = null

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_check
    }

    /**
     * Reusing a fragment already in the container avoids a duplicate list when the activity is
     * recreated, and the isAdded check keeps it from being added twice.
     */
    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "检查作业"
        findViewById<Button>(R.id.btnGrade).setOnClickListener(this)
        findViewById<Button>(R.id.btnState).setOnClickListener(this)

        mFragment = supportFragmentManager.findFragmentById(R.id.flTaskCheck) as? TaskCheckListFragment
                ?: TaskCheckListFragment()
        // Item fields travel to TaskGradeActivity in a Bundle, and REQUEST_TASK lets
        // onActivityResult recognise the return from that screen.
        mFragment.setOnActionListener(object : TaskCheckListFragment.TaskOnActionListener {
            override fun onItemClick(data: TaskCheckHomeWorkBean) {
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", data.lessonName)
                bundle.putInt("ENTER_INDEX", data.homeworkId)
                bundle.putInt("homeworkType", data.homeworkType)
                bundle.putInt("isNewOrOldInterface", data.isNewOrOldInterface)
                bundle.putInt("sectionId", data.sectionId)
                bundle.putInt("ENTER_DATA", data.classId)
                toActivity(TaskGradeActivity::class.java, bundle, REQUEST_TASK)
            }
        })
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.flTaskCheck, mFragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * The presenter must exist before the first request; true marks it as the first load.
     */
    override fun initialized() {
        mPresenter = TaskCheckPresenter(this)
        mPresenter.updateTaskList(mClassId, mFinishedStatus, true)
    }

    /**
     * Both defaults are 0, matching the id "0" of the first entry in each popup, so the initial
     * state equals choosing the first entry in both.
     */
    private var mClassId = 0
    private var mFinishedStatus = 0
    private lateinit var mFragment: TaskCheckListFragment
    /**
     * Once set, later responses no longer rebuild the popup data, so the class list comes only
     * from the first response.
     */
    private var mIsDataLoad = false
    private var mData: TaskCheckBean? = null
    override fun updateTaskList(data: TaskCheckBean, isFirstLoad: Boolean) {
        //筛是否有数据
        if (data.homeWorkList.size == 0) {
            findViewById<RelativeLayout>(R.id.rela_frame).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rela_frame).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
        }

        //设置筛选数据
        if (!mIsDataLoad) {
            //班级
            initSelectGradePop()
            // For example, classes with ids 12 and 15 give items with ids "0", "12" and "15".
            val gradePop = ArrayList<CommonItemData>()
            gradePop.add(CommonItemData("0", "全部班级"))
            data.classList.forEach {
                gradePop.add(CommonItemData(it.classId.toString(), it.className))
            }
            mGradePop?.setData(gradePop)
            //类型
            initSelectTypePop()
            val typePop = ArrayList<CommonItemData>()
            // Status ids 0 to 3 are stored as strings and parsed back to Int in onSelectClick
            // before being sent to the presenter.
            for (i in 0..3) {
                var name = ""
                when (i) {
                    0 -> name = "全部"
                    1 -> name = "未提交"
                    2 -> name = "待批改"
                    3 -> name = "已批改"
                }
                typePop.add(CommonItemData(i.toString(), name))
            }
            mTypePop?.setData(typePop)
            mIsDataLoad = true
        }
        mData = data
        mFragment.updateListData(data.homeWorkList)
        // The list content was replaced, so scrolling back to the top shows the new first item.
        mFragment.listScrollTop()
    }

    /**
     * Appends a further page without touching the empty-state views or the filters.
     */
    override fun addTaskList(data: TaskCheckBean) {
        mFragment.addListData(data.homeWorkList)
    }

    override fun updateClassList(classList: ArrayList<GradeBean>) {
    }

    //*****************************************************************************************
    // 班级/状态的筛选
    //*****************************************************************************************
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnGrade -> {
                showSelectGradePop()
            }
            R.id.btnState -> {
                showSelectTypePop()
            }
        }
    }

    /**
     * Before the first response the popup has no data, so a toast is shown instead.
     */
    private fun showSelectGradePop() {
        if (!mIsDataLoad) {
            toast("无班级筛选")
            return
        }
        initSelectGradePop()
        mGradePop?.showAsDropDown(findViewById<Button>(R.id.btnGrade))
        findViewById<View>(R.id.vBottom).visibility = View.VISIBLE
    }

    /**
     * The listeners read mClassId and mFinishedStatus when a selection is made, not when the popup
     * is created.
     */
    private fun initSelectGradePop() {
        if (mGradePop == null) {
            mGradePop = TextSelectPopup(this)
            mGradePop?.setOnDismissListener {
                findViewById<View>(R.id.vBottom).visibility = View.GONE
            }
            mGradePop?.setOnActionListener(object : TextSelectPopup.OnActionListener {
                override fun onSelectClick(data: CommonItemData) {
                    findViewById<View>(R.id.vBottom).visibility = View.GONE
                    findViewById<Button>(R.id.btnGrade).text = data.name
                    // The id string comes from the popup data, so it parses as an Int; choosing
                    // the current class again sends no request.
                    val classId = data.id.toInt()
                    if (classId != mClassId) {
                        mClassId = classId
                        // Filter changes pass false as the first-load flag.
                        mPresenter.updateTaskList(mClassId, mFinishedStatus, false)
                    }
                }
            })
            mGradePop?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }
    }

    private fun showSelectTypePop() {
        if (!mIsDataLoad) {
            toast("无状态筛选")
            return
        }
        initSelectTypePop()
        mTypePop?.showAsDropDown(findViewById<Button>(R.id.btnGrade))
        findViewById<View>(R.id.vBottom).visibility = View.VISIBLE
    }

    private fun initSelectTypePop() {
        if (mTypePop == null) {
            mTypePop = TextSelectPopup(this)
            mTypePop?.setOnDismissListener {
                findViewById<View>(R.id.vBottom).visibility = View.GONE
            }
            mTypePop?.setOnActionListener(object : TextSelectPopup.OnActionListener {
                override fun onSelectClick(data: CommonItemData) {
                    findViewById<Button>(R.id.btnState).text = data.name
                    val statu = data.id.toInt()
                    // As with the class filter, an unchanged status sends no request.
                    if (statu != mFinishedStatus) {
                        mFinishedStatus = statu
                        mPresenter.updateTaskList(mClassId, mFinishedStatus, false)
                    }
                }
            })
            mTypePop?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }
    }

    /**
     * The request code used for TaskGradeActivity; onActivityResult matches it.
     */
    private val REQUEST_TASK = 9
    /**
     * Only RESULT_OK paired with REQUEST_TASK reloads, using the current filters and the
     * first-load flag; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    REQUEST_TASK -> {
                        mPresenter.updateTaskList(mClassId, mFinishedStatus, true)
                    }
                }
            }
        }
    }

}
