/*
 * Hosts one fragment that shows a skills or experts tab, chosen by intent extras. start builds the
 * intent through createIntent, and onCreate reads the extras back to install the fragment. Back
 * presses go to that fragment first, and the status bar colour is applied again on each resume.
 */
package com.galvonex.voiceassistant.skillexpert

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R

class SkillExpertHostActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_expert_host)
        UIutils.applyStatusBarStyle(this)
        applyStatusBarColor()

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it on its own.
        if (savedInstanceState == null) {
            // A missing tab defaults to "expert", while missing filters stay null.
            val tab = intent.getStringExtra(EXTRA_TAB) ?: TAB_EXPERT
            val skillFilter = intent.getStringExtra(EXTRA_SKILL_FILTER)
            val expertFilter = intent.getStringExtra(EXTRA_EXPERT_FILTER)
            // commitNow attaches the fragment before onCreate returns, so onBackPressed can find
            // it straight away.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    SkillExpertHostFragment.newInstance(tab, skillFilter, expertFilter)
                )
                .commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarColor()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.fragments
            .filterIsInstance<SkillExpertHostFragment>()
            .firstOrNull()
        // A null fragment or a false result falls through to the default back handling.
        if (fragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    private fun applyStatusBarColor() {
        UIutils.setStatusBarColorSkin(this, getColor(R.color.v10_background_common_1), true)
    }

    companion object {
        private const val EXTRA_TAB = "extra_tab"
        private const val EXTRA_SKILL_FILTER = "extra_skill_filter"
        private const val EXTRA_EXPERT_FILTER = "extra_expert_filter"
        private const val TAB_EXPERT = "expert"

        fun createIntent(
            context: Context,
            tab: String,
            skillFilter: String?,
            expertFilter: String?
        ) = Intent(context, SkillExpertHostActivity::class.java).apply {
            putExtra(EXTRA_TAB, tab)
            // Blank filters are left out and others are trimmed, so "  music " is stored as
            // "music", and "   " is read back as null.
            skillFilter?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_SKILL_FILTER, it.trim()) }
            expertFilter?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_EXPERT_FILTER, it.trim()) }
        }

        fun start(
            context: Context,
            tab: String = TAB_EXPERT,
            skillFilter: String? = null,
            expertFilter: String? = null
        ) {
            context.startActivity(createIntent(context, tab, skillFilter, expertFilter))
        }
    }
}
