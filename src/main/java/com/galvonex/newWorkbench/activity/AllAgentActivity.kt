/*
 * Agent list screen built on BaseAllListActivity. It takes its normal title from a string resource
 * and its edit title from FlutterMultiLangModel, sends the toolbar search button to the agent
 * store through AllListNavigationHelper, and puts AllAgentFragment in the content container. start
 * opens it with the base class launcher and its slide-in animation.
 */
package com.galvonex.newWorkbench.activity

import android.content.Context
import androidx.fragment.app.Fragment

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.newWorkbench.fragment.AllAgentFragment
import com.galvonex.newWorkbench.helper.AllListNavigationHelper

class AllAgentActivity : BaseAllListActivity() {

    override fun normalTitle(): String {
        return getString(R.string.workbench_all_agent)
    }

    override fun editTitle(): String {
        return FlutterMultiLangModel.getFormattedText("edit_agent", null)
    }

    override fun onSearchClick() {
        AllListNavigationHelper.openAgentStore(this)
    }

    override fun createContentFragment(): Fragment {
        return AllAgentFragment.newInstance(false)
    }

    companion object {
        fun start(context: Context) {
            BaseAllListActivity.start(context, AllAgentActivity::class.java)
        }

        const val PAGE_NAME = "workbench_all_agent"
    }
}
