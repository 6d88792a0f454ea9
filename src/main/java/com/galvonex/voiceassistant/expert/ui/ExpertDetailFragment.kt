/*
 * Shows the detail page for one expert. It reads a type, id and name from the arguments, passes
 * them to ExpertDetailViewModel, and turns the view model's uiState into a header, a description,
 * prompts and skills. Tapping the summon button or a prompt row queues the detail, and the prompt
 * if one was tapped, on ExpertChatBridge, then starts the chat. Personal experts also get a "more"
 * menu with a delete action: the user confirms in a dialog, the view model deletes the expert, and
 * a true deleteResult closes the page and reports the deletion. The binding exists only from
 * onCreateView to onDestroyView, so every view helper returns early when it is null.
 */
package com.galvonex.voiceassistant.expert.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.FragmentExpertDetailBinding
import com.melvenix.client.databinding.ItemExpertPromptBinding
import com.melvenix.client.databinding.ItemExpertSkillBinding
import com.melvenix.client.databinding.PopupExpertMoreBinding
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.utils.dialog.NewDialogFactory
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.model.ExpertDetailUiState
import com.galvonex.voiceassistant.expert.model.ExpertSourceType
import com.galvonex.voiceassistant.expert.viewmodel.ExpertDetailViewModel
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

class ExpertDetailFragment : KDBaseFragment() {

