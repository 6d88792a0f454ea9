/*
 * Shows and edits the daily work-report subscription: a master switch, three source switches
 * (meeting, email, mo) and a filter checkbox. After the view is created it sets localized texts
 * and listeners, then loads the "daily" item from AssistantDelegateRepository and pushes it into
 * the controls under guard flags, so those programmatic changes are not saved back. A user toggle
 * builds a JSON body from the current state of all controls and sends it through
 * updateDailySubscription. Whether that save succeeds or fails, the fragment reloads from the
 * repository, so the controls end up showing the stored state. The flags isPopulating,
 * isUpdatingSwitches and isSaving are shared between the listeners and the repository callbacks.
 */
package com.galvonex.voiceassistant.fragment

import android.widget.Toast
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantDelegateDailySubscriptionBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.data.WorkReportSubscriptionItem
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import org.json.JSONObject

class AssistantDelegateDailySubscriptionFragment : KDBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var binding: FragmentAssistantDelegateDailySubscriptionBinding? = null
    /**
     * True only while applyItem writes loaded values into the controls, so both checked-change
     * listeners ignore those changes.
     */
    private var isPopulating = false
    /**
     * Checked only by the source listener; applyItem raises and lowers it together with
     * isPopulating.
     */
    private var isUpdatingSwitches = false
    /**
     * True from the start of saveSubscription until its callback runs, so only one save from this
     * fragment is in flight at a time.
     */
    private var isSaving = false
    /**
     * Reminder time in minutes since midnight; the default 480 formats as 08:00 in
     * getRemindTimeText.
     */
    private var remindMinutes = 480

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAssistantDelegateDailySubscriptionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The binding is dropped before super so the fragment keeps no references to the destroyed
        // view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return
        // The back action pops this page only when the parent is
        // AssistantDelegateContainerFragment; with any other parent it does nothing.
        AssistantDelegateTitleBarHelper.setupTitleBar(
            viewBinding.titlebar,
            getLocalizedText("personal_assistant_todo_daily_report_title")
        ) {
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }
        bindTexts(viewBinding)
        viewBinding.tvDescContent.text = getDescTip()
        viewBinding.layoutRemindTime.isClickable = false
        // A toggle made while a save is pending is not sent, and the reload that follows that save
        // sets the switch back to the stored value.
        viewBinding.switchMaster.setOnCheckedChangeListener { _, isChecked ->
            if (isPopulating || isSaving) {
                return@setOnCheckedChangeListener
            }
            // This reads the field rather than the captured viewBinding, so nothing is restyled
            // once the view is gone.
            binding?.let { updateSwitchStates(it) }
            saveSubscription(buildSubscriptionJson(if (isChecked) "subscription" else "cancel"))
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                "托办",
                if (isChecked) "开启工作日报订阅" else "关闭工作日报订阅"
            )
        }
        bindSwitchListeners(viewBinding)
        loadSubscription()
    }

    private fun bindTexts(binding: FragmentAssistantDelegateDailySubscriptionBinding) {
        binding.tvDailyReportTitle.text = getLocalizedText("personal_assistant_todo_daily_report_title")
        binding.tvSubscribedSetting.text = getLocalizedText("personal_assistant_todo_subscribed_setting")
        binding.tvSummaryInstructions.text = getLocalizedText("personal_assistant_todo_summary_instructions")
        binding.tvSubscribedPush.text = getLocalizedText("personal_assistant_todo_subscribed_push")
        binding.tvInfoSource.text = getLocalizedText("personal_assistant_todo_info_source")
        binding.tvTtSource.text = getLocalizedText("personal_assistant_todo_tt_source")
        binding.cbFilterDnd.text = getLocalizedText("personal_assistant_todo_filter_message")
        binding.tvMeetingSource.text = getLocalizedText("personal_assistant_todo_meeting_source")
        binding.tvEmailSource.text = getLocalizedText("personal_assistant_todo_email_source")
        binding.tvMoSource.text = getLocalizedText("personal_assistant_todo_mo_source")
    }

    private fun bindSwitchListeners(binding: FragmentAssistantDelegateDailySubscriptionBinding) {
        // One listener is shared by the three source switches and the filter checkbox. It saves
        // only when the master switch is on, and always with action "subscription".
        val sourceListener: (CompoundButton, Boolean) -> Unit = { _, _ ->
            if (!isUpdatingSwitches && !isPopulating && !isSaving && binding.switchMaster.isChecked) {
                saveSubscription(buildSubscriptionJson("subscription"))
            }
        }
        binding.switchMeeting.setOnCheckedChangeListener(sourceListener)
        binding.switchEmail.setOnCheckedChangeListener(sourceListener)
        binding.switchMo.setOnCheckedChangeListener(sourceListener)
        binding.cbFilterDnd.setOnCheckedChangeListener(sourceListener)
    }

    private fun loadSubscription() {
        // The binding is captured here, so both callbacks write into the view that existed when
        // the load started.
        val binding = binding ?: return
        setLoading(true)
        AssistantDelegateRepository.loadWorkReportSubscriptions(
            object : AssistantDelegateRepository.ResultCallback<List<WorkReportSubscriptionItem>> {
                override fun onSuccess(data: List<WorkReportSubscriptionItem>) {
                    setLoading(false)
                    // Only the first item typed "daily" is used; if there is none, a cancelled
                    // item from WorkReportSubscriptionItem.cancelled is applied instead.
                    val item = data.firstOrNull { it.type == "daily" }
                        ?: WorkReportSubscriptionItem.cancelled("daily")
                    applyItem(binding, item)
                }

                override fun onError(message: String) {
                    setLoading(false)
                    // If the fragment has no context, this return skips both the toast and the
                    // fallback applyItem. An empty message is replaced with localized failure
                    // text.
                    Toast.makeText(
                        context ?: return,
                        message.ifEmpty { FlutterMultiLangModel.getTextByKey("personal_assistant_todo_load_config_failed") },
                        Toast.LENGTH_SHORT
                    ).show()
                    applyItem(binding, WorkReportSubscriptionItem.cancelled("daily"))
                }
            }
        )
    }

    private fun applyItem(
        binding: FragmentAssistantDelegateDailySubscriptionBinding,
        item: WorkReportSubscriptionItem
    ) {
        // pushHour is treated as minutes, because getRemindTimeText divides it by 60.
        remindMinutes = item.pushHour
        // Both flags are raised before any control changes, and lowered only after the last one is
        // set, so neither listener saves these writes.
        isPopulating = true
        isUpdatingSwitches = true
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(binding.switchMaster, item.isSubscription)
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(
            binding.switchMeeting,
            item.meeting == "subscription"
        )
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(
            binding.switchEmail,
            item.email == "subscription"
        )
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(
            binding.switchMo,
            item.mo == "subscription"
        )
        binding.cbFilterDnd.isChecked = item.filterDndMeg
        isUpdatingSwitches = false
        isPopulating = false
        binding.tvDescContent.text = getDescTip()
        binding.tvRemindTime.text = getRemindTimeText()
        // Styling runs after the values are set, so it follows the loaded master state.
        updateSwitchStates(binding)
    }

    private fun updateSwitchStates(binding: FragmentAssistantDelegateDailySubscriptionBinding) {
        // Source controls accept clicks only while the master switch is on; when it is off, their
        // container is dimmed to alpha 0.45.
        val enabled = binding.switchMaster.isChecked
        val alpha = if (enabled) 1.0f else 0.45f
        binding.layoutSourceSettings.alpha = alpha
        listOf(
            binding.switchEmail,
            binding.switchMeeting,
            binding.switchMo,
            binding.cbFilterDnd
        ).forEach { selectable ->
            styleSwitch(selectable, enabled)
        }
    }

    private fun styleSwitch(button: CompoundButton, interactive: Boolean) {
        // The controls stay enabled and only isClickable changes, so the off state is shown by the
        // container alpha rather than by the disabled look.
        button.isEnabled = true
        button.isClickable = interactive
        button.isFocusable = false
    }

    private fun saveSubscription(json: JSONObject) {
        // A second save while one is pending is dropped, not queued.
        if (isSaving) {
            return
        }
        isSaving = true
        setLoading(true)
        AssistantDelegateRepository.updateDailySubscription(
            json,
            object : AssistantDelegateRepository.ResultCallback<Unit> {
                override fun onSuccess(data: Unit) {
                    isSaving = false
                    setLoading(false)
                    // Reloading after success refreshes every control and the reminder text from
                    // the stored data.
                    loadSubscription()
                }

                override fun onError(message: String) {
                    isSaving = false
                    setLoading(false)
                    // If the fragment has no context, this return also skips the reload below. The
                    // flags are already reset by then.
                    Toast.makeText(
                        context ?: return,
                        message.ifEmpty { getLocalizedText("personal_assistant_todo_save_failed") },
                        Toast.LENGTH_SHORT
                    ).show()
                    // The reload puts the controls back to the stored state after a failed save.
                    loadSubscription()
                }
            }
        )
    }

    // No loading indicator is shown on this page.
    private fun setLoading(loading: Boolean) {
    }

    /**
     * Without a view this returns an empty JSONObject, which saveSubscription still sends. For
     * example, master off with only email checked gives action "cancel", email "subscription",
     * meeting and mo "cancel", and filterDndMeg as the checkbox boolean.
     */
    private fun buildSubscriptionJson(action: String): JSONObject {
        val binding = binding ?: return JSONObject()
        return JSONObject().apply {
            put("action", action)
            put("email", if (binding.switchEmail.isChecked) "subscription" else "cancel")
            put("meeting", if (binding.switchMeeting.isChecked) "subscription" else "cancel")
            put("filterDndMeg", binding.cbFilterDnd.isChecked)
            put("mo", if (binding.switchMo.isChecked) "subscription" else "cancel")
        }
    }

    private fun getDescTip(): String = getLocalizedText("personal_assistant_todo_daily_report_desc_content_tip")

    private fun getLocalizedText(key: String): String = FlutterMultiLangModel.getTextByKey(key)

    private fun getRemindTimeText(): String {
        // For example, 545 minutes gives hour 9 and minute 5, which formats as "09:05".
        val hour = remindMinutes / 60
        val minute = remindMinutes % 60
        val timeText = String.format("%02d:%02d", hour, minute)
        // The localized prefix and the time are joined with no separator between them.
        return FlutterMultiLangModel.getTextByKey("checkin_remind_every_day") + timeText
    }

    /**
     * Posts the master switch state as a fragment result on the container's child fragment
     * manager. It does nothing if the parent is not the container or the view is gone.
     */
    fun publishHomeCardResult() {
        val containerFragment = parentFragment as? AssistantDelegateContainerFragment ?: return
        val binding = binding ?: return
        containerFragment.childFragmentManager.setFragmentResult(
            "assistant_delegate_home_card_request",
            Bundle().apply {
                putBoolean(
                    "extra_daily_subscribed",
                    binding.switchMaster.isChecked
                )
            }
        )
    }
}
