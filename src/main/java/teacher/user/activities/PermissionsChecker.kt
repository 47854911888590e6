/*
 * Checks permissions against the application context, kept in place of the given context so that
 * holding this object does not keep an activity alive.
 */
package teacher.user.activities

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 权限检测
 */
class PermissionsChecker(context: Context) {
    private val mContext = context.applicationContext

    /**
     * 缺少任一权限时返回true
     */
    fun lacksPermissions(vararg permissions: String): Boolean {
        return permissions.any { ContextCompat.checkSelfPermission(mContext, it) != PackageManager.PERMISSION_GRANTED }
    }
}
