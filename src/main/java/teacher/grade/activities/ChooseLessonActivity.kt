/*
 * Shows the lessons of the assignment passed in the launching intent as a vertical list, and sends
 * the chosen lesson or section on to the module-choosing screen. verifyExtras must succeed first,
 * since initialized and every click read mAssignData without null checks. initialized starts one
 * of two presenter requests; the presenter replies through getLessonData or updataLesson, which
 * each install a fresh ChooseLessonAdapter. onItemClick then writes lessonId and a rebuilt title
 * into the shared TaskAssignBean and launches HomeworkChooseModuleActivity with it.
 */
package teacher.grade.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.control.TeacherGlobal
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.SpaceItemDecoration

import teacher.grade.R
import teacher.grade.adapter.ChooseLessonAdapter
import teacher.grade.bean.LessonWorkBean
import teacher.grade.bean.ResultBean
import teacher.grade.bean.SectionArrBean
import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.ChooseLessonEntente
import teacher.grade.presenters.ChooseLessonPresenter
import teacher.grade.v2.homework.assign.module.HomeworkChooseModuleActivity

class ChooseLessonActivity : BaseTeacherActivity<ChooseLessonEntente.IView, ChooseLessonPresenter>(),
        ChooseLessonEntente.IView, View.OnClickListener, ChooseLessonAdapter.OnItemClickListener {

    /**
     * Assignment received from the intent; onItemClick changes its lessonId and title in place
     * before passing this same object on.
     */
    private var mAssignData: TaskAssignBean? = null

    /**
     * The assignment's title as it was on entry, kept so that every click rebuilds the title from
     * it instead of appending to the previous click's result.
     */
    private lateinit var homeName: String

    /**
     * 1 selects the section-based request in initialized; any other value selects the lesson-only
     * request.
     */
    private var isNewOrOldInterface = 0

    private var homeworkNameStatus = 0//0：标题由作业名和课节名拼成，否则直接用课次名

    override fun getLayoutID() = R.layout.activity_choose_lesson

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "选择课节"
        findViewById<RecyclerView>(R.id.rlv_choose_lesson).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rlv_choose_lesson).addItemDecoration(SpaceItemDecoration(0, 10))
    }

    override fun initialized() {
        mPresenter = ChooseLessonPresenter(this)
        // Only one request is made, so only the matching callback, getLessonData or updataLesson,
        // fills the list.
        if (isNewOrOldInterface == 1) {
            mPresenter.getLessonData(mAssignData!!.classIds, mAssignData!!.bookId, mAssignData!!.levelId)
        } else {
            mPresenter.LoadLessonData(mAssignData!!.classIds, mAssignData!!.bookId, mAssignData!!.levelId)

        }
        // Captured before any click, because onItemClick overwrites mAssignData.title.
        homeName = mAssignData!!.title

    }

    /**
     * Succeeds only when an ENTER_DATA extra is present; the two int flags fall back to 0 when
     * absent, which selects the lesson-only request and the combined title format.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                mAssignData = bundle.getSerializable("ENTER_DATA") as TaskAssignBean
                isNewOrOldInterface = bundle.getInt("isNewOrOldInterface")
                homeworkNameStatus = bundle.getInt("homeworkNameStatus")
                return mAssignData != null

            }
        }
        return false
    }

    //新接口数据
    override fun getLessonData(data: ResultBean?) {
        // Flattens lessons into one row per section, each row copying its lesson's id and name.
        // Example: lesson A with sections s1 and s2 plus lesson B with s3 gives three rows, where
        // only s1 and s3 have showTitleStatus set. A null result or an empty lessonList still
        // installs an adapter with an empty list.
        var mLessonList = mutableListOf<SectionArrBean>()
        if (data != null && data.lessonList.isNotEmpty()) {
            for (mData in data.lessonList) {
                mLessonList.apply {
                    var mSize = mData.sectionArr.size
                    for (i in 0 until mSize) {
                        val sectionitem = mData.sectionArr[i]
                        SectionArrBean(sectionitem.status, sectionitem.sectionName, sectionitem.sectionId, mData.lessonId, mData.lessonName).let {
                            it.showTitleStatus = i == 0
                            add(it)
                        }
                    }
                }
            }
        }
        // Built with 2, the value onItemClick handles as a section click.
        ChooseLessonAdapter(mLessonList, 2).apply {
            setOnItemClickListener(this@ChooseLessonActivity)
            findViewById<RecyclerView>(R.id.rlv_choose_lesson).adapter = this
        }
    }

    //老接口数据兼容
    override fun updataLesson(data: LessonWorkBean) {
        ChooseLessonAdapter(data.lessonList, 1).apply {
            findViewById<RecyclerView>(R.id.rlv_choose_lesson).adapter = this
            setOnItemClickListener(this@ChooseLessonActivity)
        }
    }

    override fun updataFailed(msg: String) {
        toast(msg)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivTopBack -> {
                finish()
            }
        }

    }

    /**
     * Sets lessonId, builds a title from homeName and the clicked row's names, then starts the
     * next screen; a type other than 1 or 2 changes only lessonId.
     */
    override fun onItemClick(item: SectionArrBean, type: Int, position: Int) {
        val lessonName = item.lessonName ?: ""
        mAssignData!!.apply {
            lessonId = item.lessonId.toString()
        }
        //课次类型type是1
        if (type == 1) {
            if (TeacherGlobal.organizationType == 1) {
                mAssignData!!.title = "$homeName$lessonName"
            } else {
                if (lessonName.isNotEmpty() && lessonName.contains("-")) {
                    // Keeps the text after the first dash: for "A-B-C" the dash is at index 1,
                    // start is 2, and the title becomes homeName + "B-C".
                    val start = lessonName.indexOf("-") + 1//正排从第一个
                    mAssignData!!.title = "$homeName${lessonName.substring(start)}"
                } else {//-1取不到进入此处
                    mAssignData!!.title = "$homeName$lessonName"
                }
            }
            startActivity(HomeworkChooseModuleActivity.createIntent(this@ChooseLessonActivity, isNewOrOldInterface, 0, mAssignData)
                    .putExtra("homeworkNameStatus", homeworkNameStatus))
        }
        //课节类型是2
        else if (type == 2) {
            val sectionName = item.sectionName ?: ""
            if (homeworkNameStatus == 0) {
                if (TeacherGlobal.organizationType == 1) {
                    mAssignData!!.title = "$homeName$sectionName"
                } else {
                    if (lessonName.isNotEmpty() && lessonName.contains("-")) {
                        // Keeps the text before the last dash: for "A-B-C" start is 3, so the
                        // title becomes homeName + "A-B-" + sectionName.
                        val start = lessonName.lastIndexOf("-")//倒序的话从最后一个符合的index
                        mAssignData!!.title = "$homeName${lessonName.substring(0, start)}-$sectionName"
                    } else {//-1取不到进入此处
                        mAssignData!!.title = "$homeName$lessonName-$sectionName"
                    }
                }
            } else {
                // Any nonzero status drops homeName and uses only the lesson name, or an empty
                // title when the row has none.
                mAssignData!!.title = "$lessonName"
            }
            // Unlike the type 1 branch, this always passes 1 and the clicked section's id instead
            // of the stored flag and 0.
            startActivity(HomeworkChooseModuleActivity.createIntent(this@ChooseLessonActivity, 1, item.sectionId, mAssignData)
                    .putExtra("homeworkNameStatus", homeworkNameStatus))
        }
    }

}
