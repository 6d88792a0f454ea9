package com.easyfloat.interfaces

import android.view.View
import android.view.WindowManager

/**
 * Callbacks of a float window. Minified member names as the tree calls them.
 */
interface OnFloatCallbacks {

    /** A drag of the window ended; params hold its new position. */
    fun d(floatView: View?, params: WindowManager.LayoutParams?) {
    }
}
