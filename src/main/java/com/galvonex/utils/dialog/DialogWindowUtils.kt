/*
 * Sets the size, position, background and animation of a dialog window. The window is laid out
 * either as a full-width sheet at the bottom, with or without dimming, or as a centered panel
 * three quarters of the window width. Each helper edits the window's attributes object and assigns
 * it back, since the window applies attribute changes through that assignment.
 */
package com.galvonex.utils.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R

import kotlin.jvm.JvmStatic

/**
 * Shared dialog window layout helpers for activity dialogs and dialog fragments.
 */
object DialogWindowUtils {

    @JvmStatic
    fun applyBottomDialog(activity: Activity, window: Window): Window {
            return window.apply {
                val layoutParams = attributes
                // Full width and content height. Zero decor padding lets the content reach the
                // screen edges, and the transparent ColorDrawable(0) leaves only the layout's own
                // background visible.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                decorView.setPadding(0, 0, 0, 0)
                // Dims whatever is behind the sheet by 0.3; applyBottomDialogNoDim leaves
                // dimAmount as it was.
                layoutParams.dimAmount = 0.3f
                layoutParams.gravity = Gravity.BOTTOM

                this.attributes = layoutParams
                setBackgroundDrawable(ColorDrawable(0))
                setWindowAnimations(R.style.dialog_bottom)
            }
    }

    @JvmStatic
    fun applyBottomDialogNoDim(activity: Activity, window: Window): Window {
        return window.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            layoutParams.gravity = Gravity.BOTTOM

            this.attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(0))
            setWindowAnimations(R.style.dialog_bottom)
        }
    }

    @JvmStatic
    fun applyCenterDialog(window: Window) {
        window.apply {
            val layoutParams = attributes
            // Three quarters of the width, e.g. 1080 px gives 1080 * 3 / 4 = 810 px. Multiplying
            // before dividing keeps integer rounding to the last step.
            layoutParams.width = getWindowWidth(this) * 3 / 4
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            layoutParams.windowAnimations = R.style.popup_float_up_appear

            attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    @JvmStatic
    private fun getWindowWidth(window: Window): Int {
        // On API 30 and later, reads the current window bounds from the window's WindowManager,
        // falling back to the application context's display metrics when that service or its
        // metrics are missing. Older versions use the display metrics directly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager = window.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            windowManager?.currentWindowMetrics?.bounds?.width()
                ?: MelvenixApplication.getContext().resources.displayMetrics.widthPixels
        } else {
            MelvenixApplication.getContext().resources.displayMetrics.widthPixels
        }
    }
}
