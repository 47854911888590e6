/*
 * Screen where the logged-in teacher changes their password by entering the current password, a
 * new one and a confirmation. Whenever any field changes, its text watcher re-checks all three, so
 * the save button is enabled only while every field passes LoginHelper.isPasswordCorrect. Tapping
 * save runs further local checks, shows a loading indicator and hands the request to
 * UpdatePasswordPresenter. The presenter later calls success or failed on this view, and both
 * callbacks dismiss the indicator.
 */
package teacher.user.v2.pwd.update

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.tu_activity_update_password.*

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.teacher.base.BaseTeacherApplication

import teacher.user.R
import teacher.user.v2.login.LoginHelper

class UpdatePasswordActivity : BaseActivity(), UpdatePasswordContract.View, View.OnClickListener {

    /**
     * Nullable because it is created in initData rather than at construction. The safe calls below
     * do nothing if it is still null.
     */
    private var presenter: UpdatePasswordPresenter? = null

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, UpdatePasswordActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tu_activity_update_password
    }

    override fun initData() {
        this.presenter = UpdatePasswordPresenter(this)
    }

    override fun initView() {
        txt_title.text = "修改密码"
    }

    override fun initListener() {
        super.initListener()
        img_back.setOnClickListener(this)
        // The three watchers share one rule. Each reads the edited field from s and the other two
        // from their views, so the button state is recomputed from all three values on every
        // keystroke in any field.
        edt_origin_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newPassword = edt_new_password.text.toString()
                val newPasswordConfirm = edt_new_password_confirm.text.toString()
                btn_save.isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(newPasswordConfirm) && LoginHelper.isPasswordCorrect(newPassword)
            }

        })
        edt_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val originPassword = edt_origin_password.text.toString()
                val newPasswordConfirm = edt_new_password_confirm.text.toString()
                btn_save.isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(newPasswordConfirm) && LoginHelper.isPasswordCorrect(originPassword)
            }

        })
        edt_new_password_confirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newPassword = edt_new_password.text.toString()
                val originPassword = edt_origin_password.text.toString()
                btn_save.isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(newPassword) && LoginHelper.isPasswordCorrect(originPassword)
            }

        })
        btn_save.setOnClickListener(this)
        img_btn_eye_origin.setOnClickListener(this)
        img_btn_eye_new.setOnClickListener(this)
        img_btn_eye_new_confirm.setOnClickListener(this)
    }

    /**
     * One handler serves the back arrow, the save button and the three eye buttons, dispatched by
     * view id. Any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.btn_save -> {
                val newPassword = edt_new_password.text.toString()
                val confirmPassword = edt_new_password_confirm.text.toString()
                // Only the new password gets this format check. The current password only had to
                // pass isPasswordCorrect for the button to be enabled.
                if (!LoginHelper.isPasswordFormatCorrect(newPassword)) {
                    showToast(getString(R.string.tu_password_format_wrong_tips))
                    return
                }
                // A mismatch stops here, before showLoading, so no indicator needs dismissing on
                // this path.
                if (newPassword != confirmPassword) {
                    showToast(getString(R.string.tu_new_password_old_password_different))
                    return
                }
                // The user id and phone come from the application-wide user object, not from this
                // screen. The id is passed as the presenter's sid argument.
                val user = BaseTeacherApplication.appContext.user_2
                val originPassword = edt_origin_password.text.toString()
                // Shown before the request starts. success and failed are the only places in this
                // file that dismiss it.
                showLoading()
                presenter?.updatePassword(user.userId, user.userPhone, originPassword, newPassword)
            }
            R.id.img_btn_eye_origin -> {
                LoginHelper.switchEditTextContentVisible(edt_origin_password, img_btn_eye_origin)
            }
            R.id.img_btn_eye_new -> {
                LoginHelper.switchEditTextContentVisible(edt_new_password, img_btn_eye_new)
            }
            R.id.img_btn_eye_new_confirm -> {
                LoginHelper.switchEditTextContentVisible(edt_new_password_confirm, img_btn_eye_new_confirm)
            }
            else -> {

            }
        }
    }

    override fun success() {
        dismissLoading()
        // The screen closes only on a successful update.
        finish()
    }

    override fun failed(ex: ApiException) {
        dismissLoading()
        // Falls back to a fixed message when the exception has none. The screen stays open so the
        // user can edit the fields and retry.
        showToast(ex.message ?: "修改密码失败")
    }

    override fun onDestroy() {
        // Called before super.onDestroy so the presenter is notified while the activity is still
        // intact.
        presenter?.unSubscribe()
        super.onDestroy()
    }

}
