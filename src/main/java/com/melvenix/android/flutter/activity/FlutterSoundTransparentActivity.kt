/*
 * Shows a Flutter page in a transparent window over the caller, and closes it when a
 * FlutterSoundDataEvent arrives on the Otto bus. onCreate registers with the bus and keeps the
 * launch intent's url_param map so the handler can read its groupId; onDestroy unregisters. Pause
 * and resume forward background and foreground notices to the FlutterBoost plugin.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.event.FlutterSoundDataEvent
import com.melvenix.android.util.BusProvider
import com.melvenix.android.util.StringUtils
import com.ocrm.im.R
import com.squareup.otto.Subscribe
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.HashMap

class FlutterSoundTransparentActivity : FlutterBoostActivity() {
    companion object {
        /**
         * @param hashMap 跳转页面需要以map的形式传递数据
         */
        fun start(context: Context, hashMap: HashMap<String, Any>, pageName: String,requestCode: Int) {
            // Unlike the route-options launchers, the page name and map go straight into the
            // builder with no uniqueId, and the background is always transparent.
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterSoundTransparentActivity::class.java)
                .destroyEngineWithActivity(false)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent).url(pageName).urlParams(hashMap)
                .build(context)
            if (context is Activity){
                context.startActivityForResult(intent, requestCode)
            } else{
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }
    }

    var dataMap: HashMap<String, Any>? = null

    override fun finish() {
        super.finish()
        // The transition is set right after super.finish() so that it applies to this closing.
        overridePendingTransition(
            R.anim.bottom_to_top_in,
            R.anim.bottom_to_top_out
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.register(this)
        window.statusBarColor=Color.TRANSPARENT
        val extras: Bundle? = intent.extras;
        // If the extra is missing or is not a HashMap, dataMap stays null, and a later dismissal
        // skips the preference write.
        val serializable = extras?.getSerializable("url_param");
        if (serializable is HashMap<*, *>) {
            dataMap = serializable as HashMap<String, Any>;
        }
    }

    @Subscribe
    fun dismissEntryView(event: FlutterSoundDataEvent?) {
        if (event == null) return
        // Both branches finish the activity. disableEntry only adds hiding the sound entry for
        // that group, and a missing, non-String or blank groupId skips that write.
        if (event.disableEntry) {
            val groupId = this.dataMap?.get("groupId")
            if(groupId is String && !StringUtils.isBlank(groupId)){
                UserPrefs.setShowSoundEntry(groupId,false)
            }
            finish()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        FlutterBoost.instance().getPlugin().onBackground()
    }

    override fun onResume() {
        super.onResume()
        FlutterBoost.instance().getPlugin().onForeground()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }
}
