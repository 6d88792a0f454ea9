/*
 * Shows a screen where the user edits a free-text summary instruction, seeded from fragment
 * arguments, with a live character counter in the title bar. It expects to sit inside
 * AssistantDelegateContainerFragment, which it asks to pop it on back or on submit. On submit it
 * hides the keyboard and, on a later UI pass, publishes the trimmed text as a fragment result on
 * the container's child fragment manager before popping itself.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ActivityUtils
import com.melvenix.client.databinding.FragmentAssistantDelegateSummaryInstructionBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

class AssistantDelegateSummaryInstructionFragment : KDBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use null-checks it, so calls after
     * the view is gone do nothing.
     */
    private var binding: FragmentAssistantDelegateSummaryInstructionBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return FragmentAssistantDelegateSummaryInstructionBinding.inflate(
            inflater,
            container,
            false,
        ).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        // Cleared so that a callback posted by submit that runs after teardown finds no binding.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localBinding = binding ?: return
        AssistantDelegateTitleBarHelper.setupSummaryInstructionTitleBar(
            localBinding.titlebar,
            {
                (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
            },
            { submit() },
        )

        localBinding.hintText.text = getLangText(
            "personal_assistant_todo_daily_reports_need_followed"
        )
        localBinding.instructionInput.hint = getLangText(
            "personal_assistant_todo_enter_key_points"
        )

        // A missing argument becomes an empty string; the cursor is then moved to the end of the
        // text.
        val initialText = arguments?.getString(ARG_INITIAL_TEXT).orEmpty()
        localBinding.instructionInput.setText(initialText)
        localBinding.instructionInput.setSelection(
            localBinding.instructionInput.text?.length ?: 0
        )
        // Sets the counter before the watcher exists, so a seed of "abc" shows "3/100" straight
        // away.
        setCounterText(initialText.length)

        localBinding.instructionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Counts the full text length after each edit; the "100" is only part of the
                // displayed string.
                setCounterText(s?.length ?: 0)
            }
        })
    }

    // Hides the keyboard first, then hands the instruction back to the container once the view has settled.
    fun submit() {
        // Returns without doing anything if the fragment is detached or its parent is not the
        // container.
        val currentContext = activity ?: return
        val container = parentFragment as? AssistantDelegateContainerFragment ?: return
        binding?.instructionInput?.clearFocus()
        ActivityUtils.hideSoftInput(currentContext)
        // Posting the send puts it after work already queued on the view's thread.
        binding?.root?.post {
            sendSummaryResult(container)
        }
    }

    private fun setCounterText(count: Int) {
        binding?.titleText?.text = "$count/100"
    }

    private fun sendSummaryResult(container: AssistantDelegateContainerFragment) {
        // The posted callback may run after the fragment was removed, so it stops here in that
        // case.
        if (!isAdded) return
        // Trims the text, so "  notes " becomes "notes"; a null text becomes an empty string.
        val instruction = binding?.instructionInput?.text?.toString()?.trim().orEmpty()

        // Only a listener registered on the container's child fragment manager under this key
        // receives the result.
        container.childFragmentManager.setFragmentResult(
            "assistant_delegate_weekly_summary_result",
            Bundle().apply {
                putString("summary_instruction", instruction)
            },
        )
        container.popFragment()
    }

    private fun getLangText(key: String): String = FlutterMultiLangModel.getTextByKey(key)

    companion object {
        private const val ARG_INITIAL_TEXT = "arg_initial_text"

        // Stores the seed text in the arguments, which onViewCreated reads back.
        fun newInstance(initialText: String): AssistantDelegateSummaryInstructionFragment {
            return AssistantDelegateSummaryInstructionFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_INITIAL_TEXT, initialText)
                }
            }
        }
    }
}
