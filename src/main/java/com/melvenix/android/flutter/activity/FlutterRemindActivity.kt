package com.melvenix.android.flutter.activity

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.eventbus.FlutterReminderDismissEvent
import com.melvenix.android.util.BusProvider
import com.melvenix.android.util.DensityUtil
import com.ocrm.im.R
import com.squareup.otto.Subscribe

/**
 * The strong reminder ("alert_page"): a transparent Flutter page shown as a banner at the top of
 * the screen, over whatever page is open, which stays usable below it.
 *
 * Extras: "height", the banner height in dp (0 or absent: full screen), and "type", the kind of
 * reminder, read by the Flutter page from its route arguments.
 */
class FlutterRemindActivity : FlutterBoostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page's strongReminderViewDismiss call closes it through the bus.
        BusProvider.register(this)
        window.statusBarColor = 0
        val height = intent?.getIntExtra("height", 0) ?: 0
        if (height > 0) {
            val params = window.attributes
            params.gravity = Gravity.TOP
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = DensityUtil.dip2px(this, height.toFloat())
            window.attributes = params
            // Touches outside the banner reach the page below instead of closing the reminder.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onResume() {
        super.onResume()
        FlutterBoost.instance().getPlugin().onForeground()
    }

    @Subscribe
    fun onDismiss(event: FlutterReminderDismissEvent?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.head_notification_enter, R.anim.head_notification_exit)
    }
}
