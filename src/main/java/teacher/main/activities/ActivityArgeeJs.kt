/*
 * JavaScript bridge for a disclaimer page. disagree stores 0 through setAgreeDisclaimer and
 * finishes the hosting activity, while agree stores 1 and leaves the page open. mContext must be
 * an Activity, or the cast in disagree fails.
 */
package teacher.main.activities

import android.app.Activity
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import lib.teacher.base.BaseTeacherApplication

class ActivityArgeeJs(var mContext: Context) {

    @JavascriptInterface
    fun disagree() {
       Log.e("tag","--------------tuichule")
        BaseTeacherApplication.getAppContext().setAgreeDisclaimer(0)
        (mContext as Activity).finish()
    }

    @JavascriptInterface
    fun agree() {
        Log.e("tag","--------------tuichulegoout")

        BaseTeacherApplication.getAppContext().setAgreeDisclaimer(1)

    }
}
