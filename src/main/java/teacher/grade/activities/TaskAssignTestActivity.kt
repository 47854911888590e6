/*
 * Sets up a screen for assigning a test: the teacher picks a test type and a book with a level,
 * then continues to TaskAssignActivity. Book and level data comes from the presenter's
 * getLevelListData request and is turned into a tree of CommonItemData for the book popup. The two
 * test types are fixed in code. Both popups write their choices into the shared fields mTypeId,
 * mBookId, mLevelId and mTestName when dismissed. updateNext then enables the next button from
 * those fields, and the next click packs them into a TaskAssignBean.
 */
package teacher.grade.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.adapter.TaskAssignDailyAdapter
import teacher.grade.assister.BookSelectPopup
import teacher.grade.bean.CommonItemData
import teacher.grade.bean.LevelListBean
import teacher.grade.bean.TaskAssignBean
import teacher.grade.bean.TaskAssignModuleListBean
import teacher.grade.ententes.TaskDailyEntente
import teacher.grade.presenters.TaskAssignDailyPresenter

/**
 * @describe 布置测试
 */
class TaskAssignTestActivity : BaseTeacherActivity<TaskDailyEntente.IView, TaskAssignDailyPresenter>(), TaskDailyEntente.IView, View.OnClickListener {
    /**
     * Created in setupViews; its item click callback sets the next button's enabled state directly
     * from the flag it reports.
     */
    private lateinit var mAdapter: TaskAssignDailyAdapter           // 作业数据适配器
    private var mBookPop: BookSelectPopup? = null                   // 教材选择弹窗
    private var mTypePopup: BookSelectPopup? = null                    // 类型选择弹窗
    /**
     * Either "1" or "2" from the type popup, or empty until a type is picked; onClick parses it
     * with toInt.
     */
    private var mTypeId = ""                                        // 作业类型ID
    private var mBookId = ""                                        // 教材ID
    /**
     * Compared on each book popup dismissal so that a change of level can be detected.
     */
    private var mLevelId = ""                                       // 单元ID
    /**
     * Holds the name of the level chosen in the book popup; it forms the first half of the
     * TaskAssignBean title.
     */
    private var mTestName = ""                                      // 测试名称
    /**
     * Two-level tree of books, each holding levels that in turn hold lessons; updateLevelListData
     * fills it.
     */
    private val mBookListData = arrayListOf<CommonItemData>()         // 教材数据

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_assign_test
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "测试作业"
        findViewById<Button>(R.id.btnSelectTestType).setOnClickListener(this)
        findViewById<Button>(R.id.btnSelectTestBook).setOnClickListener(this)
        findViewById<Button>(R.id.btn_test_next).setOnClickListener(this)
        // The button starts disabled; updateNext enables it only once both a type and a book have
        // been chosen.
        findViewById<Button>(R.id.btn_test_next).isEnabled = false
        mAdapter = TaskAssignDailyAdapter(this)
        mAdapter.setOnItemClickListener(object : TaskAssignDailyAdapter.OnItemClickListener {
            override fun onClickCallBack(isItmNull: Boolean) {
                findViewById<Button>(R.id.btn_test_next).isEnabled = isItmNull
            }
        })
    }

    override fun initialized() {
        mPresenter = TaskAssignDailyPresenter(this)
        // The result arrives asynchronously through updateLevelListData, or through LoadFailed if
        // the request fails.
        mPresenter.getLevelListData(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSelectTestType -> {
                showSelectTypePop()
            }
            R.id.btnSelectTestBook -> {
                showSelectBookPop()
            }
            R.id.btn_test_next -> {
                var bundle = Bundle();
                // Combines the level name with the type button's label, for example level "Unit 3"
                // and type "期末测试" give "Unit 3-期末测试".
                val data = mTestName+"-"+findViewById<Button>(R.id.btnSelectTestType).text.toString()
                var tlist = TaskAssignBean(data)
                tlist.type = 1
                tlist.bookId = mBookId
                tlist.levelId = mLevelId
                tlist.lessonId = mTypeId
                // The toInt call relies on mTypeId being "1" or "2"; updateNext enables this
                // button only when mTypeId is non-empty.
                tlist.evaluationType = mTypeId.toInt()
                bundle.putSerializable("ENTER_DATA", tlist)
                toActivity(TaskAssignActivity::class.java, bundle)
                // Closes this screen so that going back from TaskAssignActivity skips it.
                finish();

            }
        }
    }

    /**
     * 显示选择类型弹窗
     */
    @SuppressLint("ResourceAsColor")
    private fun showSelectTypePop() {
        updateArrow(1)
        // The popup and its dismiss listener are created once and reused on later clicks.
        if (null == mTypePopup) {
            mTypePopup = BookSelectPopup(this, true)
            mTypePopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val leftSelectData = mTypePopup?.leftSelectData
                    findViewById<Button>(R.id.btnSelectTestType).text = leftSelectData!!.name
                    findViewById<Button>(R.id.btnSelectTestType).setTextColor(resources.getColor(R.color.TGText03))
                    mTypeId = leftSelectData!!.id
                    // Clears both arrow highlights and reruns updateNext, so the next button
                    // reflects the new type.
                    updateArrow(0)
                    findViewById<View>(R.id.v_bottom).visibility = View.GONE
                }
            })
            mTypePopup?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }

        // Rebuilt on every show; the ids "1" and "2" become mTypeId and later evaluationType.
        val mTypeList = arrayListOf<CommonItemData>()
        var data = CommonItemData("1","期中测试")
        var data2 = CommonItemData("2","期末测试")
        mTypeList.add(data)
        mTypeList.add(data2)
        mTypePopup?.setData(mTypeList)
        mTypePopup?.showAsDropDown(findViewById<Button>(R.id.btnSelectTestType), 0, 2)
        // Shown while a popup is open; each dismiss listener hides it again.
        findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
    }

    /**
     * 显示选择教材弹窗
     */
    @SuppressLint("ResourceAsColor")
    private fun showSelectBookPop() {
        updateArrow(2)
        // Unlike the type popup, this popup receives mBookListData only once, when it is first
        // created.
        if (null == mBookPop) {
            mBookPop = BookSelectPopup(this)
            mBookPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val leftSelectData = mBookPop?.leftSelectData
                    val rightSelectData = mBookPop?.rightSelectData
                    findViewById<Button>(R.id.btnSelectTestBook).text = "${leftSelectData!!.name} ${rightSelectData!!.name}"
                    // Stores only the level name; the book name appears on the button but not in
                    // the test title.
                    mTestName = "${rightSelectData!!.name}"
                    findViewById<Button>(R.id.btnSelectTestBook).setTextColor(resources.getColor(R.color.TGText03))
                    mBookId = leftSelectData!!.id
                    // A different level disables next, but updateArrow(0) below then recomputes
                    // the state from mTypeId and mBookId.
                    if (mLevelId != rightSelectData.id) {
                        mLevelId = rightSelectData.id
                        findViewById<Button>(R.id.btn_test_next).isEnabled = false
                    }
                    updateArrow(0)
                    findViewById<View>(R.id.v_bottom).visibility = View.GONE
                }
            })
            mBookPop?.setData(mBookListData)
            mBookPop?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }

        mBookPop?.showAsDropDown(findViewById<Button>(R.id.btnSelectTestBook), 0, 2)
        findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
    }

    /**
     * 更新箭头显示
     */
    private fun updateArrow(type: Int) {
        // Values outside 0..2 change nothing, and updateNext is skipped as well; 0 clears both
        // highlights.
        if (type in 0..2) {
            findViewById<Button>(R.id.btnSelectTestType).isSelected = false
            findViewById<Button>(R.id.btnSelectTestBook).isSelected = false
            when (type) {
                1 -> {
                    findViewById<Button>(R.id.btnSelectTestType).isSelected = true
                }
                2 -> {
                    findViewById<Button>(R.id.btnSelectTestBook).isSelected = true
                }
            }
            updateNext()
        }
    }

    /**
     * 更新下一步状态
     */
    private fun updateNext() {
        // For example, type "1" with no book chosen keeps the button disabled, and type "1" with
        // book "12" enables it.
        findViewById<Button>(R.id.btn_test_next).isEnabled = !TextUtils.isEmpty(mTypeId) && !TextUtils.isEmpty(mBookId)
    }

    /**
     * @describe 更新教材单元列表数据
     */
    override fun updateLevelListData(data: ArrayList<LevelListBean>) {
        // Each book becomes a node whose list holds its levels, and each level's list holds its
        // lessons; numeric ids are turned into strings. Entries are appended without clearing, so
        // a repeated call adds duplicate books.
        data.forEach {
            val bookPop = CommonItemData("${it.bookId}", it.bookName)

            val levelList = arrayListOf<CommonItemData>()
            it.levelList.forEach { level ->
                val levelPop = CommonItemData("${level.levelId}", level.levelName)
                val lessonList = arrayListOf<CommonItemData>()
                level.lessonList.forEach { lesson ->
                    val lessonPop = CommonItemData("${lesson.lessonId}", lesson.lessonName)
                    lessonList.add(lessonPop)
                }
                levelPop.list = lessonList
                levelList.add(levelPop)
            }

            bookPop.list = levelList
            mBookListData.add(bookPop)
        }
    }

    /**
     * @describe 更新作业模块列表数据
     */
    override fun updateHomeWorkModules(data: TaskAssignModuleListBean) {
    }

    override fun LoadFailed(msg: String) {
        toast(msg)
    }
}
