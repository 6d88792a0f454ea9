/*
 * A vertical section that shows a list of grid items in one of three states. When collapsed, it
 * shows the title with a count and a strip of up to six icons plus a down arrow. When expanded, it
 * shows the items in four-column grids, with items after the ninth moved into a second grid below
 * a divider tip. In edit mode, all items sit in the top grid and can be dragged to reorder. The
 * state lives in `items`, `expanded` and `editMode`, and each change goes through `updateViews`,
 * which derives visibility and adapter contents from them. `setup` creates the adapters that
 * `updateViews` uses whenever content is shown, so it must run before content can appear.
 */
package com.galvonex.newWorkbench.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.LayoutAllListFrequentSectionBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.adapter.AllListGridAdapter

class FrequentSectionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Passed straight to View.elevation, which takes pixels, so this is 8px rather than 8dp.
         */
        private const val DRAG_ELEVATION = 8
    }

    private var isAgent = false
    private var compact = false
    /**
     * Forced to true on entering edit mode, and leaving edit mode does not reset it.
     */
    private var expanded = false
    /**
     * Blocks toggleExpanded, and is read by the drag callback to allow or refuse dragging.
     */
    private var editMode = false

    private lateinit var topAdapter: AllListGridAdapter
    private lateinit var bottomAdapter: AllListGridAdapter

    private var onItemClick: ((AllListGridAdapter.GridItem) -> Unit)? = null
    private var onDeleteClick: ((AllListGridAdapter.GridItem) -> Unit)? = null
    private var onEnterEdit: (() -> Unit)? = null
    /**
     * Receives the from and to adapter positions of each single-step move, after topAdapter has
     * already moved the item.
     */
    private var onReorder: ((Int, Int) -> Unit)? = null

    private var onExpandChanged: ((Boolean) -> Unit)? = null

    private val binding: LayoutAllListFrequentSectionBinding
    private var titleBase = ""
    /**
     * The full list across both grids; during a drag it is resynced from topAdapter after every
     * move.
     */
    private var items = listOf<AllListGridAdapter.GridItem>()
    private val imageOptions: RequestOptions

    init {
        val inflater = LayoutInflater.from(context)
        binding = LayoutAllListFrequentSectionBinding.inflate(inflater, this, true)
        // Shared by every breviary icon load; the default icon covers both loading and failure.
        imageOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.workbench_default_icon)
            .error(R.drawable.workbench_default_icon)
            .centerCrop()
        orientation = VERTICAL

        // Labels are looked up by key at construction, so they are fixed for the widget's
        // lifetime.
        binding.frequentEditTextView.text = FlutterMultiLangModel.getText("edit", null)
        binding.frequentDragHintTextView.text = FlutterMultiLangModel.getText("drag", null)
        binding.dividerTipsTextView.text = FlutterMultiLangModel.getText("application_show", null)

        binding.frequentEditTextView.setOnClickListener {
            onEnterEdit?.invoke()
        }

        // Tapping the icon strip toggles between collapsed and expanded; toggleExpanded ignores
        // this in edit mode.
        binding.breviaryLayout.setOnClickListener {
            toggleExpanded()
        }
    }

    /**
     * The lambdas read the callback fields only when invoked, so setListeners can run before or
     * after setup. A long press on either grid requests edit mode.
     */
    private fun bindAdapterCallbacks(adapter: AllListGridAdapter) {
        adapter.setItemClickListener { onItemClick?.invoke(it) }
        adapter.setEditListener { onDeleteClick?.invoke(it) }
        adapter.setLongClickListener { onEnterEdit?.invoke() }
    }

    private fun updateViews() {
        // The count is shown only while collapsed, e.g. titleBase "Apps" with 12 items gives
        // "Apps(12)".
        binding.frequentTitleTextView.text = if (expanded) {
            titleBase
        } else {
            "$titleBase(${items.size})"
        }
        binding.frequentEditTextView.isVisible = !editMode
        binding.frequentDragHintTextView.isVisible = editMode

        // The icon strip is hidden in edit mode and when there are no items.
        if (!editMode && items.isNotEmpty()) {
            binding.breviaryLayout.isVisible = true
            refreshBreviary()
        } else {
            binding.breviaryLayout.isVisible = false
        }

        // The grids appear only with items present and either expanded or editing; otherwise the
        // method stops here, before any adapter is touched.
        val showContent = items.isNotEmpty() && (expanded || editMode)
        binding.frequentContentLayout.isVisible = showContent
        if (!showContent) return

        // Edit mode puts every item in the top grid, because the drag helper is attached only to
        // that RecyclerView.
        if (editMode) {
            binding.dividerTipsLayout.isVisible = false
            binding.frequentBottomRecyclerView.isVisible = false
            topAdapter.setItems(items)
            topAdapter.setEditMode(true, emptySet())
        } else {
            // Example: 14 items give 9 in the top grid, 5 in the bottom grid and a visible
            // divider; exactly 9 items give no split.
            val needSplit = items.size > 9
            val topItems = if (needSplit) items.take(9) else items
            val bottomItems = if (needSplit) items.drop(9) else emptyList()

            topAdapter.setItems(topItems)
            topAdapter.setEditMode(false, emptySet())
            bottomAdapter.setItems(bottomItems)
            bottomAdapter.setEditMode(false, emptySet())

            binding.dividerTipsLayout.isVisible = needSplit
            binding.frequentBottomRecyclerView.isVisible =
                needSplit && bottomItems.isNotEmpty()
        }
    }

    /**
     * Rebuilds the strip from scratch on each call; removeAllViews keeps old icons from piling up.
     */
    private fun refreshBreviary() {
        val layout = binding.breviaryLayout
        layout.removeAllViews()

        if (expanded) {
            layout.addView(createArrowIcon(expanded = true))
        } else {
            // Only the first six items get icons, e.g. 10 items give 6 icons followed by the down
            // arrow.
            items.take(6).forEach { item ->
                layout.addView(createIconView(item))
            }
            layout.addView(createArrowIcon(expanded = false))
        }
    }

    private fun createIconView(item: AllListGridAdapter.GridItem): ImageView {
        val sizePx = Utils.dp2px(context, 20f)

        return SuperellipseImageView(context).apply {
            layoutParams = LayoutParams(sizePx, sizePx)
            scaleType = ImageView.ScaleType.CENTER_CROP
            val iconUrl = item.getIconUrl()
            // A null or empty URL skips Glide and shows the default icon directly.
            if (!iconUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .load(UrlUtils.toGlideUrl(iconUrl))
                    .apply(imageOptions)
                    .into(this)
            } else {
                setImageResource(R.drawable.workbench_default_icon)
            }
        }
    }

    private fun createArrowIcon(expanded: Boolean): ImageView {
        return ImageView(context).apply {
            layoutParams = LayoutParams(Utils.dp2px(context, 20f), Utils.dp2px(context, 20f))
            setImageResource(
                if (expanded) R.drawable.workbench_arrow_up
                else R.drawable.workbench_arrow_down
            )
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * The 4 matches the span count of both GridLayoutManagers set in setup.
     */
    private fun createAdapter() = AllListGridAdapter(context, 4, isAgent, compact, true)

    private fun attachDragHelper() {
        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Zero flags refuse any drag outside edit mode; swipe flags are always 0.
                if (!editMode) return 0
                return makeMovementFlags(
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
                )
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Positions can be NO_POSITION while the list is being laid out; returning false
                // declines the move.
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                    return false
                }
                topAdapter.moveItem(from, to)
                // Resyncing keeps later updateViews calls and the comparison in setItems
                // consistent with the order on screen.
                items = topAdapter.getItems()
                onReorder?.invoke(from, to)
                return true
            }

            // Left empty because no swipe directions are ever enabled.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isLongPressDragEnabled(): Boolean = editMode

            override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                    // Enlarges and raises the dragged cell; clearView undoes both when the drag
                    // ends.
                    holder.itemView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start()
                    holder.itemView.elevation = DRAG_ELEVATION.toFloat()
                }
                super.onSelectedChanged(holder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                viewHolder.itemView.elevation = 0f
            }
        }

        // Covers every item only because edit mode places all of them in the top grid.
        ItemTouchHelper(callback).attachToRecyclerView(binding.frequentTopRecyclerView)
    }

    private fun toggleExpanded() {
        // Edit mode keeps the section expanded, so taps on the strip are ignored.
        if (editMode) return
        expanded = !expanded
        // Logs every toggle at error level, together with the agent flag.
        YZJLog.error("newWorkbench", "FrequentSection toggleExpand: expanded=$expanded, agent=$isAgent")
        // The listener is told the new state before the views are refreshed.
        onExpandChanged?.invoke(expanded)
        updateViews()
    }

    fun setListeners(
        onItemClick: (AllListGridAdapter.GridItem) -> Unit,
        onDeleteClick: (AllListGridAdapter.GridItem) -> Unit,
        onEnterEdit: () -> Unit,
        onReorder: (Int, Int) -> Unit,
        onExpandChanged: ((Boolean) -> Unit)? = null
    ) {
        this.onItemClick = onItemClick
        this.onDeleteClick = onDeleteClick
        this.onEnterEdit = onEnterEdit
        this.onReorder = onReorder
        this.onExpandChanged = onExpandChanged
    }

    /**
     * Creates fresh adapters, binds them and attaches the drag helper, so it must precede any call
     * that shows content.
     */
    fun setup(isAgent: Boolean, compact: Boolean, titleBase: String) {
        this.titleBase = titleBase
        this.isAgent = isAgent
        this.compact = compact

        topAdapter = createAdapter()
        bottomAdapter = createAdapter()
        binding.frequentTopRecyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.frequentTopRecyclerView.adapter = topAdapter
        binding.frequentBottomRecyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.frequentBottomRecyclerView.adapter = bottomAdapter

        bindAdapterCallbacks(topAdapter)
        bindAdapterCallbacks(bottomAdapter)
        attachDragHelper()

        updateViews()
    }

    /**
     * Stores the list and refreshes, except while editing when the new list only reorders the
     * current one.
     */
    fun setItems(newItems: List<AllListGridAdapter.GridItem>) {
        // While editing, a list with the same items (only reordered) needs no refresh
        val sameOrderDuringDrag = editMode
            && items.size == newItems.size
            && items.map { it.getItemId() }.toSet() == newItems.map { it.getItemId() }.toSet()
        // The list is stored even when the refresh is skipped, so the next updateViews uses it.
        items = newItems
        if (sameOrderDuringDrag) {
            return
        }
        updateViews()
    }

    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        // Entering edit mode forces expanded, so leaving edit mode shows the full grid rather than
        // the collapsed strip.
        if (enabled) {
            expanded = true
        }
        updateViews()
    }
}
