/*
 * Sizes a view to the combined title bar and status bar height and makes tapping that view close
 * the hosting activity.
 */
package com.galvonex.web.ui

import android.app.Activity
import android.content.Context
import android.view.View
import com.galvonex.ui.titlebar.TitleBarTools

class WebDrawerHelper(private val view: View) {

    /**
     * 设置状态栏
     */
    fun applyTitleBarLayout(context: Context) {
        // For example, a 48 px title bar plus a 24 px status bar gives a height of 72 px.
        val height = TitleBarTools.getTitleBarHeight(context) + TitleBarTools.getStatusBarHeight(context)
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
        view.setOnClickListener {
            finishActivity(context, it)
        }
    }

    companion object {
        private fun finishActivity(context: Context, view: View) {
            // For a context that is not an Activity, the tap does nothing.
            if (context is Activity) {
                context.finish()
            }
        }
    }
}
