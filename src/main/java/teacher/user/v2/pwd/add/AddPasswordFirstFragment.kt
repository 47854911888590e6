/*
 * First step of adding a password. It shows the signed-in user's masked phone, lets the user
 * request an SMS code, and enables Next only while the typed code passes
 * LoginHelper.isSmsVerificationCorrect. Clicks go to VerificationCodePresenter, which answers
 * through the VerificationCodeView callbacks below. A successful send starts a 60-second countdown
 * on the send button. A successful check replaces this fragment with AddPasswordSecondFragment in
 * add mode. The presenter is created in initData, so that must run before any click, and
 * onDestroyView stops both the presenter and the timer.
 */
package teacher.user.v2.pwd.add

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.teacher.base.BaseTeacherApplication
import teacher.user.R
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.pwd.VerificationCodePresenter
import teacher.user.v2.pwd.VerificationCodeView

class AddPasswordFirstFragment : BaseViewFragment(), VerificationCodeView, View.OnClickListener {
    private var presenter: VerificationCodePresenter? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Cached from the app user in initView and sent with both the send request and the validate
     * request.
     */
    private var userPhone: String? = null

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_add_password_first
    }

    override fun initData() {
        presenter = VerificationCodePresenter(this)
    }

    override fun initView() {
        val user = BaseTeacherApplication.getAppContext().user_2
        userPhone = user.userPhone
        val phone = requireView().findViewById<TextView>(R.id.txt_phone)
        phone.text = LoginHelper.getEncryptionPhone(user.userPhone)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)
        val verificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code)
        verificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Re-checked on every keystroke, so deleting a character can disable Next again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val next = requireView().findViewById<Button>(R.id.btn_next)
                next.isEnabled = LoginHelper.isSmsVerificationCorrect(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                val verificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code)
                val code = verificationCode.text.toString()
                // The loading indicator stays up until validateSuccess or validateFailed dismisses
                // it.
                showLoading()
                presenter?.validateVerificationCode(userPhone, code)
            }
            R.id.btn_skip -> activity?.finish()
            R.id.btn_get_verification_code -> {
                // Disabled before the request so it cannot be tapped twice. The failure callback
                // or the end of the countdown enables it again.
                requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
                presenter?.getVerificationCode(userPhone)
            }
            else -> {
            }
        }
    }

    override fun getVerificationCodeSuccess() {
        // The timer is built once and restarted on later sends. Integer division drops the
        // remainder, so millisUntilFinished of 42500 shows 42 on the button.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_verification_code_count_down_format, (millisUntilFinished / 1000).toString())
                }

                override fun onFinish() {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_get_verification_code_again)
                }
            }
        }
        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        showToast(ex.message ?: getString(R.string.tu_get_verification_code_failed))
    }

    override fun validateSuccess() {
        dismissLoading()
        // Passing false selects add mode in the next step, which keeps its skip button visible.
        parentFragmentManager.beginTransaction().replace(R.id.container, AddPasswordSecondFragment.createInstance(false, userPhone)).commitAllowingStateLoss()
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: getString(R.string.tu_validate_verification_code_failed))
    }

    override fun onDestroyView() {
        presenter?.unSubscribe()
        // Nulling the timer makes a later send build a fresh one tied to the new view.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
