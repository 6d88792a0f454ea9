package com.easyfloat.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

/**
 * Screen sizes for float windows.
 */
object DisplayUtils {

    /** dp to pixels. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Full screen height, system bars included. */
    @JvmStatic
    fun getRealScreenHeight(context: Context): Int = getRealScreenSize(context).y

    /** Full screen size, system bars included. */
    @JvmStatic
    fun getRealScreenSize(context: Context): Point {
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
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Screen height without the navigation bar now shown. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = getRealScreenHeight(context) - getNavigationBarCurrentHeight(context)

    /** Height of the navigation bar now shown, 0 when none. */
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
