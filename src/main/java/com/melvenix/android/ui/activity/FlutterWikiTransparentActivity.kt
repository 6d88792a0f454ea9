/*
 * Flutter container activity with a transparent status bar that listens on the Otto bus while it
 * exists. A dismiss event closes it, and each sensors event gets this activity's launch parameters
 * merged in before it is tracked. Pause and resume are reported to the FlutterBoost plugin.
 */
package com.melvenix.android.ui.activity

import android.graphics.Color
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.event.DismissWikiViewEvent
import com.melvenix.android.event.WikiSensorsDataEvent
import com.melvenix.android.util.BusProvider
import com.ocrm.im.R
import com.squareup.otto.Subscribe
import com.alnedex.im.tcAgent.manager.SensorsManager

class FlutterWikiTransparentActivity : FlutterBoostActivity() {
    
    private var params: HashMap<String,Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        BusProvider.register(this)
        // The intent must carry a serializable HashMap under "map"; otherwise the non-null cast
        // fails.
        params = intent?.extras?.getSerializable("map") as HashMap<String,Any>
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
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
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.unregister(this)
    }

    @Subscribe
    fun dismissEntryView(event: DismissWikiViewEvent?) {
        finish()
    }

    @Subscribe
    fun entrySensorsDataEvent(event: WikiSensorsDataEvent) {
        if(event.properties == null){
            // Events without properties get an empty map, so the merge and tracking always have a
            // map.
            event.properties = HashMap()
        }
        if(params!= null){
            // Launch parameters overwrite event keys: properties {a=1} with params {a=2, b=3}
            // become {a=2, b=3}.
            event.properties.putAll(params!!)
        }
        SensorsManager.track2(event.eventName,event.properties)
    }

    override fun onBackPressed() {
        // Only calls super, so Back behaves as in the base container.
        super.onBackPressed()
    }
}
