/*
 * Routes callers into the Zhiji import and list screens, preferring the foldable-screen container
 * when the activity has a fold tag. Only the list has a fallback, which is a full
 * ZhijiListHostActivity. Import results travel back through the fragment result API under the key
 * zhiji_import_result, with a submitted flag and the progress. A listener must therefore be
 * registered on the same activity's supportFragmentManager to receive them.
 */
package com.galvonex.zhiji.entry

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.ui.host.ZhijiImportHostFragment
import com.galvonex.zhiji.ui.host.ZhijiListHostActivity
import com.galvonex.zhiji.ui.host.ZhijiListHostFragment
import kotlin.jvm.JvmStatic

object ZhijiRouter {

    @JvmStatic
    fun sendImportResult(activity: Activity, progress: ZhijiImportProgress?) {
        // A caller that is not a FragmentActivity has no fragment result API, so the result is
        // dropped without notice.
        val fragmentActivity = activity as? FragmentActivity ?: return
        fragmentActivity.supportFragmentManager.setFragmentResult(
            "zhiji_import_result",
            bundleOf(
                "key_import_submitted" to true,
                "key_import_progress" to progress,
            )
        )
    }

    @JvmStatic
    fun openImportFoldPage(activity: FragmentActivity): Boolean {
        // Returns false without opening anything when the activity has no fold tag; there is no
        // fallback here, so the caller must handle false.
        val foldTag = FoldJumpUtils.getActivityFoldTag(activity) ?: return false
        val extras = Bundle().apply {
            putBoolean("arg_deliver_result_to_activity", false)
        }
        return FoldJumpUtils.startAFoldActivity(
            activity,
            extras,
            FoldJumpBean(
                ZhijiImportHostFragment::class.java,
                ZhijiImportHostFragment::class.java.simpleName,
            )
                .setLeft(false)
                .setAdd(true)
                .setFoldTag(foldTag)
        )
    }

    @JvmStatic
    fun openZhijiList(
        activity: FragmentActivity,
        folderId: String?,
        folderName: String?,
    ) {
        val extras = ZhijiListHostFragment.createArguments(folderId, folderName)
        // When the fold page cannot open, whether because the fold tag is missing or because
        // startAFoldActivity returns false, the same folder id and name go to
        // ZhijiListHostActivity instead.
        if (!startListFold(activity, extras)) {
            activity.startActivity(
                ZhijiListHostActivity.createIntent(activity, folderId, folderName)
            )
        }
    }

    private fun startListFold(
        activity: FragmentActivity,
        extras: Bundle,
    ): Boolean {
        val foldTag = FoldJumpUtils.getActivityFoldTag(activity) ?: return false
        return FoldJumpUtils.startAFoldActivity(
            activity,
            extras,
            FoldJumpBean(
                ZhijiListHostFragment::class.java,
                ZhijiListHostFragment::class.java.simpleName,
            )
                .setLeft(false)
                .setAdd(false)
                .setFoldTag(foldTag)
        )
    }
}
