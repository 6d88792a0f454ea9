/*
 * Hosts the float list screen as a single NewFloatMainFragment, shown on create and again on each
 * new intent. Between onCreate and onDestroy it listens on the default EventBus, so a
 * FloatActivityFinishEvent posted elsewhere closes it on the main thread. On destroy it asks
 * NewFloatAppManager to show the float again.
 */
package com.galvonex.newfloatapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.ScreenUtils
import com.galvonex.logsdk.YZJLog
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewFloatBusinessActivity : KDBaseFragmentActivity() {

    /**
     * This cached reference can be null after the activity is recreated even though the
     * FragmentManager still holds the restored fragment; showFragment3 recovers that fragment by
     * its tag.
     */
    private var mainFragment: NewFloatMainFragment? = null///原悬浮窗内容

    /**
     * With justRefresh false the slide animation is added. The current fragment is hidden, then
     * the cached or restored one is shown, or a new one is added under its class-name tag, so
     * repeated calls reuse one instance instead of adding another to float_parent_layout. Any
     * exception is logged and swallowed.
     */
    private fun showFragment3(justRefresh: Boolean) {
        try {
            val fm: FragmentManager = supportFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            if (!justRefresh) {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
            }
            hideFragment(ft)
            if (mainFragment == null) {
                mainFragment = fm.findFragmentByTag(NewFloatMainFragment::class.java.name) as? NewFloatMainFragment
            }
            if (mainFragment != null) {
                ft.show(mainFragment!!)
            } else {
                mainFragment = NewFloatMainFragment()
                ft.add(R.id.float_parent_layout, mainFragment!!, NewFloatMainFragment::class.java.name)
            }
            ft.commit()
        } catch (e: Exception) {
            YZJLog.errorDefault("FloatBusinessActivity#showFragment:$e")
        }
    }

    fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (mainFragment != null) {
            fragmentTransaction.hide(mainFragment!!)
        }
    }

    /**
     * Screen adaptation is re-applied on rotation: landscape goes to adaptLandscape, and any other
     * orientation goes to adaptPortrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            ScreenUtils.adaptLandscape(this)
        } else {
            //切换为竖图屏
            ScreenUtils.adaptPortrait(this, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setbCustomizeOrientation(true)
        UIutils.setOrientationManually(this, Configuration.ORIENTATION_LANDSCAPE)
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.fag_float_business)
        YZJLog.debugDefault("FloatBusinessActivity#onCreate")
        showFragment3(false)
        // Pairs with the unregister in onDestroy; the finish event reaches this activity only
        // while it is registered.
        EventBus.getDefault().register(this)
        UIutils.setStatusBarColorSkin(this, SkinManager.getColor(R.color.background_common_component), true)
        ScreenUtils.adaptPortrait(this, true)

    }

    companion object {
        /**
         * JvmField exposes isNeedFinish to Java as a plain static field, with no getter or setter.
         */
        @JvmField
        var isNeedFinish = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // This runs after unregistering, so no finish event arrives during teardown while the
        // float window is being restored.
        NewFloatAppManager.ensureFloatShown()
        super.onDestroy()
        YZJLog.debug("FLOAT_TAG", "showFloatWindow#hideFloat")
        overridePendingTransition(0, 0)
    }

    /**
     * Delivered on the main thread, so finish runs there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFloatActivityFinishEvent(event: FloatActivityFinishEvent) {
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch that reuses this instance replays the fragment show, including its animation.
        showFragment3(false)
    }


}
