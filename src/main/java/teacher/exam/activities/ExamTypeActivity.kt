/*
 * Entrance test screen for one class. It shows the class's QR code, a start button and a top-right
 * link to the report list. verifyExtras stores the class id from "ENTER_TEXT". initialized creates
 * the presenter and requests the QR code for that id. The result returns through getExamQRCode,
 * which loads the image into the view. Both click targets pass the same id under "ENTER_TEXT", the
 * key ExamListActivity reads.
 */
package teacher.exam.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_exam_type.*
import lib.common.utils.LoadTool
import lib.teacher.base.mvp.BaseTeacherActivity
import teacher.exam.R
import teacher.exam.beans.ExamQRCode
import teacher.exam.entente.ExamQRCodeEntente
import teacher.exam.presenter.ExamQRCodePresenter

/**
 * @description : 入学测试页面
 */
class ExamTypeActivity : BaseTeacherActivity<ExamQRCodeEntente.IView, ExamQRCodePresenter>(),
    ExamQRCodeEntente.IView, View.OnClickListener {


    private var classId = -1

    override fun getLayoutID(): Int {
        return R.layout.activity_exam_type
    }

    override fun userErr(text: String) {
        super<BaseTeacherActivity>.userErr(text)
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "入学测试"
        // The top-right view is shown with a text label here. Tapping it opens the report list.
        ivTopRight.visibility = View.VISIBLE
        ivTopRight.text = "测试报告"
        ivTopRight.setOnClickListener(this)
        ivTopRight.setTextColor(ContextCompat.getColor(this, R.color.TGText03))
        ll_start_exam_ground.setOnClickListener(this)
    }

    override fun initialized() {
        mPresenter = ExamQRCodePresenter(this)
        // classId is the value verifyExtras stored; it is still -1 if that step has not run.
        mPresenter.loadExamQRCode(classId)
    }

    override fun verifyExtras(): Boolean {
        var flag = true
        if (intent != null) {
            // ENTER_TEXT is the Int class id, as its senders put it. Having no extras at all throws.
            classId = intent.extras!!.getInt("ENTER_TEXT")
            if (classId == -1) {
                flag = false
            }
        }
        return flag
    }


    override fun onClick(v: View?) {
        // Dispatches by view id.
        when (v!!.id) {
            R.id.ivTopRight -> {
                var bundle = Bundle()
                bundle.putInt("ENTER_TEXT", classId)
                // The report list opens through the base class's toActivity.
                toActivity(ExamListActivity::class.java, bundle)
            }
            R.id.ll_start_exam_ground -> {
                val bundle = Bundle()
                bundle.putInt("ENTER_TEXT", classId)
                // The test screen opens through the ARouter route "/exam/test/a" rather than a
                // class reference.
                ARouter.getInstance().build("/exam/test/a").with(bundle).navigation()
            }
        }
    }

    override fun getExamQRCode(data: ExamQRCode) {
        var qrCode = data.qrCode
        val iv_exam_QRCode = findViewById<ImageView>(R.id.iv_exam_QRCode)
        // The QR code arrives as a picture reference and is loaded into the image view.
        LoadTool.loadPicture(this, qrCode, iv_exam_QRCode, 2)
    }

    override fun loadFailed(msg: String) {
    }
}
