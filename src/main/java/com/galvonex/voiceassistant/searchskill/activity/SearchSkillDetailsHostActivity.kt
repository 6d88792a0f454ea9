/*
 * Hosts SearchSkillDetailsFragment and supplies the ways to open it. getStartIntent packs the
 * detail type, entry flags and a direct result id into an Intent. startForResult tries to open the
 * fragment as a fold page when the caller has a fold tag, and otherwise falls back to
 * startActivityForResult. Results arriving at the activity are handed to the fragment.
 */
package com.galvonex.voiceassistant.searchskill.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import java.util.UUID
import kotlin.jvm.JvmStatic

class SearchSkillDetailsHostActivity : KDBaseFragmentActivity() {

    companion object {
        /**
         * Written only by startForResult, and before the extras are copied for the fold route, so
         * both launch routes carry it.
         */
        const val EXTRA_FOLD_ADD = "extra_fold_add"

        /**
         * Each call without a usable id makes a new UUID, so two intents built with the defaults
         * never share an id; an id made only of spaces counts as missing.
         */
        @JvmStatic
        fun getStartIntent(
            context: Context,
            detailType: SearchSkillCategoryType = SearchSkillCategoryType.SKILL,
            isEnterAtByHand: Boolean = false,
            showCommand: Boolean = true,
            directResultId: String? = null
        ): Intent = Intent(context, SearchSkillDetailsHostActivity::class.java).apply {
            // Stored as the enum name, e.g. SKILL becomes "SKILL", so readers must map it back by
            // name.
            putExtra("extra_detail_type", detailType.name)
            putExtra("isEnterAtByHand", isEnterAtByHand)
            putExtra("extra_show_command", showCommand)
            // 为空时生成随机 ID
            putExtra(
                "extra_search_skill_direct_result_id",
                directResultId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
            )
        }

        @JvmStatic
        fun start(context: Context, detailType: SearchSkillCategoryType) {
            // Uses the defaults: not entered by hand, commands shown, and a fresh random id.
            context.startActivity(getStartIntent(context, detailType))
        }

        /**
         * 折叠屏下优先以折叠页打开，失败时退回 [Activity.startActivityForResult]。
         */
        @JvmStatic
        fun startForResult(
            activity: Activity,
            detailType: SearchSkillCategoryType = SearchSkillCategoryType.SKILL,
            isEnterAtByHand: Boolean = false,
            showCommand: Boolean = true,
            directResultId: String? = null,
            requestCode: Int,
            isFoldAdd: Boolean = false
        ) {
            val intent = getStartIntent(
                activity, detailType, isEnterAtByHand, showCommand, directResultId
            )
            intent.putExtra(EXTRA_FOLD_ADD, isFoldAdd)
            val tag = FoldJumpUtils.getActivityFoldTag(activity)
            if (tag == null) {
                activity.startActivityForResult(intent, requestCode)
                return
            }
            val bean = FoldJumpBean(SearchSkillDetailsFragment::class.java, SearchSkillDetailsFragment::class.java.simpleName)
                .setFoldTag(tag)
                .setLeft(false)
                .setAdd(isFoldAdd)
            // The fold route gets its own Bundle copy of the extras and is not given requestCode;
            // when it returns false the plain launch runs instead.
            if (!FoldJumpUtils.startAFoldActivity(activity, Bundle(intent.extras ?: Bundle()), bean)) {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun applyStatusBarStyle() {
        UIutils.applyStatusBarStyle(this)
        UIutils.setStatusBarColorSkin(this, getColor(R.color.v10_background_common_1), true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment is found by the container id set in onCreate; if it is missing or of
        // another type, the result goes no further than super.
        val fragment = supportFragmentManager.findFragmentById(R.id.search_skill_details_host_root)
        (fragment as? SearchSkillDetailsFragment)?.handleSelectionResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built in code, and its id is the one both the fragment transaction and
        // onActivityResult look up.
        val contentView = FrameLayout(this).apply {
            id = R.id.search_skill_details_host_root
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(contentView)
        applyStatusBarStyle()
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.search_skill_details_host_root,
                    SearchSkillDetailsFragment().apply {
                        // Copying the extras, or an empty Bundle when there are none, keeps the
                        // arguments separate from the Intent's own bundle.
                        arguments = Bundle(intent.extras ?: Bundle())
                    }
                )
                .commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarStyle()
    }
}
