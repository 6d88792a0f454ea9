/*
 * Hosts the personal skills screen in a plain fragment container: onCreate sets the layout,
 * applies the shared status bar style and attaches PersonalSkillsFragment, while createIntent
 * builds the launch intent.
 */
package com.galvonex.voiceassistant.skill.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R

/**
 * @description: 个人技能宿主 Activity，只负责设置内容容器并承载 Fragment。
 */
class PersonalSkillsActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_fragment_container)
        UIutils.applyStatusBarStyle(this)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PersonalSkillsFragment.newInstance())
                .commitNowAllowingStateLoss()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PersonalSkillsActivity::class.java)
        }
    }
}
