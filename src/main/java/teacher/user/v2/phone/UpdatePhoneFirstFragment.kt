/*
 * Verifies the current user before a phone change. It reads the stored phone, shows it through
 * LoginHelper.getEncryptionPhone, and uses VerificationCodePresenter to send an SMS code to that
 * number and check it. The next button is enabled only while the typed code passes
 * LoginHelper.isSmsVerificationCorrect. A code request disables the request button: a failure
 * re-enables it, and a success starts a 60-second countdown that re-enables it when it ends. A
 * successful check replaces this fragment with UpdatePhoneSecondFragment in the same container.
 */
package teacher.user.v2.phone

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import kotlinx.android.synthetic.main.tu_fragment_update_phone_first.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.teacher.base.BaseTeacherApplication

import teacher.user.R
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.pwd.VerificationCodePresenter
import teacher.user.v2.pwd.VerificationCodeView

class UpdatePhoneFirstFragment : BaseViewFragment(), VerificationCodeView, View.OnClickListener {

    private var presenter: VerificationCodePresenter? = null
    /**
     * Created on the first successful code request and reused on later ones. It is cancelled and
     * cleared in onDestroyView because its callbacks call requireView().
     */
    private var countDownTimer: CountDownTimer? = null

    private var userPhone: String? = null

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_update_phone_first
    }

    override fun initData() {
        // Read once here. Both the code request and the code check use this stored number, not any
        // text on screen, so the user cannot change which phone is verified.
        userPhone = BaseTeacherApplication.appContext.user_2.userPhone
        presenter = VerificationCodePresenter(this)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.txt_phone).text = LoginHelper.getEncryptionPhone(userPhone)
    }

    override fun initListener() {
        super.initListener()
        edt_sms_verification_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputed on every edit, so deleting a character of a valid code disables the
                // button again at once.
                requireView().findViewById<Button>(R.id.btn_next).isEnabled =
                    LoginHelper.isSmsVerificationCorrect(s?.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_get_verification_code -> {
               // Disabled before the request so repeated taps cannot send several codes. Only
               // getVerificationCodeFailed or the countdown's onFinish enables it again.
               v.isEnabled = false
                presenter?.getVerificationCode(userPhone)
            }
            R.id.btn_next -> {
                val code = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                // The loading indicator is dismissed in both validateSuccess and validateFailed,
                // so each outcome of the check clears it.
                showLoading()
                presenter?.validateVerificationCode(userPhone, code)
            }
        }
    }

    override fun getVerificationCodeSuccess() {
        // A second successful request restarts the existing timer rather than creating another
        // that would also write to the button.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60000L, 1000L) {
                override fun onFinish() {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_get_verification_code)
                        .text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The seconds are truncated by integer division. For example, 45500 ms
                    // remaining shows 45.
                    requireView().findViewById<Button>(R.id.btn_get_verification_code)
                        .text = getString(R.string.tu_verification_code_count_down_format,
                            (millisUntilFinished / 1000).toString())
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
        // The result arrives asynchronously and may come after the state is saved.
        // commitAllowingStateLoss avoids the exception a plain commit would throw in that case.
        parentFragmentManager.beginTransaction()
            .replace(R.id.container, UpdatePhoneSecondFragment())
            .commitAllowingStateLoss()
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: getString(R.string.tu_validate_verification_code_failed))
    }

    override fun onDestroyView() {
        // Subscriptions are released and the timer is cancelled before super, so neither keeps
        // reaching into a view that is being torn down.
        presenter?.unSubscribe()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

}
