/*
 * Shows and saves the smart message recognition setting, which is an on/off switch plus a choice
 * between private chats only and private plus group chats. The settings object is fetched through
 * the repository whenever the view is created or the fragment is shown again, then copied onto the
 * switch and radio group. On each user change, the view state is written back into that same
 * object and saved. Two flags mute the view listeners while loaded values are applied, so a load
 * never triggers a save or a tracking event. The switch state can also be posted to the parent
 * container as a fragment result.
 */
package com.galvonex.voiceassistant.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat

import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantDelegateMsgForwardBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * 消息意图配置子页面。
 *
 * 该页面只负责展示“是否开启智能识别办理”以及“从哪类聊天识别工作项”两组开关，
 * 不承担真实请求发起逻辑，所有数据读写都委托给 [AssistantDelegateRepository]。
 */
class AssistantDelegateMsgIntentionFragment : KDBaseFragment() {

    /**
     * Cleared in onDestroyView; onViewCreated, onHiddenChanged, persistConfig and
     * sendResultToParent read it first and return early when it is null.
     */
    private var binding: FragmentAssistantDelegateMsgForwardBinding? = null
    /**
     * Becomes true after the first successful load; onViewCreated then loads without a failure
     * toast, so a failed load is reported only until one load has succeeded.
     */
    private var configLoaded = false
    /**
     * Set only while bindConfigToViews changes the radio buttons, and only the chat type listener
     * reads it.
     */
    private var updatingViews = false
    /**
     * Stays raised for the whole of bindConfigToViews, including the setFormEnabled call after
     * updatingViews is cleared; both listeners return at once while it is set.
     */
    private var suppressListeners = false
    /**
     * Working copy of the settings: replaced by each successful load and mutated in place by
     * persistConfig before each save.
     */
    private var config = SmartReplyConfigDto()

