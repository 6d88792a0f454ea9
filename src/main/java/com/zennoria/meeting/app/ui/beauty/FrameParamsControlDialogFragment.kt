/*
 * Lets the user adjust the default meeting engine's frame rate with one seek bar. When the view is
 * created, and only if an engine exists, the bar and its value label are set to the engine's
 * current frame rate. A listener is then attached that passes each accepted value to setFrameRate
 * and updates the label. Without an engine, the bar keeps its layout default and changing it has
 * no effect.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.AndroidUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment

/**
 * 功能：帧率参数调节窗
 */
class FrameParamsControlDialogFragment : SingleBottomSheetDialogFragment() {

    companion object {
        fun create(): FrameParamsControlDialogFragment {
            return FrameParamsControlDialogFragment()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val defaultMeetingEngine =
            MeetingLifeCycleHelper.getInstance().defaultMeetingEngine
        if (defaultMeetingEngine == null) {
            return
        }

        requireView().findViewById<TextView>(R.id.meeting_dialog_frame_control_value)
                .text =
            AndroidUtils.getFormattedString(
                        R.string.meeting_frame_control_params_format,
                        defaultMeetingEngine.frameRate
                )
        // Progress is seeded before the listener is attached, so setting the current rate does not
        // call setFrameRate again.
        requireView().findViewById<SeekBar>(R.id.meeting_frame_control_sb_frame)
                .progress =
            defaultMeetingEngine.frameRate
        requireView().findViewById<SeekBar>(R.id.meeting_frame_control_sb_frame)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                            seekBar: SeekBar?,
                            progress: Int,
                            fromUser: Boolean
                    ) {
                        // Only values from 1 to 30 are accepted. At 0, or above 30, both the label
                        // and the engine keep the last accepted rate, so dragging to 0 leaves the
                        // previous frame rate in place. The callback does not check fromUser.
                        if (progress in 1..30) {
                            requireView().findViewById<TextView>(R.id.meeting_dialog_frame_control_value)
                                    .text =
                                AndroidUtils.getFormattedString(
                                            R.string.meeting_frame_control_params_format,
                                            progress
                                    )
                            defaultMeetingEngine.setFrameRate(progress)
                        }

                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
    }

    /**
     * Inflates the layout that holds the frame seek bar and its value label.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_frame_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
