package com.easyfloat.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

/**
 * Screen sizes for float windows. Minified member names as the tree calls them, beside the
 * named ones.
 */
object DisplayUtils {

    /** dp to pixels. */
    @JvmStatic
    fun a(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Height of the navigation bar now shown, 0 when none. */
    @JvmStatic
    fun c(context: Context): Int = getNavigationBarCurrentHeight(context)

    /** Full screen height, system bars included. */
    @JvmStatic
    fun d(context: Context): Int = e(context).y

    /** Full screen size, system bars included. */
    @JvmStatic
    fun e(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.maximumWindowMetrics.bounds
            return Point(bounds.width(), bounds.height())
        }
        val point = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }

    /** Height of the status bar. */
    @JvmStatic
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun g(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Screen height without the navigation bar now shown. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = d(context) - getNavigationBarCurrentHeight(context)

    @JvmStatic
    fun getNavigationBarCurrentHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = windowManager.currentWindowMetrics.windowInsets
                .getInsets(WindowInsets.Type.navigationBars())
            return maxOf(insets.bottom, insets.left, insets.right)
        }
        return 0
    }
}
