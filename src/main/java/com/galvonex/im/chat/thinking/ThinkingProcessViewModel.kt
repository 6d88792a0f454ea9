/*
 * Keeps the thinking state of each chat message in a concurrent map keyed by message id, creating
 * entries on demand. Stream status arrives through setStreamStatus, and loaded node trees arrive
 * through updateRoots. The predicate methods read the same Snapshot to decide visibility and
 * whether a summary reload is due. Snapshots are mutable and handed out by reference, so any
 * caller's changes show up in later calls.
 */
package com.galvonex.im.chat.thinking

import androidx.lifecycle.ViewModel
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.galvonex.im.chat.entity.ai.thinking.ThinkingNode
import java.util.concurrent.ConcurrentHashMap

class ThinkingProcessViewModel : ViewModel() {

    /**
     * Mutable per-message record. Instances stay in the map and are returned directly, so changing
     * a field changes the stored state.
     */
    data class Snapshot(
        val msgId: String,
        var knownThinking: Boolean = false,
        var inlineExpanded: Boolean = false,
        var expired: Boolean = false,
        var loaded: Boolean = false,
        var roots: MutableList<ThinkingNode> = mutableListOf(),
        var streamStatusValue: Int = -1,
        var loadingSummary: Boolean = false,
        var needsRefresh: Boolean = false,
        var pendingRefresh: Boolean = false,
    )

    private val snapshots = ConcurrentHashMap<String, Snapshot>()

    fun getOrCreateSnapshot(msgId: String): Snapshot {
        /**
         * Kotlin's getOrPut on a ConcurrentMap may build the default more than once under
         * contention, but only one Snapshot gets stored and returned.
         */
        return snapshots.getOrPut(msgId) { Snapshot(msgId = msgId) }
    }

    fun findSnapshot(msgId: String?): Snapshot? {
        // Null or empty ids return null without creating an entry, unlike getOrCreateSnapshot.
        if (msgId.isNullOrEmpty()) return null
        return snapshots[msgId]
    }

    fun hasKnownThinking(msgId: String?): Boolean {
        if (msgId.isNullOrEmpty()) return false
        return snapshots[msgId]?.knownThinking == true
    }

    fun isStale(snap: Snapshot): Boolean {
        if (snap.expired) return true
        return isStreaming(snap.streamStatusValue)
    }

    fun isThinkingVisible(snap: Snapshot): Boolean {
        return snap.knownThinking && !isStale(snap)
    }

    /**
     * A refresh is reported only after a first load and while no summary load is running.
     */
    fun needsSummaryRefresh(snap: Snapshot): Boolean {
        if (!snap.loaded || snap.loadingSummary) return false
        return snap.needsRefresh
    }

    fun isShowingThinking(snap: Snapshot): Boolean {
        // Ended is checked first, so an ended message never shows thinking, even when
        // inlineExpanded is true.
        if (isEnded(snap)) return false
        return isThinkingVisible(snap) || snap.inlineExpanded
    }

    fun isEnded(snap: Snapshot): Boolean {
        return snap.streamStatusValue > AIStreamStatus.end.value
    }

    fun markNeedsRefresh(msgId: String?) {
        if (msgId.isNullOrEmpty()) return
        // Sets knownThinking, creating the snapshot if the id is new.
        getOrCreateSnapshot(msgId).knownThinking = true
    }

    fun markPendingRefresh(msgId: String?) {
        if (msgId.isNullOrEmpty()) return
        // Sets needsRefresh; once loaded is true and loadingSummary is false, needsSummaryRefresh
        // then returns true.
        getOrCreateSnapshot(msgId).needsRefresh = true
    }

    fun setStreamStatus(msgId: String, status: Int) {
        val snapshot = getOrCreateSnapshot(msgId)
        // The old status is read before it is overwritten, so the reset runs only on a change from
        // not streaming to streaming. Further streaming statuses leave nodes expanded during the
        // stream untouched.
        val wasStreaming = isStreaming(snapshot.streamStatusValue)
        snapshot.streamStatusValue = status
        val nowStreaming = isStreaming(status)
        // Collapse everything once the message starts streaming
        if (!wasStreaming && nowStreaming) {
            snapshot.inlineExpanded = false
            resetNodeFlags(snapshot.roots)
        }
    }

