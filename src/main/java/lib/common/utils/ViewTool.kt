package lib.common.utils

import android.view.Window

object ViewTool {
    /**
     * Dims the window behind a popup (isLight false) or restores it (isLight true).
     */
    fun updateBackgroundAlpha(window: Window, isLight: Boolean) {
        val params = window.attributes
        params.alpha = if (isLight) 1.0f else 0.5f
        window.attributes = params
    }
}
