/*
 * Picks the loading layout according to NearManager.d(), and when that returns true also makes the
 * window full width in onStart.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.view.WindowManager

import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R

class LoadingAlertController protected constructor() :
    AlertController(null, null, null) {

    override fun onStart() {
        super.onStart()
        if (NearManager.d()) {
            window.attributes.apply {
                //alertdialog前提默认占满全屏
                width = WindowManager.LayoutParams.MATCH_PARENT
            }.also {
                // Assigning the attributes back to the window is what applies the new width.
                window.attributes = it
            }
        }
    }

    /**
     * Also stores the chosen id in layoutId, so each call refreshes that field.
     */
    override fun getLayoutId() =
        if (NearManager.d()) {
            R.layout.nx_alert_dialog_loading_theme2
        } else {
            R.layout.nx_color_spinner_alert_dialog_theme1
        }.also {
            layoutId = it
        }


}
