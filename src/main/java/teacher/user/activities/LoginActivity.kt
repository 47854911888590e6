/*
 * Shows a phone-and-verification-code login screen and reports the typed values to LoginPresenter,
 * which answers through the LoginEntente.IView callbacks loginWin, loginWin2Register and
 * sendVerifyCodeSuc. The login button is enabled only while both fields hold non-blank text and
 * the agreement box is checked. A single TextWatcher and checked-change listener re-run that check
 * on every edit. Each onResume stores the app version name on both application objects and opens
 * PermissionsActivity if any entry of PERMISSIONS is missing. Activity results either continue a
 * finished registration as a login or close the screen when permissions were refused.
 */
package teacher.user.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.tu_activity_login.*

import lib.common.base.BaseApplication
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.WebUrlData

import teacher.user.R
import teacher.user.ententes.LoginEntente
import teacher.user.presenters.LoginPresenter

/**
 * The activity is its own click listener, text watcher for both input fields and checked-change
 * listener for the agreement box.
 */
class LoginActivity : BaseTeacherActivity<LoginEntente.IView, LoginPresenter>(), LoginEntente.IView, View.OnClickListener,TextWatcher,CompoundButton.OnCheckedChangeListener{
    /**
     * Request code for UserPerfectActivity; a RESULT_OK for it is treated the same as a successful
     * login.
     */
    private val REQUEST_REGISTER = 1
    private var mPermissionsChecker: PermissionsChecker? = null
    /**
     * Request code for PermissionsActivity; it differs from REQUEST_REGISTER so onActivityResult
     * can tell the two flows apart.
     */
    private val REQUEST_CODE = 2
    private var mDownTimer: VerifyDownTimer? = null
    /**
     * Checked on every onResume, so the permission screen reopens each time the user comes back
     * without granting all three.
     */
    internal val PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    override fun getLayoutID(): Int {
        return R.layout.tu_activity_login
    }

    /**
     * Prefills the phone field with the last phone stored by loginWin; an empty stored phone
     * leaves the field blank and hides the clear icon.
     */
    override fun setupViews() {
        var phoneData = BaseTeacherApplication.getAppContext().user_2.userPhone
        if(!TextUtils.isEmpty(phoneData)){
            ivClearName.visibility = View.VISIBLE
            etName.setText(phoneData)
        }else{
            ivClearName.visibility = View.GONE
        }
        // onResume dereferences this with !!, so it has to be created here before the first
        // resume.
        mPermissionsChecker = PermissionsChecker(this)
    }

    override fun initialized() {
        mPresenter = LoginPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        btnLogin.setOnClickListener(this)
        btnVerification.setOnClickListener(this)
        ivClearName.setOnClickListener(this)
        etCode.addTextChangedListener(this)
        etName.addTextChangedListener(this)
        tv_service_policy.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        cb_login_deal.setOnCheckedChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both application objects always hold the current version name,
        // or an empty string if it could not be read.
        BaseTeacherApplication.getAppContext().user_2.version = getAppVersionName(this)
        BaseApplication.getBaseAppContext().version = getAppVersionName(this);
        if (mPermissionsChecker!!.lacksPermissions(*PERMISSIONS)) {
            startPermissionsActivity()
        }
    }

    private fun startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, *PERMISSIONS)
    }

    /**
     * Opens the main screen at tab index 0, then saves the typed phone so setupViews can prefill
     * it on the next visit.
     */
    override fun loginWin() {
        ARouter.getInstance().build("/main/a").withInt("ENTER_INDEX", 0).navigation()
        BaseTeacherApplication.getAppContext().user_2.userPhone = etName.text.toString()
        finish()
    }

    /**
     * The presenter calls this for a phone that still needs registering; the phone is passed on
     * under the key "phone" and the result comes back through REQUEST_REGISTER.
     */
    override fun loginWin2Register(phone: String) {
        val enterData = Bundle()
        enterData.putString("phone", phone)
        toActivity(UserPerfectActivity::class.java, enterData, REQUEST_REGISTER)
    }

    /**
     * Any running countdown is cancelled first, so a second successful send restarts the 60-second
     * lock instead of two timers writing to the same button.
     */
    override fun sendVerifyCodeSuc() {
        mDownTimer?.cancel()
        mDownTimer = VerifyDownTimer(60000,1000)
        mDownTimer!!.start()
    }

    /**
     * Stops the timer so no onTick or onFinish touches the views after the activity is gone.
     */
    override fun onDestroy() {
        mDownTimer?.cancel()
        mDownTimer = null
        super.onDestroy()
    }


    /**
     * Both checks run independently; any other request or result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            loginWin()
        }
        // PermissionsActivity came back with result code 1
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish()
        }
    }

    /**
     * Login and code requests pass the raw untrimmed field text to the presenter; only the enable
     * check in verifyLoginStatus trims.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btnLogin) {
            mPresenter!!.login(etName.text.toString(), etCode.text.toString())
        } else if (id == R.id.btnVerification) {
            mPresenter!!.sendVerifyCode(etName.text.toString())
        } else if (id == R.id.ivClearName) {
            clearName()
        } else if (id == R.id.tv_service_policy) {
            ARouter.getInstance().build("/main/webview/a").withSerializable("ENTER_DATA", WebUrlData("http://share.app.example/teacher/","用户协议")).navigation()
        } else if (id == R.id.tv_privacy_policy) {
            ARouter.getInstance().build("/main/webview/a").withSerializable("ENTER_DATA", WebUrlData("http://share.app.example/teacher/#/secort","隐私政策")).navigation()
        }
    }

    /**
     * Toggling the agreement box only re-evaluates whether the login button may be enabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        verifyLoginStatus()
    }

    /**
     * Clearing the field also fires onTextChanged, so the icon is hidden there; the explicit
     * verifyLoginStatus call keeps the button state in step either way.
     */
    private fun clearName() {
        etName.setText(null)
        verifyLoginStatus()
    }

    /**
     * Shared by both inputs, so it always looks at etName for the clear icon, whichever field
     * changed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(TextUtils.isEmpty(etName.text.toString())){
            ivClearName.visibility = View.GONE
        }else{
            ivClearName.visibility = View.VISIBLE
        }
        verifyLoginStatus()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Returns an empty string when the package info has no version name; on an exception it shows
     * a toast and returns the initial empty string, so callers never get null.
     */
    private fun getAppVersionName(context: Context): String {
        // 返回版本号
        var versionName: String? = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName.isNullOrEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            toast("获取版本失败")
        }
        return versionName!!
    }

    /**
     * Inner class so the ticks can reach btnVerification; with 60000 ms and a 1000 ms step it
     * counts down about once per second.
     */
    inner class VerifyDownTimer(millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval){
        override fun onFinish() {
            btnVerification.isEnabled = true
            btnVerification.text = "获取验证码"
        }

        /**
         * Integer division truncates, so 45300 ms left shows 45; the button stays disabled until
         * onFinish.
         */
        override fun onTick(millisUntilFinished: Long) {
            btnVerification.isEnabled = false
            btnVerification.text = "${millisUntilFinished/1000}s后获取验证码"
        }

    }

    /**
     * Trimming means a field holding only spaces counts as empty, e.g. "  " with a code and a
     * checked box still leaves the button disabled.
     */
    private fun verifyLoginStatus(){
        var isEnableBtn = !TextUtils.isEmpty(etName.text.toString().trim())&&!TextUtils.isEmpty(etCode.text.toString().trim())&&cb_login_deal.isChecked
        btnLogin.isEnabled = isEnableBtn
    }
}
