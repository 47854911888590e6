/*
 * Shows a full-width dialog at the bottom of the screen to confirm a new class, listing its class
 * name, book name, class type and institution name. init inflates the layout, binds the four text
 * views, wires the buttons and styles the window. setData may be called only after init, because
 * it writes to the lateinit fields. The confirm button closes the dialog and then calls
 * onSureClick. Only the top-right X calls onCloseClick; btn_close and the back key close the
 * dialog without any callback.
 */
package teacher.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import lib.teacher.base.BaseTeacherApplication

import teacher.grade.R

/**
 * 功能:创建班级弹窗
 */

class CreateGradeDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener {
    // 班级名称
    private lateinit var mGradeName: TextView
    // 书本名称
    private lateinit var mBookName: TextView
    // 班级类型
    private lateinit var mGradeType: TextView
    // 机构信息
    private lateinit var mInstitutionsInfo: TextView
    // 监听
    private var mAction: OnActionListener? = null

    /**
     * onCloseClick has an empty default body, so a listener must implement only onSureClick.
     */
    interface OnActionListener {
        // 点击关闭按钮
        fun onCloseClick() {}
        // 点击确定
        fun onSureClick()
    }

    init {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tg_dialog_create_grade, null)
        setContentView(view)
        initView(view)
        setListener(view)
        // 设置样式
        setWindowStyle()
    }

    /**
     * 初始化UI信息
     */
    private fun initView(view: View) {
        mGradeName = view.findViewById(R.id.tv_grade_name)
        mBookName = view.findViewById(R.id.tv_book_name)
        mGradeType = view.findViewById(R.id.tv_grade_type)
        mInstitutionsInfo = view.findViewById(R.id.tv_institutions_info)
    }

    /**
     * 设置点击监听
     */
    private fun setListener(view: View) {
        // 关闭
        view.findViewById<View>(R.id.btn_close).setOnClickListener(this)
        // 确定
        view.findViewById<View>(R.id.btn_sure).setOnClickListener(this)
        // 右上角X按钮
        val close = view.findViewById<View>(R.id.ivClose)
        // Unlike btn_close, which onClick handles, this X button tells the listener before it
        // closes the dialog.
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mAction?.onCloseClick()
                dismiss()
            }
        })
    }

    /**
     * 配置弹窗样式
     */
    private fun setWindowStyle() {
        val window = this.window
        // A transparent window background lets the layout's own background show. `window` is
        // non-null here because the Dialog constructor has already created it.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        // Full screen width in pixels; with bottom gravity the dialog sits as a sheet along the
        // lower edge.
        attributes.width = context.applicationContext
                .resources.displayMetrics.widthPixels
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        setCancelable(true)
    }

    /**
     * 设置数据
     */
    fun setData(gradeName: String?, bookName: String, classType: Int) {
        // A null name gives an empty TextView.
        mGradeName.text = gradeName
        mBookName.text = bookName
        // 0 shows "正式班" (regular class) and 3 shows "课程体验班" (trial course class). Any other value
        // leaves the text unchanged.
        when (classType) {
            0 -> mGradeType.text = "正式班"
            3 -> mGradeType.text = "课程体验班"
            else -> {}
        }
        mInstitutionsInfo.text = BaseTeacherApplication.appContext.user_2.channelName
    }

    /**
     * 点击监听
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_close -> dismiss()
            // The dialog is closed before onSureClick runs.
            R.id.btn_sure -> {
                dismiss()
                mAction?.onSureClick()
            }
        }
    }

    /**
     * 接口监听
     */
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
