/*
 * Shows a form for joining a meeting by number, with nickname, password and mic and video
 * switches, and hands the entered values to EditJoinMeetingViewModel. Text watchers on the
 * meeting-number and nickname fields keep the join button enabled only while both are non-empty.
 * The join button calls submitMeeting, which passes this activity to the view model. The activity
 * finishes as soon as the view model's join-result LiveData emits a non-null value, whatever that
 * value is. A tip entry opens OppZoomTipActivity and is hidden when the UPM delegate reports
 * breeno permission.
 */
package com.zennoria.meeting.zoom.join

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import androidx.databinding.DataBindingUtil

import com.melvenix.android.ui.SwipeBackActivity
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper
import com.galvonex.utils.ShakeViewUtils
import com.galvonex.widget.SampleTextWatcher
import com.zennoria.meeting.zoom.R
import com.zennoria.meeting.zoom.ZoomHelper
import com.zennoria.meeting.zoom.databinding.MeetingZoomActEditJoinBinding

class EditJoinMeetingActivity : SwipeBackActivity() {
    private lateinit var binding: MeetingZoomActEditJoinBinding
    /**
     * Obtained lazily, so the ViewModelProviders lookup runs only on first use after the activity
     * exists; it is scoped to this activity, so the same instance is kept across configuration
     * changes.
     */
    private val viewModel by lazy { EditJoinMeetingViewModel.get(this) }

    companion object {

        fun start(activity: Activity) {

            activity.startActivity(Intent(activity, EditJoinMeetingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.meeting_zoom_act_edit_join)
        initActionBar(this)
        mTitleBar.setTopTitle(R.string.zoom_meeting_join_edit_title)

        binding.micSwitch.singleHolder.setIsFrist(true)
        binding.videoSwitch.singleHolder.setIsFrist(true)

        // 有breeno权限时隐藏提示入口
        if(MeetingCommonHelper.getInstance().getUPMDelegate()!=null&&MeetingCommonHelper.getInstance().getUPMDelegate().hasBreenoPermission()){
            // The delegate is null-checked first; a null delegate counts as lacking permission, so
            // the tip label and button stay visible.
            binding.zoomTipLabel.visibility=View.GONE
            binding.zoomTipButton.visibility=View.GONE
        }else{
            binding.zoomTipLabel.visibility=View.VISIBLE
            binding.zoomTipButton.visibility=View.VISIBLE
        }

        ShakeViewUtils.setAntiShakeClick(binding.joinButton) { submitMeeting()  }
        ShakeViewUtils.setAntiShakeClick(binding.zoomTipButton) { openZoomTip()  }

        // The nickname is prefilled before the watchers below are attached, so this setText does
        // not run updateConfirmButtonState.
        binding.nicknameEdit.setText(ZoomHelper.getNickname())
        binding.nicknameEdit.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateConfirmButtonState()
            }
        })
        binding.meetingNoEdit.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateConfirmButtonState()
            }
        })
        viewModel.getJoinResultLiveData().observeNotNull(this) {
            closeOnJoinResult(it)
        }
    }

    private fun closeOnJoinResult(isJoinSuccessful: Boolean) {
        finish()
    }

    private fun updateConfirmButtonState() {
        // Only emptiness is checked: whitespace-only text still enables the button, and the
        // password field is not required.
        binding.joinButton.isEnabled = binding.meetingNoEdit.text.toString().isNotEmpty() && binding.nicknameEdit.text.toString().isNotEmpty()
    }

    private fun submitMeeting() {
        // The switch states go straight into the view model's muteMic and muteVideo parameters.
        // The activity is passed so the view model can show its loading dialog and start the Zoom
        // join with it.
        viewModel.joinMeeting(
            binding.meetingNoEdit.text.toString(),
            binding.passwordEdit.text.toString(),
            binding.micSwitch.singleHolder.isChecked(),
            binding.videoSwitch.singleHolder.isChecked(),
            binding.nicknameEdit.text.toString(),
            this
        )
    }


    private fun openZoomTip(){
        startActivity(Intent(this, OppZoomTipActivity::class.java))
    }

}
