/*
 * Second step, shared by adding and resetting a password. It reads the mode and phone from its
 * arguments, takes the new password twice and submits it through AddResetPasswordPresenter. Save
 * is enabled only while both fields pass LoginHelper.isPasswordCorrect, and each field's watcher
 * reads the other field to decide this. On click, the stricter isPasswordFormatCorrect and an
 * equality check run before any request is made. The presenter answers through success, which
 * finishes the activity, or failed, which shows a toast. Reset mode hides the skip button and
 * changes the fallback failure text.
 */
package teacher.user.v2.pwd.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.teacher.base.BaseTeacherApplication
import teacher.user.R
import teacher.user.v2.login.LoginHelper

class AddPasswordSecondFragment : BaseViewFragment(), SecondContract.AddResetPasswordView, View.OnClickListener {
    /**
     * Stays in add mode when no arguments were set. createInstance is the way to supply them.
     */
    private var isResetPassword = false
    private var userPhone: String? = null
    private var presenter: AddResetPasswordPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_add_password_second
    }

    override fun initData() {
        // Both reads check arguments first because requireArguments throws when none were set.
        isResetPassword = if (arguments != null) requireArguments().getBoolean("isResetPassword") else false
        userPhone = if (arguments != null) requireArguments().getString("userPhone") else null
        presenter = AddResetPasswordPresenter(this)
    }

    override fun initView() {
        if (isResetPassword) requireView().findViewById<Button>(R.id.btn_skip).visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_switch).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_switch_again).setOnClickListener(this)
        val newPassword = requireView().findViewById<EditText>(R.id.edt_new_password)
        newPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A watcher fires only for its own field, so the other field is read here to judge
                // both together. For example, typing a valid first password while the confirmation
                // is empty leaves Save disabled.
                val newPasswordAgain = requireView().findViewById<EditText>(R.id.edt_new_password_confirm).text.toString()
                requireView().findViewById<Button>(R.id.btn_save).isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(newPasswordAgain)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        val newPasswordAgain = requireView().findViewById<EditText>(R.id.edt_new_password_confirm)
        newPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newPassword = requireView().findViewById<EditText>(R.id.edt_new_password).text.toString()
                requireView().findViewById<Button>(R.id.btn_save).isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(newPassword)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_skip -> activity?.finish()
            R.id.btn_save -> {
                val password = requireView().findViewById<EditText>(R.id.edt_new_password).text.toString()
                val passwordAgain = requireView().findViewById<EditText>(R.id.edt_new_password_confirm).text.toString()

                // Format is checked before equality, so a malformed pair gets the format tip even
                // if both entries match.
                if (!LoginHelper.isPasswordFormatCorrect(password)) {
                    showToast(getString(R.string.tu_password_format_wrong_tips))
                    return
                }
                if (password != passwordAgain) {
                    showToast(getString(R.string.tu_new_password_old_password_different))
                    return
                }
                // The user id comes from the app's current user, while the phone comes from this
                // fragment's arguments.
                val user = BaseTeacherApplication.getAppContext().user_2
                showLoading()
                presenter?.addOrResetPassword(user.userId, userPhone, password)
            }
            R.id.img_btn_switch -> LoginHelper.switchEditTextContentVisible(requireView().findViewById<EditText>(R.id.edt_new_password), requireView().findViewById<ImageButton>(R.id.img_btn_switch))
            R.id.img_btn_switch_again -> LoginHelper.switchEditTextContentVisible(requireView().findViewById<EditText>(R.id.edt_new_password_confirm), requireView().findViewById<ImageButton>(R.id.img_btn_switch_again))
            else -> {
            }
        }
    }

    override fun success() {
        dismissLoading()
        activity?.finish()
    }

    override fun failed(exception: ApiException) {
        dismissLoading()
        // The exception's message is used when present; otherwise the fallback text depends on the
        // mode.
        showToast(exception.message ?: (if (isResetPassword) "重置密码失败" else "完善密码失败"))
    }

    companion object {
        /**
         * Stores the mode and phone under the same keys initData reads back, keeping a null phone
         * as null.
         */
        fun createInstance(isResetPassword: Boolean, userPhone: String?): AddPasswordSecondFragment {
            return AddPasswordSecondFragment().apply {
                val args = Bundle()
                args.putBoolean("isResetPassword", isResetPassword)
                args.putString("userPhone", userPhone)
                arguments = args
            }
        }
    }
}
