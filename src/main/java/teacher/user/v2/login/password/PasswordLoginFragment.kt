/*
 * Runs the account-and-password login screen. It prefills the last stored phone and enables the
 * login button only while both fields pass the helper's length checks. On login, once the
 * agreement box is checked, it shows a loading dialog and hands phone and password to the
 * presenter. The presenter answers through loginSuccess, which records the user and opens the main
 * screen, or through loginFailed, which shows the error. Other clicks swap in the SMS fragment,
 * open password reset, toggle password visibility or open the agreement pages in a web view route.
 */
package teacher.user.v2.login.password

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.views.dialogs.LoadingDialog
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.WebUrlData

import teacher.user.R
import teacher.user.bean.LoginBean
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.login.sms.SmsLoginFragment
import teacher.user.v2.pwd.reset.ResetPasswordActivity

/**
 * 账号+密码登录Fragment
 */
class PasswordLoginFragment : BaseViewFragment(),
    View.OnClickListener,
    PasswordLoginContract.LoginView {

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_login_with_password
    }

    /**
     * Created in initData; until then it is null, and the ?. calls in onClick and onDestroy do
     * nothing.
     */
    private var presenterPassword: PasswordLoginPresenter? = null

    override fun initView() {
        // 获取上次登录的电话号码
        val lastPhoneNum = BaseTeacherApplication.getAppContext().user_2.userPhone
        // TextUtils.isEmpty treats null and empty alike, so nothing is filled when no phone was
        // stored. Otherwise the cursor is put after the prefilled digits.
        if (!TextUtils.isEmpty(lastPhoneNum)) {
            requireView().findViewById<EditText>(R.id.edt_user_phone).setText(lastPhoneNum)
            requireView().findViewById<EditText>(R.id.edt_user_phone)
                .setSelection(lastPhoneNum?.length ?: 0)
        }
    }

    override fun initData() {
        presenterPassword = PasswordLoginPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_sms_login).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_reset_password).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_switch).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_agreement).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_agreement_prefix).setOnClickListener(this)
        // Each watcher recomputes the same condition from the text that changed and the other
        // field read afresh, so the button follows whichever field was edited last. For example,
        // an 11-digit phone with a 5-character password leaves it disabled.
        requireView().findViewById<EditText>(R.id.edt_user_phone).addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = requireView().findViewById<EditText>(R.id.edt_password).text.toString()
                val btnLogin = requireView().findViewById<Button>(R.id.btn_login)
                btnLogin.isEnabled = LoginHelper.isPhoneCorrect(s?.toString())
                        && LoginHelper.isPasswordCorrect(password)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        requireView().findViewById<EditText>(R.id.edt_password).addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                val btnLogin = requireView().findViewById<Button>(R.id.btn_login)
                btnLogin.isEnabled = LoginHelper.isPasswordCorrect(s?.toString())
                        && LoginHelper.isPhoneCorrect(phone)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sms_login -> {
                // 切换登录页面
                val transaction = parentFragmentManager.beginTransaction()
                transaction.replace(R.id.container, SmsLoginFragment())
                transaction.commit()
            }
            R.id.btn_reset_password -> {
                // If mContext is null the click does nothing.
                val context = mContext ?: return
                startActivity(ResetPasswordActivity.createIntent(context))
            }
            R.id.img_btn_switch -> {
                LoginHelper.switchEditTextContentVisible(requireView().findViewById<EditText>(R.id.edt_password),
                    requireView().findViewById<ImageButton>(R.id.img_btn_switch))
            }
            R.id.btn_login -> {
                val checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_agree)
                // Login is refused with a toast until the agreement box is checked. The field
                // contents are not rechecked here; only the text watchers gate the button on the
                // length checks.
                if (!checkbox.isChecked) {
                    showToast("请同意趣用户协议和隐私政策")
                    return
                }
                val userPhone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                val password = requireView().findViewById<EditText>(R.id.edt_password).text.toString()
                // The dialog stays open until loginSuccess or loginFailed dismisses it.
                LoadingDialog.show(childFragmentManager)
                presenterPassword?.loginWithPassword(userPhone, password)
            }
            R.id.txt_agreement -> {
                // 隐私政策
                ARouter.getInstance()
                    .build("/main/webview/a").withSerializable("ENTER_DATA", WebUrlData(
                    "http://share.app.example/teacher/#/secort",
                    "隐私政策"
                ))
                    .navigation()
            }
            R.id.txt_agreement_prefix -> {
                // 用户协议
                ARouter.getInstance()
                    .build("/main/webview/a").withSerializable("ENTER_DATA", WebUrlData(
                    "http://share.app.example/teacher/",
                    "用户协议"
                ))
                    .navigation()
            }
        }
    }

    /**
     * Stores the phone currently in the field and the returned sid as userId on the shared user
     * object, which is where initView reads the prefill from next time. It then opens the main
     * screen and finishes the hosting activity.
     */
    override fun loginSuccess(info: LoginBean) {
        LoadingDialog.dismiss(childFragmentManager)
        val userInfo = BaseTeacherApplication.getAppContext().user_2
        userInfo.userPhone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
        userInfo.userId = info.sid
        ARouterLaunch.toMainActivity()
        activity?.finish()
    }

    override fun loginFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        // Falls back to a generic failure text when the exception carries no message.
        showToast(ex.message ?: "登录失败")
    }

    override fun onDestroy() {
        // Lets the presenter cancel any in-flight login before the fragment is destroyed.
        presenterPassword?.unSubscribe()
        super.onDestroy()
    }
}
