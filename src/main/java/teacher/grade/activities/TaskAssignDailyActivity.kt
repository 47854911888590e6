/*
 * Runs the daily homework assignment screen, where the teacher picks a textbook and level in one
 * popup, then a lesson in a second popup, then homework modules in a horizontal list. initialized
 * asks the presenter for the level data, and updateLevelListData turns it into a book → level →
 * lesson tree and restores the book and level indexes saved on the application user. Picking a
 * lesson asks the presenter for modules, which arrive in updateHomeWorkModules. The ids, indexes
 * and Next button state are shared by the popups' dismiss listeners, and changing the book or
 * level clears the lesson and modules chosen after it.
 */
package teacher.grade.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import kotlinx.android.synthetic.main.tg_activity_task_assign_daily.*

import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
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

class TaskAssignDailyActivity : BaseTeacherActivity<TaskDailyEntente.IView, TaskAssignDailyPresenter>(), TaskDailyEntente.IView, View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_assign_daily
    }

    private lateinit var mAdapter: TaskAssignDailyAdapter
    /**
     *   课程
     */
    private var mLessonPop: BookSelectPopup? = null
    /**
     *   选教材
     */
    private var mBookPop: BookSelectPopup? = null
    /**
     *   初始化的  教材列表 孩子list是级别List, 级别的孩子list是课程List
     */
    private var mBookListData: ArrayList<CommonItemData>? = null
    /**
     *   选择教材之后
     */
    private var mSelectLessonListData: ArrayList<CommonItemData>? = null

    /**
     * An empty id means nothing is chosen yet, and checkValue relies on that. An index of -1 means
     * no saved position; otherwise it is a position in the book list or in that book's level list.
     */
    private var mBookId = ""
    private var mLevelId = ""
    private var mLessonId = ""
    private var bookIndex = -1
    private var levelIndex = -1

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "日常作业"

        btnSelectLevel.setOnClickListener(this)
        btnSelectLesson.setOnClickListener(this)

        btnSelectNext.setOnClickListener(this)
        // Next starts disabled and is only enabled by the adapter callback. It is disabled again
        // whenever the lesson, book or level changes.
        btnSelectNext.isEnabled = false
        mAdapter = TaskAssignDailyAdapter(this)
        mAdapter.setOnItemClickListener(object : TaskAssignDailyAdapter.OnItemClickListener {
            // The callback flag is copied straight into the button's enabled state.
            override fun onClickCallBack(isItmNull: Boolean) {
                btnSelectNext.isEnabled = isItmNull
            }
        })
        val mSelectLevelLayoutWrap = LinearLayoutManager(this)
        mSelectLevelLayoutWrap.orientation = LinearLayoutManager.HORIZONTAL
        rvTaskType.layoutManager = mSelectLevelLayoutWrap
        rvTaskType.adapter = mAdapter
    }

    override fun initialized() {
        // The presenter has to exist before the request, because its reply comes back through
        // updateLevelListData on this view.
        mPresenter = TaskAssignDailyPresenter(this)
        mPresenter.getLevelListData(0)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
        //   选择教材
            R.id.btnSelectLevel -> showSelectLevelPop()
        //  选择课节
            R.id.btnSelectLesson -> showSelectLessonPop()
            R.id.btnSelectNext -> {
                if(!checkValue()){
                    return
                }
                // The chosen indexes are saved on the user so the next visit to this screen can
                // restore the same book and level.
                BaseTeacherApplication.getAppContext().user!!.bookIndex = bookIndex
                BaseTeacherApplication.getAppContext().user!!.levelIndex = levelIndex
                val enterData = Bundle()
                val bean = TaskAssignBean(btnSelectLesson.text.toString())
                bean.type = 0
                // Selected module ids are joined with commas: a selection of [3, 7, 9] gives
                // "3,7,9", and an empty selection gives "".
                val buffer = StringBuffer()
                for (i in mAdapter.getSelectList()) {
                    if (buffer.length == 0) {
                        buffer.append(i)
                    } else {
                        buffer.append(",$i")
                    }
                }

                LL.d("moduleIds = "+buffer.toString())
                bean.bookId = mBookId
                bean.levelId = mLevelId
                bean.lessonId = mLessonId
                bean.moduleIds = buffer.toString()
                enterData.putSerializable("ENTER_DATA", bean)
                toActivity(TaskAssignActivity::class.java, enterData)
                // The screen finishes so that going back skips this picker.
                finish()
            }
        }
    }

    /**
     * Checks run in order book, level, lesson, and the first missing one shows a toast and stops.
     * A missing book and a missing level show the same message.
     */
    private fun checkValue(): Boolean {
        if(TextUtils.isEmpty(mBookId)){
            toast("请选择教材")
            return false
        }
        if(TextUtils.isEmpty(mLevelId)){
            toast("请选择教材")
            return false
        }
        if(TextUtils.isEmpty(mLessonId)){
            toast("请选择课节")
            return false
        }

        return true
    }

    override fun updateLevelListData(data: ArrayList<LevelListBean>) {
        this.mBookListData = ArrayList()
        // The saved indexes are used only if both are set and fall inside the new data. For
        // example, bookIndex 2 with a data size of 2 is skipped, so the ids stay empty.
        this.bookIndex = BaseTeacherApplication.getAppContext().user!!.bookIndex
        this.levelIndex = BaseTeacherApplication.getAppContext().user!!.levelIndex

        if (bookIndex != -1 && levelIndex != -1 && bookIndex < data.size && levelIndex < data[bookIndex].levelList.size) {
            mBookId = data[bookIndex].bookId.toString()
            mLevelId = data[bookIndex].levelList[levelIndex].levelId.toString()
            btnSelectLevel.text = data[bookIndex].bookName + " " + data[bookIndex].levelList[levelIndex].levelName
            // The restored level's lessons are loaded now so the lesson popup can open without the
            // book popup. mLessonId stays empty, so a lesson must still be picked.
            val list = ArrayList<CommonItemData>()
            for (lessonBean in data[bookIndex].levelList[levelIndex].lessonList) {
                list.add(CommonItemData(lessonBean.lessonId.toString(), lessonBean.lessonName))
            }
            this.mSelectLessonListData = list

            // Type 0 clears both arrow states.
            updateArrow(0)
        }

        // The full tree is built whether or not a restore happened, and the book popup reads it.
        for (levelListBean in data) {
            val book = CommonItemData(levelListBean.bookId.toString(), levelListBean.bookName)
            val levelList = ArrayList<CommonItemData>()
            for (levelBean in levelListBean.levelList) {
                val level = CommonItemData(levelBean.levelId.toString(), levelBean.levelName)
                val lessonList = ArrayList<CommonItemData>()
                for (lessonBean in levelBean.lessonList) {
                    lessonList.add(CommonItemData(lessonBean.lessonId.toString(), lessonBean.lessonName))
                }
                level.list = lessonList
                levelList.add(level)
            }
            book.list = levelList
            this.mBookListData!!.add(book)
        }
    }

    override fun updateHomeWorkModules(data: TaskAssignModuleListBean) {
        // The list is hidden when the lesson has no modules.
        rvTaskType.visibility = if (data.moduleList.size == 0) View.GONE else View.VISIBLE
        // The selection is cleared before the new data is set, so module ids from an earlier
        // lesson are not sent.
        mAdapter.resetSelectList()
        mAdapter.setData(data.moduleList)
    }


    private fun showSelectLevelPop() {
        // Nothing opens until the level data has arrived.
        if (mBookListData == null || mBookListData!!.size == 0) return
        updateArrow(1)
        // The popup is created and given the tree only on the first open, and later opens reuse
        // it.
        if (mBookPop == null) {
            mBookPop = BookSelectPopup(this)
            mBookPop?.setOnDismissListener(PopupWindow.OnDismissListener {
                // The left selection is the book and the right selection is the level within it.
                // Their positions become the new indexes.
                val leftSelectData = mBookPop?.leftSelectData
                val data = mBookPop?.rightSelectData
                this.bookIndex = mBookPop?.leftSelectIndex!!
                this.levelIndex = mBookPop?.rightSelectIndex!!
                btnSelectLevel.text = leftSelectData!!.name + " " + data!!.name

                // The lesson, lesson list and modules are reset only when the book or level really
                // changed. Closing the popup on the same choice keeps the current lesson and
                // modules.
                if (mLevelId != data.id || mBookId != leftSelectData.id) {
                    this.mLevelId = data.id
                    this.mLessonId = ""
                    btnSelectLesson.text = "选择课节"
                    this.mSelectLessonListData = data.list
                    rvTaskType.visibility = View.GONE
                    btnSelectNext.isEnabled = false
                }
                mBookId = leftSelectData.id
                BaseTeacherApplication.getAppContext().user!!.bookIndex = bookIndex
                BaseTeacherApplication.getAppContext().user!!.levelIndex = levelIndex
                updateArrow(0)
                // vBottom is shown while a popup is open and hidden when it is dismissed.
                vBottom.visibility = View.GONE
            })
            if (mBookPop != null) {
                mBookPop?.setData(mBookListData!!)
            }
            mBookPop?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }
        mBookPop?.showAsDropDown(btnSelectLevel, 0, 2)
        vBottom.visibility = View.VISIBLE
    }

    private fun showSelectLessonPop() {
        // The lesson list comes either from the restore in updateLevelListData or from the level
        // chosen in the book popup.
        if (mSelectLessonListData == null || mSelectLessonListData!!.size == 0) return
        // Opening is refused while the level button still shows the text "选择教材".
        if ("选择教材" == btnSelectLevel.text) {
            toast("请选择教材！")
            return
        }
        updateArrow(2)
        if (mLessonPop == null) {
            mLessonPop = BookSelectPopup(this, true)
            mLessonPop?.setOnDismissListener(PopupWindow.OnDismissListener {
                // Next stays off after every lesson pick until the new modules load and the
                // adapter enables it.
                btnSelectNext.isEnabled = false
                val data = mLessonPop?.leftSelectData
                btnSelectLesson.text = data!!.name
                this.mLessonId = data.id
                updateArrow(0)
                vBottom.visibility = View.GONE
                // Modules are requested with the three current ids, and the result comes back
                // through updateHomeWorkModules.
                mPresenter.getHomeWorkModules(mBookId, mLevelId, mLessonId)
            })
            mLessonPop?.setAnimationStyle(R.style.TGScaleAnim4Top)
        }
        // Unlike the book popup, data is set on every open, because the lesson list changes with
        // the level.
        mLessonPop?.setData(mSelectLessonListData!!)
        mLessonPop?.showAsDropDown(btnSelectLesson, 0, 2)
        vBottom.visibility = View.VISIBLE
    }

    /**
     * Type 0 clears both buttons, 1 marks the level button and 2 marks the lesson button. Any
     * other value returns without changing either.
     */
    private fun updateArrow(type: Int) {
        if (type < 0 || type > 2) return
        this.btnSelectLevel.isSelected = false
        this.btnSelectLesson.isSelected = false
        when (type) {
            1 -> this.btnSelectLevel.isSelected = true
            2 -> this.btnSelectLesson.isSelected = true
            else -> {
            }
        }
    }

    /**
     * The presenter's failure message is shown to the user as a toast.
     */
    override fun LoadFailed(msg: String) {
        toast(msg)
    }
}
