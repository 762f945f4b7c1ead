/*
 * Reads the display metrics of ContextHolder's context afresh on every call, and uses them to
 * convert dp to pixels and to report the screen size, the density dpi and the status bar height.
 */
package cn.v6.v6library.utils

import cn.v6.v6library.ContextHolder

/**
 * Screen metrics of the app's context, in pixels.
 */
object DensityUtil {

    private val metrics get() = ContextHolder.getContext().resources.displayMetrics

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    @JvmStatic
    fun getScreenDensityDpi(): Int = metrics.densityDpi

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = ContextHolder.getContext().resources
        // Looks up the platform's status_bar_height dimen by name; a result of 0 means it does not
        // exist.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
