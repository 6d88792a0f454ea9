/*
 * Hosts a FlutterBoost page as a fragment inside a plain FragmentActivity, without a Flutter
 * activity. start packs the route's page name, unique id and arguments into intent extras.
 * onCreate sets up the status bar, then reads those extras back to build a
 * FlutterBoostNormalFragment in R.id.fl_fg. The activity reports its pause and resume to the
 * FlutterBoost plugin as background and foreground, and hides the keyboard when a swipe-back
 * starts.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.melvenix.android.flutter.FlutterBoostNormalFragment
import com.melvenix.android.ui.OnSwipeBackFinishListener
import com.melvenix.android.util.ActivityUtils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.BarUtils

/**
 * FlutterBoost 原生容器
 */
class FlutterWebContainerActivity : FragmentActivity(), OnSwipeBackFinishListener {
    var fg: FlutterBoostFragment? = null

    companion object {
        const val useFlutterWebContainer = true

        fun start(context: Activity, options: FlutterBoostRouteOptions) {
            val intent = Intent(context,FlutterWebContainerActivity::class.java)
            intent.putExtra("pageName",options.pageName())
            intent.putExtra("uniqueId",options.uniqueId())
            // The arguments must be a HashMap, as the cast requires, so they can travel as a
            // Serializable extra.
            intent.putExtra("arguments",options.arguments() as HashMap<String,Any?>)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_flutter_base)
        // The status bar takes the skin's common background colour and is switched to light mode.
        BarUtils.setStatusBarColor(
            this,
            SkinManager.getColor(R.color.background_common_1),
            0
        )
        BarUtils.setStatusBarLightMode(
            this,
            true
        )
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and no second one is added.
        fg = supportFragmentManager.findFragmentById(R.id.fl_fg) as? FlutterBoostFragment
        if (fg != null) return
        val transaction = supportFragmentManager.beginTransaction()
        val pageName: String? = intent.getStringExtra("pageName")
        val uniqueId: String? = intent.getStringExtra("uniqueId")
        // Missing extras give a null page name, unique id or arguments.
        val arguments: MutableMap<String, Any>? = intent.getSerializableExtra("arguments") as MutableMap<String, Any>?
        fg = FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostNormalFragment::class.java)
            .url(pageName)
            .uniqueId(uniqueId)
            .urlParams(arguments)
            .build() as FlutterBoostNormalFragment
        transaction.add(R.id.fl_fg, fg!!)
        transaction.commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        fg?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(it)
        }
    }


    override fun onSwipeBackFinishBefore() {
    }

    override fun onSwipeBackFinishStart() {
        ActivityUtils.hideSoftInput(this)
    }

    override fun onPause() {
        super.onPause()
        // The plugin is told about background and foreground in step with this activity's pause
        // and resume.
        val instance = FlutterBoost.instance().plugin
        instance.onBackground()
    }

    override fun onResume() {
        super.onResume()
        val instance = FlutterBoost.instance().plugin
        instance.onForeground()
    }
}
