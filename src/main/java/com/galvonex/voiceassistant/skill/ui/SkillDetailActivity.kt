/*
 * Hosts one skill's detail screen: the skill name, source and version travel as intent extras from
 * createIntent into SkillDetailFragment, the status bar colour is set on create and again on every
 * resume, and finishAsDeleted returns RESULT_OK with a deleted flag to the caller.
 */
package com.galvonex.voiceassistant.skill.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R

/**
 * @description: 技能详情 Activity，仅保留 Fragment 容器宿主职责。
 */
class SkillDetailActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_detail)
        UIutils.applyStatusBarStyle(this)
        // Runs after the shared style call and sets the status bar to v10_background_common_1
        // through the skin-aware setter.
        applyStatusBarStyle()

        if (savedInstanceState == null) {
            // Absent extras become empty strings, so the fragment always gets non-null arguments.
            val skillName = intent.getStringExtra(EXTRA_SKILL_NAME).orEmpty()
            val source = intent.getStringExtra(EXTRA_SOURCE).orEmpty()
            val version = intent.getStringExtra(EXTRA_VERSION).orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SkillDetailFragment.newInstance(skillName, source, version))
                .commitNow()
        }
    }

    /**
     * Reapplied on each resume, so returning from another screen sets the colour again.
     */
    override fun onResume() {
        super.onResume()
        applyStatusBarStyle()
    }

    private fun applyStatusBarStyle() {
        val statusBarColor = getColor(R.color.v10_background_common_1)
        UIutils.setStatusBarColorSkin(this, statusBarColor, true)
    }

    fun finishAsDeleted() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_SKILL_DELETED, true)
        })
        finish()
    }

    companion object {
        private const val EXTRA_SKILL_NAME = "extra_skill_name"
        private const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_VERSION = "extra_version"
        /**
         * Public so the launching screen can read this flag from the returned result intent.
         */
        const val EXTRA_SKILL_DELETED = "extra_skill_deleted"

        fun createIntent(
            context: Context,
            skillName: String,
            source: String,
            version: String
        ): Intent {
            return Intent(context, SkillDetailActivity::class.java).apply {
                putExtra(EXTRA_SKILL_NAME, skillName)
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_VERSION, version)
            }
        }
    }
}
