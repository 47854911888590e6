/*
 * Runs one of four class-editing screens (rename, choose textbook and level, transfer, or add a
 * member), chosen by the ENTER_INDEX extra. verifyExtras loads the mode and the class into mType
 * and mData, updateView shows only the matching section, and clicks pass the input to
 * GradeEditPresenter. The presenter answers through the IView callbacks, each of which sets a
 * result and finishes; the rename and book paths return the updated mData under ENTER_DATA. Book
 * choices come from updateLevelListData, which fills mBookListData for a BookSelectPopup built on
 * first use; closing the popup copies the pick into mBookId, mLevelId and mData.
 */
package teacher.grade.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.assister.BookSelectPopup
import teacher.grade.bean.CommonItemData
import teacher.grade.bean.GradeBean
import teacher.grade.bean.LevelListBean
import teacher.grade.ententes.GradeEditEntente
import teacher.grade.presenters.GradeEditPresenter

class GradeEditActivity : BaseTeacherActivity<GradeEditEntente.IView, GradeEditPresenter>(), GradeEditEntente.IView, View.OnClickListener {

    /**
     * Built on the first showSelectBookPop call that has data, then reused, so its list and start
     * index are fixed from that point.
     */
    private var mBookPop: BookSelectPopup? = null

    /**
     * Two-level tree: each entry is a book whose list holds that book's levels. It stays null
     * until updateLevelListData runs.
     */
    private var mBookListData: ArrayList<CommonItemData>? = null
    /**
     * The class being edited. It is sent back as the result on the rename and book paths, so edits
     * made to it here reach the caller.
     */
    private var mData: GradeBean? = null
    // 0: edit name, 1: edit book, 2: transfer, 9: add member
    private var mType = -1
    /**
     * Must be assigned before updateView runs, because updateView reads it.
     */
    private lateinit var mSaveView: TextView
    /**
     * Set only when the book popup is dismissed. Save in book mode checks this field and mLevelId,
     * not the ids already in mData.
     */
    private var mBookId = ""
    private var mLevelId = ""


    override fun getLayoutID(): Int = R.layout.tg_activity_grade_edit

    override fun setupViews() {
        mSaveView = findViewById<TextView>(R.id.tvTopRight)
        mSaveView.text = "保存"
        mSaveView.visibility = View.VISIBLE

        // updateView hides mSaveView again and shows it only for modes 0 and 1, which overrides
        // the VISIBLE set above.
        updateView()
        mSaveView.setOnClickListener(this)
        mSaveView.isEnabled = true

        mSaveView.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivGradeNameClear).setOnClickListener(this)

