/*
 * JavaScript bridge that lets a web page control its hosting Activity. Pages can close it, log the
 * user out, report a save, start a share or signal completion. goOut opens the /main/a route and
 * sends the logout broadcast that MainActivity's receiver handles. NMGoToBackOneItem calls back to
 * native code only through the single CompleteListener set with setCompleteListener.
 */
package teacher.main.activities

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import lib.common.utils.ToastUtils
import lib.teacher.beans.ShareData
import lib.teacher.utils.ShareManagerUtils
import teacher.main.dialog.ShareDialog

class ActivityJs(var mContext: Activity) {

    @JavascriptInterface
    fun goOver() {
       Log.e("tag","--------------tuichule")
        mContext.finish()
    }

    @JavascriptInterface
    fun goOut() {
        Log.e("tag","--------------tuichulegoout")
        ARouter.getInstance().build("/main/a").navigation()
        mContext.sendBroadcast(Intent().apply {
            action = "QU_XUE_TEACHER_LOGOUT"
        })
    }

    @JavascriptInterface
    fun SaveSuccessful(msg:String) {
       Log.e("tag","--------------调用成功"+ msg)
        // Methods marked @JavascriptInterface run on a WebView background thread, so the toast is
        // posted to the UI thread, while finish is called directly.
        mContext.runOnUiThread { ToastUtils.showToast(mContext, msg) }
       mContext.finish()
    }


    @JavascriptInterface
    fun NMActivityShare(jsonStr:String) {
       Log.e("tag","-----------NMActivityShare---调用成功--->"+ jsonStr)
        // An empty or null payload is ignored before Gson parses it.
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        val shareData = Gson().fromJson<ShareData>(jsonStr, ShareData::class.java)
        // Type 0 builds and shows a ShareDialog on the UI thread. Types 1 and 2 call beginShare
        // with the same data and differ only in the last argument, 3 or 1. Any other type does
        // nothing.
        when (shareData.type) {
            0 -> mContext.runOnUiThread {
                val shareDialog = ShareDialog(mContext)
                shareDialog.setData(shareData.url, shareData.title, shareData.detail, shareData.imageUrl)
                shareDialog.show()
            }
            1 -> ShareManagerUtils( mContext).beginShare(shareData.url, shareData.title, shareData.imageUrl, shareData.detail, 3)
            2 -> ShareManagerUtils( mContext).beginShare(shareData.url, shareData.title, shareData.imageUrl, shareData.detail, 1)
        }
    }




    @JavascriptInterface
    fun NMGoToBackOneItem(str:String) {
        Log.e("tag","-----------NMGoToBackOneItem---发布活动成功--->"+ str)
        // If no listener has been set, this call has no effect.
        completeListener?.onComplete()
    }

    /**
     * Only one listener is held, so each call to setCompleteListener replaces the previous one.
     */
    private var completeListener: CompleteListener? = null
    fun setCompleteListener(listener: CompleteListener) {
        this.completeListener = listener
    }


    interface CompleteListener {
        fun onComplete()
    }


}
