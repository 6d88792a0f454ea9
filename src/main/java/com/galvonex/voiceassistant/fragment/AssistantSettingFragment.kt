/*
 * Renders the assistant settings menu: a title bar and two rows, which open the hidden-tasks
 * screen and the memory screen through AssistantSettingActivity. Closing by title bar or by back
 * press follows one fold-aware rule: reset the right pane on a fold activity, otherwise finish.
 * The binding is held only for the lifetime of the view.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantSettingBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.activity.AssistantSettingActivity
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

class AssistantSettingFragment : KDBaseFragment() {

    private var binding: FragmentAssistantSettingBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated through DataBindingUtil with the layout id, so the layout's binding class is
        // used; its lifecycleOwner is set later, in onViewCreated.
        val viewBinding = DataBindingUtil.inflate<FragmentAssistantSettingBinding>(
            inflater, R.layout.fragment_assistant_setting, container, false
        )
        binding = viewBinding
        return requireNotNull(viewBinding).root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume, so the status bar color is restored after returning from
        // a screen this menu opened.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return

        // Lets any LiveData used in the layout's binding expressions be observed with the view's
        // lifecycle.
        viewBinding.lifecycleOwner = viewLifecycleOwner

        AssistantDelegateTitleBarHelper.setupTitleBar(viewBinding.titlebar, getString(R.string.navorg_title_setting)) {
            closeFragment()
        }
        viewBinding.firstItem.setOnClickListener { onFirstItemClicked(it) }
        viewBinding.secondItem.setOnClickListener { onSecondItemClicked(it) }

        // Registered with viewLifecycleOwner, so the callback goes away with the view. While
        // enabled it takes the back press ahead of default handling and closes the screen like the
        // title bar.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    closeFragment()
                }
            }
        )
    }

    /**
     * In a BaseFoldActivity that passes the fold check, the right pane is reset with a placeholder
     * message instead of finishing. Any other host activity is finished.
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

    private fun onFirstItemClicked(it: View?) {
        AssistantSettingActivity.openHiddenTasks(requireActivity())
    }

    /**
     * Both rows pass the host from requireActivity, which throws if the fragment is detached at
     * click time.
     */
    private fun onSecondItemClicked(it: View?) {
        AssistantSettingActivity.openMemory(requireActivity())
    }
}
