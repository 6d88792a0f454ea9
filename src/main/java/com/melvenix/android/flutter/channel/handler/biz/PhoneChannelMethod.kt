/*
 * Gives Flutter details about the device and window, and handles three phone-related channel calls
 * for an Activity. collectPhoneInfo builds a map of fold, multi-window, orientation, status bar
 * and width values from the given context. handleMethodCall returns true only when it handled the
 * call and sent a reply. It returns false, without touching result, when the activity is missing,
 * the arguments are not a Map, or the method name is not one of its three.
 */
package com.melvenix.android.flutter.channel.handler.biz

import android.app.Activity
import android.content.Context
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.flutter.activity.FlutterWebActivity
import com.melvenix.android.flutter.util.ChannelMTpConfigUtil
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.util.DensityUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.ui.titlebar.TitleBarTools
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object PhoneChannelMethod {
    @JvmStatic
    fun collectPhoneInfo(context: Context): Map<String, Any> {
        val params = hashMapOf<String, Any>()
        params["isPad"] = AutoApplication.isPad(context)
        // Fold and multi-window state are only queried for an Activity, and any other context
        // reports false for both.
        if (context is Activity) {
            params["isUnFold"] = FoldUIConfigUtils.isNotFolded(context)
            params["isInMultiWindow"] = FoldUIConfigUtils.isInMultiWindow(context)
        } else {
            params["isUnFold"] = false
            params["isInMultiWindow"] = false
        }
        params["isInMagicWindowPhone"] = AppPrefs.isInMagicWindowOrDefault(true)
        params["orientation"] = context.resources.configuration.orientation
        params["safeTop"] = TitleBarTools.getStatusBarHeight(context)
        params["isFoldPhone"] = FoldUIConfigUtils.isFoldPhone(context)
        params["isRealFoldPhone"] = FoldUIConfigUtils.isFoldDevice(context)

        // Gives the width in dp, minus one dip. For example, at 1080 px and density 3.0, if dip2px
        // returns 3 px, the result is 360 - 1 = 359.
        val screenWidth = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density - (DensityUtil.dip2px(context, 1.0f) / context.resources.displayMetrics.density)

        // Both fold-aware activity types supply their own left-pane width. Any other context uses
        // the full screenWidth as leftWidth and reports isBaseFoldActivity as false.
        if (context is BaseFoldActivity) {
            params["leftWidth"] = context.width
            params["screenWidth"] = screenWidth
            params["isBaseFoldActivity"] = true
        } else if (context is FlutterWebActivity) {
            params["leftWidth"] = context.leftWidth
            params["screenWidth"] = screenWidth
            params["isBaseFoldActivity"] = true
        } else {
            params["leftWidth"] = screenWidth
            params["screenWidth"] = screenWidth
            params["isBaseFoldActivity"] = false
        }

        return params
    }

    @JvmStatic
    fun handleMethodCall(activity: Activity?, call: MethodCall, result: MethodChannel.Result): Boolean {
        if (activity == null) {
            return false
        }
        val argument = call.arguments
        // A Map is required even though none of the branches below reads it.
        if (argument !is Map<*, *>) {
            return false
        }

        when (call.method) {
            "gotoBackground" -> {
                // Only a BaseFoldActivity is moved to the back, but every activity still gets a
                // success reply.
                if (activity is BaseFoldActivity) {
                    activity.moveTaskToBack(true)
                }
                result.success(null)
                return true
            }
            "phoneParams" -> {
                // This reply comes from ChannelMTpConfigUtil, not from collectPhoneInfo.
                result.success(ChannelMTpConfigUtil.getDeviceInfoForActivity(activity))
                return true
            }
            "closeRightPage" -> {
                if (activity is BaseFoldActivity) {
                    // The right pane is reset to a localized "nodata_temporary" text, and only on
                    // BaseFoldActivity.
                    activity.rightWebBackFragment(null, true, FlutterMultiLangModel.getFormattedText("nodata_temporary", null))
                }
                result.success(null)
                return true
            }
            else -> {
                return false
            }
        }
    }
}
