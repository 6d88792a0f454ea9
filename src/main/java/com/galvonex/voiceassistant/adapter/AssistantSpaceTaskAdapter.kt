/*
 * Drives a sidebar list that groups assistant tasks under collapsible space headers. Callers pass
 * a flat list of rows to submitRows. Each row's subtype picks one of two holder classes, and
 * onBindViewHolder sends it to a bind method that fills the views and wires the constructor's
 * callbacks. The selected task id lives in the adapter and is compared with each task row at bind
 * time, so changing it rebinds the whole list. Long presses report the screen position of the
 * touch that started them, which a touch listener on each holder records.
 */
package com.galvonex.voiceassistant.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.AssistantTaskStatus
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow.Empty
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow.MoreItem
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow.SpaceHeader
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow.TaskItem
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow.TopicEmpty

/**
 * The long-press callbacks get the pressed view and the raw screen coordinates of the press, so
 * callers can anchor a popup there. onMoreClick fires on a header long press, not on the More row,
 * whose tap goes through onItemClick.
 */
class AssistantSpaceTaskAdapter(
    private val onItemClick: (AssistantSpaceTaskRow) -> Unit,
    private val onMoreClick: (String, View, Float, Float) -> Unit = { _, _, _, _ -> },
    private val onItemLongClick: (AssistantTask, View, Float, Float) -> Unit = { _, _, _, _ -> }
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The adapter's own list, replaced wholesale by submitRows; addAll copies the caller's
    // elements, so later changes to the caller's list do not show here.
    private val rows = mutableListOf<AssistantSpaceTaskRow>()
    // Id of the highlighted task row; null leaves every task row unhighlighted.
    private var selectedTaskId: String? = null

    fun setSelectedTaskId(taskId: String?) {
        // An unchanged id, including null to null, returns early to avoid a needless full rebind.
        if (selectedTaskId == taskId) return
        selectedTaskId = taskId
        notifyDataSetChanged()
    }

    fun submitRows(newItems: List<AssistantSpaceTaskRow>, selectedTaskId: String?) {
        rows.clear()
        rows.addAll(newItems)
        // The selection is set without setSelectedTaskId's equality check, because the following
        // notify rebinds everything anyway.
        this.selectedTaskId = selectedTaskId
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // TaskItem, MoreItem and TopicEmpty share one view type, so a recycled ItemVH may have
        // shown any of them. That is why every ItemVH bind method resets alpha, indicators, badge,
        // background and listeners.
        return when (rows[position]) {
            is SpaceHeader -> TYPE_HEADER
            is Empty -> TYPE_EMPTY
            is TaskItem, is MoreItem, is TopicEmpty -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Empty rows reuse the header layout; bindEmpty hides its arrow, folder and badge.
            TYPE_HEADER, TYPE_EMPTY -> HeaderVH(
                inflater.inflate(
                    R.layout.item_assistant_sidebar_header,
                    parent,
                    false
                )
            )
            else -> ItemVH(
                inflater.inflate(R.layout.item_assistant_sidebar_task, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold only because getItemViewType and onCreateViewHolder pair each row subtype
        // with this holder class. Adding a subtype means updating all three when blocks.
        when (val row = rows[position]) {
            is SpaceHeader -> (holder as HeaderVH).bind(row, onItemClick, onMoreClick)
            is TaskItem -> (holder as ItemVH).bindTask(row, onItemClick, onItemLongClick, selectedTaskId)
            is MoreItem -> (holder as ItemVH).bindMore(row, onItemClick)
            is TopicEmpty -> (holder as ItemVH).bindTopicEmpty(row)
            is Empty -> (holder as HeaderVH).bindEmpty(row)
        }
    }

    private class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_assistant_sidebar_item_title)
        private val workingIndicator: ProgressBar =
            itemView.findViewById(R.id.pb_assistant_sidebar_item_working)
        private val pendingView: TextView =
            itemView.findViewById(R.id.tv_assistant_sidebar_item_pending_confirm)
        private val badgeView: TextView =
            itemView.findViewById(R.id.tv_assistant_sidebar_item_badge)
        /**
         * Raw screen position of the last ACTION_DOWN, read by the long-click listener, which
         * fires later in the same press.
         */
        private var lastTouchX: Float = 0f
        private var lastTouchY: Float = 0f

        // Remembers where the press started so the long-click callback can anchor a popup there.
        private fun recordTouch(v: View, event: MotionEvent): Boolean {
            // Only the down event is stored, so later MOVE events do not shift the anchor.
            // Returning false leaves the event to the view, so click and long-click detection
            // still run.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            return false
        }

        fun bindTask(
            row: TaskItem,
            onItemClick: (AssistantSpaceTaskRow) -> Unit,
            onItemLongClick: (AssistantTask, View, Float, Float) -> Unit,
            selectedTaskId: String?
        ) {
            titleView.text = row.task.title
            // Full alpha is restored because this holder may last have shown a dimmed More or
            // TopicEmpty row.
            titleView.alpha = 1f
            updateStatus(row.task.status)
            // For example, 150 unread shows "99+" and 0 hides the badge.
            bindBadge(badgeView, row.task.unreadCount > 0, row.task.unreadCount)
            // Only the task whose id equals the adapter's selected id gets the selected
            // background; all others are set transparent explicitly to undo an earlier highlight.
            if (row.task.taskId == selectedTaskId) {
                itemView.setBackgroundResource(R.drawable.bg_assistant_sidebar_item_selected)
            } else {
                itemView.setBackgroundResource(android.R.color.transparent)
            }
            itemView.setOnTouchListener(::recordTouch)
            itemView.setOnClickListener { onItemClick(row) }
            itemView.setOnLongClickListener {
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                onItemLongClick(row.task, itemView, lastTouchX, lastTouchY)
                true
            }
        }

        fun bindMore(row: MoreItem, onItemClick: (AssistantSpaceTaskRow) -> Unit) {
            // The label is fixed; remainCount is not shown here.
            titleView.text = itemView.context.getString(R.string.more)
            // An alpha of 0.72 dims More and placeholder rows relative to task titles.
            titleView.alpha = 0.72f
            hideIndicators()
            badgeView.visibility = View.GONE
            itemView.setBackgroundResource(android.R.color.transparent)
            itemView.setOnClickListener { onItemClick(row) }
            // Clearing the long-click listener keeps a holder that last showed a task from still
            // opening that task's menu.
            itemView.setOnLongClickListener(null)
        }

        fun bindTopicEmpty(row: TopicEmpty) {
            titleView.text = row.title
            titleView.alpha = 0.72f
            hideIndicators()
            badgeView.visibility = View.GONE
            itemView.setBackgroundResource(android.R.color.transparent)
            // Placeholder rows get no click or long-click handling.
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
        }

        private fun updateStatus(status: AssistantTaskStatus) {
            // Working shows the spinner and waiting-for-user shows the pending label. Every other
            // status hides both, so the two are never visible together.
            when (status) {
                AssistantTaskStatus.ASSISTANT_WORKING -> {
                    workingIndicator.visibility = View.VISIBLE
                    pendingView.visibility = View.GONE
                }
                AssistantTaskStatus.WAITING_USER -> {
                    workingIndicator.visibility = View.GONE
                    pendingView.visibility = View.VISIBLE
                }
                else -> hideIndicators()
            }
        }

        private fun hideIndicators() {
            workingIndicator.visibility = View.GONE
            pendingView.visibility = View.GONE
        }
    }

    // Used for both space headers and Empty rows. bind shows the arrow, folder and badge, and
    // bindEmpty hides them.
    private class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView =
            itemView.findViewById(R.id.tv_assistant_sidebar_header_title)

        private val arrowView: View =
            itemView.findViewById(R.id.iv_assistant_sidebar_header_arrow)

        private val folderIcon: ImageView =
            itemView.findViewById(R.id.iv_assistant_sidebar_header_folder)

        private val badgeView: TextView =
            itemView.findViewById(R.id.tv_assistant_sidebar_header_badge)

        private var lastTouchX: Float = 0f
        private var lastTouchY: Float = 0f

        fun bind(
            row: SpaceHeader,
            onItemClick: (AssistantSpaceTaskRow) -> Unit,
            onMoreClick: (String, View, Float, Float) -> Unit
        ) {
            titleView.text = row.title
            // The arrow is turned 90 degrees while the space is expanded and left unrotated while
            // collapsed; the folder icon swaps on the same flag.
            arrowView.rotation = if (row.collapsed) 0f else 90f
            arrowView.visibility = View.VISIBLE
            folderIcon.setImageResource(
                if (row.collapsed) R.drawable.icon_assistant_space_folder_closed
                else R.drawable.icon_assistant_space_folder_opened
            )
            folderIcon.visibility = View.VISIBLE
            // The unread total shows only while collapsed. For example, collapsed with 5 unread
            // shows "5", while expanded with 5 unread shows no badge.
            bindBadge(badgeView, row.collapsed && row.unreadCount > 0, row.unreadCount)
            // Remembers where the press started so the long-click callback can anchor a popup there.
            itemView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    lastTouchX = event.rawX
                    lastTouchY = event.rawY
                }
                false
            }
            itemView.setOnClickListener { onItemClick(row) }
            itemView.setOnLongClickListener {
                // A header long press passes the space id, not the row, along with the recorded
                // press position.
                onMoreClick(row.spaceId, itemView, lastTouchX, lastTouchY)
                true
            }
        }

        fun bindEmpty(row: Empty) {
            // Empty rows show only their title, and clearing both listeners leaves the row inert.
            titleView.text = row.title
            arrowView.visibility = View.GONE
            folderIcon.visibility = View.GONE
            badgeView.visibility = View.GONE
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
        }
    }

    private companion object {
        /**
         * The values only need to be distinct, since RecyclerView keys its recycling pools by
         * them.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_EMPTY = 3

        fun bindBadge(badge: TextView, visible: Boolean, count: Int) {
            // The badge is hidden when visible is false or the count is zero or negative. Counts
            // above 99 are capped, so 100 shows "99+" and 42 shows "42".
            if (!visible || count <= 0) {
                badge.visibility = View.GONE
                return
            }
            badge.visibility = View.VISIBLE
            badge.text = if (count > 99) "99+" else count.toString()
        }
    }
}
