/*
 * Lists the themes that SkinManager offers and lets the user pick one. Picking a theme other than
 * the stored one saves its index, applies the new configuration, resets the screen watermark,
 * broadcasts a theme-change action and tells Flutter through the themeSwitch channel method. As a
 * ThemeChangeListener, the activity also keeps a floating meeting view on screen when a meeting is
 * running, then restarts the app.
 */
package com.melvenix.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.adapter.ChangeThemeAdapter
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener
import com.melvenix.android.util.AppUtil
import com.melvenix.android.util.ScreenWaterMarkUtil
import com.melvenix.client.databinding.ActChangeThemeBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinMMKV
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.func_skin.ThemeChangeListener
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import io.flutter.plugin.common.MethodChannel

/**
 * 更换主题界面
 */
class ChangeThemeActivity: SwipeBackActivity(), RecyclerItemClickListener.OnItemClickListener,ThemeChangeListener {

    override fun initTitleBar() {
        super.initTitleBar()
        // The title text comes from the Flutter language model under the appearance key.
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("appearance", null))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBinding = DataBindingUtil.setContentView<ActChangeThemeBinding>(this, R.layout.act_change_theme)
        this.initActionBar(this)
        fullMyStatusBar(R.color.background_common_2)
        // Rows follow the order of getAvailableThemes, so a clicked position is compared with and
        // stored as the theme index.
        val list: MutableList<String> = ArrayList()
        val types = SkinManager.getAvailableThemes()
        for (type in types) {
            val string = getString(type.textResId)
            list.add(string)
        }

        val adapter = ChangeThemeAdapter(list)
        mBinding.recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createDecorationWithMargin(this, 0, 0, R.dimen.dimen_16_dp))
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(this)
        mBinding.recyclerView.adapter = adapter

    }

    override fun onItemClick(view: View?, position: Int, strValue: String) {
        SensorsManager.FlowAppearance.trackAppearance(strValue)
        // Clicking the theme that is already chosen only records the tracking event.
        if (position != SkinMMKV.getChooseThemeIndex()) {
            SkinMMKV.setChooseThemeIndex(position)
            SkinManager.applyConfiguration(resources.configuration, true, this)
            ScreenWaterMarkUtil.resetWatermark()
            sendBroadcast(Intent("action_theme_style_change"))
            var theme =""
            // Position 0 maps to system and 1 to light. Any other position, for example 2, maps to
            // dark.
            when(position){
                0->{theme = "system"}
                1->{theme = "light"}
                else->{theme = "dark"}
            }
            val params = mapOf<String,String>("theme" to theme)
            // Only a success reply is logged; errors and a missing implementation on the Flutter
            // side are ignored.
            ChannelManager.getInstance().callDataMethod("themeSwitch",params,object : MethodChannel.Result {
                override fun success(result: Any?) {
                    YZJLog.debugDefault(result.toString())
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                   
                }

                override fun notImplemented() {
                   
                }
            })
        }
    }

    /**
     * Long presses do nothing.
     */
    override fun onLongItemClick(view: View?, position: Int) {
        
    }

    override fun onThemeChanged() {
        // The floating view is shown only when the router service, its info and a running session
        // all exist, and this happens before the app restarts.
        val ortcRouterService = OrtcRouterManager.getBreenoService()
        //判断是否处于breeno会议中，若是则显示OMeetFloatingView
        if (ortcRouterService != null && ortcRouterService.getBreenoInfo() != null && ortcRouterService.isRunning()) {
            ortcRouterService.showOMeetFloatingView()
        }
        // Called last, so the new theme takes effect after the restart.
        AppUtil.restartApp()
    }

    companion object {
        @JvmStatic
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, ChangeThemeActivity::class.java))
        }
    }
}
