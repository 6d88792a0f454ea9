/*
 * A settings hub whose three rows each start another screen: title, privacy and mute. The activity
 * itself keeps no settings state. Its only data is titleLiveData, whose value is shown as the tip
 * text on the title row. The privacy and mute rows get no tip from this screen.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Activity
import android.content.Intent

import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.app.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.app.ui.main.live.title.SetTitleActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

/**
 * 设置页面
 *
 */
class SettingActivity : ChildMeetingActivity<SettingViewModel>() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_function_set

    override fun getVsLayoutResId(): Int = R.layout.meeting_dialog_vs_setting

    override fun viewModelClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun onViewCreated() {
        val activity = this
        // Each row's click handler only starts the matching activity through its launch helper,
        // with this activity as the Context.
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_title)) {
            openSetTitle(activity)
        }
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_privacy)) {
            openSetPrivacy(activity)
        }
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_ban)) {
            openMuteUser(activity)
        }

        // Every emission from titleLiveData replaces the title row's tip, so the row shows
        // whatever string was emitted last.
        viewModel.titleLiveData().observeEntity(this) {
            updateTitleTip(activity, it)
        }
    }

    /**
     * 打开标题设置界面
     */
    private fun openSetTitle(activity: SettingActivity) {
        // launch builds an explicit Intent with no extras. SetTitleActivity takes its starting
        // text from its own view model.
        SetTitleActivity.launch(activity)
    }

    /**
     * 打开隐私设置界面
     */
    private fun openSetPrivacy(activity: SettingActivity) {
        SetPrivacyActivity.launch(activity)
    }

    /**
     * 打开禁言设置界面
     */
    private fun openMuteUser(activity: SettingActivity) {
        MuteUserActivity.launch(activity)
    }

    private fun updateTitleTip(activity: SettingActivity, it: String) {
        activity.findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_title).setTip(it)
    }

}
