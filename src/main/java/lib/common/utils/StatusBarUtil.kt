/*
 * Colours an activity's status bar from Lollipop on, after letting the window draw the bar's
 * background. Older releases are left unchanged.
 */
package lib.common.utils

import android.app.Activity
import android.os.Build
import android.view.WindowManager

object StatusBarUtil {
    fun setStatusBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = color
        }
    }
}
