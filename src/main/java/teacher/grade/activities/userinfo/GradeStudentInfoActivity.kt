/*
 * Shows one student's details taken from the intent extras and lets the teacher either remove the
 * student from the class or open the class-transfer screen. verifyExtras copies the extras into
 * string fields, and setupViews renders them and registers with the event bus. The click handler
 * either opens the removal confirmation dialog or forwards the class and student identifiers to
 * GradeStudentShiftActivity. Removal goes through the presenter, which reports back through
 * deleteMembersWin, and a tag 9003 event from the transfer screen also closes this page; onDestroy
 * releases the registration made in setupViews.
 */
package teacher.grade.activities.userinfo

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import lib.common.control.TeacherGlobal
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.eventbus.EventBusUtils
import lib.teacher.eventbus.EventMessage

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import teacher.grade.R
import teacher.grade.assister.GradeDeletStudentDialog
import teacher.grade.ententes.GradeStudentInfoEntente
import teacher.grade.presenters.GradeStudentInfoPresenter

class GradeStudentInfoActivity : BaseTeacherActivity<GradeStudentInfoEntente.IView, GradeStudentInfoPresenter>(), GradeStudentInfoEntente.IView,
    View.OnClickListener {
    /**
     * Created on the first click and reused afterwards, so its action listener is attached only
     * once.
     */
    private var WarnDialog: GradeDeletStudentDialog? = null
    /**
     * Every extra is read with an empty-string default, so a missing key other than ENTER_DATA
     * leaves its field empty rather than null.
     */
    private var studentId = ""
    private var classId = ""
    private var name = ""
    private var phone = ""
    private var studentNo = ""
    private var studentSex = ""
    private var studentUid = ""
    private var text = ""

    override fun getLayoutID() = R.layout.activity_student_info

    override fun initialized() {
        mPresenter = GradeStudentInfoPresenter(this)
        // Built once here; showQuitDialog receives this same string on every click.
        text = "确定移出「$name」吗？"
    }

    override fun verifyExtras(): Boolean {
        intent?.extras?.let {
            // ENTER_DATA is the only required key: without it, or when extras is null, the method
            // returns false.
            if (!it.containsKey("ENTER_DATA")) return false
            studentId = it.getString("ENTER_DATA", "")
            classId = it.getString("classId", "")
            phone = it.getString("phone", "")
            studentNo = it.getString("studentNo","")
            name = it.getString("name", "")
            studentSex = it.getString("studentSex", "")
            studentUid = it.getString("studentUid", "")
            return true
        }
        return false
    }

    override fun setupViews() {

        findViewById<TextView>(R.id.tvTopTitle).text = "学生信息"
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener { finish() }

        // organizationType 1 reveals the student-number label and value and an extra divider row;
        // for other types those views keep their layout visibility.
        if (TeacherGlobal.organizationType == 1) {
            findViewById<TextView>(R.id.text_szxdf).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_student_No).visibility = View.VISIBLE
            findViewById<View>(R.id.line_usersex).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.button_student_shift).setOnClickListener(this)
        findViewById<Button>(R.id.button_student_delay).setOnClickListener(this)


        findViewById<TextView>(R.id.txt_student_name).text = name
        findViewById<TextView>(R.id.txt_student_phone).text = phone
        findViewById<TextView>(R.id.txt_student_No).text = studentNo
        // The sex code has labels only for "0" and "1", so any other value, including the empty
        // default, shows the third label.
        if (studentSex == "0") {
            findViewById<TextView>(R.id.txt_student_sex).text = "未选择"
        } else if (studentSex == "1") {
            findViewById<TextView>(R.id.txt_student_sex).text = "男"
        } else {
            findViewById<TextView>(R.id.txt_student_sex).text = "女"
        }

        // Because the subscriber is sticky, a sticky event already posted can be delivered as soon
        // as this registration happens.
        EventBusUtils.getInstance().register(this)
    }

    /**
     * Presenter success callback for either removal call; the studentId argument is not used and
     * the page simply closes.
     */
    override fun deleteMembersWin(studentId: String) {
        toast("移除成功")
        finish()
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_student_shift -> showQuitDialog(text)
            R.id.button_student_delay -> {
                // The class id goes under ENTER_DATA, the one key GradeStudentShiftActivity
                // requires, alongside the student fields its transfer calls use.
                var bundle = Bundle()
                bundle.putString("ENTER_DATA", classId)
                bundle.putString("studentNo", studentNo)
                bundle.putString("name", name)
                bundle.putString("studentUid", studentUid)
                toActivity(GradeStudentShiftActivity::class.java, bundle)
            }
        }
    }

    // Tag 9003 is sent once the student has been moved to another class
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setNotification(message: EventMessage) {
        if (message.tag == 9003) {
            finish()
        }
    }

    private fun showQuitDialog(content: String) {
        if (WarnDialog == null) {
            WarnDialog = GradeDeletStudentDialog(this)
            WarnDialog?.setOnActionListener(object : GradeDeletStudentDialog.OnActionListener {
                override fun onSureCLick() {
                    // Organization type picks the identifier: type 1 removes by studentNo, and
                    // other types remove by studentUid, both within classId.
                    if (TeacherGlobal.organizationType == 1) {
                        mPresenter.deleteXDFMembers(studentNo, classId)
                    } else {
                        mPresenter.deleteMembers(studentUid, classId)
                    }
                }
            })
        }
        WarnDialog?.updateData(content)
        WarnDialog?.show()
    }
    override fun onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to an activity that is being
        // destroyed.
        EventBusUtils.getInstance().unregister(this)
        super.onDestroy()
    }
}
