/*
 * Collects a new phone number, sends an SMS code to it and saves the number once the code is
 * valid. The calls run in this order: getVerificationCode, then validateVerificationCode on done,
 * then validateSuccess calls updateUserPhone, whose result arrives as updatePhoneSuccess or
 * updatePhoneFailed. On success the number is written into the application's user_2, returned as
 * the "phone" extra with RESULT_OK, and the activity finishes.
 */
package teacher.user.v2.phone

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.tu_fragment_update_phone_second.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.teacher.base.BaseTeacherApplication

import teacher.user.R
import teacher.user.v2.login.LoginHelper

class UpdatePhoneSecondFragment : BaseViewFragment(), View.OnClickListener,
    UpdatePhoneContract.UpdatePhoneView {

    private var presenter: UpdatePhonePresenter? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Empty until done is tapped. It then holds the number that was sent for validation.
     */
    private var pendingPhone = ""

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_update_phone_second
    }

    override fun initData() {
        presenter = UpdatePhonePresenter(this)
    }

    override fun initView() {
    }

    override fun initListener() {
        super.initListener()
        edt_new_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val code = edt_sms_verification_code.text.toString()
                // Each watcher reads the other field's current text, so an edit to either field
                // re-checks both conditions. For example, a valid phone with an empty code field
                // keeps done disabled.
                btn_done.isEnabled =
                    LoginHelper.isPhoneCorrect(s?.toString())
                            && LoginHelper.isSmsVerificationCorrect(code)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        edt_sms_verification_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = edt_new_phone.text.toString()
                btn_done.isEnabled =
                    LoginHelper.isSmsVerificationCorrect(s?.toString())
                            && LoginHelper.isPhoneCorrect(phone)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        btn_done.setOnClickListener(this)
        btn_get_verification_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_get_verification_code -> {
                val phone = edt_new_phone.text.toString()
                // Checked before the request because the typed field is the only source of the
                // number at this step.
                if (!LoginHelper.isPhoneCorrect(phone)) {
                    showToast(getString(R.string.tu_phone_wrong_tips))
                    return
                }
                btn_get_verification_code.isEnabled = false
                presenter?.getVerificationCode(phone)
            }
            R.id.btn_done -> {
                val phone = edt_new_phone.text.toString()
                val verificationCode = edt_sms_verification_code.text.toString()
                // Recorded at tap time, so edits made while the request runs do not change the
                // number that is saved.
                pendingPhone = phone
                // The loading indicator stays up through validation and the save. It is cleared in
                // validateFailed, updatePhoneSuccess or updatePhoneFailed, but not in
                // validateSuccess.
                showLoading()
                presenter?.validateVerificationCode(phone, verificationCode)
            }
        }
    }

    override fun updatePhoneSuccess(phone: String?) {
        // Updated before the activity finishes, so code that reads user_2 afterwards gets the new
        // number.
        BaseTeacherApplication.appContext.user_2.userPhone = phone
        dismissLoading()
        activity?.setResult(Activity.RESULT_OK, Intent().also {
            it.putExtra("phone", phone)
        })
        activity?.finish()
    }

    override fun updatePhoneFailed(exception: ApiException) {
        dismissLoading()
        showToast(exception.message ?: "修改手机号失败")
    }

    override fun getVerificationCodeSuccess() {
        // Reused on repeat requests, as in the first step, so only one timer writes the button
        // label.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60000L, 1000L) {
                override fun onFinish() {
                    btn_get_verification_code.isEnabled = true
                    btn_get_verification_code
                        .text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    btn_get_verification_code
                        .text = getString(R.string.tu_verification_code_count_down_format,
                        (millisUntilFinished / 1000).toString())
                }
            }
        }
        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        btn_get_verification_code.isEnabled = true
        showToast(ex.message ?: getString(R.string.tu_get_verification_code_failed))
    }

    override fun validateSuccess() {
        // The user id is passed as updateUserPhone's sid argument.
        val sid = BaseTeacherApplication.appContext.user_2.userId
        // The number that was sent for validation is used, not the field's current text.
        val phone = pendingPhone
        // dismissLoading is not called here because the save request follows and keeps the
        // indicator in use.
        presenter?.updateUserPhone(sid, phone)
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: getString(R.string.tu_validate_verification_code_failed))
    }

    override fun onDestroyView() {
        // The timer is cancelled and the presenter unsubscribed before super, so callbacks stop
        // touching the synthetic views as they go away.
        countDownTimer?.cancel()
        countDownTimer = null
        presenter?.unSubscribe()
        super.onDestroyView()
    }

}
