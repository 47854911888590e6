package lib.common.utils

import android.content.Context
import android.content.res.Resources

object DensityUtil {
    /**
     * Without a context the system density is used.
     */
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
