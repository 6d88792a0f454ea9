/*
 * Shows app and agent entries as a grid of icon cells in a RecyclerView, with a number badge or
 * "new" tag in normal mode and an add, added or delete icon in edit mode. setItems replaces the
 * whole list and moveItem reorders it in place. setEditMode switches modes and stores a copy of
 * the already-added ids. onBindViewHolder first sizes each row from the parent width through
 * WorkbenchGridUtil, then the holder binds text, icon, badge and click handlers. The holder reads
 * the adapter's mode, ids and listeners when a cell is bound and again when it is tapped.
 */
package com.galvonex.newWorkbench.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.ItemAllListGridBinding
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.galvonex.newWorkbench.util.WorkbenchGridUtil
import java.util.Locale

/**
 * showTitle and compactLayout are only passed on to the row-height calculation. deleteMode is
 * fixed for the adapter's lifetime and decides both the edit icon and whether already-added items
 * respond to taps.
 */
class AllListGridAdapter(
    private val context: Context,
    private val spanCount: Int = 4,
    private val compactLayout: Boolean = false,  // 紧凑布局
    private val showTitle: Boolean = false,      // 是否显示标题
    private val deleteMode: Boolean = false      // true=删除模式，false=添加模式
) : RecyclerView.Adapter<AllListGridAdapter.GridViewHolder>() {

    /**
     * getItemId is the key matched against addedIds, so it must be unique within the items shown.
     */
    interface GridItem {
        fun getIconUrl(): String?
        fun getItemId(): String
        fun isShowNew(): Boolean
        fun getBadge(): Int
        fun getName(): String
    }

    data class AppGridItem(
        val appId: String,
        private val name: String,
        private val iconUrl: String?,
        private val badge: Int,
        private val showNew: Boolean,
        val categoryName: String
    ) : GridItem {
        override fun getName(): String = name
        override fun getIconUrl(): String? = iconUrl
        override fun getBadge(): Int = badge
        override fun isShowNew(): Boolean = showNew
        override fun getItemId(): String = appId
    }

    /**
     * An agent always reports badge 0 and no new tag, so in normal mode its cell never shows
     * either.
     */
    data class AgentGridItem(
        private val agentId: String,
        private val name: String,
        private val iconUrl: String?
    ) : GridItem {
        override fun getName(): String = name
        override fun getIconUrl(): String? = iconUrl
        override fun getBadge(): Int = 0
        override fun isShowNew(): Boolean = false
        override fun getItemId(): String = agentId
    }

    /**
     * An inner class, so it can read editMode, addedIds, deleteMode and the listeners of its
     * adapter.
     */
    inner class GridViewHolder(private val binding: ItemAllListGridBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun bindBadge(item: GridItem) {
            // 编辑模式：显示编辑按钮
            if (editMode) {
                binding.badgeView.visibility = View.GONE
                binding.newTagView.visibility = View.GONE
                binding.editActionView.visibility = View.VISIBLE

                val isAdded = addedIds.contains(item.getItemId())
                // deleteMode is checked first, so the delete icon replaces the added icon even for
                // ids in addedIds.
                val editIconRes = when {
                    deleteMode -> R.drawable.workbench_icon_delete
                    isAdded -> R.drawable.workbench_icon_added
                    else -> R.drawable.workbench_icon_add
                }
                binding.editActionView.setImageResource(editIconRes)
                // Returning here keeps the normal-mode code below from changing the badge and tag
                // visibility again.
                return
            }

            // 正常模式：隐藏编辑按钮
            binding.editActionView.visibility = View.GONE

            // 数字徽标优先
            val badge = item.getBadge()
            // A positive badge wins over the new tag; zero or a negative count falls through to
            // the new-tag check.
            if (badge > 0) {
                binding.badgeView.visibility = View.VISIBLE
                binding.newTagView.visibility = View.GONE

                // The cast needs badgeView to sit in a FrameLayout. The params are changed and
                // then set again so the new size is applied.
                val params = binding.badgeView.layoutParams as FrameLayout.LayoutParams
                // The width follows the digit count. For example, 7 gives a 14dp oval, 42 gives a
                // 20dp-wide rounded shape, and 150 gives a 25dp-wide shape with the text "99+".
                if (badge < 10) {
                    params.width = Utils.dp2px(context, 14f)
                    params.height = Utils.dp2px(context, 14f)
                    params.marginEnd = Utils.dp2px(context, 5f)
                    params.topMargin = Utils.dp2px(context, 5f)
                    binding.badgeView.layoutParams = params
                    binding.badgeView.setBackgroundResource(R.drawable.workbench_badge_oval)
                    binding.badgeView.text = badge.toString()
                } else if (badge < 100) {
                    params.width = Utils.dp2px(context, 20f)
                    params.height = Utils.dp2px(context, 14f)
                    params.marginEnd = Utils.dp2px(context, 3f)
                    params.topMargin = Utils.dp2px(context, 5f)
                    binding.badgeView.layoutParams = params
                    binding.badgeView.setBackgroundResource(R.drawable.workbench_badge_round)
                    binding.badgeView.text = badge.toString()
                } else {
                    params.width = Utils.dp2px(context, 25f)
                    params.height = Utils.dp2px(context, 14f)
                    params.marginEnd = 0
                    params.topMargin = Utils.dp2px(context, 5f)
                    binding.badgeView.layoutParams = params
                    binding.badgeView.setBackgroundResource(R.drawable.workbench_badge_round)
                    binding.badgeView.text = "99+"
                }
            } else if (item.isShowNew()) {
                binding.badgeView.visibility = View.GONE
                binding.newTagView.visibility = View.VISIBLE
            } else {
                binding.badgeView.visibility = View.GONE
                binding.newTagView.visibility = View.GONE
            }
        }

        /** 绑定图标 */
        private fun bindIcon(item: GridItem) {
            val iconUrl = item.getIconUrl()
            // A null or empty URL loads the default drawable directly. Both paths use
            // imageOptions, so a failed remote load also ends on the default icon.
            if (iconUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .load(R.drawable.workbench_default_icon)
                    .apply(imageOptions)
                    .into(binding.iconView)
            } else {
                Glide.with(context)
                    .load(UrlUtils.toGlideUrl(iconUrl))
                    .apply(imageOptions)
                    .into(binding.iconView)
            }
        }

        fun bind(item: GridItem) {
            binding.nameView.text = item.getName()

            // 根据平台和方向设置名称最大行数
            // - 平板横向：最多显示2行 (maxLines=2)
            // - 其他情况：最多显示3行 (maxLines=3)
            val nameMaxLines = if (isPad && isLandscape) {
                2
            } else {
                3
            }
            binding.nameView.maxLines = nameMaxLines

            // 根据语言设置名称字体大小
            // - 中文：12sp
            // - 其他语言：11sp
            val isLandscapeZh = Locale.getDefault().language == "zh"
            val textSize = if (isLandscapeZh) {
                12f
            } else {
                11f
            }
            binding.nameView.textSize = textSize

            bindIcon(item)
            bindBadge(item)

            // The listeners are set again on every bind so they capture the current item. editMode
            // is read when the tap happens, not when the cell is bound.
            itemView.setOnClickListener {
                if (editMode) {
                    // 删除模式：所有项都可以删除；添加模式：已添加的项不响应点击
                    if (deleteMode) {
                        editListener?.invoke(item)
                    } else {
                        // In add mode, items already added ignore taps, which matches the "added"
                        // icon shown by bindBadge.
                        val isAdded = addedIds.contains(item.getItemId())
                        if (!isAdded) {
                            editListener?.invoke(item)
                        }
                    }
                } else {
                    itemClickListener?.invoke(item)
                }
            }

            // Returning true uses up the long press in both modes, so no click follows it. The
            // callback fires only outside edit mode.
            itemView.setOnLongClickListener {
                if (!editMode) {
                    longClickListener?.invoke()
                }
                true
            }

            // Tapping the edit icon follows the same rules as tapping the whole cell, so both give
            // the same result.
            binding.editActionView.setOnClickListener {
                if (editMode) {
                    if (deleteMode) {
                        // 删除模式：所有项都可以删除
                        editListener?.invoke(item)
                    } else {
                        // 添加模式：只有未添加的项可以点击
                        val isAdded = addedIds.contains(item.getItemId())
                        if (!isAdded) {
                            editListener?.invoke(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * All cells share these options: cache on disk, show the default icon while loading and after
     * an error, and crop to fill.
     */
    private val imageOptions: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.drawable.workbench_default_icon)
        .error(R.drawable.workbench_default_icon)
        .centerCrop()

    private val isPad: Boolean = AutoApplication.isPad(context)
    private val isLandscape: Boolean = context.resources.configuration.orientation ==
        android.content.res.Configuration.ORIENTATION_LANDSCAPE

    private val items = mutableListOf<GridItem>()
    /**
     * This is an owned copy filled by setEditMode, so later changes to the caller's set don't
     * affect it.
     */
    private val addedIds = mutableSetOf<String>()
    private var editMode: Boolean = false

    private var itemClickListener: ((GridItem) -> Unit)? = null
    private var editListener: ((GridItem) -> Unit)? = null
    private var longClickListener: (() -> Unit)? = null

    fun setItemClickListener(listener: (GridItem) -> Unit) {
        itemClickListener = listener
    }

    fun setEditListener(listener: (GridItem) -> Unit) {
        editListener = listener
    }

    fun setLongClickListener(listener: () -> Unit) {
        longClickListener = listener
    }

    /**
     * notifyDataSetChanged rebinds every visible cell so the icons and click rules match the new
     * mode.
     */
    fun setEditMode(editMode: Boolean, addedIds: Set<String>) {
        this.editMode = editMode
        this.addedIds.clear()
        this.addedIds.addAll(addedIds)
        notifyDataSetChanged()
    }

    /** 设置 items */
    fun setItems(newItems: List<GridItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun moveItem(fromPos: Int, toPos: Int) {
        // Out-of-range positions are ignored silently. For example, moving 0 to 2 in [A,B,C] gives
        // [B,C,A].
        if (fromPos < 0 || fromPos >= items.size || toPos < 0 || toPos >= items.size) return
        val item = items.removeAt(fromPos)
        items.add(toPos, item)
        // notifyItemMoved moves only the one cell instead of rebinding the whole grid.
        notifyItemMoved(fromPos, toPos)
    }

    /**
     * Returns a snapshot, so callers can't change the adapter's list directly.
     */
    fun getItems(): List<GridItem> = items.toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAllListGridBinding.inflate(inflater, parent, false)
        return GridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // getOrNull skips binding if the position is past the end of the list.
        val item = items.getOrNull(position) ?: return
        // 获取RecyclerView的宽度，不可用时退回屏幕宽度减去 12dp
        val parentWidth = (holder.itemView.parent as? ViewGroup)?.width?.takeIf { it > 0 }
            ?: holder.itemView.resources.displayMetrics.widthPixels.let { screenWidth ->
                if (screenWidth > 0) screenWidth - Utils.dp2px(context, 12f) else screenWidth
            }
        // 计算条目高度
        val itemHeight = WorkbenchGridUtil.calculateColumnCount(
            context,
            parentWidth,
            spanCount,
            hasFold = showTitle,
            extraFlag = compactLayout
        )
        // The value from calculateColumnCount is used directly as the row height in pixels. The
        // layoutParams are replaced on each bind so a reused view doesn't keep an old height.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        holder.bind(item)
    }
}
