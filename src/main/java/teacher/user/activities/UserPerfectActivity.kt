/*
 * Completes a teacher's profile for the phone number passed in the intent. The two text watchers
 * keep the confirm button enabled only while both the name and teacher-number fields hold text.
 * Pressing confirm copies name, sex and teacher number into `mUser` and hands it to the presenter.
 * The presenter calls `submitSuccess` to open the main screen and close this one. `verifyExtras`
 * must run before any click, since it is what creates the `lateinit` `mUser`.
 */
package teacher.user.activities

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.user.R
import teacher.user.bean.UserPerfectBean
import teacher.user.ententes.UserPerfectEntente
import teacher.user.presenters.UserPerfectPresenter

/**
 * 教师端完善信息
 */
class UserPerfectActivity : BaseTeacherActivity<UserPerfectEntente.IView, UserPerfectPresenter>(), UserPerfectEntente.IView, View.OnClickListener {
    private lateinit var mUser: UserPerfectBean

    override fun getLayoutID(): Int {
        return R.layout.tu_activity_userdetail
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "完善信息"
        findViewById<EditText>(R.id.etName).addTextChangedListener(NameTextWatcher())
        findViewById<EditText>(R.id.etTeacherNum).addTextChangedListener(GradeTextWatcher())
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
    }

    override fun initialized() {
        mPresenter = UserPerfectPresenter(this)
    }

    override fun verifyExtras(): Boolean {
        // A missing "phone" extra becomes an empty string, so `mUser` is always built and
        // `verifyExtras` never rejects the launch.
        mUser = UserPerfectBean(intent.getStringExtra("phone") ?: "")
        return true
    }

    override fun submitSuccess() {
        ARouterLaunch.toMainActivity()
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnConfirm -> {
                mUser.name = findViewById<EditText>(R.id.etName).text.toString()
                // Sex is stored as 1 when the boy radio button is checked and 2 otherwise,
                // including when neither button is checked.
                mUser.sex = if (findViewById<RadioButton>(R.id.rbBoy).isChecked) 1 else 2
                mUser.teacherNum = findViewById<EditText>(R.id.etTeacherNum).text.toString()
                // The same `mUser` instance is mutated and resubmitted on every press, so its
                // phone stays fixed while the other fields track the form.
                mPresenter.submitDetail(mUser)
            }
            else -> {
            }
        }
    }

    /**
     * 姓名
     */
    inner class NameTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // `s` is this field's new text, so it is checked directly, while the teacher-number
            // field is read from the view. For example, with the name "A" and an empty number, the
            // button stays disabled.
            findViewById<Button>(R.id.btnConfirm).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.etTeacherNum).text.toString()) && !TextUtils.isEmpty(s)
        }

    }

    /**
     * 教师编号
     */
    inner class GradeTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Mirrors the name watcher: here `s` is the new teacher number, and the name is read
            // from its `EditText`.
            findViewById<Button>(R.id.btnConfirm).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString()) && !TextUtils.isEmpty(s)
        }

    }

    companion object {
        /**
         * Writes the extra under the same "phone" key that `verifyExtras` reads back.
         */
        fun createIntent(context: Context, phone: String?): Intent {
            val intent = Intent(context, UserPerfectActivity::class.java)
            intent.putExtra("phone", phone)
            return intent
        }
    }
}
