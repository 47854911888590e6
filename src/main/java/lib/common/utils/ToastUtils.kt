/*
 * Builds toasts from the application context. One has a custom centered layout and is returned
 * unshown; the other is a plain text toast, shown at once when a context exists.
 */
package lib.common.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast

import lib.common.R

object ToastUtils {

    /**
     * 自定义配置toast
     */
    fun customImageToast(context: Context, duration: Int): Toast {
        // The toast uses the application context, while the layout inflates with the caller's
        // context, so theming follows the caller.
        val toast = Toast(context.applicationContext)
        toast.view = LayoutInflater.from(context).inflate(R.layout.lc_custom_toast, null)
        toast.setGravity(Gravity.CENTER, 12, 20) // X Y 偏移量
        toast.duration = duration
        return toast
    }

    /**
     * showToast
     * @param context 可空
     * @param text 显示文本
     * @param length Toast.LENGTH_SHORT = 0 Toast.LENGTH_LONG = 1
     */
    @Suppress("DEPRECATION")
    fun showToast(context: Context?, text: String, length: Int = Toast.LENGTH_SHORT) {
        if (context == null) return
        Toast.makeText(context.applicationContext, text, length).show()
    }
}
