/*
 * Switches the host activity into or out of immersive full screen at the web page's request.
 * handle reads isFullScreen and, on the UI thread, exits for 0 and enters for any other value.
 * optInt reads a missing key as 0, so a missing key exits full screen. The only callback sent is
 * PARAMS_ERROR when the arguments are absent; success sends nothing.
 */
package com.galvonex.web.bridge.operation.other

import android.os.Build
import android.view.View
import android.view.WindowManager
import com.galvonex.common.util.BarUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class ScreenFullOperation : BaseOperation() {

    protected fun enterFullScreen() {
        val sdkInt = Build.VERSION.SDK_INT
        val decorView = activity2.window.decorView
        // The layout flags let content draw behind the status and navigation bars, and the hide
        // flags remove those bars. IMMERSIVE_STICKY keeps the bars hidden again after a swipe
        // reveals them briefly.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.setSystemUiVisibility(uiOptions)
        // From Android 9 onward, short-edges mode lets the window extend into the display cutout.
        if (sdkInt >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = activity2.getWindow().getAttributes()
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity2.getWindow().setAttributes(lp)
        }
    }

    protected fun exitFullScreen() {
        val sdkInt = Build.VERSION.SDK_INT
        val decorView = activity2.window.decorView
        // Clearing every flag brings both bars back. The cutout mode below still stays short
        // edges, and the status bar is made visible explicitly on those API levels.
        val uiOptions: Int = View.SYSTEM_UI_FLAG_VISIBLE
        decorView.setSystemUiVisibility(uiOptions)
        if (sdkInt >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = activity2.getWindow().getAttributes()
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity2.getWindow().setAttributes(lp)
            BarUtils.setStatusBarVisibility(activity2, true)
        }
    }

    override fun handle() {
        val params: JSONObject? = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val isFullScreen = params.optInt("isFullScreen")

        activity2.runOnUiThread {
            if (isFullScreen == 0) {
                exitFullScreen()
            } else {
                enterFullScreen()
            }
        }
    }

}
