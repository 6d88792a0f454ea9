/*
 * Flutter container activity with a transparent status bar and a bottom-to-top animation when it
 * closes. It reports pause and resume to the FlutterBoost plugin as background and foreground
 * events.
 */
package com.melvenix.android.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.ocrm.im.R

class FlutterTransparentActivity : FlutterBoostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is cleared before super.onCreate, so the Flutter container is set up
        // without it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun finish() {
        super.finish()
        // The transition must be set right after finish to replace the default closing animation.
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
}
