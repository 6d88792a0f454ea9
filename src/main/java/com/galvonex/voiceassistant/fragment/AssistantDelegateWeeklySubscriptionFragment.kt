/*
 * Shows and edits the user's weekly work report subscription. loadConfig fetches the "weekly" item
 * from AssistantDelegateRepository, and bindConfig copies it into the widgets and the push fields.
 * Each user change is sent through buildPayload and saveConfig, and every save then reloads, so
 * the screen ends up showing what the repository returned. Two ignore flags stop bindConfig's own
 * programmatic check changes from being saved again. The summary instruction comes back as a
 * fragment result through the parent container, and publishHomeCardResult sends the master switch
 * state out the same way.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.DialogAssistantWeeklyPushTimePickerBinding
import com.melvenix.client.databinding.FragmentAssistantDelegateWeeklySubscriptionBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.data.WorkReportSubscriptionItem
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import org.json.JSONArray
import org.json.JSONObject

class AssistantDelegateWeeklySubscriptionFragment : KDBaseFragment() {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that arrive later must
     * null-check it.
     */
    private var binding: FragmentAssistantDelegateWeeklySubscriptionBinding? = null

    /**
     * Both flags are raised only inside bindConfig, so listeners can tell programmatic changes
     * from user taps.
     */
    private var ignoreMasterChange = false
    private var ignoreChange = false
    private var pushType = "week"
    /**
     * Day numbers run 1..7, and 1 is labelled Monday by buildPushTimeLabel. Only the first element
     * is ever read.
     */
    private var pushDays: List<Int> = listOf(1)
    /**
     * Sent as "pushHour". The value 480 goes with the "8:00" text shown beside it, since 480 / 60
     * = 8.
     */
    private var pushMinutes = 480
    /**
     * Blank means not set yet, and getSummaryLabel then shows a "go set" prompt instead.
     */
    private var summaryInstruction: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAssistantDelegateWeeklySubscriptionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so that callbacks finishing after this point see null and do
        // nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        // TitleBar + 标签
        AssistantDelegateTitleBarHelper.setupTitleBar(b.titlebar, getLangText("personal_assistant_todo_weekly_report_title")) {
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }
        // Labels are bound before loadConfig, so the summary label first shows the prompt until a
        // config arrives.
        bindLabels(b)

        // 总结指令回传
        (parentFragment as? AssistantDelegateContainerFragment)?.childFragmentManager?.setFragmentResultListener(
            "assistant_delegate_weekly_summary_result", viewLifecycleOwner
        ) { _, bundle ->
            summaryInstruction = bundle.getString("summary_instruction", "").orEmpty()
            // The listener is tied to viewLifecycleOwner, so it is removed with this view. It is
            // registered on the parent's childFragmentManager because the summary screen reports
            // there.
            b.tvSummarySettingValue.text = getSummaryLabel()
            // Saves even while the master switch is off, and then sends action "cancel" along with
            // the new instruction.
            saveConfig(buildPayload(if (b.switchMaster.isChecked) "subscription" else "cancel"))
        }

        // 点击
        b.rlSummarySetting.setOnClickListener {
            (parentFragment as? AssistantDelegateContainerFragment)?.openSummary(summaryInstruction)
        }
        // Only the day can be changed. The time stays fixed.
        b.rlPushTime.setOnClickListener {
            showDayPicker()
        }
        // 主开关
        b.switchMaster.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreMasterChange) return@setOnCheckedChangeListener
            // Dims and locks the sub-settings before saving, so the UI reacts at once rather than
            // waiting for the reload.
            binding?.let { updateSwitchEnabled(it) }
            saveConfig(buildPayload(if (isChecked) "subscription" else "cancel"))
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                "托办", if (isChecked) "开启工作周报订阅" else "关闭工作周报订阅"
            )
        }

        // 子开关/复选框
        bindListeners(b)

        // Runs last, after every listener is attached. bindConfig's flags keep the initial binding
        // from being saved back.
        loadConfig()
    }

    private fun bindLabels(b: FragmentAssistantDelegateWeeklySubscriptionBinding) = with(b) {
        tvTitle.text = getLangText("personal_assistant_todo_weekly_report_title")
        tvSubscribeSection.text = getLangText("personal_assistant_todo_subscribed_setting")
        tvPushTimeLabel.text = getLangText("personal_assistant_todo_subscribed_push")
        tvInfoSourceLabel.text = getLangText("personal_assistant_todo_info_source")
        tvTtLabel.text = getLangText("personal_assistant_todo_tt_source")
        cbFilterDnd.text = getLangText("personal_assistant_todo_filter_message")
        tvMeetingLabel.text = getLangText("personal_assistant_todo_meeting_source")
        tvCalendarLabel.text = getLangText("personal_assistant_todo_email_source")
        tvWorkSettingLabel.text = getLangText("personal_assistant_todo_summary_instructions")
        tvSummarySettingValue.text = getSummaryLabel()
    }

    private fun bindListeners(b: FragmentAssistantDelegateWeeklySubscriptionBinding) = with(b) {
        // The listener arguments are ignored. The payload reads every widget's current state
        // itself.
        switchMeeting.setOnCheckedChangeListener { _, _ -> onSwitchChanged(b, null, false) }
        switchEmail.setOnCheckedChangeListener { _, _ -> onSwitchChanged(b, null, false) }
        cbFilterDnd.setOnCheckedChangeListener { _, _ -> onSwitchChanged(b, null, false) }
    }

    private fun getLangText(key: String): String = FlutterMultiLangModel.getTextByKey(key)

    private fun getSummaryLabel(): String {
        // Whitespace-only input counts as unset. For example, "  " shows the prompt label.
        val instruction = summaryInstruction.takeIf { it.isNotBlank() }
        return instruction ?: "${getLangText("personal_assistant_todo_go_set")} >"
    }

    private fun loadConfig() {
        val b = binding ?: return
        setLoading(true)
        AssistantDelegateRepository.loadWorkReportSubscriptions(object : AssistantDelegateRepository.ResultCallback<List<WorkReportSubscriptionItem>> {
            override fun onSuccess(data: List<WorkReportSubscriptionItem>) {
                setLoading(false)
                // If there is no weekly entry, a cancelled placeholder is used so the screen
                // resets to unsubscribed.
                val item = data.firstOrNull { it.type == "weekly" } ?: WorkReportSubscriptionItem.cancelled("weekly")
                bindConfig(b, item)
            }

            override fun onError(message: String) {
                setLoading(false)
                // When the fragment is detached it returns here, so neither the toast nor
                // bindConfig runs.
                val ctx = context ?: return
                Toast.makeText(
                    ctx,
                    message.ifEmpty { getLangText("personal_assistant_todo_load_config_failed") },
                    Toast.LENGTH_SHORT
                ).show()
                // After a load failure the screen is shown as cancelled rather than keeping stale
                // values.
                bindConfig(b, WorkReportSubscriptionItem.cancelled("weekly"))
            }
        })
    }

    private fun bindConfig(b: FragmentAssistantDelegateWeeklySubscriptionBinding, item: WorkReportSubscriptionItem) {
        // Both flags must be set before any setChecked call below. Otherwise the master listener
        // or onSwitchChanged would fire a save, and each save triggers another load.
        ignoreMasterChange = true
        ignoreChange = true

        // An empty server value falls back to the same defaults the fields start with.
        pushType = item.pushType.ifEmpty { "week" }
        pushDays = item.pushDay.ifEmpty { listOf(1) }
        pushMinutes = item.pushHour

        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(b.switchMaster, item.isSubscription)
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(b.switchMeeting, item.meeting == "subscription")
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(b.switchEmail, item.email == "subscription")
        b.cbFilterDnd.isChecked = item.filterDndMeg
        summaryInstruction = item.summaryInstruction
        b.tvSummarySettingValue.text = getSummaryLabel()

        // The flags are lowered before the label and enabled state are set, because those steps
        // change no checked state.
        ignoreChange = false
        ignoreMasterChange = false
        b.tvPushTimeValue.text = buildPushTimeLabel()
        updateSwitchEnabled(b)
    }

    private fun onSwitchChanged(b: FragmentAssistantDelegateWeeklySubscriptionBinding, cb: CompoundButton?, isChecked: Boolean) {
        // Sub-setting changes are saved only while the master switch is on. While it is off, they
        // are held in the widgets and go out with the next master toggle.
        if (ignoreChange || ignoreMasterChange) return
        if (b.switchMaster.isChecked) {
            saveConfig(buildPayload("subscription"))
        }
    }

    /**
     * Both outcomes call loadConfig, so every save is followed by a fresh bindConfig, whether it
     * succeeded or failed.
     */
    private fun saveConfig(payload: JSONObject) {
        AssistantDelegateRepository.updateWeeklySubscription(payload, object : AssistantDelegateRepository.ResultCallback<Unit> {
            override fun onSuccess(data: Unit) {
                setLoading(false)
                loadConfig()
            }
            override fun onError(message: String) {
                setLoading(false)
                context?.let { Toast.makeText(it, message.ifEmpty { getLangText("personal_assistant_todo_save_failed") }, Toast.LENGTH_SHORT).show() }
                loadConfig()
            }
        })
    }

    private fun buildPayload(action: String): JSONObject {
        // Without a view, the payload is empty and carries no action.
        val b = binding ?: return JSONObject()
        return JSONObject().apply {
            put("action", action)
            put("email", if (b.switchEmail.isChecked) "subscription" else "cancel")
            put("meeting", if (b.switchMeeting.isChecked) "subscription" else "cancel")
            put("filterDndMeg", b.cbFilterDnd.isChecked)
            // Always "week", whatever pushType was loaded.
            put("pushType", "week")
            // For example, pushDays [3] is sent as pushDay [3].
            put("pushDay", JSONArray().apply { pushDays.forEach { put(it) } })
            put("pushHour", pushMinutes)
            // Trimmed here, while the field itself keeps any surrounding whitespace.
            put("summaryInstruction", summaryInstruction.trim())
        }
    }

    private fun buildPushTimeLabel(): String {
        // Out-of-range days are clamped. 0 becomes 1 (Monday), 9 becomes 7 (Sunday), and an empty
        // list gives 1.
        val dayValue = pushDays.firstOrNull()?.coerceIn(1, 7) ?: 1
        val dayKey = when (dayValue) {
            2 -> "checkin_remind_tuesday"
            3 -> "checkin_remind_wednesday"
            4 -> "checkin_remind_thursday"
            5 -> "checkin_remind_friday"
            6 -> "checkin_remind_saturday"
            7 -> "checkin_remind_sunday"
            else -> "checkin_remind_monday"
        }
        // Fixed text, independent of pushMinutes.
        val timeText = "8:00"
        return "${getLangText(dayKey)} $timeText >"
    }

    private fun setLoading(loading: Boolean) {}

    // ===== 周选择器 =====

    private fun showDayPicker() {
        val dialog = BottomSheetDialog(requireContext())
        val pickerBinding = DialogAssistantWeeklyPushTimePickerBinding.inflate(layoutInflater)
        dialog.setContentView(pickerBinding.root)
        pickerBinding.llContainer.background = SkinManager.getDrawable(R.drawable.assistant_delegate_weekly_picker_bg)

        // The picker offers only days 1 to 5. Each day maps to its checkbox's view id.
        val dayToId = mapOf(
            1 to pickerBinding.cb1.id,
            2 to pickerBinding.cb2.id,
            3 to pickerBinding.cb3.id,
            4 to pickerBinding.cb4.id,
            5 to pickerBinding.cb5.id,
        )
        // The inverse map turns the checked box back into a day number on confirm.
        val idToDay = dayToId.entries.associate { (day, id) -> id to day }
        val checkBoxes = listOf(
            pickerBinding.cb1, pickerBinding.cb2, pickerBinding.cb3, pickerBinding.cb4, pickerBinding.cb5
        )

        // Marked selected each time the picker opens. Nothing else in this dialog changes it.
        pickerBinding.rb8.isSelected = true
        // A stored weekend day such as 6 fails the 1..5 check and preselects cb1 (day 1).
        val selectedId = dayToId[pushDays.firstOrNull()?.takeIf { it in 1..5 } ?: 1] ?: pickerBinding.cb1.id
        checkBoxes.forEach { it.isChecked = it.id == selectedId }
        checkBoxes.forEach { checkbox ->
            checkbox.setOnClickListener {
                // This makes the boxes single-choice. Tapping the already-checked box leaves it
                // checked, so one box always stays selected.
                checkBoxes.forEach { item -> item.isChecked = item == checkbox }
            }
        }
        pickerBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        pickerBinding.btnConfirm.setOnClickListener {
            val checked = checkBoxes.firstOrNull { it.isChecked }
            // If no box is checked, the dialog stays open and nothing changes.
            val day = checked?.let { idToDay[it.id] } ?: return@setOnClickListener
            pushType = "week"
            pushDays = listOf(day)
            pushMinutes = 480
            // The label uses the checkbox's own text, not the language keys used by
            // buildPushTimeLabel.
            binding?.tvPushTimeValue?.text = "${checked.text} 8:00 >"
            dialog.dismiss()
            // With the master switch off, the chosen day is kept only in memory until the next
            // save.
            if (binding?.switchMaster?.isChecked == true) saveConfig(buildPayload("subscription"))
        }
        dialog.show()
    }

    private fun updateSwitchEnabled(b: FragmentAssistantDelegateWeeklySubscriptionBinding) {
        // Dims the settings block to show it is inactive while the master switch is off.
        val alpha = if (b.switchMaster.isChecked) 1f else 0.45f
        b.llSettingContent.alpha = alpha
        // Keeps the controls enabled and non-focusable, and toggles only clickability. They
        // therefore keep their normal styling, and the alpha alone shows the locked state.
        fun CompoundButton.setEnabledState(enabled: Boolean) {
            isEnabled = true
            isClickable = enabled
            isFocusable = false
        }
        b.switchMeeting.setEnabledState(b.switchMaster.isChecked)
        b.switchEmail.setEnabledState(b.switchMaster.isChecked)
        b.cbFilterDnd.setEnabledState(b.switchMaster.isChecked)
        // These rows are blocked the same way while the subscription is off.
        b.rlSummarySetting.isClickable = b.switchMaster.isChecked
        b.rlPushTime.isClickable = b.switchMaster.isChecked
    }

    /** 将主开关的订阅状态回传给首页卡片。 */
    fun publishHomeCardResult() {
        val parent = parentFragment as? AssistantDelegateContainerFragment ?: return
        // Does nothing unless the fragment is hosted by the container and its view still exists.
        val b = binding ?: return
        // Posted on the container's child manager under the key the home card listens for.
        parent.childFragmentManager.setFragmentResult(
            "assistant_delegate_home_card_request", Bundle().apply {
                putBoolean("extra_weekly_subscribed", b.switchMaster.isChecked)
            }
        )
    }
}
