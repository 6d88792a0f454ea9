/*
 * Shows a full-screen incoming meeting call built from an IMeetingCalling passed as a serializable
 * intent extra. onCreate binds that object to MeetingCallingViewModel, fills in the avatar, name,
 * title and colours, observes the ViewModel's close LiveData and wires the accept and reject
 * buttons to the ViewModel. Any emission on the close LiveData finishes the screen. Pause and
 * resume are forwarded to the ViewModel, and onDestroy removes the observer and clears the pending
 * room id.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.helper.MeetingHelper
import com.galvonex.utils.CutoutHelper
import com.galvonex.utils.ImageRequest
import com.galvonex.utils.ShakeViewUtils

class MeetingCallingActivityOld : MelveNixFragmentActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context?, calling: IMeetingCalling?): Intent {
            return Intent(context, MeetingCallingActivityOld::class.java).apply {
                putExtra("MEETING_CALLING", calling)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        @JvmStatic
        fun start(context: Context, calling: IMeetingCalling?) {
            context.startActivity(createIntent(context, calling))
        }
    }

    private var calling: IMeetingCalling? = null

    private val callingViewModel by lazy { MeetingCallingViewModel.obtain(this) }
    /**
     * Any emitted value, true or false, finishes the activity.
     */
    private val callingObserver = Observer<Boolean> {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling)

        // Keeps the screen awake, hides the status bar and lets the layout draw into the display
        // cutout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        CutoutHelper(this).enableCutout()

        // Without the extra the screen closes at once and none of the binding runs; onDestroy
        // still performs its cleanup.
        val value = intent.getSerializableExtra("MEETING_CALLING")
        if (value == null) {
            finish()
            return
        }
        // Throws ClassCastException if the extra is some other Serializable type.
        calling = value as IMeetingCalling
        callingViewModel.bindCalling(calling)
        bindCallInfo()
        observeState()
        bindButtons()
    }

    private fun bindCallInfo() {
        // The colour and background fields are resource ids resolved through ContextCompat, not
        // raw colour values.
        calling?.let {
            ImageRequest.fromActivity(this).circleCrop()
                .placeholder(R.color.meeting_a4a8ab)
                .loadUrl(it.avatar)
                .into(findViewById<ImageView>(R.id.meeting_act_calling_avatar))
            findViewById<TextView>(R.id.meeting_act_calling_name).apply {
                text = it.name
                setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, it.nameColor))
            }
            findViewById<TextView>(R.id.meeting_act_calling_title).apply {
                text = it.title
                setTextColor(ContextCompat.getColor(this@MeetingCallingActivityOld, it.titleColor))
            }
            findViewById<View>(R.id.meeting_act_calling_foreground).setBackgroundResource(it.foreBackground)
            findViewById<TextView>(R.id.meeting_act_calling_acc_text).setTextColor(ContextCompat.getColor(this, it.controlTextColor))
            findViewById<TextView>(R.id.meeting_act_calling_ignore_text).setTextColor(ContextCompat.getColor(this, it.controlTextColor))
            // The same avatar URL is loaded a second time, blurred, as the full-screen background.
            ImageRequest.fromActivity(this).loadUrl(it.avatar).blur()
                .into(findViewById<ImageView>(R.id.meeting_act_calling_iv_bg))
        }
    }

    private fun observeState() {
        // observeForever is not tied to this activity's lifecycle, so the observer must be removed
        // in onDestroy or it would keep the activity referenced.
        callingViewModel.getCloseLiveData().observeForever(callingObserver)
    }

    private fun bindButtons() {
        // Both handlers pass this activity to the ViewModel and do not finish the screen
        // themselves.
        ShakeViewUtils.setAntiShakeClick(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_ignore)) {
            callingViewModel.reject(this)
        }

        ShakeViewUtils.setAntiShakeClick(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_acc)) {
            callingViewModel.accept(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.getCloseLiveData().removeObserver(callingObserver)
        // Runs on every destroy, including the early finish when the intent had no calling extra.
        MeetingHelper.getInstance().clearPendingRoomId()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the ViewModel can track whether the call screen is in
        // the foreground.
        callingViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }

    /**
     * super is not called, so the back key never closes the screen; it ends through the close
     * LiveData or another finish.
     */
    override fun onBackPressed() {
        // 拦截返回事件
    }

}
