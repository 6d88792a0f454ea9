/*
 * App list screen built on BaseAllListActivity, in the same way as AllAgentActivity except that
 * both titles come from FlutterMultiLangModel keys. The toolbar search opens the app store through
 * AllListNavigationHelper, AllAppFragment fills the content container, and start opens the screen
 * through the base class launcher.
 */
package com.galvonex.newWorkbench.activity

import android.content.Context
import androidx.fragment.app.Fragment

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.newWorkbench.fragment.AllAppFragment
import com.galvonex.newWorkbench.helper.AllListNavigationHelper

class AllAppActivity : BaseAllListActivity() {

    override fun normalTitle(): String {
        return FlutterMultiLangModel.getFormattedText("all_app", null)
    }

    override fun editTitle(): String {
        return FlutterMultiLangModel.getFormattedText("edit_app", null)
    }

    override fun onSearchClick() {
        AllListNavigationHelper.openAppStore(this)
    }

    override fun createContentFragment(): Fragment {
        return AllAppFragment.newInstance(false)
    }

    companion object {
        fun start(context: Context) {
            BaseAllListActivity.start(context, AllAppActivity::class.java)
        }
    }
}
