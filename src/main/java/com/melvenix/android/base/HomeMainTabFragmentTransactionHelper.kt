/*
 * Manages the fragments shown in one container of the home tab screen. ensureSingleVisible hides
 * every added fragment in the container except the target, then shows or adds the target in one
 * transaction. pruneExcept removes every fragment in the container whose tag differs from a kept
 * tag and commits immediately. Both walk FragmentManager.fragments, treat a fragment as a
 * container member when its id equals the container id, and log their changes under the im-tab
 * tag.
 */
package com.melvenix.android.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.galvonex.logsdk.YZJLog

object HomeMainTabFragmentTransactionHelper {

    /**
     * 只允许容器内一个 tab fragment visible：隐藏其它 fragment，显示或添加新 fragment。
     */
    @JvmStatic
    fun ensureSingleVisible(
        fragmentManager: FragmentManager,
        containerViewId: Int,
        originalFragment: Fragment?,
        newFragment: Fragment?,
        newFragmentTag: String?
    ) {
        val transaction = fragmentManager.beginTransaction()
        val hiddenTags = StringBuilder()

        var sameContainerCount = 0
        var hiddenCount = 0
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            // Only added fragments in this container are counted. The new fragment, matched by
            // identity, is counted but never hidden.
            if (fragment == null || !fragment.isAdded || fragment.id != containerViewId) continue
            sameContainerCount++
            if (newFragment != null && fragment === newFragment) continue
            transaction.hide(fragment)
            hiddenCount++
            fragment.tag?.let {
                if (hiddenTags.isNotEmpty()) hiddenTags.append(",")
                hiddenTags.append(it)
            }
        }

        val orgIsNull = originalFragment == null
        val orgEqualsNew = originalFragment != null && newFragment != null && originalFragment === newFragment

        YZJLog.debug(
            TAG_LOG,
            "[HomeMainTabSwitch] ensureSingleVisible: container=0x${Integer.toHexString(containerViewId)} " +
                "newTagParam=$newFragmentTag | orgTag=${describeFragment(originalFragment)} " +
                "| newFragTag=${describeFragment(newFragment)} | orgIsNull=$orgIsNull " +
                "| orgEqualsNew=$orgEqualsNew | sameContainerFragCount=$sameContainerCount " +
                "| hidOthersCount=$hiddenCount | hidTags=[$hiddenTags]"
        )

        // With no new fragment the transaction still commits, so every fragment in the container
        // ends up hidden.
        if (newFragment == null) {
            // Commits asynchronously, and tolerates saved state so a switch after
            // onSaveInstanceState does not throw.
            transaction.commitAllowingStateLoss()
            return
        }
        if (newFragment.isAdded) {
            transaction.show(newFragment)
        } else {
            // Adds under newFragmentTag, so later pruneExcept calls can keep it by that tag.
            transaction.add(containerViewId, newFragment, newFragmentTag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 移除容器内 tag 不等于 keepTag 的所有 fragment，
     * 返回被移除的个数。
     */
    @JvmStatic
    fun pruneExcept(
        fragmentManager: FragmentManager,
        containerViewId: Int,
        keepTag: String?
    ): Int {
        // A null or empty keepTag skips pruning and returns 0, so a missing tag never clears the
        // container.
        if (keepTag.isNullOrEmpty()) {
            YZJLog.debug(TAG_LOG, "[HomeMainRestore] skip prune: empty keepTag")
            return 0
        }
        // Once state is saved nothing is removed and 0 is returned, even though the commit below
        // tolerates state loss.
        if (fragmentManager.isStateSaved) {
            YZJLog.warn(TAG_LOG, "[HomeMainRestore] skip prune: FragmentManager state already saved")
            return 0
        }
        var transaction: FragmentTransaction? = null
        val removedTags = StringBuilder()
        var removedCount = 0
        for (fragment in fragmentManager.fragments) {
            if (fragment == null || !fragment.isAdded || fragment.id != containerViewId) continue
            if (keepTag == fragment.tag) continue
            // The transaction is opened lazily, so a container with nothing to remove commits
            // nothing.
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction()
            }
            transaction.remove(fragment)
            removedCount++
            fragment.tag?.let {
                if (removedTags.isNotEmpty()) removedTags.append(",")
                removedTags.append(it)
            }
        }
        if (transaction != null && removedCount > 0) {
            // commitNow applies the removals before returning, so the returned count matches
            // fragments already gone. For example, fragments tagged a, b and c in that order with
            // keepTag b remove two and log removed=[a,c].
            transaction.commitNowAllowingStateLoss()
            YZJLog.debug(
                TAG_LOG,
                "[HomeMainRestore] pruned $removedCount fragments, keep=$keepTag, removed=[$removedTags]"
            )
        }
        return removedCount
    }

    private const val TAG_LOG = "im-tab"

    /**
     * Produces the tag with its visibility, such as "chat(hidden)", or the class simple name with
     * tag=null when the fragment is untagged.
     */
    private fun describeFragment(fragment: Fragment?): String {
        if (fragment == null) return "null"
        val tag = fragment.tag
        val hidden = if (fragment.isHidden) "hidden" else "visible"
        return if (tag != null) "$tag($hidden)" else "${fragment.javaClass.simpleName}(tag=null,$hidden)"
    }
}