    fun updateRoots(
        msgId: String,
        newRoots: List<ThinkingNode>,
        expired: Boolean,
        merge: Boolean,
    ): Snapshot {
        val snapshot = getOrCreateSnapshot(msgId)
        snapshot.expired = expired
        snapshot.knownThinking = true
        // Staleness is computed after expired is assigned, so the new expired value already
        // counts.
        val stale = isStale(snapshot)
        // With existing roots, a stale snapshot with merge true keeps expanded states and loaded
        // children at every depth, and a non-stale one keeps only the top-level hasChildren hint.
        // In every other case, such as stale with merge false, the new roots are copied collapsed
        // and without children.
        snapshot.roots = when {
            merge && stale && snapshot.roots.isNotEmpty() ->
                mergeRoots(snapshot.roots, newRoots).toMutableList()
            !stale && snapshot.roots.isNotEmpty() ->
                mergeWithPrevious(snapshot.roots, newRoots).toMutableList()
            else -> newRoots.map { it.copy(expanded = false, loading = false, children = null) }.toMutableList()
        }
        // Marks the snapshot loaded and clears both refresh flags, so needsSummaryRefresh stays
        // false until markPendingRefresh runs again.
        snapshot.loaded = true
        snapshot.needsRefresh = false
        snapshot.loadingSummary = false
        return snapshot
    }

    fun resetFlags(msgId: String?) {
        if (msgId.isNullOrEmpty()) return
        // An unknown id yields a null list, which resetNodeFlags ignores.
        resetNodeFlags(snapshots[msgId]?.roots)
    }

    fun resetNode(node: ThinkingNode) {
        node.expanded = false
        node.loading = false
        resetNodeFlags(node.children)
    }

    private fun resetNodeFlags(list: List<ThinkingNode>?) {
        // Mutates the nodes in place, recursing once per tree level.
        list?.forEach {
            it.expanded = false
            it.loading = false
            resetNodeFlags(it.children)
        }
    }

    // Keeps only the top-level "has children" hint of the previous roots; children are dropped
    private fun mergeWithPrevious(
        oldRoots: List<ThinkingNode>,
        newRoots: List<ThinkingNode>,
    ): List<ThinkingNode> {
        val map = HashMap<String, ThinkingNode>()
        // When ids repeat, the last old root wins.
        oldRoots.forEach { map[it.id] = it }
        return newRoots.map { node ->
            val old = map[node.id]
            node.copy(
                hasChildren = node.hasChildren || old?.hasChildren == true,
                expanded = false,
                loading = false,
                children = null,
            )
        }
    }

    companion object {
        fun isStreaming(status: Int): Boolean {
            // Any status value at or above creating counts as streaming.
            return status >= AIStreamStatus.creating.value
        }

        fun mergeRoots(
            oldRoots: List<ThinkingNode>,
            newRoots: List<ThinkingNode>,
        ): List<ThinkingNode> {
            val map = HashMap<String, ThinkingNode>()
            // Old nodes from every level are flattened into one map, so a new node can match an
            // old node stored at any depth. With duplicate ids, the node visited last wins.
            collectNodes(oldRoots, map)
            return newRoots.map { node -> mergeNode(node, map[node.id]) }
        }

        private fun collectNodes(
            list: List<ThinkingNode>?,
            map: MutableMap<String, ThinkingNode>,
        ) {
            list ?: return
            list.forEach {
                map[it.id] = it
                collectNodes(it.children, map)
            }
        }

        // Carries the expanded state and loaded children of the matching old node over to the new one
        private fun mergeNode(node: ThinkingNode, old: ThinkingNode?): ThinkingNode {
            if (old == null) {
                // With no match, only the first level of children is copied.
                return node.copy(children = node.children?.map { child -> child.copy() })
            }
            // New children take priority and are merged recursively against the old node's
            // children. Otherwise the old loaded children are kept, and otherwise the result is
            // null.
            val mergedChildren = when {
                !node.children.isNullOrEmpty() ->
                    mergeRoots(old.children ?: emptyList(), node.children!!)

                !old.children.isNullOrEmpty() -> old.children
                else -> null
            }
            // hasChildren stays true whenever merged children exist, and loading is always
            // cleared.
            return node.copy(
                hasChildren = node.hasChildren || !mergedChildren.isNullOrEmpty(),
                expanded = old.expanded,
                loading = false,
                children = mergedChildren,
            )
        }
    }
}
