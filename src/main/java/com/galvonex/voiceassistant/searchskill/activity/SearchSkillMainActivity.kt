/*
 * Opens the main search-skill page by hosting SearchSkillMainFragment inside a layout resource.
 * createMainIntent carries only the hand-entry flag and a newly generated direct result id.
 * startForResult follows the same fold-first path as the details host, falling back to a plain
 * launch, and always passes a fold add flag of false.
 */
package com.galvonex.voiceassistant.searchskill.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * 搜索技能独立页面。
 */
class SearchSkillMainActivity : KDBaseFragmentActivity() {

    companion object {
        /**
         * This is the same key string that SearchSkillDetailsHostActivity writes as a literal.
         */
        const val EXTRA_IS_ENTER_AT_BY_HAND = "isEnterAtByHand"

        fun createMainIntent(context: Context, isEnterAtByHand: Boolean): Intent =
            Intent(context, SearchSkillMainActivity::class.java).apply {
                putExtra(EXTRA_IS_ENTER_AT_BY_HAND, isEnterAtByHand)
                // Each call makes a new UUID; unlike getStartIntent of the details host, callers
                // cannot supply their own id.
                putExtra(
                    "extra_search_skill_direct_result_id",
                    UUID.randomUUID().toString()
                )
            }

        /**
         * 与 [SearchSkillDetailsHostActivity.startForResult] 一致：[Activity.startActivityForResult]
         * 或 [FoldJumpUtils.startAFoldActivity]。
         */
        @JvmStatic
        fun startForResult(activity: Activity, isEnterAtByHand: Boolean, requestCode: Int) {
            val intent = createMainIntent(activity, isEnterAtByHand)
            val tag = FoldJumpUtils.getActivityFoldTag(activity)
            if (tag == null) {
                activity.startActivityForResult(intent, requestCode)
                return
            }
            val bean = FoldJumpBean(
                SearchSkillMainFragment::class.java,
                SearchSkillMainFragment::class.java.simpleName
            )
                .setFoldTag(tag)
                .setLeft(false)
                .setAdd(false)
            // On a false return the plain launch runs; requestCode matters only on that route.
            if (!FoldJumpUtils.startAFoldActivity(
                    activity, Bundle(intent.extras ?: Bundle()), bean
                )
            ) {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain search_skill_main_host_root, the container the fragment replaces
        // below.
        setContentView(R.layout.search_skill_main_host)
        UIutils.applyStatusBarStyle(this)
        // This runs only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.search_skill_main_host_root,
                    SearchSkillMainFragment().apply {
                        arguments = Bundle(intent.extras ?: Bundle())
                    }
                )
                .commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        UIutils.applyStatusBarStyle(this)
        // The status bar colour is set only here, so it takes effect on each resume, after the
        // style call in onCreate.
        UIutils.setStatusBarColorSkin(this, getColor(R.color.v10_background_common_1), true)
    }
}
