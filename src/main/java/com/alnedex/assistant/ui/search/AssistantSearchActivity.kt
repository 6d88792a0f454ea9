/*
 * Runs the assistant search screen in its own activity. The companion starters put a search mode
 * ("global", or "in_task" with a task id and title) into the launch intent. onCreate passes those
 * extras unchanged as arguments to a single AssistantSearchContainerFragment, which decides what
 * to show. Activity results go to the unread sheet dialog first and only reach the default
 * handling when it does not take them. The status bar colour is applied at creation and again on
 * every resume.
 */
package com.alnedex.assistant.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.ActivityAssistantSearchBinding
import com.ocrm.im.R
import com.galvonex.common.util.ScreenUtils
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

class AssistantSearchActivity : KDBaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun startGlobal(activity: Activity) {
            activity.startActivity(Intent(activity, AssistantSearchActivity::class.java).apply {
                putExtra("arg_search_mode", "global")
            })
        }

        /**
         * Delegates to startGlobal, so callers holding a FragmentActivity get the same global-mode
         * launch.
         */
        @JvmStatic
        fun start(fragmentActivity: FragmentActivity) {
            startGlobal(fragmentActivity)
        }

        @JvmStatic
        fun startInTask(activity: Activity, taskId: String, taskTitle: String) {
            activity.startActivity(Intent(activity, AssistantSearchActivity::class.java).apply {
                putExtra("arg_search_mode", "in_task")
                putExtra("arg_task_id", taskId)
                putExtra("arg_task_title", taskTitle)
            })
        }
    }

    @Deprecated("")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the unread sheet dispatcher reports it handled the result, processing stops here
        // and super is not called.
        if (AssistantUnreadSheetDialogFragment.dispatchActivityResult(
                this, requestCode, resultCode, data
            )
        ) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAssistantSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        UIutils.applyStatusBarStyle(this)
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
        ScreenUtils.applyScreenMode(this, true)

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // container, and adding another would stack a second one.
        if (savedInstanceState == null) {
            // The intent extras become the fragment arguments. With no extras an empty bundle is
            // passed, which the container reads as global mode, its default.
            val fragment = AssistantSearchContainerFragment().also { frag ->
                frag.arguments = intent.extras ?: Bundle()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.assistant_search_activity_root, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume as well as in onCreate, so coming back to this activity
        // restores the helper's status bar colour.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
    }
}
