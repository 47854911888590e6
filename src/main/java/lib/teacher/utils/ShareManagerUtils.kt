package lib.teacher.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

/**
 * Shares a link to WeChat (type 3) or QQ (type 1). Their share SDKs can't be had: a plain
 * stand-in that hands title, description and link to the platform's app through the system's
 * send intent.
 */
class ShareManagerUtils(private val mActivity: Activity) {

    fun beginShare(url: String, title: String, imageUrl: String, description: String, type: Int) {
        val target = if (type == 3) "com.tencent.mm" else "com.tencent.mobileqq"
        val intent = Intent(Intent.ACTION_SEND).apply {
            setType("text/plain")
            setPackage(target)
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "$title\n$description\n$url")
        }
        try {
            mActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mActivity, if (type == 3) "未安装微信" else "未安装QQ", Toast.LENGTH_SHORT).show()
        }
    }
}
