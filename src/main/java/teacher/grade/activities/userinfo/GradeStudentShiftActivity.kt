/*
 * Lets the teacher look up a target class by the id typed into a field and move the student
 * received in the extras into that class. Typing toggles the lookup button, and the lookup asks
 * the presenter for class info. classInfoWin then shows either an empty-state image or a filled
 * class card, and on success builds the confirmation text and records the looked-up id as the
 * target. Confirming the dialog calls one of two presenter transfer methods depending on
 * organization type. XDFclassInfoWin closes this page and posts event 9003 so the student info
 * page closes too.
 */
package teacher.grade.activities.userinfo

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import lib.common.control.TeacherGlobal
import lib.common.net.EmptyData
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.eventbus.EventBusUtils

import teacher.grade.R
import teacher.grade.assister.GradeDeletStudentDialog
import teacher.grade.bean.ClassInfoData
import teacher.grade.ententes.GradeStudentShiftEntente
import teacher.grade.presenters.GradeStudentShiftPresenter

class GradeStudentShiftActivity : BaseTeacherActivity<GradeStudentShiftEntente.IView, GradeStudentShiftPresenter>(),
    GradeStudentShiftEntente.IView, View.OnClickListener, TextWatcher {
    /**
     * Created on the first click and reused afterwards, so its action listener is attached only
     * once.
     */
    private var WarnDialog: GradeDeletStudentDialog? = null

    private var classId = ""
    private var StudentNo = ""
    private var name = ""
    private var text = ""
    private var studentUid = ""
    /**
     * queryClassId holds the last id sent for lookup; targetClassId copies it only when that
     * lookup returns a class name, so a lookup that finds nothing keeps the earlier target.
     */
    private var queryClassId = ""
    private var targetClassId = ""


    override fun getLayoutID() = R.layout.activity_student_shit


    override fun initialized() {
        mPresenter = GradeStudentShiftPresenter(this)
    }

    override fun verifyExtras(): Boolean {
        intent?.extras?.let {
            // Here ENTER_DATA carries the source class id, not a student id; without it, or with
            // null extras, the method returns false.
            if (!it.containsKey("ENTER_DATA")) return false
            classId = it.getString("ENTER_DATA", "")
            StudentNo = it.getString("studentNo", "")
            name = it.getString("name", "")
            studentUid = it.getString("studentUid", "")
            return true
        }
        return false
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "学生调班"
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_teacher_shit).setOnClickListener(this)
        findViewById<Button>(R.id.button_student_shift).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_teacher_shift).addTextChangedListener(this)
        // The class card stays hidden until a lookup returns a named class.
        findViewById<ConstraintLayout>(R.id.constra_view).visibility = View.GONE
    }

    override fun classInfoWin(data: ClassInfoData) {
        // A null or empty className is treated as not found: the empty-state image shows and the
        // card hides, while text and targetClassId keep their previous values.
        if (data.className == null || data.className == "") {
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.constra_view).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.constra_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
            findViewById<TextView>(R.id.txt_teacher_name).text = data.className
            findViewById<TextView>(R.id.txt_teacher_sex).text = data.channelName
            findViewById<TextView>(R.id.txt_teacher_phone).text = data.teacherName
            findViewById<TextView>(R.id.txt_teacher_number).text = data.phone
            // The confirmation text embeds the student's name and the class name just returned, so
            // each successful lookup replaces it.
            text = "确定将「$name」转移到\n《${data.className}》班级吗？"
            targetClassId = queryClassId
        }
    }
    /**
     * Presenter success callback; it shows a timed custom toast, finishes this page, then posts
     * tag 9003, which GradeStudentInfoActivity handles on the main thread by finishing.
     */
    override fun XDFclassInfoWin(data: EmptyData) {
        customImageToast(3000)
        finish()
        // Tell the student info page to close as well
        EventBusUtils.getInstance().sendMessage(9003, null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_teacher_shit -> {
                // The typed text is read at click time and sent unchanged, with no trimming;
                // onTextChanged disables this button whenever the field becomes empty.
                queryClassId = findViewById<EditText>(R.id.edit_teacher_shift).text.toString()
                mPresenter.getClassInfo(queryClassId)
            }
            R.id.button_student_shift -> {
                // Before any successful lookup, both text and targetClassId are still empty
                // strings when the dialog opens.
                showQuitDialog(text)
            }
        }
    }
    private fun showQuitDialog(content: String) {
        if (WarnDialog == null) {
            WarnDialog = GradeDeletStudentDialog(this)
            WarnDialog?.setOnActionListener(object : GradeDeletStudentDialog.OnActionListener {
                override fun onSureCLick() {
                    // Type 1 transfers by StudentNo, and other types transfer by studentUid; both
                    // move the student from classId to targetClassId.
                    if (TeacherGlobal.organizationType == 1) {
                        // The target class id is the one from the last successful lookup, not the
                        // current input.
                        mPresenter.XDFtransfer(classId, targetClassId,StudentNo)
                    } else {
                        mPresenter.Transfer(classId, targetClassId,studentUid)
                    }
                }
                override fun onCloseClick() {
                    // Cancelling only shows a toast and leaves text and targetClassId unchanged,
                    // so the next confirmation reuses them.
                    toast("取消")
                }
            })
        }
        WarnDialog?.updateData(content)
        WarnDialog?.show()
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the EditText itself rather than s, and enables the lookup button only while the
        // field holds at least one character.
        findViewById<Button>(R.id.btn_teacher_shit).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_teacher_shift).text.toString())
    }
    /**
     * Required by TextWatcher; the button state depends only on the current text, so there is no
     * work before the change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    /**
     * Also required by TextWatcher; onTextChanged has already updated the button by this point.
     */
    override fun afterTextChanged(s: Editable?) {
    }
}
