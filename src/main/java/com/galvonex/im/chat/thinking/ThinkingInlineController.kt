/*
 * Shows a collapsible, inline tree of thinking-process steps for one AI stream message inside a
 * chat bubble. `bind` reads a per-message snapshot from `cacheProvider` and picks a mode. It hides
 * the block, shows a header the user toggles, or renders the tree at once when the cache reports
 * the thinking as visible. `applySnapshot` and `loadSummary` fetch root nodes through
 * `ThinkingRepository`. `renderSnapshot` rebuilds every row from the snapshot. The snapshot flags
 * `loadingSummary` and `pendingRefresh` allow one summary request per message at a time. `msgId`
 * lets async callbacks skip rendering once the view is bound to another message. Views behind
 * ViewStubs are inflated lazily by the `ensure*` helpers, and node clicks fetch child details on
 * demand.
 */
package com.galvonex.im.chat.thinking

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.util.DensityUtil
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.provider.MsgProvider
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.chat.entity.ai.thinking.ThinkingNode
import com.galvonex.im.chat.view.YZJTextView
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser

/**
 * The providers are lambdas called at each use, so the controller always reads the parser, cache
 * and frame holder current at that moment. `rootView` must contain the header and both stubs.
 */
internal class ThinkingInlineController(
    private val rootView: View,
    private val markdownParserProvider: () -> AssistantMarkdownParser?,
    private val cacheProvider: () -> ThinkingProcessViewModel?,
    private val frameHolderProvider: () -> MsgProvider.FrameHolder? = { null },
    private val treeRenderedListener: OnTreeRenderedListener? = null
) {

    companion object

    private val headerView: TextView = rootView.findViewById(R.id.thinking_inline_header)
    // A ViewStub leaves the hierarchy once inflated, so these lookups can return null. That is why
    // `ensureScrollView` and `ensureErrorView` fall back to the inflated view ids.
    private val listStub: ViewStub? = rootView.findViewById(R.id.thinking_inline_list_stub)
    private val errorStub: ViewStub? = rootView.findViewById(R.id.thinking_inline_error_stub)
    // These are created on first use by `ensureScrollView`, `ensureListContainer` and
    // `ensureErrorView`, and are kept for the controller's lifetime.
    private var scrollView: ThinkingInlineScrollView? = null
    private var listContainer: LinearLayout? = null
    private var errorView: TextView? = null
    private var currentEntity: AIStreamMsgEntity? = null
    // This is the message currently bound. Fetch callbacks compare their target id against it and
    // skip rendering when the view has been rebound.
    private var msgId: String? = null
    private var groupId: String? = null
    // This is passed on to every `ThinkingRepository` fetch started by this controller.
    private var showLoading = false
    // `updateScrollState` sets this when the user leaves the bottom of the list, and it blocks
    // auto-scroll to the tail. It is cleared on a message change and in header mode.
    private var userScrolledAway = false

    // Gates run in order: a missing id, no known thinking (unless this is a summary request), and
    // an ended snapshot each hide the whole block. A negative `streamStatusOverride` means no
    // status is written to the cache.
    fun bind(
        entity: AIStreamMsgEntity?,
        isSummaryRequest: Boolean,
        streamStatusOverride: Int,
        isShowLoading: Boolean
    ) {
        currentEntity = entity
        val newMsgId = entity?.msgId
        val newGroupId = entity?.groupId
        // Hiding also resets the parent's minimum width to 0, so a recycled bubble does not keep
        // the widened frame.
        if (newMsgId.isNullOrEmpty()) {
            rootView.visibility = View.GONE
            updateMinWidth(false)
            return
        }
        val cache = cacheProvider()
        val hasKnownThinking = cache?.hasKnownThinking(newMsgId) == true
        if (!isSummaryRequest && !hasKnownThinking) {
            rootView.visibility = View.GONE
            updateMinWidth(false)
            return
        }
        // The scroll intent resets only when the view moves to a different message. Re-binding the
        // same message during streaming keeps the user's choice to read older steps.
        val msgChanged = msgId != newMsgId
        if (msgChanged) {
            userScrolledAway = false
        }
        msgId = newMsgId
        groupId = newGroupId
        showLoading = isShowLoading
        cache?.markNeedsRefresh(newMsgId)
        if (streamStatusOverride >= 0) {
            cache?.setStreamStatus(newMsgId, streamStatusOverride)
        }

        // With no cache, this returns before touching visibility, so the block keeps whatever
        // state it had from the previous bind.
        val snapshot = cache?.getOrCreateSnapshot(newMsgId) ?: return
        if (cache.isEnded(snapshot)) {
            rootView.visibility = View.GONE
            updateMinWidth(false)
            // `true` also drops the built rows, because an ended snapshot is never shown again
            // here.
            clearViews(true)
            return
        }
        val visibleExpanded = cache.isThinkingVisible(snapshot)
        val inlineExpanded = snapshot.inlineExpanded
        rootView.visibility = View.VISIBLE
        updateMinWidth(visibleExpanded)
        // In visible mode there is no header or click toggle. The tree is shown flat, and
        // `buildNodeView` suppresses children and loading bars.
        if (visibleExpanded) {
            headerView.visibility = View.GONE
            headerView.setOnClickListener(null)
            applySnapshot(newMsgId, snapshot, true)
        } else {
            // In header mode, `snapshot.inlineExpanded` alone decides whether the list shows. It
            // is the same flag `onHeaderClicked` flips.
            userScrolledAway = false
            headerView.visibility = View.VISIBLE
            updateHeader(inlineExpanded)
            headerView.setOnClickListener { onHeaderClicked() }
            if (!inlineExpanded) {
                cache.resetFlags(newMsgId)
                clearViews(true)
            } else {
                applySnapshot(newMsgId, snapshot, true)
            }
        }
    }

    // There are three cases. A loaded snapshot renders at once, with a background refetch if the
    // cache or `needsRefresh` says it is stale. A summary in flight just hides the list and error
    // while waiting. Otherwise a fetch starts.
    private fun applySnapshot(
        targetMsgId: String,
        snapshot: ThinkingProcessViewModel.Snapshot,
        force: Boolean
    ) {
        val cache = cacheProvider() ?: return
        if (snapshot.loaded) {
            renderSnapshot(snapshot)
            if (cache.needsSummaryRefresh(snapshot) || snapshot.needsRefresh) {
                loadSummary(targetMsgId, false)
            }
            return
        }
        if (snapshot.loadingSummary) {
            scrollView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            return
        }
        loadSummary(targetMsgId, force)
    }

    // A second call while a fetch is running only sets `pendingRefresh`. `onMessageLoadFinished`
    // then replays a single non-forced fetch, so bursts of binds collapse into one extra request.
    private fun loadSummary(targetMsgId: String, force: Boolean) {
        val cache = cacheProvider() ?: return
        val snapshot = cache.getOrCreateSnapshot(targetMsgId)
        if (snapshot.loadingSummary) {
            snapshot.pendingRefresh = true
            return
        }
        snapshot.loadingSummary = true
        snapshot.needsRefresh = false
        // A forced load hides stale rows and errors, so nothing outdated shows while the request
        // runs.
        if (force) {
            errorView?.visibility = View.GONE
            scrollView?.visibility = View.GONE
        }
        // This is computed before the request and handed to `updateRoots`. It is true only when
        // rows were already loaded and the thinking is not in visible mode.
        val expandFirst = snapshot.loaded && snapshot.roots.isNotEmpty() &&
                !cache.isThinkingVisible(snapshot)
        ThinkingRepository.fetchSummary(
            targetMsgId,
            null,
            showLoading,
            { resp ->
                val updated = cache.updateRoots(targetMsgId, resp.items, resp.expired, expandFirst)
                // The cache is updated even when the view now shows another message; only the
                // rendering is skipped.
                if (msgId != targetMsgId) {
                    onMessageLoadFinished(targetMsgId)
                    return@fetchSummary
                }
                if (!cache.isShowingThinking(updated)) {
                    onMessageLoadFinished(targetMsgId)
                    return@fetchSummary
                }
                // Expired and empty notices appear only outside visible mode; in visible mode the
                // block just keeps its current content.
                if (resp.expired) {
                    if (!cache.isThinkingVisible(updated)) {
                        showMessage(rootView.context.getString(R.string.ai_thinking_process_expired))
                    }
                } else if (resp.items.isEmpty() && updated.roots.isEmpty()) {
                    if (!cache.isThinkingVisible(updated)) {
                        showMessage(rootView.context.getString(R.string.ai_thinking_process_empty))
                    }
                } else {
                    renderSnapshot(updated)
                }
                onMessageLoadFinished(targetMsgId)
            },
            {
                // The error with a tap-to-retry appears only for forced loads or when nothing was
                // loaded yet. A failed background refresh leaves the existing tree on screen.
                snapshot.loadingSummary = false
                if (msgId == targetMsgId && cache.isShowingThinking(snapshot)) {
                    if (force || !snapshot.loaded) {
                        val currentVisible = cache.isThinkingVisible(snapshot)
                        if (!currentVisible) {
                            showMessage(rootView.context.getString(R.string.ai_thinking_process_load_failed))
                            ensureErrorView().setOnClickListener {
                                loadSummary(targetMsgId, false)
                            }
                        }
                    }
                    onMessageLoadFinished(targetMsgId)
                } else {
                    onMessageLoadFinished(targetMsgId)
                }
            }
        )
    }

    // `loadingSummary` is cleared on both the success and failure paths. A queued refresh is
    // replayed only if the snapshot is still showing thinking.
    private fun onMessageLoadFinished(targetMsgId: String) {
        val cache = cacheProvider() ?: return
        val snapshot = cache.findSnapshot(targetMsgId) ?: return
        snapshot.loadingSummary = false
        if (snapshot.pendingRefresh) {
            snapshot.pendingRefresh = false
            if (cache.isShowingThinking(snapshot)) {
                loadSummary(targetMsgId, false)
            }
        }
    }

    // In visible mode the parent is stretched to the bubble frame width; otherwise it gets 0.
    // Equal values are skipped to avoid a needless layout pass.
    private fun updateMinWidth(visibleExpanded: Boolean) {
        val parent = rootView.parent as? View ?: return
        val targetWidth = if (visibleExpanded) getFrameWidth() else 0
        if (parent.minimumWidth != targetWidth) {
            parent.minimumWidth = targetWidth
        }
    }

    // Each call rebuilds the whole list from `snapshot.roots`. The expired and empty checks run
    // before any views are created.
    private fun renderSnapshot(snapshot: ThinkingProcessViewModel.Snapshot) {
        val cache = cacheProvider() ?: return
        if (!cache.isShowingThinking(snapshot)) {
            return
        }
        if (snapshot.expired && !cache.isThinkingVisible(snapshot)) {
            showMessage(rootView.context.getString(R.string.ai_thinking_process_expired))
            return
        }
        if (snapshot.roots.isEmpty()) {
            if (!cache.isThinkingVisible(snapshot)) {
                showMessage(rootView.context.getString(R.string.ai_thinking_process_empty))
            }
            return
        }
        val visibleExpanded = cache.isThinkingVisible(snapshot)
        // All three values are captured before `removeAllViews`, because rebuilding the rows can
        // move the scroll position.
        val shouldScrollTail = visibleExpanded && canAutoScroll()
        val shouldFollow = visibleExpanded && ThinkingProcessOpener.canFollowScroll(20)
        val previousScrollY = scrollView?.scrollY ?: 0
        errorView?.visibility = View.GONE
        prepareScrollView(visibleExpanded)
        val scroll = ensureScrollView()
        scroll.visibility = View.VISIBLE
        val container = ensureListContainer()
        container.removeAllViews()
        val inflater = LayoutInflater.from(rootView.context)
        snapshot.roots.forEach { node ->
            container.addView(buildNodeView(inflater, rootView.context, node, visibleExpanded))
        }
        if (visibleExpanded) {
            // The scroll runs after a post, so it acts on the new children's measured heights.
            // Otherwise it either goes to the bottom or restores the old offset.
            scroll.post {
                if (shouldScrollTail) {
                    scroll.scrollToBottom()
                } else {
                    scroll.scrollTo(0, previousScrollY)
                }
                if (shouldFollow) {
                    ThinkingProcessOpener.followScroll()
                }
            }
        }
        // The listener fires after every full rebuild, including those in header mode that do not
        // scroll.
        treeRenderedListener?.onTreeRendered(currentEntity)
    }

    // Expand mode makes rows static: no loading bar, no children and no click. Children are built
    // only outside that mode, and each child gets `depth` one more than its parent.
    private fun buildNodeView(
        inflater: LayoutInflater,
        context: Context,
        node: ThinkingNode,
        isExpandMode: Boolean
    ): View {
        // Inflating against the list container gives correct layout params, while `attachToRoot`
        // false leaves adding the view to the caller.
        val itemView = inflater.inflate(
            R.layout.item_thinking_inline_node,
            ensureListContainer(),
            false
        )
        val hasTitle = !node.title.isNullOrEmpty()
        val hasContent = !node.content.isNullOrEmpty()
        val showLoading = !isExpandMode && node.loading
        val showChildren =
            !isExpandMode && node.expanded && !node.children.isNullOrEmpty()
        val title = if (hasTitle) itemView.findTitleView() else null
        if (hasTitle) {
            title?.apply {
                visibility = View.VISIBLE
                text = node.title
                bindNodeIcons(
                    this,
                    !isExpandMode && node.hasChildren,
                    node.expanded
                )
                if (!isExpandMode && node.hasChildren) {
                    setOnClickListener { onNodeClicked(node) }
                } else {
                    setOnClickListener(null)
                }
            }
        }
        if (showLoading) {
            itemView.findLoadingBar().visibility = View.VISIBLE
        }
        if (hasContent) {
            itemView.findContentView().bindNodeText(node.content)
        }
        if (showChildren) {
            val childrenContainer = itemView.findChildrenContainer()
            childrenContainer.removeAllViews()
            childrenContainer.visibility = View.VISIBLE
            node.children?.forEach { child ->
                child.depth = node.depth + 1
                childrenContainer.addView(
                    buildNodeView(
                        inflater,
                        context,
                        child,
                        false
                    )
                )
            }
        }
        return itemView
    }

    // Each finder returns the view if present, or else inflates its stub. Rows are freshly
    // inflated, so the first call inflates the stub.
    private fun View.findTitleView(): TextView {
        return findViewById(R.id.thinking_node_title)
            ?: findViewById<ViewStub>(R.id.thinking_node_title_stub).inflate() as TextView
    }

    private fun View.findContentView(): YZJTextView {
        return findViewById(R.id.thinking_node_content)
            ?: findViewById<ViewStub>(R.id.thinking_node_content_stub).inflate() as YZJTextView
    }

    private fun View.findLoadingBar(): ProgressBar {
        return findViewById(R.id.thinking_node_child_loading)
            ?: findViewById<ViewStub>(R.id.thinking_node_child_loading_stub).inflate() as ProgressBar
    }

    private fun View.findChildrenContainer(): LinearLayout {
        return findViewById(R.id.thinking_node_children)
            ?: findViewById<ViewStub>(R.id.thinking_node_children_stub).inflate() as LinearLayout
    }

    // `maxBubbleWidth` wins when positive; with no frame holder the width is 0, which leaves the
    // parent unstretched.
    private fun getFrameWidth(): Int {
        val holder = frameHolderProvider() ?: return 0
        val frameWidth = if (holder.maxBubbleWidth > 0) holder.maxBubbleWidth else holder.bubbleWidth
        return frameWidth
    }

    // The stub is inflated once. If it was already consumed, for example in a reused row, the
    // scroll view is found by id instead. The scroll listener is attached only here, so it is
    // never registered twice.
    private fun ensureScrollView(): ThinkingInlineScrollView {
        val existing = scrollView
        if (existing != null) {
            return existing
        }
        val inflated = listStub?.inflate() as? ThinkingInlineScrollView
        val view = inflated
            ?: rootView.findViewById<ThinkingInlineScrollView>(R.id.thinking_inline_scroll)
        scrollView = view
        listContainer = view.findViewById(R.id.thinking_inline_list)
        view.setOnScrollChangeListener { _, _, _, _, _ ->
            updateScrollState()
        }
        return view
    }

    // This forces wrap-content height with a 360dp cap so long trees scroll inside the bubble, and
    // it re-enables the scrolling that `clearViews` turned off.
    private fun prepareScrollView(isExpandMode: Boolean) {
        val scroll = ensureScrollView()
        val layoutParams = scroll.layoutParams ?: return
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            scroll.layoutParams = layoutParams
        }
        scroll.maxHeightPx = DensityUtil.dip2px(rootView.context, 360f)
        scroll.scrollingEnabled = true
        if (!isExpandMode) {
            userScrolledAway = false
        }
    }

    private fun ensureListContainer(): LinearLayout {
        ensureScrollView()
        val container = listContainer
            ?: rootView.findViewById(R.id.thinking_inline_list)
        listContainer = container
        return container
    }

    private fun ensureErrorView(): TextView {
        val existing = errorView
        if (existing != null) {
            return existing
        }
        val inflated = errorStub?.inflate() as? TextView
        val view = inflated
            ?: rootView.findViewById<TextView>(R.id.thinking_inline_error)
        errorView = view
        return view
    }

    // With no scroll view yet, auto-scroll is allowed. It is refused while a touch is active or
    // after the user scrolled away from the bottom.
    private fun canAutoScroll(): Boolean {
        val scroll = scrollView ?: return true
        if (scroll.isTouchActive()) {
            return false
        }
        return !userScrolledAway
    }

    // Scroll events are ignored while scrolling is disabled, so hiding the list does not flip the
    // flag. Within 20dp of the bottom still counts as at the bottom.
    private fun updateScrollState() {
        val scroll = scrollView ?: return
        if (!scroll.scrollingEnabled) {
            return
        }
        userScrolledAway = !scroll.isAtBottom(DensityUtil.dip2px(rootView.context, 20f))
    }

    // Collapsing hides the list but keeps the built rows, since `false` skips `removeAllViews`.
    private fun updateHeader(expanded: Boolean) {
        updateChevron(expanded)
        if (!expanded) {
            clearViews(false)
        }
    }

    private fun updateChevron(expanded: Boolean) {
        val iconRes = if (expanded) {
            R.drawable.ic_thinking_chevron_down
        } else {
            R.drawable.ic_thinking_chevron_right
        }
        // The drawable gets explicit 16dp bounds, which `setCompoundDrawablesRelative` requires.
        val drawable = loadScaledDrawable(headerView.context, iconRes, 16)
        headerView.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    // The error text replaces the list; both share the same slot in the layout.
    private fun showMessage(message: String) {
        val error = ensureErrorView()
        error.visibility = View.VISIBLE
        error.text = message
        scrollView?.visibility = View.GONE
    }

    // Scrolling is disabled whenever the list is hidden, which also stops `updateScrollState` from
    // reacting.
    private fun clearViews(clearScrollContainer: Boolean) {
        if (clearScrollContainer) {
            listContainer?.removeAllViews()
        }
        scrollView?.apply {
            visibility = View.GONE
            scrollingEnabled = false
        }
        errorView?.visibility = View.GONE
    }

    // Clicks are ignored in visible mode. The flipped `inlineExpanded` flag is stored on the
    // snapshot, so it survives rebinding. Expanding forces a load, and collapsing resets cache
    // flags and clears the rows.
    private fun onHeaderClicked() {
        val targetMsgId = msgId ?: return
        val cache = cacheProvider() ?: return
        val snapshot = cache.getOrCreateSnapshot(targetMsgId)
        if (cache.isThinkingVisible(snapshot)) {
            return
        }
        snapshot.inlineExpanded = !snapshot.inlineExpanded
        val expanded = snapshot.inlineExpanded
        updateHeader(expanded)
        if (expanded) {
            ThinkingProcessOpener.notifyExpand(targetMsgId)
            applySnapshot(targetMsgId, snapshot, true)
        } else {
            cache.resetFlags(targetMsgId)
            ThinkingProcessOpener.notifyCollapse(targetMsgId)
            clearViews(true)
        }
    }

    // Clicks are ignored in visible mode. Otherwise: an expanded node collapses through
    // `resetNode`, a node with cached children just expands, a node already loading ignores the
    // click, and anything else fetches its detail.
    private fun onNodeClicked(node: ThinkingNode) {
        val cache = cacheProvider()
        val snapshot = msgId?.let { cache?.findSnapshot(it) }
        if (snapshot != null && cache?.isThinkingVisible(snapshot) == true) {
            return
        }
        if (!node.hasChildren) {
            return
        }
        val targetMsgId = msgId
        if (node.expanded) {
            cache?.resetNode(node)
            refreshCurrent()
            return
        }
        if (!node.children.isNullOrEmpty()) {
            node.expanded = true
            refreshCurrent()
            return
        }
        if (node.loading) {
            return
        }
        node.loading = true
        refreshCurrent()
        // The callbacks change `node` even after the view was rebound. The new children then
        // appear when that message is bound again, and only the re-render is skipped.
        ThinkingRepository.fetchDetail(
            node.id,
            showLoading,
            { detail ->
                node.loading = false
                if (!detail.content.isNullOrEmpty()) {
                    node.content = detail.content
                }
                // Fetched children are copied with `depth` set to one more than their parent
                // before they replace `node.children`.
                node.children = detail.children.map {
                    it.copy(depth = node.depth + 1)
                }.toMutableList()
                node.expanded = true
                if (msgId == targetMsgId) {
                    refreshCurrent()
                }
            },
            {
                node.loading = false
                if (msgId == targetMsgId) {
                    refreshCurrent()
                }
            }
        )
    }

    // Every node change goes through a full `renderSnapshot` of the bound message rather than an
    // update of one row.
    private fun refreshCurrent() {
        val targetMsgId = msgId ?: return
        val cache = cacheProvider() ?: return
        val snapshot = cache.findSnapshot(targetMsgId) ?: return
        renderSnapshot(snapshot)
    }

    private fun loadScaledDrawable(
        context: Context,
        resId: Int,
        sizeDp: Int
    ): Drawable? {
        // `mutate` keeps these bounds from affecting other users of the same drawable resource.
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val scaled = drawable.mutate() ?: return null
        val size = DensityUtil.dip2px(context, sizeDp.toFloat())
        scaled.setBounds(0, 0, size, size)
        return scaled
    }

    // Markdown rendering is used when a parser is available; otherwise the raw text is shown.
    // Empty text hides the view.
    private fun YZJTextView.bindNodeText(text: String?) {
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val parser = markdownParserProvider()
        if (parser != null) {
            parser.setMarkdownText(this, text)
        } else {
            this.text = text
        }
    }

    // The check icon always sits at the start. The end chevron appears only for expandable nodes,
    // pointing down when expanded.
    private fun bindNodeIcons(target: TextView, hasChildren: Boolean, isExpanded: Boolean) {
        val res = target.context
        val complete = loadScaledDrawable(res, R.drawable.common_btn_check_disable, 14)
        val right = if (hasChildren) {
            val iconRes =
                if (isExpanded) R.drawable.ic_thinking_chevron_down else R.drawable.ic_thinking_chevron_right
            loadScaledDrawable(res, iconRes, 12)
        } else {
            null
        }
        target.setCompoundDrawablesRelative(complete, null, right, null)
    }
}
