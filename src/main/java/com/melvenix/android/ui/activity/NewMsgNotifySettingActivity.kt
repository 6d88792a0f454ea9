/*
 * Hosts NewMsgNotifySettingFragment in the fl_fg container of act_flutter_base and passes every
 * intent extra through, including the "pushConfigParam" string that start sets before launching
 * for a result. The status bar takes the skin's common background color with light-mode icons.
 * While it exists, the activity is subscribed to EventBus and closes itself through onBackPressed
 * when a GoBackEvent with action "im_notify_setting" arrives.
 */
package com.melvenix.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.fragment.NewMsgNotifySettingFragment
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.BarUtils
import com.galvonex.im.events.GoBackEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新消息通知设置
 */
class NewMsgNotifySettingActivity : SwipeBackActivity() {
    private val tag = "NewMsgNotifySettingActi"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.act_flutter_base)
        BarUtils.setStatusBarColor(
            this,
            SkinManager.getColor(R.color.background_common_1),
            0
        )
        BarUtils.setStatusBarLightMode(
            this,
            true
        )

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fg, NewMsgNotifySettingFragment.newInstance(intent.extras))
            .commit()
        // Registering here pairs with the unregister in onDestroy; without it, EventBus would keep
        // delivering to, and holding, a destroyed activity.
        EventBus.getDefault().register(this)

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsgEvent(event: GoBackEvent) {
        // GoBackEvents with any other action are ignored, so only this action closes this screen.
        if (event.action == "im_notify_setting") {
            onBackPressed()
        }
    }


    companion object {
        fun start(
            activity: Activity,
            pushConfigParam: String,
            requestCode: Int
        ) {
            val intent = Intent(activity, NewMsgNotifySettingActivity::class.java)
            intent.putExtra("pushConfigParam", pushConfigParam)
            activity.startActivityForResult(intent, requestCode)
        }
    }


}
