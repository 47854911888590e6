/*
 * Shows the subject's requirement text from the "subject" argument and hands an answer JSON to the
 * host callback when its button is tapped.
 */
package teacher.exam.fragments

import android.view.View
import android.widget.Button
import android.widget.TextView
import lib.common.base.BaseFragment
import org.json.JSONObject
import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

class Fragment2 : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment2
    }

    /**
     * Typed as Fragment1.OnButtonClick, so one host listener can serve both fragments.
     */
    var onButtonClick: Fragment1.OnButtonClick? = null

    var examSubject: ExamSubjectList? = null

    private var btn: Button? = null
    private var tvTitle: TextView? = null

    /**
     * No code here ever fills this, so the callback receives an empty JSONObject.
     */
    private var answer: JSONObject = JSONObject()

    override fun setupViews(view: View?) {
        btn = view!!.findViewById<Button>(R.id.btn_2)
        tvTitle = view!!.findViewById<TextView>(R.id.tv_title)
        examSubject = (arguments?.getSerializable("subject") as ExamSubjectList?)
        tvTitle!!.setText(examSubject!!.requirement)

        btn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onButtonClick!!.onClick(btn, answer)
            }
        })
    }

    override fun initialized() {
    }

    interface OnButtonClick {
        fun onClick(view: View?, answer: JSONObject?)
    }
}
