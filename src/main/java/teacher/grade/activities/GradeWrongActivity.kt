/*
 * Shows a teacher's wrong-question library for the class, book and level carried in a GradeBean
 * intent extra, embedding a GradeWrongListFragment for the list itself. After verifyExtras stores
 * the bean, initialized starts loading through the presenter. Lesson data then arrives in
 * updateLessonListData or updateNewLessonListData, which build CommonItemData entries and request
 * the wrong-question list for the first lesson. updateWrongList feeds the fragment and switches
 * between the list frame and an empty placeholder. The lesson button opens a BookSelectPopup whose
 * dismissal reloads the list for the chosen lesson, and the export button shares the download URL
 * kept from the latest list response.
 */
package teacher.grade.activities

import android.content.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.assister.BookSelectPopup
import teacher.grade.bean.CommonItemData
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeWrongListData
import teacher.grade.bean.LessonBean
import teacher.grade.bean.LuJiaoRankResponse
import teacher.grade.dialog.WrongReportExportDialog
import teacher.grade.ententes.GradeWrongEntente
import teacher.grade.fragments.GradeWrongListFragment
import teacher.grade.presenters.GradeWrongPresenter

/**
 * 描述:  错题管理界面
 */
class GradeWrongActivity : BaseTeacherActivity<GradeWrongEntente.IView, GradeWrongPresenter>(), GradeWrongEntente.IView,
        View.OnClickListener {

    /**
     * Assigned in setRightButton; being lateinit, initListener must run after setupViews or the
     * access throws.
     */
    private lateinit var tvRight: TextView
    private lateinit var mFragment: GradeWrongListFragment
    /**
     * Filled by the lesson callbacks, each id being the lessonId as a string; until the first
     * lesson data arrives this stays null and showSelectPop returns without opening.
     */
    private var mLessonListData: ArrayList<CommonItemData>? = null//课时
    /**
     * Built on first open and reused; setData is called only at creation, so the popup keeps the
     * lesson list it was built with.
     */
    private var mPopup: BookSelectPopup? = null
    private var mData: GradeBean? = null
    override fun getLayoutID(): Int {
        return R.layout.tg_activity_grade_wrong
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "错题库"
        setRightButton()
        mFragment = GradeWrongListFragment()
        // The fragment is added before any list data exists; updateWrongList later pushes rows
        // into it.
        supportFragmentManager.beginTransaction().add(R.id.flGradeWrong, mFragment).commitAllowingStateLoss()
    }

    private fun setRightButton() {
        tvRight = findViewById(R.id.tvTopRight)
        tvRight.visibility = View.VISIBLE
        tvRight.text = "导出"
        tvRight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_wrong_report_export), null, null, null)
        tvRight.compoundDrawablePadding = 20
        tvRight.setTextColor(resources.getColor(R.color.color_786BFF))
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnGradeWrong).setOnClickListener(this)
        tvRight.setOnClickListener(this)
    }

    override fun initialized() {
        mPresenter = GradeWrongPresenter(this)
        // mData was set in verifyExtras, which must pass before this runs. A value of 1 selects
        // the setNewData loader; any other value uses setData.
        if (mData!!.isNewOrOldInterface == 1) {
            mPresenter.setNewData(mData!!.classId, mData!!.bookId, mData!!.levelId)
        } else {
            mPresenter.setData(mData!!.classId, mData!!.bookId, mData!!.levelId)
        }
    }

    override fun verifyExtras(): Boolean {
        // A missing intent, missing extras or absent ENTER_DATA key fails verification, and so
        // does a bean whose classId is null or empty.
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("ENTER_DATA")) {
            return false
        }
        mData = intent.extras!!.getSerializable("ENTER_DATA") as GradeBean
        return !TextUtils.isEmpty(mData!!.classId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTopRight -> {
                // Empty until updateWrongList stores a URL, so exporting before the first list
                // load only shows the no-data toast.
                if (downloadErrorPracticeUrl.isEmpty()){
                    toast("暂无数据")
                    return
                }
                val dialog = WrongReportExportDialog()
                dialog.setData(downloadErrorPracticeUrl)
                dialog.setOnActionListener(object : WrongReportExportDialog.OnActionListener {
                    // The dialog's close action copies the same URL to the clipboard and confirms
                    // with a toast.
                    override fun onCloseClick() {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.text = downloadErrorPracticeUrl
                        toast("复制成功", 1500)
                    }
                })
                dialog.show(supportFragmentManager, "report")
            }
            R.id.btnGradeWrong -> {
                showSelectPop()
            }
        }
    }


    override fun updateLessonListData(data: ArrayList<LessonBean>) {
        mLessonListData = ArrayList<CommonItemData>()
        for (t in data) {
            // Old-interface labels join title and name with a space, e.g. lessonTitle "Lesson 3"
            // and lessonName "Animals" give "Lesson 3 Animals"; no sectionId is passed here.
            val commonItemData = CommonItemData(t.lessonId.toString(), t.lessonTitle + " " + t.lessonName)
            mLessonListData!!.add(commonItemData)
        }
        // The first lesson becomes the default selection; with none the empty placeholder shows.
        val firstData = mLessonListData!!.firstOrNull() ?: return showNoLessons()

        findViewById<Button>(R.id.btnGradeWrong).text = firstData.name
        // Same flag test as in initialized: 1 sends the lesson id plus its sectionId as a string,
        // anything else sends the id alone.
        if (mData!!.isNewOrOldInterface == 1) {
            mPresenter.updateNewWrongList(firstData.id, firstData.sectionId.toString())
        } else {
            mPresenter.updateWrongList(firstData.id)
        }
    }

    /**
     * New-interface variant: labels are lessonName alone and each entry keeps its sectionId for
     * updateNewWrongList.
     */
    override fun updateNewLessonListData(data: LuJiaoRankResponse) {
        mLessonListData = ArrayList<CommonItemData>()
        for (bean in data.lessonList) {
            val commonItemData = CommonItemData(bean.lessonId.toString(), bean.lessonName, bean.sectionId)
            mLessonListData!!.add(commonItemData)
        }
        val firstData = mLessonListData!!.firstOrNull() ?: return showNoLessons()
        findViewById<Button>(R.id.btnGradeWrong).text = firstData.name
        if (mData!!.isNewOrOldInterface == 1) {
            mPresenter.updateNewWrongList(firstData.id, firstData.sectionId.toString())
        } else {
            mPresenter.updateWrongList(firstData.id)
        }
    }

    /**
     * Overwritten by every updateWrongList call and read only by the export click.
     */
    private var downloadErrorPracticeUrl: String = ""
    override fun updateWrongList(data: GradeWrongListData) {
        findViewById<FrameLayout>(R.id.flGradeWrong).visibility = View.VISIBLE
        downloadErrorPracticeUrl = data.downloadErrorPracticeUrl
        // The fragment receives errorList even when it is empty; the size check then picks the
        // list frame or the mRela_Image placeholder.
        mFragment.updateListData(data.errorList)
        if (data.errorList.size == 0) {
            findViewById<FrameLayout>(R.id.flGradeWrong).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.flGradeWrong).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
        }
    }

    /**
     * Same visibility state as an empty error list, used when no lessons came back.
     */
    private fun showNoLessons() {
        findViewById<FrameLayout>(R.id.flGradeWrong).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
    }

    /**
     * Only hides the list frame; msg is not shown and the placeholder is not made visible.
     */
    override fun updateFailed(msg: String) {
        findViewById<FrameLayout>(R.id.flGradeWrong).visibility = View.GONE
    }


    private fun showSelectPop() {
        // Nothing to choose until a lesson callback has produced at least one entry.
        if (mLessonListData == null || mLessonListData!!.size == 0) {
            return
        }
        if (mPopup == null) {
            mPopup = BookSelectPopup(this, true)
            mPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                // Undoes the open state set below (vBottom shown, button selected), relabels the
                // button with the chosen entry and reloads the list using the same flag rule as
                // the lesson callbacks.
                override fun onDismiss() {
                    val leftSelectData = mPopup?.leftSelectData
                    findViewById<Button>(R.id.btnGradeWrong).text = leftSelectData!!.name
                    findViewById<View>(R.id.vBottom).visibility = View.GONE
                    findViewById<Button>(R.id.btnGradeWrong).isSelected = false
                    if (mData!!.isNewOrOldInterface == 1) {
                        mPresenter.updateNewWrongList(leftSelectData.id, leftSelectData.sectionId.toString())
                    } else {
                        mPresenter.updateWrongList(leftSelectData.id)
                    }
                }
            })
            if (mPopup != null) {
                mPopup!!.setData(mLessonListData!!)
            }
            mPopup?.animationStyle = R.style.TGScaleAnim4Top
        }
        // Drops below the lesson button with a vertical offset of 2; vBottom and the selected
        // state stay on until the dismiss listener clears them.
        mPopup?.showAsDropDown(findViewById(R.id.btnGradeWrong), 0, 2)
        findViewById<View>(R.id.vBottom).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnGradeWrong).isSelected = true
    }

}
