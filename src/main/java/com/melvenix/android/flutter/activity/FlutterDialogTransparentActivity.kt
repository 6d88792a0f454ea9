/*
 * Runs a FlutterBoost page as a dialog-style screen that only closes on request. It registers on
 * the Otto bus in onCreate and unregisters in onDestroy. It finishes itself when a
 * FlutterActivityDialogEvent is posted, ignores the back key, and plays a bottom-to-top animation
 * when it closes. It also reports foreground and background to the FlutterBoost plugin on resume
 * and pause.
 */
package com.melvenix.android.flutter.activity

import android.os.Bundle
import android.view.KeyEvent
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.eventbus.FlutterActivityDialogEvent
import com.melvenix.android.util.BusProvider
import com.ocrm.im.R
import com.squareup.otto.Subscribe

class FlutterDialogTransparentActivity : FlutterBoostActivity() {

    @Subscribe
    fun entrySensorsDataEvent(event: FlutterActivityDialogEvent) {
    }

    /**
     * 关闭当前Dialog页面
     */
    @Subscribe
    fun dismissEntryView(event: FlutterActivityDialogEvent?) {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the page closes only through the dialog event
        // or an explicit finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so that the animation pair applies to this closing
        // transition.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A colour int of 0 is fully transparent, so the status bar shows whatever lies behind it.
        window.statusBarColor = 0
        BusProvider.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        FlutterBoost.instance().getPlugin().onForeground()
    }

    override fun onPause() {
        super.onPause()
        FlutterBoost.instance().getPlugin().onBackground()
    }
}
