/*
 * Shows only the question's requirement text from the "subject" argument and passes its answer
 * JSONObject to the host's OnButtonClick when the submit button is tapped.
 */
package teacher.exam.fragments

import android.view.View
import android.widget.Button
import android.widget.TextView

import lib.common.base.BaseFragment

import org.json.JSONObject

import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

class Fragment4 : BaseFragment() {

    private lateinit var btn: Button
    private lateinit var tvTitle: TextView
    /**
     * Nothing in this class writes into this object, so the listener receives it empty.
     */
    private var answer = JSONObject()
    var examSubject: ExamSubjectList? = null
    var onButtonClick: OnButtonClick? = null

    override fun getLayoutID(): Int {
        return R.layout.fragment4
    }

    override fun setupViews(view: View?) {
        btn = view!!.findViewById(R.id.btn_4)
        btn.setOnClickListener {
            onButtonClick!!.onClick(btn, answer)
        }
        tvTitle = view.findViewById(R.id.tv_title)
        val any = arguments?.getSerializable("subject")
        examSubject = any as ExamSubjectList?
        tvTitle.text = examSubject!!.requirement
    }

    /**
     * Left empty because all setup, including the title, happens in setupViews.
     */
    override fun initialized() {
    }

    interface OnButtonClick {
        fun onClick(btn: View?, answer: JSONObject?)
    }

}
