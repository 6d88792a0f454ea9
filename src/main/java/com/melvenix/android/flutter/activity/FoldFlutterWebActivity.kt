/*
 * Runs a FlutterWebActivity page with an opaque background and takes over the back key. A back
 * press is not handled by the default back handling. Instead it hides the keyboard and sends an
 * empty "backRightEvent" data event through ChannelManager, always on the main thread.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.util.ActivityUtils
import com.galvonex.common.util.HandlerUtil
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * 折叠屏模式下右侧界面
 */
class FoldFlutterWebActivity : FlutterWebActivity() {

    companion object {
        fun start(context: Activity, options: FlutterBoostRouteOptions) {
            // No uniqueId is set here, and isContainerMode stays as the last
            // FlutterWebActivity.start left it.
            context.startActivity(
                FlutterBoostActivity.CachedEngineIntentBuilder(FoldFlutterWebActivity::class.java)
                    .destroyEngineWithActivity(true)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            )
        }
    }

    private fun dispatchKeyBackEvent() {
        // Off the main thread the method reposts itself to the main handler, so the second run
        // takes this branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ActivityUtils.hideSoftInput(this)
            ChannelManager.getInstance().sendDataEvent("backRightEvent", HashMap<String, Any>())
        } else {
            //保证主线程中执行
            HandlerUtil.getMainHandler().post {
                dispatchKeyBackEvent()
            }
        }

    }

    /**
     * Only the first down event of a back press is consumed. Repeated down events and the up event
     * fall through to super.dispatchKeyEvent.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK
            && event.repeatCount == 0
        ) {
            dispatchKeyBackEvent()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
