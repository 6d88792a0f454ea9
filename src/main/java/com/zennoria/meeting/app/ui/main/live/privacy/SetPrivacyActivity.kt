/*
 * A privacy settings screen with two mutually exclusive "look" rows, look_all and look_link, and
 * two switches for forward and apply. Row clicks never touch the views directly: each one only
 * calls SetPrivacyViewModel. All four rows are redrawn together from privacyLiveData.
 * onViewCreated wires the clicks, subscribes to the LiveData, then calls loadPrivacy.
 */
package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Activity
import android.content.Intent

import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingPrivacy
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

/**
 * 隐私设置
 *
 */
class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel>() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SetPrivacyActivity::class.java))
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_live_set_privacy

    override fun getVsLayoutResId(): Int = R.layout.meeting_dialog_vs_privacy

    override fun viewModelClass(): Class<SetPrivacyViewModel> = SetPrivacyViewModel::class.java

    override fun onViewCreated() {
        val activity = this
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_all)) {
            selectLookAll(activity)
        }
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_link)) {
            selectLookLink(activity)
        }
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_forward)) {
            toggleForward(activity)
        }
        ShakeViewUtils.setAntiShakeClick(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_apply)) {
            toggleApply(activity)
        }

        // Each emission passes a MeetingPrivacy to updatePrivacyViews, so what the rows show comes
        // from the model's state rather than from the click that was made.
        viewModel.privacyLiveData().observeEntity(this) {
            updatePrivacyViews(activity, it)
        }
        viewModel.loadPrivacy()
    }

    /**
     * 选择全员
     */
    private fun selectLookAll(activity: SetPrivacyActivity) {
        // Both look rows go through setLookAll: this one passes true and look_link passes false.
        activity.viewModel.setLookAll(isAllStatus = true)
    }

    /**
     * 选择部分
     */
    private fun selectLookLink(activity: SetPrivacyActivity) {
        activity.viewModel.setLookAll(isAllStatus = false)
    }

    /**
     * 转发会议
     */
    private fun toggleForward(activity: SetPrivacyActivity) {
        activity.viewModel.toggleForward()
    }

    /**
     * 切换申请开关
     */
    private fun toggleApply(activity: SetPrivacyActivity) {
        activity.viewModel.toggleApply()
    }

    /**
     * 刷新
     */
    private fun updatePrivacyViews(activity: SetPrivacyActivity, it: MeetingPrivacy) {
        // Both look rows read the same isLookAll() value, one of them negated, so exactly one of
        // the two is checked at any time.
        activity.findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_all)
            .setSelectCheck(it.isLookAll())
        activity.findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_link)
            .setSelectCheck(it.isLookAll().not())
        activity.findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_forward)
            .apply {
                // Any nonzero value counts as on: 0 shows off, while 1 or 2 both show on. The
                // apply switch below uses the same rule.
                setSwitchCheck(it.getForward() != 0)
            }
        activity.findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_apply)
            .apply {
                setSwitchCheck(it.getApply() != 0)
            }
    }

}
