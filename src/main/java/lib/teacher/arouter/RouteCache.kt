package lib.teacher.arouter

import android.content.Context
import android.content.pm.PackageManager
import com.alibaba.android.arouter.utils.Consts

/**
 * ARouter.init() finds the generated route classes by scanning the APK's dex files. Where no dex
 * can be scanned (the JVM under Robolectric) it would find none, so their names go into ARouter's
 * own release-mode cache first: with an unchanged version, init reads them from there.
 */
object RouteCache {
    /** AROUTER_MODULE_NAME of this build, and ARouter's own. */
    private val MODULES = listOf("arouterapi", "teacherapp")

    fun seed(context: Context) {
        val names = HashSet<String>()
        for (module in MODULES) {
            for (suffix in listOf(Consts.SUFFIX_ROOT, Consts.SUFFIX_PROVIDERS, Consts.SUFFIX_INTERCEPTORS)) {
                val cls = Consts.ROUTE_ROOT_PAKCAGE + "." + Consts.SDK_NAME + Consts.SEPARATOR + suffix + Consts.SEPARATOR + module
                if (exists(cls)) names.add(cls)
            }
        }
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        @Suppress("DEPRECATION")
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
            .putString(Consts.LAST_VERSION_NAME, info.versionName)
            .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
            .commit()
    }

    private fun exists(cls: String) = try {
        Class.forName(cls)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
