/*
 * Lets the user tune beauty filtering on the default meeting engine with an on/off checkbox, three
 * contrast levels and three strengths taken from seek bars. When the view is created, the fragment
 * labels the bars. If an engine exists, it copies the engine's enabled flag and current parameters
 * into the controls before attaching any listeners, so seeding never pushes values back to the
 * engine. After that, every change rebuilds a BeautyParams from the controls through collectParams
 * and passes it to the engine's setBeauty along with the checkbox state. Moving a seek bar also
 * refreshes the value text.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.AndroidUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.sdk.basis.BeautyParams

/**
 * 功能：美颜参数调节窗
 */
class BeautyParamsControlDialogFragment : SingleBottomSheetDialogFragment() {

    companion object {
        fun create(): BeautyParamsControlDialogFragment {
            return BeautyParamsControlDialogFragment()
        }
    }

    // shared by the lightening, smoothness and redness seek bars
    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
        ) {
            val beautyParams = collectParams()
            showParams(beautyParams)
            applyParams(beautyParams)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * Maps the low button to 0, the high button to 2 and any other state, including normal or
     * nothing checked, to 1. Each seek bar progress is divided by 100, so a progress of 80 becomes
     * 0.8f.
     */
    private fun collectParams(): BeautyParams {
        val contrastLevel =
            if (requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_low).isChecked) {
                0
            } else if (requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_high).isChecked) {
                2
            } else {
                1
            }
        return BeautyParams(
            contrastLevel,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening).progress / 100f,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness).progress / 100f,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness).progress / 100f
        )
    }

    /**
     * Writes the three strengths into the value text using the format resource. The contrast level
     * is not shown.
     */
    private fun showParams(beautyParams: BeautyParams) {
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_value)
                .text =
            AndroidUtils.getFormattedString(
                        R.string.meeting_beauty_control_params_format,
                        beautyParams.lightening,
                        beautyParams.smoothness,
                        beautyParams.redness
                )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The three bar labels are formatted with the fixed values 0.8, 0.6 and 0.4, not with the
        // engine's current parameters.
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_lightening).text =
            AndroidUtils.getFormattedString(
                        R.string.meeting_beauty_control_lightening,
                        0.8f
                )
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_smoothness).text =
            AndroidUtils.getFormattedString(
                        R.string.meeting_beauty_control_smoothness,
                        0.6f
                )
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_redness).text =
            AndroidUtils.getFormattedString(
                        R.string.meeting_beauty_control_redness,
                        0.4f
                )

        // With no engine, the method returns before any listener is attached, so the controls keep
        // their layout defaults and changing them reaches nothing.
        val defaultMeetingEngine =
            MeetingLifeCycleHelper.getInstance().defaultMeetingEngine
        if (defaultMeetingEngine == null) {
            return
        }
        requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable)
                .isChecked =
            defaultMeetingEngine.isBeautyEnabled
        val currentBeautyParams = defaultMeetingEngine.beautyParams

        if (currentBeautyParams != null) {
            // Engine strengths are scaled back to progress by multiplying by 100 and truncating,
            // which reverses collectParams. For example, 0.57f becomes 57.
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening)
                    .progress =
                (currentBeautyParams.lightening * 100).toInt()
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness)
                    .progress =
                (currentBeautyParams.smoothness * 100).toInt()
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness)
                    .progress =
                (currentBeautyParams.redness * 100).toInt()
            // Mirrors collectParams: a contrast level of 2 checks high, 0 checks low, and any
            // other value checks normal.
            when (currentBeautyParams.contrastLevel) {
                2 -> {
                    requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_high)
                            .isChecked =
                        true
                }
                0 -> {
                    requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_low)
                            .isChecked =
                        true
                }
                else -> {
                    requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_normal)
                            .isChecked =
                        true
                }
            }
            // Shows the engine's own values directly rather than values re-read from the seeded
            // controls.
            showParams(currentBeautyParams)
        }

        // The checkbox passes its new state explicitly together with freshly collected params. It
        // uses the engine captured at view creation, whereas applyParams looks the engine up again
        // on every call.
        requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable)
                .setOnCheckedChangeListener { _, isChecked: Boolean ->
                    defaultMeetingEngine.setBeauty(
                            isChecked,
                            collectParams()
                    )
                }
        // A contrast change applies the new params without updating the value text, which shows
        // only the three strengths.
        requireView().findViewById<RadioGroup>(R.id.meeting_dialog_beauty_control_contrast_level_rg)
                .setOnCheckedChangeListener { _, _ ->
                    applyParams(
                            collectParams()
                    )
                }
        requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening)
                .setOnSeekBarChangeListener(onSeekBarChangeListener)
        requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness)
                .setOnSeekBarChangeListener(onSeekBarChangeListener)
        requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness)
                .setOnSeekBarChangeListener(onSeekBarChangeListener)
    }

    /**
     * Looks up the default engine on each call and returns silently if there is none. The enabled
     * flag is read from the checkbox at the moment of the change.
     */
    private fun applyParams(beautyParams: BeautyParams) {
        val defaultMeetingEngine =
            MeetingLifeCycleHelper.getInstance().defaultMeetingEngine
                ?: return
        defaultMeetingEngine.setBeauty(
                requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable).isChecked,
                beautyParams
        )
    }

    /**
     * Inflates the layout that supplies every view ID this fragment looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_beauty_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
