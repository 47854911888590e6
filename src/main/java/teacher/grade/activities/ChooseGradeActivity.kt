/*
 * Lets a teacher pick one book row and some of its classes, then packs that choice into a
 * TaskAssignBean and opens the next assignment screen. verifyExtras reads the entry mode, class
 * type and name status from the intent, and initialized passes the mode and class type to the
 * presenter to load rows. The presenter answers through updataGrade, which fills the list. Row
 * clicks record the position and the selected classes and switch the next button on or off. The
 * next button reads gradeWork, mIndexGrade and mClassIds together, so a row must be clicked with a
 * class selected first.
 */
package teacher.grade.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.SpaceItemDecoration

import teacher.grade.R
import teacher.grade.adapter.ChooseBookAdapter
import teacher.grade.assister.GradeWarnDialog
import teacher.grade.bean.BookGradeBean
import teacher.grade.bean.ClassBean
import teacher.grade.bean.GradeWorkBean
import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.ChooseGradeEntente
import teacher.grade.presenters.ChooseGradePresenter

@Route(path = "/grade/choose/a")
class ChooseGradeActivity : BaseTeacherActivity<ChooseGradeEntente.IView, ChooseGradePresenter>(),
        ChooseGradeEntente.IView, View.OnClickListener, ChooseBookAdapter.OnItemClickListener {

    /**
     * Set only by updataGrade with a non-empty list; the next button indexes it with mIndexGrade.
     */
    private lateinit var gradeWork: List<GradeWorkBean>
    /**
     * Stays -1 until a row is clicked; onItemClick then stores that row's adapter position.
     */
    private var mIndexGrade: Int = -1
    private var mAssignData: TaskAssignBean? = null
    /**
     * Entry mode from the ENTER_TEXT extra: 0 leads to ChooseLessonActivity, any other value to
     * the task-assign screens, and it is also copied into the bean's type.
     */
    private var isExit: Int = -1
    /**
     * Selected classes of the last clicked row; null before any click.
     */
    private var mClassIds: List<ClassBean>? = null
    private var warnDialog: GradeWarnDialog? = null

    private var classType: String = ""
    /**
     * From the nameStatus extra (0 when absent); with value 1 and isExit 0 the bean's title starts
     * empty.
     */
    private var homeworkNameStatus: Int = 0

    override fun getLayoutID(): Int = R.layout.activity_choose_grade

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).run {
            text = "选择班级"
        }
        findViewById<RecyclerView>(R.id.rlv_choose_book).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rlv_choose_book).addItemDecoration(SpaceItemDecoration(0, 10))
        findViewById<Button>(R.id.btn_next_choose_grade).setOnClickListener(this)

    }

    override fun initialized() {
        // The flag is cleared right after the dialog opens, so it shows only while firstPushStatus
        // is still true.
        var user2 = BaseTeacherApplication.appContext.user_2
        if (user2.firstPushStatus) {
            showQuitDialog()
            user2.firstPushStatus = false
        }
        mPresenter = ChooseGradePresenter(this@ChooseGradeActivity);
        // Uses isExit and classType, which verifyExtras fills from the intent extras.
        mPresenter.LoadGradeData(isExit, classType)
    }

    /**
     * Returns true only when ENTER_TEXT is present and not -1; a missing classType becomes an
     * empty string.
     */
    override fun verifyExtras(): Boolean {
        intent?.extras?.let {

            if (it.containsKey("ENTER_TEXT")) {
                isExit = it.getInt("ENTER_TEXT")
                classType = it.getString("classType") ?: ""
                homeworkNameStatus = it.getInt("nameStatus")
                return isExit != -1
            }
        }
        return false
    }

    override fun updataGrade(data: BookGradeBean) {
        // An empty list keeps the earlier adapter and gradeWork as they were.
        if (data.bookList.size == 0) return
        this.gradeWork = data.bookList
        var adapter = ChooseBookAdapter(data.bookList, this)
        findViewById<RecyclerView>(R.id.rlv_choose_book).adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    override fun updataFailed(msg: String) {
        toast(msg)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivTopBack -> finish()
            R.id.btn_next_choose_grade -> {
                // Otherwise the title is the text after the first dash plus a dash, e.g.
                // "Grade3-Unit1" gives "Unit1-"; with no dash indexOf is -1, so the whole name is
                // kept.
                mAssignData = if (homeworkNameStatus == 1 && isExit == 0) {
                    TaskAssignBean("")
                } else {
                    TaskAssignBean(
                            gradeWork[mIndexGrade].bookName.substring(gradeWork[mIndexGrade].bookName.indexOf("-") + 1) + "-")
                }

                mAssignData!!.classType = classType
                mAssignData!!.bookId = gradeWork[mIndexGrade].bookId.toString()
                mAssignData!!.levelId = gradeWork[mIndexGrade].levelId.toString()
                mAssignData!!.type = isExit
                // Appends each class name and id with a comma to what the bean already holds, e.g.
                // classes A (id 5) and B (id 7) add "A,B," and "5,7,".
                mClassIds!!.forEach {
                    mAssignData!!.className = mAssignData!!.className + it.className + ","
                    mAssignData!!.classIds = mAssignData!!.classIds + it.classId + ","
                }
                // drop the trailing comma
                mAssignData!!.className = mAssignData!!.className.substring(0, mAssignData!!.className.length - 1)
                mAssignData!!.classIds = mAssignData!!.classIds.substring(0, mAssignData!!.classIds.length - 1)
                mAssignData!!.levelId = gradeWork[mIndexGrade].levelId.toString()
                val params = Bundle()
                params.putSerializable("ENTER_DATA", mAssignData)
                params.putInt("isNewOrOldInterface", gradeWork[mIndexGrade].isNewOrOldInterface)
                params.putInt("homeworkNameStatus", homeworkNameStatus)
                // Mode 0 continues to lesson choice with params; other modes branch on the row's
                // stage evaluation flag.
                if (isExit == 0)
                    toActivity(ChooseLessonActivity::class.java, params)
                else {
                    // A stage evaluation goes straight to assigning work, with its own bundle.
                    // That bundle has the title suffix added.
                    if (gradeWork[mIndexGrade].stageEvaluationNum == 1) {
                        // evaluationType is set only on this stage path, and only this path
                        // changes the title.
                        mAssignData!!.evaluationType = 0
                        mAssignData!!.title = mAssignData!!.title + "阶段测试"
                        val bundle = Bundle()
                        bundle.putSerializable("ENTER_DATA", mAssignData)
                        bundle.putInt("isNewOrOldInterface", gradeWork[mIndexGrade].isNewOrOldInterface)
                        bundle.putInt("homeworkNameStatus", homeworkNameStatus)
                        toActivity(AssignWorkActivity::class.java, bundle)
                    } else {
                        // Reuses params built above, so its title has no stage suffix.
                        toActivity(TaskAssignSelectActivity::class.java, params)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onItemClick(view: View, position: Int, classIds: List<ClassBean>) {
        // Each click replaces the selection with that row's selected classes; the button is
        // enabled only if at least one is selected.
        mClassIds = getSelectChildData(classIds)
        findViewById<Button>(R.id.btn_next_choose_grade).isEnabled = mClassIds!!.size > 0

        if (findViewById<Button>(R.id.btn_next_choose_grade).isEnabled) {
            findViewById<Button>(R.id.btn_next_choose_grade).setTextColor(ContextCompat.getColor(this@ChooseGradeActivity, R.color.TGText01))
        } else {
            findViewById<Button>(R.id.btn_next_choose_grade).setTextColor(ContextCompat.getColor(this@ChooseGradeActivity, R.color.TGText00))
        }
        // The position is stored even when no class is selected.
        mIndexGrade = position
    }

    private fun getSelectChildData(classIDs: List<ClassBean>): List<ClassBean> {
        var list = ArrayList<ClassBean>()
        for (index in classIDs.indices) {
            // selectIndex 1 marks a selected class; the result keeps the input order.
            if (classIDs[index].selectIndex == 1)
                list.add(classIDs[index])
        }
        return list
    }

    private fun showQuitDialog() {
        // The dialog is built once and reused on later calls; its close callback does nothing.
        if (warnDialog == null) {
            warnDialog = GradeWarnDialog(this).apply {
                setOnActionListener(object : GradeWarnDialog.OnActionListener {
                    override fun onCloseClick() {

                    }
                })
            }
        }
        warnDialog?.show()

    }
}
