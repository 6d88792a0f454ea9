/*
 * Shows custom app entries in a RecyclerView grid and reports taps through the callback passed to
 * the constructor. submitItems replaces the whole list, and setScreenMode records the wide-screen
 * and tablet flags. Each of them redraws every row with notifyDataSetChanged, and each returns
 * early when nothing changed. On every bind, calculateSpanCount turns the flags into 2 or 3 and
 * uses the result as the name's maximum line count. Icons load through Glide with either the plain
 * or the rounded RequestOptions, chosen by item type and the all-item flag.
 */
package com.galvonex.newWorkbench.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.ItemCustomAppBinding
import com.ocrm.im.R
import com.galvonex.newWorkbench.model.CustomAppItemBean

class CustomAppGridViewAdapter(
    private val context: Context,
    private val onItemClickListener: (CustomAppItemBean) -> Unit
) : RecyclerView.Adapter<CustomAppGridViewAdapter.ViewHolder>() {

    companion object

    /**
     * Replaced only by submitItems; rows never edit it.
     */
    private var items: List<CustomAppItemBean> = emptyList()
    private val defaultOptions: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.drawable.workbench_default_icon)
        .error(R.drawable.workbench_default_icon)

    /**
     * Converted from 14 dp to pixels once, using the constructor context.
     */
    private val cornerRadius = Utils.dp2px(context, 14f)
    /**
     * Center-crops the icon, then rounds its corners. The placeholder and error drawable are the
     * same as in defaultOptions.
     */
    private val roundedOptions: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.drawable.workbench_default_icon)
        .error(R.drawable.workbench_default_icon)
        .transform(CenterCrop(), RoundedCorners(cornerRadius))

    // 标记是否为宽屏和平板模式
    private var wideScreen: Boolean = false
    private var tabletMode: Boolean = false
    
    // 缓存上次的屏幕模式参数，用于判断是否需要更新
    private var lastLayoutKey: Pair<Boolean, Boolean>? = null
    
    // 缓存计算后的 span 数量，避免重复计算
    private var spanCount: Int? = null
    private var lastSpanKey: Pair<Boolean, Boolean>? = null
    
    // 根据宽屏和平板模式计算 span 数量（带缓存）
    private fun calculateSpanCount(): Int {
        val key: Pair<Boolean, Boolean> = Pair(wideScreen, tabletMode)
        // 如果参数没有变化，直接返回缓存值
        if (lastSpanKey == key) {
            // Safe to force here: lastSpanKey is only set in the same step as spanCount, and
            // setScreenMode clears both together.
            return spanCount!!
        }
        
        // 计算新的 span 数量
        spanCount = if (wideScreen && tabletMode) {
            2
        } else {
            3
        }
        
        lastSpanKey = key
        return spanCount!!
    }

    // 更新数据
    fun submitItems(newItems: List<CustomAppItemBean>): Boolean {
        // Compares the lists with List equality, so a new list holding equal elements is also
        // skipped. The return value tells the caller whether a refresh happened.
        if (items == newItems) return false
        items = newItems
        notifyDataSetChanged()
        return true
    }
    
    // 更新屏幕模式（由外部调用）
    fun setScreenMode(wideScreen: Boolean, tabletMode: Boolean) {
        val key = Pair(wideScreen, tabletMode)
        // 如果参数没有变化，不更新
        if (lastLayoutKey == key) return
        
        this.wideScreen = wideScreen
        this.tabletMode = tabletMode
        this.lastLayoutKey = key
        // 清除缓存，强制重新计算
        this.spanCount = null
        this.lastSpanKey = null
        // 模式变化时通知刷新
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CustomAppGridViewAdapter.ViewHolder {
        val binding = ItemCustomAppBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: CustomAppGridViewAdapter.ViewHolder,
        position: Int
    ) {
        // A position past the end of the list leaves the holder as it is.
        items.getOrNull(position)?.let { bean ->
            // 重置 padding 和 margin，避免 RecyclerView 复用时影响布局稳定性
            if (holder.binding.root.paddingTop != 0) {
                holder.binding.root.setPadding(
                    holder.binding.root.paddingLeft,
                    0,
                    holder.binding.root.paddingRight,
                    holder.binding.root.paddingBottom
                )
            }
            // 重置 margin
            (holder.binding.root.layoutParams as? RecyclerView.LayoutParams)?.let {
                if (it.topMargin != 0 || it.bottomMargin != 0) {
                    it.topMargin = 0
                    it.bottomMargin = 0
                }
            }
            
            holder.bind(bean)
            // Set again on every bind, so a recycled row always reports the bean it now shows.
            holder.binding.root.setOnClickListener {
                onItemClickListener(bean)
            }
        }
    }

    override fun getItemCount(): Int = items.size


    inner class ViewHolder(val binding: ItemCustomAppBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CustomAppItemBean) {
            binding.nameTextView.text = item.name
            // 设置最大行数为 span count
            binding.nameTextView.maxLines = calculateSpanCount()

            val imageView = binding.iconImageView
            loadIcon(imageView, item)
        }

        private fun loadIcon(
            view: ImageView,
            bean: CustomAppItemBean
        ) {
            val isAgent = bean.type == CustomAppItemBean.Type.AGENT || 
                          bean.type == CustomAppItemBean.Type.ALL_AGENT
            // isAllItem is checked before type. Clearing cancels any pending Glide load on this
            // recycled view, so a late result cannot overwrite the static image.
            if (bean.isAllItem) {
                Glide.with(context).clear(view)
                view.setImageResource(R.drawable.custom_all)
                return
            }
            // Loaded through Glide, not set directly, so it gets the same center-crop and rounded
            // corners as agent icons.
            if (bean.type == CustomAppItemBean.Type.ALL_AGENT) {
                // 全部智能体图标：使用 custom_all
                Glide.with(context).load(R.drawable.custom_all)
                    .apply(roundedOptions)
                    .into(view)
                return
            }
            
            // TextUtils.isEmpty treats both null and "" as empty.
            if (!TextUtils.isEmpty(bean.iconUrl)) {
                val glideUrl = UrlUtils.toGlideUrl(bean.iconUrl)
                
                // 根据类型选择加载选项
                val resolvedOptions = if (isAgent) {
                    // 智能体：圆角选项
                    roundedOptions
                } else {
                    // 普通图标
                    defaultOptions
                }
                
                Glide.with(context)
                    .load(glideUrl)
                    .apply(resolvedOptions)
                    .into(view)
            } else {
                // iconUrl 为空时，使用默认占位图
                if (isAgent) {
                    // 智能体：圆角默认图标
                    Glide.with(context).load(R.drawable.workbench_default_icon)
                        .apply(roundedOptions)
                        .into(view)
                } else {
                    // 普通图标：默认图标
                    Glide.with(context).clear(view)
                    // Cleared first so that an earlier, unfinished load on this recycled view does
                    // not replace the default icon.
                    view.setImageResource(R.drawable.workbench_default_icon)
                }
            }
        }
    }

}
