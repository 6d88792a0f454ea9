/*
 * Keeps the status bar styled while a FlutterBoost fragment page is showing. On post-resume and on
 * resume it paints the bar with the skin's common background colour and sets light mode. On resume
 * and pause it also tells FlutterBoost's plugin that the app moved to the foreground or
 * background.
 */
package com.melvenix.android.flutter

import com.idlefish.flutterboost.FlutterBoost
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.BarUtils

open class FlutterBoostNormalFragment : FlutterBoostFixedFragment() {

    override fun onPostResume() {
        super.onPostResume()
        activity?.let {
            BarUtils.setStatusBarColor(it, SkinManager.getColor(R.color.background_common_1), 0)
            BarUtils.setStatusBarLightMode(it, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The foreground call comes before the bar styling, and onPause makes the matching
        // background call, so the two always pair up.
        FlutterBoost.instance().getPlugin().onForeground()
        activity?.let {
            BarUtils.setStatusBarColor(it, SkinManager.getColor(R.color.background_common_1), 0)
            BarUtils.setStatusBarLightMode(it, true)
        }
    }

    override fun onPause() {
        super.onPause()
        FlutterBoost.instance().getPlugin().onBackground()
    }

}
