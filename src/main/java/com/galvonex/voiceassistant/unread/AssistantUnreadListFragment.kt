package com.galvonex.voiceassistant.unread

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.galvonex.voiceassistant.fragment.AssistantContainerFragment
import com.melvenix.android.ui.KDBaseFragment

/**
 * The assistant's unread task list. Search opens a found task in the assistant container that
 * hosts it on an unfolded screen.
 */
class AssistantUnreadListFragment : KDBaseFragment() {

    companion object {
        /** The assistant tab's container in this activity, when one is added and not hidden. */
        @JvmStatic
        fun findAssistantContainer(activity: FragmentActivity): AssistantContainerFragment? =
            findIn(activity.supportFragmentManager)

        private fun findIn(fragmentManager: FragmentManager): AssistantContainerFragment? {
            for (fragment in fragmentManager.fragments) {
                if (!fragment.isAdded) continue
                if (fragment is AssistantContainerFragment && !fragment.isHidden) return fragment
                findIn(fragment.childFragmentManager)?.let { return it }
            }
            return null
        }
    }
}
