/*
 * Opens FlutterBoost pages in a container chosen from the route options: opaque routes use this
 * class and all others use the transparent subclass. Each start call also sets the companion flag
 * isContainerMode, and later finish and setFlutterViewBackGround read it to pick the slide
 * animation and a transparent Flutter view. Because the flag lives in the companion, it reflects
 * the most recent start call and not each instance. The activity keeps its own ViewModelStore
 * across configuration changes, computes a left pane width in dp for pads and fold devices, and
 * forwards cloud work updates to Flutter.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.FlutterBoostUtils
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.util.DensityUtil
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.newfloatapp.NewFloatAppManager
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

open class FlutterWebActivity : FlutterBoostFixedActivity(), ViewModelStoreOwner {
    companion object {
        /**
         * 已启动即将打开的页面是否为容器
         */
        var isContainerMode = false

        const val useFlutterWebContainer = true

        fun start(ctx: Activity, options: FlutterBoostRouteOptions) {
            // Only opaque() decides the class, and the background mode below follows the same
            // flag, so the two always match.
            val clazz =
                if (options.opaque()) FlutterWebActivity::class.java else FlutterTransparentWebActivity::class.java
            // The engine is destroyed with the activity. The route's page name and arguments
            // become the Flutter url and url parameters.
            ctx.startActivity(
                FlutterBoostActivity.CachedEngineIntentBuilder(clazz)
                    .destroyEngineWithActivity(true)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(ctx)
            )
            // Reset on every start, so a container launch earlier does not carry over to this
            // page.
            isContainerMode = false
            val containerModeFlag = options.arguments()["containerMode"]
            // Only an Int 2 turns container mode on. A Long, a String "2", any other number or a
            // missing key leaves it off. The slide animation is set after startActivity so it
            // replaces the transition of this launch.
            if (containerModeFlag is Int) {
                if (containerModeFlag == 2) {
                    isContainerMode = true
                    ctx.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
                }
            }
        }
    }

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    /**
     * Lazy, so lastNonConfigurationInstance is read on first use. After a rotation it returns the
     * store handed out by onRetainNonConfigurationInstance, and the ViewModels survive; otherwise
     * a new store is made.
     */
    private val mViewModelStore: ViewModelStore by lazy {
        (lastNonConfigurationInstance as? ViewModelStore) ?: ViewModelStore()
    }

    override fun onRetainNonConfigurationInstance(): Any? = mViewModelStore

    override fun onDestroy() {
        super.onDestroy()
        // The store is cleared only when the activity is really going away. During a configuration
        // change it is kept for the next instance.
        if (!isChangingConfigurations) {
            viewModelStore.clear()
        }
    }

    override fun finish() {
        super.finish()
        if (isContainerMode) {
            overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
        }
    }

    /**
     * If no Flutter view is found under the decor view, nothing changes in container mode.
     */
    override fun setFlutterViewBackGround() {
        if (isContainerMode) {
            val fView = FlutterBoostUtils.findFlutterView(window.decorView.rootView)
            fView?.setBackgroundResource(R.color.transparent)
        } else {
            super.setFlutterViewBackGround()
        }
    }

    val leftWidth: Double
        get() {
            // Starts from the screen width in dp minus dip2px(1.0f) converted back to dp. For
            // example, 1080px at density 3.0 with dip2px returning 3 gives 360 - 1 = 359.
            var leftSpace = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
                    - DensityUtil.dip2px(context, 1.0f) / context.resources.displayMetrics.density).toDouble()
            //pad横屏的时候，直接就是默认左边的值
            if (AutoApplication.isPad(this)) {
                // On a pad the width becomes getThirdWidthDp in two cases: landscape outside
                // multi-window, or portrait in multi-window at 680dp or wider. All other pad cases
                // keep the full width.
                val isPortrait = FoldUIConfigUtils.isPortrait(this)
                val inMultiWindow = FoldUIConfigUtils.isInMultiWindow(this)
                val screenWidthDp = resources.configuration.screenWidthDp
                if (!inMultiWindow) {
                    if (!isPortrait) {
                        leftSpace = FoldUIConfigUtils.getThirdWidthDp(this).toDouble()
                    }
                } else {
                    if (isPortrait && screenWidthDp >= 680) {
                        leftSpace = FoldUIConfigUtils.getThirdWidthDp(this).toDouble()
                    }
                }
            } else {
                //todo:折叠屏适配
                if (FoldUIConfigUtils.isVerticalFoldScreen(this)) {
                    //竖折叠屏设置left 为手机宽度
                } else if (FoldUIConfigUtils.isFoldDevice(this)) {
                    // Fold devices that are not vertical fold screens get half the width, so 359
                    // becomes 179.5.
                    leftSpace /= 2
                }
            }
            return leftSpace
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed on to NewFloatAppManager after the default handling.
        NewFloatAppManager.onPermissionResult(requestCode)
    }

    var webTag: String? = null

    /**
     * Delivered on the main thread by EventBus. A null jsonObject becomes an empty one, so
     * optString and optLong give "" and 0 for missing name and updatetime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardUpdate(event: CloudWorkUpdateEvent) {
        val jsonObject = (event.jsonObject ?: JSONObject())
        val result = HashMap<String, Any>()
        result["name"] = jsonObject.optString("name")
        result["redNotify"] = jsonObject.opt("redNotify")
        result["updatetime"] = jsonObject.optLong("updatetime")
        result["id"] = jsonObject.opt("id")
        // The map is sent to Flutter under the event name "cardUpdate".
        ChannelManager.getInstance().sendDataEvent("cardUpdate", result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
