/*
 * Runs the screen where a teacher creates a class: the user picks a class type, a textbook and
 * level, optionally a cycle length in weeks, and a name, then confirms before anything is
 * submitted. All choices go into the single shared GradeBean `mGradeData`, which the presenter
 * sends with `submitCreate`. Presenter callbacks (`updateGradeTypeList`, `updateLevelListData`,
 * `checkGrade`, `createWin`, the failure methods) drive the view: they show options, open dialogs
 * and turn buttons back on. The create button is only enabled when both the name field and the
 * book label have text. `verifyExtras` must set `isSingleCreateTest` before `setupViews` for test
 * mode to apply.
 */
package teacher.grade.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.AppDialogUtils

import teacher.grade.R
import teacher.grade.assister.CreateGradeDialog
import teacher.grade.assister.GradeTextBookSelectDialog
import teacher.grade.assister.OpenClassCycleDialog
import teacher.grade.bean.CommonItemData
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeTypeBean
import teacher.grade.bean.LevelListBean
import teacher.grade.ententes.GradeCreateEntente
import teacher.grade.presenters.GradeCreatePresenter

@Route(path = "/grade/create/a")
class GradeCreateActivity : BaseTeacherActivity<GradeCreateEntente.IView, GradeCreatePresenter>(),
        GradeCreateEntente.IView, View.OnClickListener {
    /**
     * Options for the cycle dialog, filled in `initialized` with ids "1" to "4"; `showTimeDialog`
     * does nothing while it is null or empty.
     */
    private var mTimeListData: ArrayList<CommonItemData>? = null
    private lateinit var tvTitle: TextView
    override fun getLayoutID() = R.layout.tg_activity_grade_create

    /**
     * When `isSingleCreateTest` is set, the type choices and book row are hidden and the type,
     * book and level are fixed ahead of time, so the user only has to enter a name.
     */
    override fun setupViews() {
        val tvTopTitle = findViewById<TextView>(R.id.tvTopTitle)
        tvTopTitle.text = "创建班级"

        mGradeData.classType = 0
        if (isSingleCreateTest) {
            val rbGradeFormal = findViewById<RadioButton>(R.id.rbGradeFormal)
            rbGradeFormal.visibility = View.GONE
            val rlBookSelect = findViewById<RelativeLayout>(R.id.rlBookSelect)
            rlBookSelect.visibility = View.GONE
            val rbGradeExperience = findViewById<RadioButton>(R.id.rbGradeExperience)
            rbGradeExperience.visibility = View.GONE
            mGradeData.classType = 1
            mGradeData.bookId = "1"
            mGradeData.levelId = "2"

        }

        findViewById<TextView>(R.id.btnBookSelect).setOnClickListener(this)
        findViewById<Button>(R.id.btnGradeCreate).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_time_select).setOnClickListener(this)
        val btnGradeCreate = findViewById<Button>(R.id.btnGradeCreate)
        // Starts disabled, because the name field is still empty; the text watcher below enables
        // it once `verifyButtonStatus` passes.
        btnGradeCreate.isEnabled = false

        // The emoji filter runs first, then the name is capped at 20 characters.
        findViewById<EditText?>(R.id.et_create_grade_name)
                .filters = arrayOf(inputFilter, InputFilter.LengthFilter(20))
        findViewById<EditText?>(R.id.et_create_grade_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                verifyButtonStatus()
            }
        })

    }

    // Rejects emoji and symbol characters in the class name
    private val inputFilter: InputFilter = object : InputFilter {
        var pattern = Pattern
                .compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]")

        // Returning null keeps the typed text. Returning "" drops the whole inserted chunk, so a
        // pasted string with one matching character loses its allowed characters as well.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                            dstart: Int, dend: Int): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (!matcher.find()) {
                null
            } else {
                toast("只能输入汉字,英文,数字")
                ""
            }

        }

    }

    override fun initialized() {
        mPresenter = GradeCreatePresenter(this)
        if (!isSingleCreateTest) {
            mPresenter.updateGradeType()
        }
        // Changing the type also clears the book and level ids, the book label and the name.
        // Clearing the name fires the text watcher, and `verifyButtonStatus` then turns the button
        // enabled just above back off, because the name is now empty.
        findViewById<RadioGroup>(R.id.rgGrade).setOnCheckedChangeListener(
                RadioGroup.OnCheckedChangeListener { _, i ->
                    if (i == R.id.rbGradeFormal) {
                        mGradeData.classType = 0
                        findViewById<RelativeLayout>(R.id.rlBookSelect).visibility =
                                View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_grade_time).visibility =
                                View.GONE
                        findViewById<Button>(R.id.btnGradeCreate).isEnabled = true
                    } else if (i == R.id.rbGradeExperience) {
                        // Type 3 shows both the cycle row and the book row; type 0 hides the cycle
                        // row.
                        mGradeData.classType = 3
                        findViewById<RelativeLayout>(R.id.rl_grade_time).visibility =
                                View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlBookSelect).visibility =
                                View.VISIBLE
                        findViewById<Button>(R.id.btnGradeCreate).isEnabled = true
                    }
                    mGradeData.bookId = ""
                    mGradeData.levelId = ""
                    findViewById<TextView>(R.id.btnBookSelect).text = "点击选择"
                    findViewById<EditText?>(R.id.et_create_grade_name).setText("")
                })
        mTimeListData = ArrayList()
        for (i in 1..4) mTimeListData!!.add(CommonItemData(i.toString(), i.toString() + " 周"))

    }

    private var isSingleCreateTest = false

    /**
     * Always returns true. The flag is only read from the extras when they exist and defaults to
     * false.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null&&intent!!.extras != null) {
            isSingleCreateTest = intent.extras!!.getBoolean("ENTER_BOOLEAN", false)
        }
        return true
    }

    /**
     * Enabled only if neither the trimmed name nor the trimmed book label is empty. It is called
     * from the name watcher and after a book is picked.
     */
    private fun verifyButtonStatus() {
        val btnGradeCreate = findViewById<Button>(R.id.btnGradeCreate)
        btnGradeCreate.isEnabled = !(findViewById<EditText>(R.id.et_create_grade_name).text.trim().isEmpty() ||
                findViewById<TextView>(R.id.btnBookSelect).text.trim().isEmpty())
    }

    /**
     * Any existing class in the returned list blocks creation. For example, a list of size 1
     * disables the button and shows a toast.
     */
    override fun checkGrade(data: GradeListData) {
        if (data.classList.size != 0) {
            findViewById<Button>(R.id.btnGradeCreate).isEnabled = false
            toast("存在测试班级")
        }
    }

    /**
     * Each type in the list shows its own radio button. Type 0 also checks the formal button,
     * which fires the RadioGroup listener and resets the book, level and name fields.
     */
    override fun updateGradeTypeList(data: ArrayList<GradeTypeBean>) {
        val size = data.size
        for (i in 0 until size) {
            when (data[i].classType) {
                0 -> {
                    findViewById<RadioButton>(R.id.rbGradeFormal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlBookSelect).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbGradeFormal).isChecked = true
                    mGradeData.classType = 0
                }
                3 -> findViewById<RadioButton>(R.id.rbGradeExperience).visibility =
                        View.VISIBLE
            }
        }
    }

    /**
     * Two-level book data for the selection dialog: one entry per book, each holding its levels as
     * `list`.
     */
    private var mBookListData: ArrayList<CommonItemData>? = null
    /**
     * Re-enables the book button that `onClick` disabled while loading. The existing list is
     * cleared and refilled rather than replaced, then the dialog opens.
     */
    override fun updateLevelListData(data: ArrayList<LevelListBean>) {
        findViewById<TextView>(R.id.btnBookSelect).isEnabled = true
        if (mBookListData != null) {
            mBookListData!!.clear()
        } else {
            mBookListData = ArrayList()
        }
        for (bean in data) {
            val leftData = CommonItemData(bean.bookId.toString(), bean.bookName)
            val commonItemDataList = ArrayList<CommonItemData>()
            for (levelBean in bean.levelList) {
                commonItemDataList.add(CommonItemData(levelBean.levelId.toString(), levelBean.levelName))
            }
            leftData.list = commonItemDataList
            mBookListData!!.add(leftData)
        }
        showBookDialog()
    }

    /**
     * Also re-enables the book button, so a failed load does not leave it stuck disabled.
     */
    override fun LoadFailed(msg: String) {
        findViewById<TextView>(R.id.btnBookSelect).isEnabled = true
        toast(msg)
    }


    /**
     * Returns the class type to the caller under "ENTER_INDEX" with RESULT_OK, then closes the
     * screen.
     */
    override fun createWin() {
        val bundle = Bundle()
        toast("创建成功", 1500)
        findViewById<Button>(R.id.btnGradeCreate).isEnabled = true
        bundle.putInt("ENTER_INDEX", mGradeData.classType)
        setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        finish()
    }

    /**
     * Only re-enables the create button, so the user can retry. No message is shown.
     */
    override fun updateFailed(msg: String) {
        findViewById<Button>(R.id.btnGradeCreate).isEnabled = true
    }

    override fun onClick(v: View?) {
        val currentId = v?.id
        when (currentId) {
            // The level list is requested for the current class type. The button stays disabled
            // until `updateLevelListData` or `LoadFailed` answers, which blocks repeated requests.
            R.id.btnBookSelect -> {
                mPresenter.getLevelListData(mGradeData.classType)
                findViewById<TextView>(R.id.btnBookSelect).isEnabled = false
            }
            R.id.btn_time_select -> {
                showTimeDialog()
            }
            R.id.btnGradeCreate -> {
                val alarmDialog = CreateGradeDialog(this)
                // The name is read when the button is clicked, not when the user confirms, and
                // this same value is both shown in the dialog and submitted.
                val gradeName = findViewById<EditText>(R.id.et_create_grade_name).text.toString()

                alarmDialog.setOnActionListener(object : CreateGradeDialog.OnActionListener {
                    override fun onCloseClick() {

                    }

                    // The button is disabled during submission, and `createWin` or `updateFailed`
                    // re-enables it.
                    override fun onSureClick() {
                        mGradeData.className = gradeName
                        findViewById<Button>(R.id.btnGradeCreate).isEnabled = false
                        mPresenter.submitCreate(mGradeData)
                    }
                })
                alarmDialog.setData(gradeName, findViewById<TextView>(R.id.btnBookSelect).text.toString(),
                        mGradeData.classType)
                alarmDialog.show()
            }
        }
    }

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The Long type keeps the multiplication by weeks in
     * `showTimeDialog` from overflowing Int.
     */
    private val oneWeek = 7 * 24 * 60 * 60 * 1000.toLong() // one week in milliseconds

    private fun showTimeDialog() {
        if (mTimeListData == null || mTimeListData!!.size == 0) return

        // The current `weeks` value is passed in so the dialog can show the current choice.
        OpenClassCycleDialog.newInstance(mTimeListData!!, mGradeData.weeks).apply {
            setOnActionListener(object : OpenClassCycleDialog.OnActionListener {
                override fun onSelectClick(rightData: CommonItemData) {
                    // The id is a digit string from `mTimeListData`, so parsing it gives 1 to 4.
                    mGradeData.weeks = Integer.parseInt(rightData.id)

                    findViewById<TextView>(R.id.btn_time_select).text = rightData.name
                    val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

                    // The end date is now plus the chosen weeks. For example, 2 weeks adds
                    // 1,209,600,000 ms, and the date is then formatted with the Chinese
                    // year-month-day pattern for the warning.
                    val time = System.currentTimeMillis() + mGradeData.weeks * oneWeek


                    val parse = Date(time)


                    showWarnDialog("该体验班将于" + sdf.format(parse) + "结班，结班后将不能进行作业布置")
                }

            })
        }.showDialog(supportFragmentManager)
    }

    /**
     * The book id of the last pick, passed back to the dialog so it can show the previous
     * selection when reopened.
     */
    var bookSelectId: String? = null

    var lessonSelectId: String? = null
    /**
     * The dialog and its listener are created once and then reused. Each call only swaps in the
     * latest data and the last selected ids.
     */
    private fun showBookDialog() {
        if (mBookListData == null || mBookListData!!.size == 0) {
            toast("暂无数据")
            return
        }
        if (mDialog == null) {
            mDialog = GradeTextBookSelectDialog(this)
            mDialog?.setOnActionListener(object : GradeTextBookSelectDialog.OnActionListener {
                // Saves the book and level into `mGradeData`, sets the label to the book and level
                // names joined by a space, and rechecks the create button.
                override fun onSelectClick(leftData: CommonItemData, rightData: CommonItemData) {
                    mGradeData.bookId = leftData.id
                    mGradeData.levelId = rightData.id

                    bookSelectId = leftData.id
                    lessonSelectId = rightData.id
                    findViewById<TextView>(R.id.btnBookSelect).text = leftData.name + " " + rightData.name
                    verifyButtonStatus()
                }

            })
        }
        mDialog?.setData(mBookListData!!, bookSelectId, lessonSelectId)
        mDialog?.show()
    }

    /**
     * Built on the first `showWarnDialog` call and reused afterwards.
     */
    private var mTimeWarnDialog: AppDialogUtils? = null

    private var mDialog: GradeTextBookSelectDialog? = null

    /**
     * The first call inflates the layout, hides the left button and the close icon, and binds
     * `tvTitle`. Later calls only change the title text, which is why `tvTitle` can stay lateinit.
     */
    private fun showWarnDialog(title: String) {
        if (mTimeWarnDialog == null) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.lt_dialog_type, null)
            var btnLeft = dialogView.findViewById<Button>(lib.teacher.R.id.btn_dialog_left)
            btnLeft.visibility = View.GONE

            var ivClose = dialogView.findViewById<ImageView>(lib.teacher.R.id.iv_popu_close)
            ivClose.visibility = View.GONE

            tvTitle = dialogView.findViewById(R.id.tv_popu_title)
            mTimeWarnDialog = AppDialogUtils(this, dialogView, "选择班级类型", "正式班级", "确定")
            mTimeWarnDialog?.setOnActionListener(object : AppDialogUtils.OnActionListener {
                override fun onEstablishClick() {

                }

                override fun onCloseClick() {

                }
            })
        }
        tvTitle.text = title
        mTimeWarnDialog?.show()
    }

    /**
     * The one request object shared by every handler on this screen. Type, book, level, weeks and
     * name are written into it before `submitCreate`.
     */
    private var mGradeData = GradeBean("", "")
}
