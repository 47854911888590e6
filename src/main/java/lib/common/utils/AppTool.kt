/*
 * Reads the app's label and version name. A missing version name becomes an empty string.
 */
package lib.common.utils

import android.content.Context

object AppTool {
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
