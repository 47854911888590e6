/*
 * Shows one student's entrance test report and opens web pages for that student's errors or score.
 * verifyExtras takes a serialized SendExam from "ENTER_DATA" and the name from "userName". It
 * succeeds only when the SendExam has a non-empty userUniqueId. onClick reads fields of that
 * object, so both look buttons depend on that check. initialized creates no presenter.
 */
package teacher.exam.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import kotlinx.android.synthetic.main.activity_exam_report.*
import lib.teacher.base.mvp.BaseTeacherActivity
import teacher.exam.R
import teacher.exam.beans.SendExam
import teacher.exam.entente.ExamCreateEntente
import teacher.exam.presenter.ExamCreatePresenter

/**
 * @description : 考试结果页面
 */
class ExamReportActivity : BaseTeacherActivity<ExamCreateEntente.IView, ExamCreatePresenter>(),
    View.OnClickListener {

    /**
     * Stays null unless "ENTER_DATA" holds a SendExam.
     */
    private var sendExam: SendExam? = null
    override fun getLayoutID(): Int {
        return R.layout.activity_exam_report
    }

    override fun setupViews() {
        btn_back.setOnClickListener(this)
        tv_head_Title.text = "入学测试报告"
        btn_look_error.setOnClickListener(this)
        btn_look_score.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initialized() {
    }

    override fun verifyExtras(): Boolean {
        var flag = false
        if (intent != null) {
            if (intent.extras != null && intent.extras!!.containsKey("ENTER_DATA")){
                sendExam = intent.extras!!.getSerializable("ENTER_DATA") as SendExam?
                tv_user_name.text = intent.extras!!.getString("userName")
                if (sendExam!=null)
                    // A null or empty userUniqueId leaves flag false.
                    if (!TextUtils.isEmpty(sendExam!!.userUniqueId)){
                        flag=true
                    }
            }

        }
        return flag
    }


    override fun onClick(v: View?) {
        var bundle = Bundle()
        // Matches the clicked view by reference against the layout's views.
        when (v) {
            btn_look_error -> {
                // The error page gets only userId, while the score page gets grade and
                // userUniqueId. Both open WebExamActivity, and only the bundle keys differ.
                bundle.putInt("userId", sendExam!!.userId)
                toActivity(WebExamActivity::class.java, bundle)
            }
            btn_look_score -> {
                bundle.putInt("grade", sendExam!!.grade)
                bundle.putString("userUniqueId", sendExam!!.userUniqueId)
                toActivity(WebExamActivity::class.java, bundle)
            }
            btn_back -> {
                finish()
            }
        }

    }
}