    /**
     * Nullable so onDestroyView can drop the view tree while the fragment instance lives on.
     */
    private var binding: FragmentExpertDetailBinding? = null
    private lateinit var viewModel: ExpertDetailViewModel
    private var morePopup: PopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentExpertDetailBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the view model survives view recreation but not the fragment
        // itself.
        viewModel = ViewModelProvider(this)[ExpertDetailViewModel::class.java]
        return requireNotNull(binding).root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observers and listeners are attached before initialize, so state that initialize posts
        // has an observer ready to render it.
        val binding = binding ?: return
        UIutils.applyStatusBarPadding(requireActivity(), binding.layoutHeader)
        bindClickListeners(binding)
        observeViewModel()
        applyTexts(binding)
        applyStatusBarColor()
        // Missing arguments become empty strings rather than null. The view model receives them as
        // they are.
        val type = arguments?.getString(ARG_TYPE).orEmpty()
        val id = arguments?.getString(ARG_ID).orEmpty()
        val expertName = arguments?.getString(ARG_EXPERT_NAME).orEmpty()
        viewModel.initialize(type, id, expertName)
    }

    override fun onResume() {
        super.onResume()
        // Texts and the status bar colour are applied again on every resume, so language or skin
        // changes made on other screens appear when the user returns.
        binding?.let { applyTexts(it) }
        applyStatusBarColor()
    }

    override fun onDestroyView() {
        // The popup is anchored to this fragment's views, so it is dismissed before the binding is
        // released.
        morePopup?.dismiss()
        morePopup = null
        binding = null
        super.onDestroyView()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            val toast = message?.trim().orEmpty()
            if (toast.isEmpty()) return@observe
            Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT).show()
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) { succeed ->
            if (succeed == true) {
                closePage(deleteRequested = true)
            }
        }
    }

    private fun bindClickListeners(binding: FragmentExpertDetailBinding) {
        binding.ivBack.setOnClickListener { closePage(deleteRequested = false) }
        binding.ivMore.setOnClickListener { showMoreMenu(it) }
        binding.tvRetry.setOnClickListener { viewModel.reload() }
        binding.btnSummon.isClickable = true
        binding.btnSummon.setOnClickListener {
            // The tap is ignored until a detail has loaded.
            val detail = viewModel.uiState.value?.detail ?: return@setOnClickListener
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                "专家",
                "专家详情-召唤"
            )
            startChat(detail)
        }
    }

    private fun applyTexts(binding: FragmentExpertDetailBinding) {
        binding.ivBack.contentDescription = ExpertLangHelper.getLocalizedString("nav_back")
        binding.ivMore.contentDescription =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_delete")
        binding.tvAbilityTitle.text =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_detail_intro_title")
        binding.tvPromptTitle.text =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_detail_prompt_title")
        binding.tvLoadFailed.text =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_fetch_detail_failed")
        binding.tvRetry.text = ExpertLangHelper.getLocalizedString("retry")
        binding.btnSummon.text =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_detail_summon")
    }

    private fun render(state: ExpertDetailUiState) {
        val binding = binding ?: return
        // One spinner covers both loading and deleting. The more button is disabled during a
        // delete so a second delete cannot start.
        binding.progressLoading.visibility =
            if (state.isLoading || state.isDeleting) View.VISIBLE else View.GONE
        binding.ivMore.isEnabled = !state.isDeleting

        val detail = state.detail
        // With no detail: while loading, every section is hidden. After a finished load, the
        // failure layout appears only if loadFailed is set. If the state is neither loading nor
        // loaded, the views are left unchanged.
        if (detail == null) {
            if (state.isLoading) {
                binding.layoutLoadFailed.visibility = View.GONE
                binding.scrollContent.visibility = View.GONE
                binding.layoutBottomBar.visibility = View.GONE
            } else if (state.hasLoaded) {
                binding.scrollContent.visibility = View.GONE
                binding.layoutBottomBar.visibility = View.GONE
                binding.layoutLoadFailed.visibility =
                    if (state.loadFailed) View.VISIBLE else View.GONE
                binding.ivMore.visibility = View.GONE
                binding.btnSummon.visibility = View.GONE
            }
            return
        }

        // A present detail always wins over the failure layout, even after an earlier failed load.
        binding.layoutLoadFailed.visibility = View.GONE
        binding.scrollContent.visibility = View.VISIBLE
        binding.layoutBottomBar.visibility = View.VISIBLE
        renderHeader(detail)
        renderDescription(detail)
        renderPrompts(detail)
        renderSkills(detail)
        binding.btnSummon.visibility = View.VISIBLE
    }

    private fun renderHeader(detail: ExpertDetailItem) {
        val binding = binding ?: return
        val isPersonalExpert = detail.sourceType == ExpertSourceType.PERSONAL
        binding.tvTitle.text = detail.name
        binding.tvSourceTag.visibility = View.GONE
        // Delete is offered only for personal experts, because the more button is the only way to
        // reach the delete menu.
        binding.ivMore.visibility = if (isPersonalExpert) View.VISIBLE else View.GONE
        loadAvatar(detail)
    }

    private fun renderDescription(detail: ExpertDetailItem) {
        val binding = binding ?: return
        // A description made only of whitespace counts as empty and shows the localized
        // placeholder.
        val description = detail.description.trim()
        binding.layoutAbilitySection.visibility = View.VISIBLE
        binding.tvAbilityContent.text =
            if (description.isEmpty()) {
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_detail_intro_empty")
            } else {
                description
            }
    }

    private fun renderPrompts(detail: ExpertDetailItem) {
        val binding = binding ?: return
        val prompts = detail.prompts
        binding.layoutPromptSection.visibility = if (prompts.isNotEmpty()) View.VISIBLE else View.GONE
        // Rows are rebuilt from scratch on every render. Without this clear, each state update
        // would append duplicate prompts.
        binding.layoutPromptList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        prompts.forEach { prompt ->
            val promptBinding =
                ItemExpertPromptBinding.inflate(inflater, binding.layoutPromptList, false)
            promptBinding.tvPrompt.text = formatPrompt(prompt)
            promptBinding.root.isClickable = true
            promptBinding.root.setOnClickListener {
                SensorsManager.VoiceAssistantModule.trackFunctionClick(
                    "专家",
                    "专家详情-召唤"
                )
                // The detail and prompt are captured per row, so each row starts the chat with its
                // own text rather than the formatted one.
                startChat(detail, prompt)
            }
            binding.layoutPromptList.addView(promptBinding.root)
        }
    }

    private fun renderSkills(detail: ExpertDetailItem) {
        val binding = binding ?: return
        // Personal experts never show skills, whatever the list holds.
        if (detail.sourceType == ExpertSourceType.PERSONAL) {
            binding.layoutSkillSection.visibility = View.GONE
            return
        }
        val skills = detail.skills
        binding.layoutSkillSection.visibility = if (skills.isNotEmpty()) View.VISIBLE else View.GONE
        // The label is built from the count, and it is set even when the section is hidden because
        // the list is empty.
        binding.tvSkillTitle.text = ExpertLangHelper.buildKnowledgeSkillsLabel(skills.size)
        binding.layoutSkillList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        skills.forEach { skill ->
            val skillBinding = ItemExpertSkillBinding.inflate(inflater, binding.layoutSkillList, false)
            skillBinding.tvSkillName.text = skill.name
            skillBinding.tvSkillDesc.text = skill.description
            skillBinding.tvSkillDesc.visibility = if (skill.description.isNotEmpty()) View.VISIBLE else View.GONE
            binding.layoutSkillList.addView(skillBinding.root)
        }
    }

    private fun confirmDelete() {
        val detail = viewModel.uiState.value?.detail ?: return
        // The display name is preferred, with expertName as the fallback. If both are blank, no
        // dialog opens.
        val expertName =
            detail.name.trim()
                .ifEmpty { detail.expertName.trim() }
        if (expertName.isEmpty()) return
        val deleteMessage = ExpertLangHelper.buildDeleteConfirm(expertName)
        val cancelText = ExpertLangHelper.getLocalizedString("ai_assistant_expert_cancel")
        val deleteText = ExpertLangHelper.getLocalizedString("ai_assistant_expert_delete")
        NewDialogFactory.showConfirmDialog(
            requireContext(),
            cancelText,
            deleteText,
            onConfirm = {
                SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "删除")
                viewModel.deleteExpert()
            },
            title = deleteMessage,
        )
    }

    private fun startChat(detail: ExpertDetailItem, prompt: String? = null) {
        ExpertChatBridge.enqueueFromDetail(detail, prompt)
        ExpertChatBridge.startChat(activity)
    }

    private fun showMoreMenu(anchor: View) {
        // Any earlier popup is dismissed first, so repeated taps never stack menus.
        morePopup?.dismiss()
        val config = PopupExpertMoreBinding.inflate(layoutInflater, null, false)
        config.tvExpertMoreDelete.text = ExpertLangHelper.getLocalizedString("ai_assistant_expert_delete")
        config.tvExpertMoreDelete.setOnClickListener {
            morePopup?.dismiss()
            confirmDelete()
        }
        val popup =
            PopupWindow(
                config.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true,
            ).apply {
                isFocusable = true
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        morePopup = popup
        // The content is measured before it is shown so its width is known for the offset. For
        // example, with the anchor at x 900, width 48 and a measured width 200, the popup starts
        // at 748. A negative result is clamped to 0.
        config.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Right-align the popup with the anchor, but keep it on screen
        val xOffset = (location[0] + anchor.width - config.root.measuredWidth).coerceAtLeast(0)
        // The popup's top edge sits just below the anchor.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, location[1] + anchor.height)
    }

    private fun applyStatusBarColor() {
        val activity = activity ?: return
        // Fold activities skip the status bar recolouring.
        if (FoldJumpUtils.isAFoldActivity(activity)) return
        UIutils.setStatusBarColorSkin(
            activity,
            activity.getColor(com.ocrm.im.R.color.v10_background_common_1),
            true,
        )
    }

    private fun loadAvatar(detail: ExpertDetailItem) {
        val binding = binding ?: return
        val avatar = detail.avatar.trim()
        // The initial-letter view is always hidden. The avatar image is always shown, with the
        // default drawable as its fallback.
        binding.tvAvatarInitial.visibility = View.GONE
        binding.ivAvatar.visibility = View.VISIBLE
        val requestManager = Glide.with(binding.ivAvatar)
        if (avatar.isEmpty()) {
            requestManager
                .load(com.ocrm.im.R.drawable.ic_expert_default_avatar)
                .circleCrop()
                .into(binding.ivAvatar)
            return
        }
        // A failed URL load falls back to the default avatar, cropped to a circle like the URL
        // image.
        requestManager
            .load(avatar)
            .circleCrop()
            .error(
                requestManager
                    .load(com.ocrm.im.R.drawable.ic_expert_default_avatar)
                    .circleCrop(),
            ).into(binding.ivAvatar)
    }

    private fun closePage(deleteRequested: Boolean) {
        // Inside a SkillExpertHostFragment, the page is popped from the host's stack instead of
        // finishing the activity. A deletion is first posted as a fragment result under the host's
        // key with deleted set to true.
        val host = SkillExpertHostFragment.findHost(this)
        if (host != null) {
            if (deleteRequested) {
                parentFragmentManager.setFragmentResult(
                    "skill_expert_host_expert_detail",
                    Bundle().apply { putBoolean("deleted", true) },
                )
            }
            host.popDetailIfPresent()
            return
        }
        // Without a host, a deletion goes through the activity's finishAsDeleted only when the
        // activity is an ExpertDetailActivity. A normal close just finishes the activity.
        if (deleteRequested) {
            (requireActivity() as? ExpertDetailActivity)?.finishAsDeleted()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Trims the text and wraps it in curly quotes unless it is already wrapped in curly or
     * straight quotes. For example, "  hello " becomes “hello”. A blank prompt becomes an empty
     * string.
     */
    private fun formatPrompt(raw: String): String {
        val text = raw.trim()
        if (text.isEmpty()) return text
        val alreadyQuoted =
            (text.startsWith("\u201C") && text.endsWith("\u201D")) ||
                (text.startsWith("\"") && text.endsWith("\""))
        return if (alreadyQuoted) text else "\u201C$text\u201D"
    }

    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_ID = "arg_id"
        private const val ARG_EXPERT_NAME = "arg_expert_name"

        /**
         * Builds the fragment with its three arguments. onViewCreated reads them back under the
         * same keys.
         */
        fun newInstance(
            type: String,
            id: String,
            expertName: String,
        ): ExpertDetailFragment =
            ExpertDetailFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(ARG_TYPE, type)
                        putString(ARG_ID, id)
                        putString(ARG_EXPERT_NAME, expertName)
                    }
            }
    }
}
