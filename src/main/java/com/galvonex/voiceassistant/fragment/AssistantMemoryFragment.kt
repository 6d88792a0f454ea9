/*
 * Shows the assistant's memory sources as a list of switches, a policy paragraph with a tappable
 * link, and an entry to a memory hub screen. The view model holds the list state: the fragment
 * asks it to load, collects its state while the view is started, submits each state's sources to
 * the adapter, and sends switch toggles back through setSourceEnabled. A failed save arrives as a
 * flag in the state, which the collector answers with a toast and a full rebind before clearing
 * the flag. The binding exists only between onCreateView and onDestroyView, so later view access
 * checks it for null.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.UrlUtils
import com.melvenix.client.databinding.FragmentAssistantMemoryBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.assistant.ui.AssistantMemoryViewModel
import com.alnedex.assistant.ui.MemoryUiState
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.activity.AssistantSettingActivity
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import kotlinx.coroutines.launch

class AssistantMemoryFragment : KDBaseFragment() {

    companion object {
        private const val TAG = "AssistantMemoryFragment"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared there so the fragment
     * does not keep the destroyed view hierarchy.
     */
    private var binding: FragmentAssistantMemoryBinding? = null

    /**
     * Created on first access, with this fragment as its ViewModelProvider owner.
     */
    private val viewModel: AssistantMemoryViewModel by lazy {
        ViewModelProvider(this)[AssistantMemoryViewModel::class.java]
    }

    /**
     * Each switch toggle is sent on by source key, and a null key becomes an empty string rather
     * than being dropped. The adapter belongs to the fragment, not the view, so it outlives a view
     * recreation and is attached again in onViewCreated.
     */
    private val sourceAdapter = MemorySourceAdapter { item, isEnabled ->
        updateMemoryConfig(item.sourceKey.orEmpty(), isEnabled)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantMemoryBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so detaching it here stops the adapter from keeping a
        // reference to the destroyed RecyclerView.
        binding?.memorySourcesList?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return

        AssistantDelegateTitleBarHelper.setupTitleBar(
            viewBinding.titlebar,
            getString(R.string.ai_assistant_memory_tip)
        ) {
            closeFragment()
        }

        // Tied to viewLifecycleOwner, so the callback is removed with the view, and a back press
        // closes the screen the same way the title bar does.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    closeFragment()
                }
            }
        )

        viewBinding.memorySourcesList.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = sourceAdapter
        }
        bindPolicyText(viewBinding)
        observeMemoryConfig()

        // Observation is already running when the load is requested; until a config arrives,
        // showSources sees no sources and keeps the list hidden.
        viewModel.loadConfig()

        viewBinding.aboutMemoryLayout.setOnClickListener {
            onSettingsClicked(it)
        }
    }

    /**
     * Only forwards to the view model, because the switch already shows the new value. A refused
     * save is reconciled later through isSaveError in observeMemoryConfig.
     */
    private fun updateMemoryConfig(sourceKey: String, isEnabled: Boolean) {
        YZJLog.error(
            TAG,
            "updateConfig sourceKey = $sourceKey, enabled = $isEnabled"
        )
        // 进行更新数据等
        viewModel.setSourceEnabled(sourceKey, isEnabled)
    }

    /**
     * On a fold activity that is a BaseFoldActivity, the right pane is reset with a placeholder
     * text instead of finishing the activity. Any other host activity is finished.
     */
    private fun closeFragment() {
        requireActivity().run {
            if (FoldJumpUtils.isAFoldActivity(this) && this is BaseFoldActivity) {
                resetRightFragment(null, true, getString(R.string.nodata_temporary))
            } else {
                finish()
            }
        }
    }

    /**
     * The localized policy label is put into the description template and then found in the
     * result, so only that substring becomes a colored, clickable span. Example: if the
     * description renders as "See Policy now" and policy is "Policy", startIndex is 4 and endIndex
     * is 10, covering exactly that word.
     */
    private fun bindPolicyText(binding: FragmentAssistantMemoryBinding) {
        val policyKey = "ai_assistant_memory_policy"
        val policy = FlutterMultiLangModel.getFormattedText(policyKey, null)!!

        val descText = buildPolicyDescription(policy)
        val startIndex = descText.indexOf(policy)
        val endIndex = startIndex + policy.length

        val spannableString = SpannableStringBuilder(descText)
        // If a translation leaves out the placeholder, indexOf returns -1 and the text is shown
        // without a link instead of setting a span at a negative index.
        if (startIndex >= 0) {
            spannableString.setSpan(
                HightLightTaskClickSpan(
                    descText,
                    resources.getColor(R.color.fc18),
                    { link -> onPolicyLinkClicked(link) },
                    false
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.memoryPolicyText.text = spannableString
        // LinkMovementMethod routes taps to the click span; without it the span is drawn but
        // cannot be clicked.
        binding.memoryPolicyText.movementMethod = LinkMovementMethod.getInstance()
        applyTextBottomSafeArea(binding.memoryPolicyText)
    }

    /**
     * The original bottom padding is captured once, so each insets pass adds the navigation bar
     * height to that base instead of piling up. Example: a base of 16 with a 48 bar gives 64 on
     * every pass, not 64 and then 112.
     */
    private fun applyTextBottomSafeArea(view: View) {
        val basePaddingBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            target.updatePadding(bottom = basePaddingBottom + navigationBottom)
            insets
        }
        // Asks for an insets dispatch, so the padding applies even when insets were delivered
        // before the listener was set.
        ViewCompat.requestApplyInsets(view)
    }

    private fun buildPolicyDescription(policy: String): String {
        // The template gets one name-value pair, which binds its "policy" placeholder to the
        // policy label.
        val params = arrayListOf<List<String>>(arrayListOf("policy", policy))
        return FlutterMultiLangModel.getFormattedText(
            "ai_assistant_memory_desc",
            params
        )
    }

    private fun onPolicyLinkClicked(link: String) {
        openAgreementPage()
    }

    /**
     * Builds the agreement URL on the default server with a language code: en-US when the
     * effective app language is English, and zh-CN for every other language. It then opens the URL
     * with a localized title.
     */
    private fun openAgreementPage() {
        val text = FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_4", null)
        var title = text
        if (requireContext().packageName == "") {
            val settingsXmd = FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs_1", null)
            title = settingsXmd
        }
        val langType = if (TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, "en")) "en-US" else "zh-CN"
        val baseURL = UrlUtils.getDefaultServerUrl("/partner-mobile-platform/#/agreement?appCode=App_ORT&lang=$langType&type=0")
        ActivityUtils.openChatOrLightApp(requireActivity(), baseURL, title, true)
    }

    private fun observeMemoryConfig() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and starts it
            // again on return, so no UI is touched while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    showSources(state)
                    if (state.isSaveError) {
                        ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_memory_save_failed)
                        // A quick refusal can restore the very list the adapter still holds, so no
                        // row is rebound: rebind them, or the refused switch keeps its new state.
                        sourceAdapter.notifyDataSetChanged()
                        // Clearing the flag after handling it keeps later emissions from showing
                        // the toast again.
                        viewModel.clearError()
                    }
                }
            }
        }
    }

    private fun showSources(state: MemoryUiState) {
        // A missing config and an empty source list both give an empty adapter list and a hidden
        // RecyclerView.
        val sources = state.config?.sources.orEmpty()
        sourceAdapter.submitList(sources)
        binding?.memorySourcesList?.isVisible = sources.isNotEmpty()
    }

    private fun onSettingsClicked(it: View?) {
        // Opened from the about-memory row, with the fragment's current activity passed as the
        // host.
        AssistantSettingActivity.openMemoryHub(activity)
    }

}
