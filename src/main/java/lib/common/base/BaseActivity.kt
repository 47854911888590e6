/*
 * Subclasses supply the layout and their setup steps, and onCreate runs them once in a fixed
 * order. The class also gives them shortcuts for toasts, for starting other screens and for a
 * loading spinner shared through the support fragment manager.
 */
package lib.common.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import lib.common.utils.LL
import lib.common.utils.ToastUtils
import lib.common.views.dialogs.LoadingDialog

/**
 * Activity基类: setContentView -> verifyExtras (false finishes) -> setupViews -> initialized -> initListener
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())
        // The layout is already set at this point, but a rejected intent returns before
        // setupViews, so the subclass's views and listeners are not bound.
        if (!verifyExtras()) {
            finish()
            return
        }
        setupViews()
        initialized()
        initListener()
    }

    abstract fun getLayoutID(): Int

    abstract fun setupViews()

    abstract fun initialized()

    /**
     * 校验传入参数
     */
    open fun verifyExtras(): Boolean = true

    open fun initListener() {
    }

    fun toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, duration).show()
    }

    fun customImageToast(duration: Int) {
        ToastUtils.customImageToast(this, duration).show()
    }

    fun log(text: String) {
        LL.d(text)
    }

    /**
     * With the default requestCode of -1 the screen is started without expecting a result. Any
     * other value goes to startActivityForResult. JvmOverloads gives Java callers the one-, two-
     * and three-argument forms.
     */
    @JvmOverloads
    fun toActivity(cls: Class<*>, bundle: Bundle? = null, requestCode: Int = -1) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        if (requestCode == -1) startActivity(intent) else startActivityForResult(intent, requestCode)
    }

    /**
     * LoadingDialog is looked up by tag in this manager, so calling showLoading twice still leaves
     * one spinner, and one closeLoading removes it.
     */
    fun showLoading() {
        LoadingDialog.show(supportFragmentManager)
    }

    fun closeLoading() {
        LoadingDialog.dismiss(supportFragmentManager)
    }
}
