/*
 * Shows a list of ZhijiMaterial items as rounded RecyclerView cards, with a checkbox column in
 * selection mode, content that depends on each item's display state, and click, long-press,
 * more-icon and failed-icon callbacks. submitItems replaces the list and the selection flags and
 * redraws every row. onBindViewHolder hands each item and whether its id is selected to the
 * holder's bind. bind sets the selection UI and listeners and calls bindContent, which picks a
 * deleted, learning, failed or plain layout. Animations started in bindContent are stopped at the
 * start of each bind and again in release when a holder is recycled.
 */
package com.galvonex.zhiji.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemZhijiMaterialBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.ui.view.shimmer.ShimmerRepeat
import com.galvonex.ui.view.shimmer.ShimmerTextConfiguration
import com.galvonex.ui.view.sprite.SpriteStripConfig
import com.galvonex.ui.view.sprite.SpriteStripDrawable
import com.galvonex.zhiji.model.ZhijiDisplayState
import com.galvonex.zhiji.model.ZhijiMaterial

/**
 * The holders call these callbacks; the last two default to no-ops, so callers may leave them out.
 * onItemLongClicked receives the card view and the raw screen coordinates of the last touch, for
 * placing a popup.
 */
class ZhijiMaterialAdapter(
    private val onItemClicked: (ZhijiMaterial) -> Unit,
    private val onItemLongClicked: (ZhijiMaterial, View, Int, Int) -> Unit,
    private val onFailedIconClicked: (ZhijiMaterial, View) -> Unit = { _, _ -> },
    private val onMoreClicked: (ZhijiMaterial) -> Unit = {},
) : RecyclerView.Adapter<ZhijiMaterialAdapter.ZhijiMaterialViewHolder>() {

    // Current snapshot, replaced as a whole by submitItems and indexed directly by adapter
    // position.
    private var items: List<ZhijiMaterial> = emptyList()
    private var inSelectionMode: Boolean = false
    // Each row's checkbox image is chosen by testing its item's id against this set at bind time.
    private var selectedIds: Set<String> = emptySet()
    private var selectedId: String? = null

    fun submitItems(
        materials: List<ZhijiMaterial>,
        inSelectionMode: Boolean,
        selectedIds: Set<String>,
    ) {
        items = materials
        this.inSelectionMode = inSelectionMode
        this.selectedIds = selectedIds
        // Every row is rebound on each submit, even when only the selection set changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZhijiMaterialViewHolder {
        val binding = ItemZhijiMaterialBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ZhijiMaterialViewHolder(binding)
    }

    override fun onViewRecycled(holder: ZhijiMaterialViewHolder) {
        // Stops the sprite animation and the shimmer so a recycled holder does not keep animating
        // offscreen.
        holder.release()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: ZhijiMaterialViewHolder, position: Int) {
        holder.bind(
            items[position],
            inSelectionMode,
            selectedIds.contains(items[position].id),
        )
    }

    // Inner class so the holder can reach the adapter's callbacks and selectedId.
    inner class ZhijiMaterialViewHolder(
        private val binding: ItemZhijiMaterialBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val cornerRadius: Float
        private val background: GradientDrawable

        /**
         * Builds the card background once per holder; bindContent later only recolors this same
         * drawable instance.
         */
        init {
            val ctx = binding.root.context
            val density = ctx.resources.displayMetrics.density
            // 12dp corner radius in pixels; for example, density 3.0 gives 36px.
            cornerRadius = 12 * density
            // Half a dp, truncated; at density 1.0 this gives 0, so coerceAtLeast keeps the stroke
            // at 1px, and density 3.0 gives 1.5, truncated to 1.
            val strokeWidth = (0.5f * density).toInt().coerceAtLeast(1)
            background = GradientDrawable().apply {
                this.cornerRadius = this@ZhijiMaterialViewHolder.cornerRadius
                setColor(ContextCompat.getColor(ctx, R.color.zhiji_bg_card_surface))
                setStroke(strokeWidth, ContextCompat.getColor(ctx, R.color.zhiji_item_stroke))
            }
            binding.layoutCardContent.background = background
            // The outline is left empty until the view has a measured size, then matches the
            // background's corner radius.
            binding.layoutCardContent.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    if (view.width > 0 && view.height > 0) {
                        outline.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height,
                            this@ZhijiMaterialViewHolder.cornerRadius
                        )
                    }
                }
            }
            // Clipping to the rounded outline keeps child content inside the card's corners.
            binding.layoutCardContent.clipToOutline = true
        }

        fun bind(
            material: ZhijiMaterial,
            inSelectionMode: Boolean,
            selected: Boolean,
        ) {
            binding.layoutSelect.visibility = if (inSelectionMode) View.VISIBLE else View.GONE
            val contentMargin = binding.layoutCardContent.layoutParams as ViewGroup.MarginLayoutParams
            // In selection mode the card gets a 10dp start margin to make room for the checkbox;
            // reassigning layoutParams requests a new layout so the change applies.
            contentMargin.marginStart = if (inSelectionMode) toPx(10) else 0
            binding.layoutCardContent.layoutParams = contentMargin
            binding.cbSelect.setImageResource(
                if (selected) R.drawable.ai_zhiji_main_item_selected else R.drawable.ai_zhiji_main_item_unselect,
            )
            bindContent(material)
            // 记录最后一次触摸的屏幕坐标，供长按弹出菜单定位
            var longPressLocation = Pair<Int, Int>(-1, -1)
            // Returning false leaves the touch unconsumed, so click and long-click still fire. The
            // local var is shared with the long-click listener below, so a long press reads the
            // DOWN or latest MOVE position of the current gesture.
            binding.rootLayout.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        longPressLocation = Pair<Int, Int>(event.rawX.toInt(), event.rawY.toInt())
                    }
                    else -> Unit
                }
                false
            }
            binding.rootLayout.setOnClickListener { onItemClicked(material) }
            // The more icon is hidden in selection mode and for items that cannot show the context
            // menu.
            binding.ivMore.visibility = if (!inSelectionMode && material.canShowContextMenu) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.ivMore.setOnClickListener {
                onMoreClicked(material)
            }
            binding.rootLayout.setOnLongClickListener {
                // Deleted items open the menu on long press even without canShowContextMenu, but
                // no item does in selection mode; returning false leaves the long press unhandled.
                val shouldShowContextMenu = material.canShowContextMenu || material.deleted
                if (!inSelectionMode && shouldShowContextMenu) {
                    // This is (-1, -1) if no touch was recorded since this bind.
                    val (x, y) = longPressLocation
                    onItemLongClicked(material, binding.layoutCardContent, x, y)
                    true
                } else {
                    false
                }
            }
        }

        fun release() {
            binding.ivStatus.stopAnimation()
            binding.tvStatus.reset()
        }

        private fun bindContent(material: ZhijiMaterial) {
            val ctx = binding.root.context
            // This holder may still be animating for the item it showed before, so the loading
            // icon and shimmer are stopped before the new state is chosen.
            binding.ivStatus.stopAnimation()
            binding.tvStatus.reset()

            val deleted = material.displayState == ZhijiDisplayState.DELETED
            val learning = material.displayState == ZhijiDisplayState.LEARNING

            // Only a non-deleted item whose id equals selectedId gets the selected color; every
            // other case resets the shared drawable to the surface color.
            val shouldShowContextMenu =
                selectedId == material.id && !deleted
            background.setColor(
                if (shouldShowContextMenu)
                    ContextCompat.getColor(ctx, R.color.zhiji_bg_card_selected)
                else
                    ContextCompat.getColor(ctx, R.color.zhiji_bg_card_surface)
            )

            val titleLp = binding.tvTitle.layoutParams as ViewGroup.MarginLayoutParams
            // Only a non-deleted LEARNING item gets a 5dp title top margin; the params object is
            // changed in place.
            titleLp.topMargin = if (deleted || !learning) 0 else toPx(5)

            // A deleted item shows only its title and a deletion notice in the summary view; the
            // early return keeps the status and bottom rows hidden.
            if (deleted) {
                binding.layoutStatus.visibility = View.GONE
                binding.layoutBottom.visibility = View.GONE
                binding.tvTitle.visibility = View.VISIBLE
                binding.tvSummary.visibility = View.VISIBLE
                binding.tvTitle.text = material.title.ifBlank { " " }
                binding.tvTitle.maxLines = 1
                binding.tvTitle.ellipsize = TextUtils.TruncateAt.END
                binding.tvTitle.setTextColor(
                    ContextCompat.getColor(ctx, R.color.zhiji_text_deleted_title)
                )
                binding.tvSummary.text =
                    FlutterMultiLangModel.getTextByKey("zhiji_material_deleted")
                binding.tvSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvSummary.maxLines = 10
                binding.tvSummary.ellipsize = TextUtils.TruncateAt.END
                binding.tvSummary.setTextColor(
                    ContextCompat.getColor(ctx, R.color.zhiji_text_deleted_hint)
                )
                return
            }

            // Holders are reused across items, so this path resets every view that the deleted
            // branch or an earlier state may have changed.
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvSummary.visibility = View.GONE
            binding.layoutBottom.visibility = View.VISIBLE

            binding.tvTitle.text = material.title.ifBlank { " " }
            binding.tvTitle.maxLines = 1
            binding.tvTitle.ellipsize = TextUtils.TruncateAt.END
            binding.tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.zhiji_text_primary))
            binding.tvDate.text = material.getDisplayDate()
            binding.tvBottomHint.visibility = View.GONE
            binding.ivBottomFailed.visibility = View.GONE
            // Clearing the listener keeps a FAILED item's callback from firing after another item
            // is bound into this holder.
            binding.ivBottomFailed.setOnClickListener(null)

            // Only LEARNING and FAILED change the status and bottom areas; any other state keeps
            // the status row hidden.
            when (material.displayState) {
                ZhijiDisplayState.LEARNING -> {
                    binding.layoutStatus.visibility = View.VISIBLE
                    showLoadingIndicator(ctx)
                    val baseColor = ContextCompat.getColor(ctx, R.color.zhiji_shimmer_text_base)
                    // The shimmer highlight uses the card surface color; the effect runs over 2000
                    // ms and repeats until tvStatus is reset.
                    val maskColor = ContextCompat.getColor(ctx, R.color.zhiji_bg_card_surface)
                    binding.tvStatus.applyConfig(
                        ShimmerTextConfiguration(
                            text = FlutterMultiLangModel.getTextByKey("zhiji_material_learning"),
                            textSizeSp = 12f,
                            textColor = baseColor,
                            shimmerHighlightColor = maskColor,
                            durationMs = 2000L,
                            shimmerRepeat = ShimmerRepeat.Infinite,
                        ),
                    )
                    binding.tvStatus.startShimmer()
                }

                ZhijiDisplayState.FAILED -> {
                    binding.layoutStatus.visibility = View.GONE
                    // FAILED shows a hint line and a tappable failed icon; the tapped icon view is
                    // passed to the callback.
                    binding.tvBottomHint.visibility = View.VISIBLE
                    binding.tvBottomHint.text =
                        FlutterMultiLangModel.getTextByKey("zhiji_material_learning_failed")
                    binding.ivBottomFailed.visibility = View.VISIBLE
                    binding.ivBottomFailed.setOnClickListener {
                        onFailedIconClicked(material, it)
                    }
                }

                else -> {
                    binding.layoutStatus.visibility = View.GONE
                }
            }
        }

        // 帧条图宽度能被 50 整除时按帧动画播放，否则退回普通图标
        private fun showLoadingIndicator(context: android.content.Context) {
            // A decode that throws or returns null takes the fallback icon path below.
            val loadingBitmap = runCatching {
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ai_assistant_loading_star,
                )
            }.getOrNull()
            // The strip is read as frames 50px wide placed side by side, using the decoded width,
            // which BitmapFactory may scale to the screen density. For example, width 600 gives 12
            // frames, while width 610 is rejected and the plain ic_zhiji_learning icon is shown,
            // started only if its drawable is Animatable.
            if (loadingBitmap == null || loadingBitmap.width % 50 != 0) {
                binding.ivStatus.scaleType = ImageView.ScaleType.CENTER
                binding.ivStatus.setImageResource(R.drawable.ic_zhiji_learning)
                (binding.ivStatus.drawable as? Animatable)?.start()
                return
            }
            val frameCount = loadingBitmap.width / 50
            // Passes the derived frame count, the bitmap height, the 50px frame width and
            // ZhijiLearningStarSprite.spawnInterval to the sprite config.
            val animConfig = SpriteStripConfig(
                frameCount,
                loadingBitmap.height,
                50,
                ZhijiLearningStarSprite.spawnInterval,
            )
            // The sprite is scaled to fit the view, while the fallback icon is drawn centered at
            // its own size.
            binding.ivStatus.scaleType = ImageView.ScaleType.FIT_CENTER
            val spriteDrawable = SpriteStripDrawable(loadingBitmap, animConfig)
            binding.ivStatus.setImageDrawable(spriteDrawable)
            spriteDrawable.start()
        }

        /**
         * Converts dp to px, truncating; for example, 10dp at density 2.75 gives 27px.
         */
        private fun toPx(value: Int): Int {
            return (value * binding.root.resources.displayMetrics.density).toInt()
        }
    }
}