        findViewById<Button>(R.id.btnGradeBook).setOnClickListener(this)
        findViewById<Button>(R.id.btnGradeMember).setOnClickListener(this)
        findViewById<Button>(R.id.btnGradeTransfer).setOnClickListener(this)
    }

    override fun initialized() {
        mPresenter = GradeEditPresenter(this)
        // Uses mData, so it depends on verifyExtras having already filled it. The level list is
        // fetched only in book mode, because only that mode opens the popup.
        mPresenter.setGradeId(mData!!.classId)
        if (mType == 1) {
            mPresenter.getLevelListData(mData!!.classType)
        }
    }

    /**
     * Accepts only modes 0, 1, 2 and 9, and only when an ENTER_DATA extra exists and the resulting
     * classId is non-empty. A missing intent, missing extras or any other mode returns false.
     */
    override fun verifyExtras(): Boolean {
        intent?.let { intent ->
            intent.extras?.let { bundle ->
                if (bundle.containsKey("ENTER_DATA")) {
                    mType = bundle.getInt("ENTER_INDEX", -1)
                    return when (mType) {
                        0, 1, 2 -> {

                            mData = (bundle.getSerializable("ENTER_DATA") as GradeBean)
                            !TextUtils.isEmpty(mData!!.classId)
                        }
                        9 -> {
                            // In mode 9, ENTER_DATA is a plain string rather than a serialized
                            // GradeBean, so a bean is built around it before the same classId
                            // check.
                            val id = bundle.getString("ENTER_DATA", "")
                            mData = GradeBean("", id)
                            !TextUtils.isEmpty(mData!!.classId)
                        }
                        else -> false
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * Replaces any earlier list. Book and level ids are turned into strings; for example, a book 5
     * with levels 1 and 2 becomes one item "5" whose list holds "1" and "2".
     */
    override fun updateLevelListData(data: ArrayList<LevelListBean>) {
        mBookListData = ArrayList()
        for (i in data) {
            val nowBook = CommonItemData(i.bookId.toString(), i.bookName)
            val nowBookData = ArrayList<CommonItemData>()
            for (j in i.levelList) {
                val level = CommonItemData(j.levelId.toString(), j.levelName)
                nowBookData.add(level)
            }
            nowBook.list = nowBookData
            mBookListData!!.add(nowBook)
        }
    }

    override fun updateWin() {
        setResultData()
    }

    /**
     * Stores the accepted name in mData before returning it, so the caller gets the new className.
     */
    override fun updateClassNameSuccess(data: String) {
        mData?.let {
            it.className = data
        }
        setResultData()
    }

    private fun setResultData() {
        val bundle = Bundle()
        bundle.putSerializable("ENTER_DATA", mData)
        setResult(RESULT_OK, Intent().putExtras(bundle))
        finish()
    }

    /**
     * Returns no data, unlike the other success callbacks.
     */
    override fun addWin() {
        setResult(RESULT_OK)
        finish()
    }

    override fun transferWin() {
        setResult(RESULT_OK, Intent().putExtra("ENTER_DATA", mData))
        toast("班级转移成功")
        finish()
    }

    override fun LoadFailed(msg: String) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTopRight -> {
                when (mType) {
                    0 -> {
                        val name = findViewById<EditText>(R.id.etGradeName).text.toString()
                        // Blank or whitespace-only names, such as "  ", are refused. Any other
                        // name is sent without trimming.
                        if (name.trim().isEmpty())
                            toast("请输入班级名称")
                        else
                            mPresenter.updateGradeName(name)
                    }
                    1 -> {
                        // Both ids must have been filled by a popup dismissal. Opening this screen
                        // and saving without picking shows the prompt, even if mData already holds
                        // a book.
                        if (TextUtils.isEmpty(mBookId) || TextUtils.isEmpty(mLevelId))
                            toast("请选择教材")
                        else
                            mPresenter.updateGradeBook(mBookId, mLevelId)
                    }
                    else -> {

                    }
                }
            }
            R.id.ivGradeNameClear -> {
                findViewById<EditText>(R.id.etGradeName).setText("")
                // Hidden here explicitly, because the watcher below only shows the icon and never
                // hides it when the text becomes empty.
                findViewById<ImageView>(R.id.ivGradeNameClear).visibility = View.INVISIBLE
            }
            R.id.btnGradeBook -> {
                showSelectBookPop()
            }
            R.id.btnGradeMember -> {
                // Member and transfer inputs are passed through as typed, with no check here; an
                // empty field is sent as "".
                mPresenter.addStudent(findViewById<EditText>(R.id.etGradeMember).text.toString())
            }
            R.id.btnGradeTransfer -> {
                mPresenter.submitTransfer(findViewById<EditText>(R.id.etGradeTransfer).text.toString())
            }
            else -> {

            }
        }
    }

    private fun updateView() {
        // All four sections and the save button are hidden first, so only the current mode's
        // section ends up visible. Modes 2 and 9 act through their own buttons and get no save
        // button.
        findViewById<LinearLayout>(R.id.llGradeName).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llGradeBook).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llGradeMember).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llGradeTransfer).visibility = View.GONE
        mSaveView.visibility = View.GONE

        when (mType) {
            0 -> {
                findViewById<TextView>(R.id.tvTopTitle).text = "编辑班级名称"
                findViewById<LinearLayout>(R.id.llGradeName).visibility = View.VISIBLE
                mSaveView.visibility = View.VISIBLE
                findViewById<EditText>(R.id.etGradeName).setText(mData!!.className)
                val clearImageView = findViewById<ImageView>(R.id.ivGradeNameClear)
                clearImageView.visibility = View.VISIBLE
                findViewById<EditText>(R.id.etGradeName).addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s!!.isNotEmpty()) {
                            clearImageView.visibility = View.VISIBLE
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                })
            }
            1 -> {
                findViewById<TextView>(R.id.tvTopTitle).text = "选择班级教材"
                findViewById<LinearLayout>(R.id.llGradeBook).visibility = View.VISIBLE
                mSaveView.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnGradeBook).text = "${mData!!.bookName}  ${mData!!.levelName}"
            }
            9 -> {
                findViewById<TextView>(R.id.tvTopTitle).text = "添加成员"
                findViewById<LinearLayout>(R.id.llGradeMember).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.tvTopTitle).text = "班级转移"
                findViewById<LinearLayout>(R.id.llGradeTransfer).visibility = View.VISIBLE
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showSelectBookPop() {
        // Does nothing until a non-empty level list has arrived, which only book mode requests.
        if (mBookListData == null || mBookListData!!.size == 0)
            return
        if (mBookPop == null) {
            mBookPop = BookSelectPopup(this)
            // Assumes the popup holds a selection on both sides whenever it is dismissed. mData
            // receives the picked book's and level's ids and names, which setResultData returns.
            mBookPop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val book = mBookPop?.leftSelectData
                    val level = mBookPop?.rightSelectData
                    findViewById<Button>(R.id.btnGradeBook).text = "${book!!.name} ${level!!.name}"
                    mBookId = book.id
                    mLevelId = level.id
                    mData?.let {
                        it.bookId = book.id
                        it.bookName = book.name
                        it.levelName = level.name
                        it.levelId = level.id
                    }
                    findViewById<Button>(R.id.btnGradeBook).isSelected = false
                }
            })
            mBookPop?.setData(
                mBookListData!!,
                if (mData!!.levelId.isNotEmpty()) (mData!!.levelId.toInt() - 1) else 0
            )

            val anchorView = findViewById<TextView>(R.id.tvBottom)

            val location = IntArray(2)
            anchorView.getLocationInWindow(location)
            // Width -1, with height running from the top of tvBottom in the window to the screen
            // bottom; for example, a 1920 px screen with tvBottom at y 1800 gives 120.
            mBookPop?.setSize(-1, getResources().displayMetrics.heightPixels - location[1])
            mBookPop?.animationStyle = R.style.TGScaleAnim4Top
        }

        // The button stays selected while the popup is open, and the dismiss listener clears it.
        // The popup is shown 1 px below the button.
        findViewById<Button>(R.id.btnGradeBook).isSelected = true
        mBookPop?.showAsDropDown(findViewById<Button>(R.id.btnGradeBook), 0, 1)
    }

}
