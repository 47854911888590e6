/*
 * Drives the SMS-code login screen: it enables the login button only while both the phone and code
 * fields pass LoginHelper's checks, requests a code through SmsLoginPresenter and runs a 60-second
 * resend countdown, and submits the login once the agreement box is ticked. The presenter reports
 * back through the SmsLoginView methods here. loginSuccess stores the uid and phone, opens either
 * the profile-completion screen or the main screen, and then finishes the activity. The presenter
 * is created in initData, and clicks that reach a null presenter are skipped silently.
 * onDestroyView cancels the timer and unsubscribes the presenter.
 */
package teacher.user.v2.login.sms

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.WebUrlData
import lib.teacher.control.TeacherPreferences

import teacher.user.R
import teacher.user.activities.UserPerfectActivity
import teacher.user.bean.LoginBean
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.login.password.PasswordLoginFragment

class SmsLoginFragment : BaseViewFragment(),
    View.OnClickListener,
    SmsLoginContract.SmsLoginView {

    /**
     * Created on the first successful code request and reused after that; cleared in onDestroyView
     * so a new view gets a fresh timer.
     */
    private var countDownTimer: CountDownTimer? = null

    private var presenter: SmsLoginPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_login_with_sms
    }

    override fun initData() {
        presenter = SmsLoginPresenter(this)
    }

    override fun initView() {
        val phone = BaseTeacherApplication.getAppContext().user_2.userPhone
        // Prefills the phone field with the stored user phone and puts the cursor after its last
        // character; a null or empty value leaves the field as it is.
        if (!phone.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.edt_user_phone).setText(phone)
            requireView().findViewById<EditText>(R.id.edt_user_phone).setSelection(phone.length)
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_password_login).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_agreement).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_agreement_prefix).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.edt_user_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Each watcher rechecks both fields, reading the other field directly, so the
                // button always reflects the latest pair whichever field changed; a valid phone
                // with an invalid code keeps it disabled.
                val verificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                requireView().findViewById<Button>(R.id.btn_login).isEnabled = charSequence != null && LoginHelper.isPhoneCorrect(charSequence.toString()) && LoginHelper.isSmsVerificationCorrect(verificationCode)
            }
        })
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNum = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                // Mirrors the phone watcher with the roles of the two fields swapped.
                requireView().findViewById<Button>(R.id.btn_login).isEnabled = charSequence != null && LoginHelper.isSmsVerificationCorrect(charSequence.toString()) && LoginHelper.isPhoneCorrect(phoneNum)
            }
        })
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_password_login -> {
                val transaction = parentFragmentManager.beginTransaction()
                // Replaces this fragment in the parent's container without adding a back-stack
                // entry, so Back does not return to SMS login.
                transaction.replace(R.id.container, PasswordLoginFragment())
                transaction.commit()
            }

            R.id.btn_login -> {
                // Login is blocked with a toast until the agreement checkbox is ticked, even when
                // the button is enabled.
                val agree = requireView().findViewById<CheckBox>(R.id.checkbox_agree).isChecked
                if (!agree) {
                    showToast("请同意趣用户协议和隐私政策")
                    return
                }
                val phone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                val verificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                // The loading indicator is dismissed in loginSuccess or loginFailed, which the
                // presenter's observer calls on each outcome.
                showLoading()
                presenter?.loginWithSms(phone, verificationCode)
            }

            R.id.btn_get_verification_code -> {
                val phoneNum = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                if (!LoginHelper.isPhoneCorrect(phoneNum)) {
                    showToast(getString(R.string.tu_phone_wrong_tips))
                    return
                }
                // Disabled to stop repeated requests; getVerificationCodeFailed or the countdown's
                // onFinish re-enables it.
                requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
                presenter?.getVerificationCode(phoneNum)
            }

            R.id.txt_agreement -> {
                // Both agreement links open the same web-view route and pass a page address and
                // title as ENTER_DATA.
                ARouter.getInstance()
                    .build("/main/webview/a")
                    .withSerializable("ENTER_DATA", WebUrlData("http://share.school.example/teacher/#/secort", "隐私政策"))
                    .navigation()
            }

            R.id.txt_agreement_prefix -> {
                ARouter.getInstance()
                    .build("/main/webview/a")
                    .withSerializable("ENTER_DATA", WebUrlData("http://share.school.example/teacher/", "用户协议"))
                    .navigation()
            }
        }
    }

    override fun getVerificationCodeSuccess() {
        // Counts 60 000 ms in 1 000 ms steps; a later success calls start on the same timer, which
        // restarts it from the full 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60 * 1000L, 1000) {

                override fun onFinish() {
                    // Once the countdown ends, the button is re-enabled and its text changes to
                    // the get-again string.
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Shows whole seconds left, truncated: 59 400 ms remaining gives 59.
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text =
                        getString(R.string.tu_verification_code_count_down_format,
                            ((millisUntilFinished / 1000).toString()))
                }
            }
        }
        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        // Uses the server's message when there is one, otherwise the local failure string.
        val message = ex.message ?: getString(R.string.tu_get_verification_code_failed)
        showToast(message)
    }

    override fun validateSuccess() {

    }

    override fun validateFailed(ex: ApiException) {

    }

    override fun loginSuccess(info: LoginBean) {
        dismissLoading()
        // With no context it returns before saving anything and leaves the activity open.
        val context = mContext ?: return
        // 保存登录信息
        val preferences = TeacherPreferences(context)
        // The uid and the typed phone are saved on both branches; the sid is stored as user id
        // only when no profile completion is needed.
        preferences.setUid(info.uid)
        preferences.setUserPhone(requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString())
        // Teachers flagged as needing profile completion go to UserPerfectActivity with their
        // phone; all others go to the main activity.
        if (info.isNeedPerfect) {
            // 老师未完善个人信息，去完善个人信息
            val phone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
            val mContext = this.mContext ?: return
            startActivity(UserPerfectActivity.createIntent(mContext, phone))

        } else {
            preferences.setUserId(info.sid)

            ARouterLaunch.toMainActivity()
        }
        // The login activity is finished on both branches, so Back does not lead back to it.
        activity?.finish()
    }

    override fun loginFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: "登录失败")
    }

    override fun onDestroyView() {
        // Cancelling here keeps onTick and onFinish from calling requireView, which throws once
        // the fragment has no view.
        countDownTimer?.cancel()
        countDownTimer = null
        presenter?.unSubscribe()
        super.onDestroyView()
    }
}