    /**
     * Shared by every save; success needs no UI change because the views already show what was
     * saved, and a failure only shows a toast, leaving the views and config as the user set them.
     */
    private val persistCallback = object : AssistantDelegateRepository.ResultCallback<Unit> {
        override fun onSuccess(data: Unit) {
        }

        override fun onError(message: String) {
            // A save can finish after the fragment is detached, when requireContext would throw.
            if (!isAdded) return
            Toast.makeText(requireContext(), FlutterMultiLangModel.getTextByKey("personal_assistant_todo_save_failed"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAssistantDelegateMsgForwardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Reloads each time the fragment becomes visible again, quietly: a failed reload keeps the
     * current views and shows no toast.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden || !isAdded) {
            return
        }
        binding?.let { loadConfig(it, showError = false) }
    }

    /**
     * 初始化页面文案和交互监听。
     *
     * 标题、正文和单选项文案都来自 FlutterMultiLangModel。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        AssistantDelegateTitleBarHelper.setupTitleBar(
            binding.titlebar,
            FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_recognize_config")
        ) {
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }
        binding.labelThree.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_recognize")
        binding.labelOne.text = "${FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_recognize_tip")}\n${FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_recognize_support_tip")}"
        binding.labelFour.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_setting_choose_type")
        binding.rbChatPrivate.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_setting_only_single_chat")
        binding.rbChatPrivateGroupAt.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_setting_all_chat")
        styleRadioButtons(binding.rbChatPrivate, binding.rbChatPrivateGroupAt)

        // Runs only for user taps; persistConfig reads the new choice back from the buttons, so
        // the listener ignores its arguments.
        binding.rgChatType.setOnCheckedChangeListener { _, _ ->
            if (updatingViews || suppressListeners) return@setOnCheckedChangeListener
            persistConfig()
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                "托办",
                if (binding.rbChatPrivateGroupAt.isChecked) "单聊和群聊智能识别" else "仅单聊智能识别"
            )
        }
        // Greys out the chat type choice before saving, and the current radio value is still saved
        // unchanged when recognition is turned off.
        binding.switchEnabled.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListeners) return@setOnCheckedChangeListener
            setFormEnabled(binding, isChecked)
            persistConfig()
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                "托办",
                if (isChecked) "开启智能识别办理" else "关闭智能识别办理"
            )
        }

        // Example: a first open whose load fails shows the toast; after one successful load, a
        // recreated view retries silently.
        loadConfig(binding, showError = !configLoaded)
    }

    /**
     * 把页面信息回传给容器 Fragment，用于首页卡片回显。
     */
    fun sendResultToParent() {
        // Nothing is sent when the parent is not the container or the view is gone; the sent value
        // is the switch as currently shown.
        val container = parentFragment as? AssistantDelegateContainerFragment ?: return
        val binding = binding ?: return
        container.childFragmentManager.setFragmentResult(
            "assistant_delegate_home_card_request",
            Bundle().apply {
                putBoolean("extra_msg_intention", binding.switchEnabled.isChecked)
            }
        )
    }

    private fun loadConfig(binding: FragmentAssistantDelegateMsgForwardBinding, showError: Boolean) {
        // The callback writes to the binding passed in here, not to the field.
        AssistantDelegateRepository.loadMsgIntentionConfig(object : AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto> {
            override fun onSuccess(data: SmartReplyConfigDto) {
                // Results that arrive after detach are dropped, leaving config unchanged.
                if (!isAdded) return
                config = data
                configLoaded = true
                bindConfigToViews(binding)
            }

            override fun onError(message: String) {
                if (!isAdded) return
                if (showError) {
                    Toast.makeText(requireContext(), FlutterMultiLangModel.getTextByKey("personal_assistant_todo_load_config_failed"), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 将组件当前配置同步到界面上。
     */
    private fun bindConfigToViews(binding: FragmentAssistantDelegateMsgForwardBinding) {
        // Both flags go up before any view changes, because setting the switch or a radio button
        // in code fires the same listeners as a tap and would otherwise save and track the value
        // just loaded.
        suppressListeners = true
        updatingViews = true
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(binding.switchEnabled, config.enabled)
        // Only 1 selects private and group chats; 0 or any other value, for example 2, falls back
        // to private chats only.
        if (config.chatType == 1) {
            binding.rbChatPrivateGroupAt.isChecked = true
        } else {
            binding.rbChatPrivate.isChecked = true
        }
        updatingViews = false
        // Runs while listeners are still suppressed, so the form's enabled state follows
        // config.enabled without causing a save.
        setFormEnabled(binding, config.enabled)
        suppressListeners = false
    }

    private fun persistConfig() {
        val binding = binding ?: return
        // Both fields are read from the views at save time, so a save from either listener sends
        // the full current state.
        config.enabled = binding.switchEnabled.isChecked
        config.chatType = chatTypeValue(binding)
        AssistantDelegateRepository.saveMsgIntentionConfig(config, persistCallback)
    }

    // 1：单聊和群聊，0：仅单聊
    private fun chatTypeValue(binding: FragmentAssistantDelegateMsgForwardBinding): Int {
        return if (binding.rbChatPrivateGroupAt.isChecked) {
            1
        } else {
            0
        }
    }

    private fun setFormEnabled(binding: FragmentAssistantDelegateMsgForwardBinding, enabled: Boolean) {
        // Disabled state dims the section to 45% opacity and stops its labels and radio buttons
        // from taking input.
        binding.dependentConfigLayout.alpha = if (enabled) 1f else 0.45f
        setRadioGroupEnabled(binding.rgChatType, enabled)
        binding.labelFour.isEnabled = enabled
        binding.labelTwo.isEnabled = enabled
    }

    private fun setRadioGroupEnabled(group: RadioGroup, enabled: Boolean) {
        group.isEnabled = enabled
        // Disabling a RadioGroup does not disable its buttons, so each child is set as well.
        for (index in 0 until group.childCount) {
            group.getChildAt(index).isEnabled = enabled
        }
    }

    private fun styleRadioButtons(vararg radioButtons: AppCompatRadioButton) {
        radioButtons.forEach { radioButton ->
            radioButton.buttonDrawable = null
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.TRANSPARENT))
            radioButton.setDefaultFocusHighlightEnabled(false)
        }
    }

}
