/*
 * Shows a centred confirmation dialog for removing a student, with a fixed size of 260×180dp. Each
 * button calls its listener method and then closes the dialog. Because the dialog cannot be
 * cancelled, those two buttons are its only way out. updateData writes text, such as the student's
 * name, into the prompt label.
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

import teacher.grade.R

class GradeDeletStudentDialog(mContext: Activity) : Dialog(mContext) {

    /**
     * Both methods have empty default bodies, so a listener overrides only the ones it needs.
     */
    interface OnActionListener {
        //点击关闭按钮
        fun onCloseClick() {}

        //点击确定按钮
        fun onSureCLick() {}
    }

    //监听
    private var mAction: OnActionListener? = null

    init {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_dialog_grade_delet, null)
        view.findViewById<View>(R.id.btn_yes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mAction?.onSureCLick()
                dismiss()
            }
        })
        view.findViewById<View>(R.id.btn_no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mAction?.onCloseClick()
                dismiss()
            }
        })
        setContentView(view)
        val window = this.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        val metrics = context.applicationContext.resources.displayMetrics
        // For example, density 2.0 gives a window of 520×360 px.
        attributes.width = (260 * metrics.density).toInt()
        attributes.height = (180 * metrics.density).toInt()
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        setCancelable(false)
    }

    //接口监听
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    fun updateData(text: String) {
        // The label is looked up through the dialog, so this works at any time after construction.
        val view = findViewById<TextView>(R.id.txt_delet_student_name)
        view.text = text
    }

}
