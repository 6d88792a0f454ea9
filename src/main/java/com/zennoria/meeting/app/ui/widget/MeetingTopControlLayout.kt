/*
 * Top bar of a meeting screen: it inflates its own layout, then `bind` links the camera switch,
 * hang-up and minimize buttons to a `MeetingViewModel` and observes its live data for the host
 * name, the duration text and the switch button's visibility. The `normalView` flag, stored by
 * `setNormalView`, decides which visibility rules `updateButtonVisibility` applies, and
 * `setNormalView` reapplies them from the current switch value once a view model is stored. Child
 * views are found once and kept in a map keyed by id. Video meetings add title gestures, and
 * meetings with a summary show an animated recording icon that can open a web page.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.jakewharton.rxbinding2.view.RxView
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.framework.router.CommonRouter
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.CallMeetingConstants
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.beauty.BeautyParamsControlDialogFragment
import com.zennoria.meeting.app.ui.beauty.FrameParamsControlDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MeetingTopControlLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A view is added here only when `findViewById` finds it, so an id missing from the layout is
     * searched again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private fun findCachedView(@IdRes id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    init {
        inflate(context, R.layout.meeting_ly_top_control, this)
        // Setting a listener makes the bar clickable, so it consumes taps on its empty area
        // instead of passing them to views behind it.
        setOnClickListener { }
    }

    /**
     * Selects the branch of `updateButtonVisibility`; `bind` and `setNormalView` set it.
     */
    private var normalView = true

    /**
     * Null until `bind` runs; while it is null, `setNormalView` skips its refresh from the live
     * data.
     */
    private var meetingViewModel: MeetingViewModel? = null

    /**
     * In normal view, video shows the switch button and makes the land button `INVISIBLE`, which
     * keeps its space, while no video removes both with `GONE`. Otherwise only the switch button
     * toggles between `VISIBLE` and `INVISIBLE`, and the land button keeps the visibility that
     * `setNormalView` gave it.
     */
    private fun updateButtonVisibility(isContainVideo: Boolean) {
        if (normalView) {
            if (isContainVideo) {
                (findCachedView(R.id.meeting_ly_top_control_switch) as PressAlphaImageView).visibility =
                    View.VISIBLE
                (findCachedView(R.id.meeting_ly_top_control_land) as PressAlphaImageView).visibility =
                    INVISIBLE
            } else {
                (findCachedView(R.id.meeting_ly_top_control_switch) as PressAlphaImageView).visibility =
                    GONE
                (findCachedView(R.id.meeting_ly_top_control_land) as PressAlphaImageView).visibility =
                    GONE
            }
        } else {
            (findCachedView(R.id.meeting_ly_top_control_switch) as PressAlphaImageView).visibility =
                if (isContainVideo) VISIBLE else INVISIBLE
        }
    }

    fun bind(
        meetingViewModel: MeetingViewModel,
        lifecycleOwner: LifecycleOwner,
        normalView: Boolean
    ) {
        // This runs before the view model is stored, so no refresh happens here; the
        // switch-visibility observer below applies the first state.
        setNormalView(normalView)
        this.meetingViewModel = meetingViewModel
        if (!normalView) {
            (findCachedView(R.id.meeting_ly_top_control_land) as PressAlphaImageView).visibility =
                VISIBLE

        }
        ShakeViewUtils.setAntiShakeClick((findCachedView(R.id.meeting_ly_top_control_switch) as PressAlphaImageView)) {
            meetingViewModel.switchCamera()
        }
        ShakeViewUtils.setAntiShakeClick((findCachedView(R.id.meeting_ly_top_control_exit) as PressAlphaImageView)) {
            meetingViewModel.handOff()
        }
        ShakeViewUtils.setAntiShakeClick((findCachedView(R.id.meeting_ly_top_control_sus) as PressAlphaImageView)) {
            // Casting `context` to `FragmentActivity` requires the view to be inflated with such
            // an activity; the debug dialogs below rely on this too.
            meetingViewModel.minimize(context as FragmentActivity)
        }
        // Title gestures exist only in video meetings.
        if (meetingViewModel.getMeetingModel().isVideoMeeting()) {
            (findCachedView(R.id.meeting_ly_top_control_title) as TextView).apply {
                setOnLongClickListener {
                    meetingViewModel.onTitleLongClick()
                    true
                }
                // The debug dialogs are wired only when the current user's `open_eid` is in the
                // allowed list.
                if (CallMeetingConstants.getVConsoleAllowMembers()
                        .contains(Me.get().open_eid)
                ) {
                    // Counts quick taps on the title: two open the frame dialog, three the beauty dialog
                    RxView.clicks(this)
                        .share()
                        .run {
                            // The shared click stream is cut into lists, and each list closes
                            // after 300 ms without a click. For example, taps at 0, 200 and 400 ms
                            // give one list of 3 at about 700 ms, which opens the beauty dialog.
                            // Sizes other than 2 or 3 do nothing.
                            buffer(this.debounce(300, TimeUnit.MILLISECONDS))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            when (it.size) {
                                2 -> {
                                    FrameParamsControlDialogFragment
                                        .create()
                                        .show(
                                            (this@MeetingTopControlLayout.context as FragmentActivity).supportFragmentManager,
                                            "FrameParamsControlDialogFragment"
                                        )
                                }
                                3 -> {
                                    BeautyParamsControlDialogFragment
                                        .create()
                                        .show(
                                            (this@MeetingTopControlLayout.context as FragmentActivity).supportFragmentManager,
                                            "BeautyParamsControlDialogFragment"
                                        )
                                }
                            }
                        }
                }
            }
        }
        // Each new value is applied with whatever `normalView` holds at that moment.
        meetingViewModel.meetingLiveData.getSwitchVisibleData().observe(lifecycleOwner) { updateButtonVisibility(it) }
        // The host and time texts are always shown through their format strings, each built around
        // the live value.
        meetingViewModel.meetingLiveData.getHostNameData().observe(lifecycleOwner) {
            (findCachedView(R.id.meeting_main_top_host) as TextView)
                .text = AndroidUtils.getFormattedString(R.string.meeting_format_host, it)
        }
        meetingViewModel.meetingLiveData.durationTextData.observe(lifecycleOwner) {
            (findCachedView(R.id.meeting_main_top_time) as TextView)
                .text = AndroidUtils.getFormattedString(R.string.meeting_format_time, it)
        }
        //语音速记
        if (meetingViewModel.getMeetingModel().haveSummary()) {
            (findCachedView(R.id.meeting_top_audio_recording) as ImageView).visibility =
                View.VISIBLE
            // Only an `AnimationDrawable` is started; any other drawable stays static.
            val shortHandDrawable = (findCachedView(R.id.meeting_top_audio_recording) as ImageView).drawable
            if (shortHandDrawable is AnimationDrawable) {
                shortHandDrawable.run {
                    start()
                }
            }
            // With an empty URL the icon is shown but has no click action.
            if (!TextUtils.isEmpty(meetingViewModel.getMeetingModel().getShortHandInfoUrl())) {
                ShakeViewUtils.setAntiShakeClick((findCachedView(R.id.meeting_top_audio_recording) as ImageView)) {
                    // The URL is read again from the meeting model at click time and passed as the
                    // `webviewUrl` extra of the web route, which is opened from the application
                    // context.
                    CommonRouter.route(
                        YzjFoundationEnv.getApplication(),
                        "gardavex://web/new"
                    )
                        .withExtras(Bundle().apply {
                            putString(
                                "webviewUrl",
                                meetingViewModel.getMeetingModel().getShortHandInfoUrl()
                            )
                        })
                        .navigate()
                }
            }
        } else {
            (findCachedView(R.id.meeting_top_audio_recording) as ImageView).visibility =
                View.GONE
        }
    }

    /**
     * Recolors the host, separator and time to `white_80` and the title to `fc30`; the separator
     * gets the color resource as its image.
     */
    fun setLiveStyle() {
        (findCachedView(R.id.meeting_main_top_host) as TextView)
            .setTextColor(ContextCompat.getColor(context, R.color.white_80))
        (findCachedView(R.id.meeting_main_top_space) as ImageView)
            .setImageResource(R.color.white_80)
        (findCachedView(R.id.meeting_main_top_time) as TextView)
            .setTextColor(ContextCompat.getColor(context, R.color.white_80))
        (findCachedView(R.id.meeting_ly_top_control_title) as TextView)
            .setTextColor(ContextCompat.getColor(context, R.color.fc30))
    }

    /**
     * Non-normal mode forces the land button visible, then switch visibility is recomputed from
     * the live data's current value. Without a stored view model or a value, only the flag
     * changes.
     */
    fun setNormalView(normalView: Boolean) {
        this.normalView = normalView
        if (!normalView) {
            (findCachedView(R.id.meeting_ly_top_control_land) as PressAlphaImageView).visibility =
                VISIBLE
        }
        meetingViewModel?.let { viewModel ->
            viewModel.meetingLiveData
                ?.getSwitchVisibleData()
                ?.value
                ?.run {
                    updateButtonVisibility(this)
                }
        }
    }

    /**
     * Gives callers the land button so they can attach their own handling to it.
     */
    fun getIvRotate(): ImageView =
        findCachedView(R.id.meeting_ly_top_control_land) as PressAlphaImageView

    fun setTitle(title: String) {
        (findCachedView(R.id.meeting_ly_top_control_title) as TextView).text = title
    }

}
