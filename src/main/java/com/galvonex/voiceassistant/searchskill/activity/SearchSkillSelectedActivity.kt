/*
 * Hosts the page of already chosen skills in SearchSkillSelectedFragment. createSelectedIntent
 * packs the chosen items, the detail type, the hand-entry flag and an optional direct result id.
 * startForResult launches whatever intent it is given: it tries the fold page first when the
 * caller has a fold tag, and otherwise falls back to startActivityForResult.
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
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import kotlin.jvm.JvmStatic

/**
 * "已选技能"页面。
 */
class SearchSkillSelectedActivity : KDBaseFragmentActivity() {

    companion object {
        const val EXTRA_IS_ENTER_AT_BY_HAND = "isEnterAtByHand"
        /**
         * Holds an ArrayList copy of the chosen items, so later changes to the caller's list do
         * not reach the intent.
         */
        const val EXTRA_SELECTED_ITEMS = "extra_selected_items"

        fun createSelectedIntent(
            context: Context,
            selectedItems: List<SearchSkillItemBean>,
            detailType: SearchSkillCategoryType,
            isEnterAtByHand: Boolean,
            directResultId: String?
        ): Intent {
            return Intent(context, SearchSkillSelectedActivity::class.java).apply {
                // An ArrayList goes through the Serializable overload of putExtra, so readers must
                // fetch it as a serializable extra.
                putExtra(EXTRA_SELECTED_ITEMS, ArrayList(selectedItems))
                putExtra("extra_detail_type", detailType.name)
                putExtra(EXTRA_IS_ENTER_AT_BY_HAND, isEnterAtByHand)
                // Unlike the other hosts, no id is generated here: a null or blank id leaves the
                // key out entirely.
                if (!directResultId.isNullOrBlank()) {
                    putExtra("extra_search_skill_direct_result_id", directResultId)
                }
            }
        }

        /**
         * The intent is launched unchanged; on the fold route only its extras are copied, and the
         * target is always SearchSkillSelectedFragment, whatever class the intent names.
         */
        @JvmStatic
        fun startForResult(activity: Activity, intent: Intent, requestCode: Int) {
            val tag = FoldJumpUtils.getActivityFoldTag(activity)
            if (tag == null) {
                activity.startActivityForResult(intent, requestCode)
                return
            }
            val bean = FoldJumpBean(
                SearchSkillSelectedFragment::class.java,
                SearchSkillSelectedFragment::class.java.simpleName
            )
                .setFoldTag(tag)
                .setLeft(false)
                .setAdd(false)
            // requestCode is used only by the plain launch, which also runs when the fold start
            // returns false.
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
        setContentView(R.layout.search_skill_selected_host)
        UIutils.applyStatusBarStyle(this)
        // This is skipped on recreation, where the fragment manager restores the earlier fragment
        // with its arguments.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.search_skill_selected_host_root,
                    SearchSkillSelectedFragment().apply {
                        arguments = Bundle(intent.extras ?: Bundle())
                    }
                )
                .commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        UIutils.applyStatusBarStyle(this)
        UIutils.setStatusBarColorSkin(this, getColor(R.color.v10_background_common_1), true)
    }
}
