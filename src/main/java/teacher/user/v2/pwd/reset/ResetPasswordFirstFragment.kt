/*
 * Handles the first forgot-password step, where the user enters a phone number and an SMS code.
 * Tapping the code button sends the number to ResetPresenter, which checks that the number exists
 * and then requests a code; a successful request starts a 60-second countdown on the button.
 * Tapping Next sends the phone number and code for validation, and success replaces this fragment
 * in the container with AddPasswordSecondFragment for that number. Every callback ends any loading
 * indicator and re-enables the controls it disabled. onDestroyView cancels pending requests and
 * the timer so no callback reaches a destroyed view.
 */
package teacher.user.v2.pwd.reset

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.views.dialogs.LoadingDialog

import teacher.user.R
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.pwd.add.AddPasswordSecondFragment

/**
 * 首先输入手机号
 */
class ResetPasswordFirstFragment : BaseViewFragment(), View.OnClickListener, ResetContract.View {

    /**
     * Created in initData and unsubscribed in onDestroyView; the safe calls skip requests if it is
     * still null.
     */
    private var presenter: ResetPresenter? = null

    /**
     * Built on the first successful code request and reused after that; it is reset to null when
     * the view is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The number captured when Next is tapped, so edits made while validation runs do not change
     * the number handed to the next step.
     */
    private var pendingPhone = ""

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_reset_password_first
    }

    override fun initView() {

    }

    override fun initData() {
        presenter = ResetPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.edt_user_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Next is enabled only when both fields pass LoginHelper's checks, so this watcher
            // reads the code field to judge the pair.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val smsVerificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                requireView().findViewById<Button>(R.id.btn_next).isEnabled =
                        LoginHelper.isPhoneCorrect(p0?.toString())
                                && LoginHelper.isSmsVerificationCorrect(smsVerificationCode)
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Mirrors the phone watcher: the new code text is checked together with the current
            // phone text.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val phone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                requireView().findViewById<Button>(R.id.btn_next).isEnabled =
                        LoginHelper.isSmsVerificationCorrect(p0?.toString())
                                && LoginHelper.isPhoneCorrect(phone)
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Shows a loading dialog that validateSuccess or validateFailed dismisses.
            R.id.btn_next -> {
                val phone = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                val verificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                pendingPhone = phone
                LoadingDialog.show(childFragmentManager)
                presenter?.validateVerificationCode(phone, verificationCode)
            }
            // An invalid number is rejected locally with no request. Otherwise the button stays
            // disabled until phoneNoExistTips, getVerificationCodeFailed or the countdown's
            // onFinish re-enables it, which blocks repeated requests.
            R.id.btn_get_verification_code -> {
                val phoneNumber = requireView().findViewById<EditText>(R.id.edt_user_phone).text.toString()
                if (!LoginHelper.isPhoneCorrect(phoneNumber)) {
                    showToast("请输入正确的手机号")
                    return
                }
                showLoading()
                requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
                presenter?.validatePhoneIsExist(phoneNumber)
            }
        }
    }

    override fun phoneNoExistTips(message: String?) {
        dismissLoading()
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        showToast(message ?: "该手机号未注册")
    }

    override fun getVerificationCodeSuccess() {
        dismissLoading()
        if (countDownTimer == null) {
            // The label is captured once, before any tick rewrites it, so onFinish can restore it.
            val originalText = requireView().findViewById<Button>(R.id.btn_get_verification_code).text
            // Counts 60000 ms in 1000 ms ticks; a tick reporting 59000 ms left shows "59s重新获取",
            // because integer division drops the remainder.
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onFinish() {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = originalText
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                }

                override fun onTick(p0: Long) {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code)
                            .text = "${p0 / 1000}s重新获取"
                }
            }
        }
        // The button is disabled again here and start() runs on every success, so a reused timer
        // restarts from the full 60 seconds.
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: "获取验证码失败")
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
    }

    override fun validateSuccess() {
        LoadingDialog.dismiss(childFragmentManager)
        // The number that was sent for validation is handed to the password step.
        val phone = pendingPhone
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.container,
                AddPasswordSecondFragment.createInstance(true, phone))
        // commitAllowingStateLoss keeps a result that arrives after the state is saved from
        // throwing IllegalStateException.
        transaction.commitAllowingStateLoss()
    }

    override fun validateFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        showToast(ex.message ?: "验证码错误")
    }

    /**
     * Callbacks and timer ticks call requireView(), which throws once the view is gone, so
     * requests and the timer are stopped before the view is destroyed.
     */
    override fun onDestroyView() {
        presenter?.unSubscribe()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
