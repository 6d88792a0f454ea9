/*
 * Shows the chosen search-skill items as code-built rows, each with an icon, a one-line title and
 * a remove button. setItems swaps in a new list and redraws every row. onCreateViewHolder builds a
 * bare row with createRow, which tags each child so SelectedViewHolder can find it.
 * onBindViewHolder then fills that row and wires its remove button to the callback given at
 * construction. PERSON and GROUP items load an avatar from a URL, while other types get a drawable
 * on a rounded background.
 */
package com.galvonex.voiceassistant.searchskill.adapter

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melvenix.android.image.ImageLoaderUtils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType

@StabilityInferred(parameters = 0)
class SearchSkillSelectedAdapter(
    private val onRemoveClick: (SearchSkillItemBean) -> Unit
) : RecyclerView.Adapter<SearchSkillSelectedAdapter.SelectedViewHolder>() {

    /**
     * Holds the list reference passed to setItems as is, not a copy; it starts empty, so no rows
     * show until setItems is called.
     */
    private var items: List<SearchSkillItemBean> = emptyList()

    fun setItems(newItems: List<SearchSkillItemBean>) {
        items = newItems
        // There is no diffing, so every visible row is rebound on each call, even if only one item
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedViewHolder {
        return SelectedViewHolder(createRow(parent))
    }

    override fun onBindViewHolder(holder: SelectedViewHolder, position: Int) {
        // The position is always below getItemCount, so items[position] stays in range as long as
        // the list is not changed without calling setItems.
        holder.bind(items[position], onRemoveClick)
    }

    class SelectedViewHolder(
        private val container: LinearLayout
    ) : RecyclerView.ViewHolder(container) {

        // Child views are looked up by the tags set in createRow
        private val icon: ImageView =
            container.findViewWithTag("search_skill_selected_icon")
        /**
         * These tag strings must match the ones set in createRow exactly; a mismatch makes the
         * lookup return null, which fails when the holder is created.
         */
        private val title: TextView =
            container.findViewWithTag("search_skill_selected_title")
        private val removeButton: ImageView =
            container.findViewWithTag("search_skill_selected_remove")

        fun bind(item: SearchSkillItemBean, onRemoveClick: (SearchSkillItemBean) -> Unit) {
            bindIcon(item)
            title.text = item.title
            // The listener is set again on every bind, so a recycled row removes the item it shows
            // now, not the one it showed before.
            removeButton.setOnClickListener { onRemoveClick(item) }
        }

        private fun bindIcon(item: SearchSkillItemBean) {
            // Both branches set scaleType, background and padding, because a recycled row may have
            // last shown the other kind of item and would otherwise keep its styling.
            if (hasAvatar(item)) {
                icon.scaleType = ImageView.ScaleType.CENTER_CROP
                icon.background = null
                icon.setPadding(0, 0, 0, 0)
                ImageLoaderUtils.loadAvatarWithPlaceholder(
                    container.context,
                    resolveAvatarUrl(item),
                    icon,
                    R.drawable.common_img_people
                )
            } else {
                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                icon.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // The corner radius is 8dp; at density 2.0 that is 8*2+0.5 = 16.5, truncated
                    // to 16 px.
                    cornerRadius = groupDpToPx(container, 8).toFloat()
                    setColor(ContextCompat.getColor(container.context, R.color.skill_search_icon_bg))
                }
                // The inner padding is 6dp; at density 2.75 that is 16.5+0.5 = 17 px on each side.
                val padding = groupDpToPx(container, 6)
                icon.setPadding(padding, padding, padding, padding)
                icon.setImageResource(iconForType(item.type))
            }
        }

        /**
         * Only PERSON URLs are passed through addSpecToUrl with 180, and the result is unwrapped
         * with !!; GROUP URLs are used unchanged.
         */
        private fun resolveAvatarUrl(item: SearchSkillItemBean): String {
            return if (item.type == SearchSkillItemType.PERSON) {
                ImageLoaderUtils.addSpecToUrl(item.avatarUrl, 180)!!
            } else {
                item.avatarUrl
            }
        }

        private fun hasAvatar(item: SearchSkillItemBean): Boolean =
            item.type == SearchSkillItemType.PERSON || item.type == SearchSkillItemType.GROUP
    }

    companion object {

        /**
         * Each row is 64dp high with 22dp side padding. The 36dp icon has a 12dp end margin, the
         * title takes the remaining width through width 0 and weight 1, and the remove icon is
         * 20dp square.
         */
        private fun createRow(parent: ViewGroup): LinearLayout {
            val context = parent.context

            val container = LinearLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    groupDpToPx(this, 64)
                )
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.HORIZONTAL
                setPadding(groupDpToPx(this, 22), 0, groupDpToPx(this, 22), 0)
            }

            val icon = ImageView(context).apply {
                tag = "search_skill_selected_icon"
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LinearLayout.LayoutParams(dpToPx(36), dpToPx(36)).apply {
                    marginEnd = dpToPx(12)
                }
            }
            container.addView(icon)

            val title = TextView(context).apply {
                tag = "search_skill_selected_title"
                maxLines = 1
                textSize = 16f
                setTextColor(SkinManager.getColor(R.color.skill_text_primary))
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            container.addView(title)

            val removeIcon = ImageView(context).apply {
                tag = "search_skill_selected_remove"
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(R.drawable.search_skill_icon_close)
                layoutParams = LinearLayout.LayoutParams(dpToPx(20), dpToPx(20))
            }
            container.addView(removeIcon)

            return container
        }

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel; for example, 36dp at density
         * 1.5 gives 54.5, which becomes 54.
         */
        private fun View.dpToPx(dp: Int): Int =
            (dp * resources.displayMetrics.density + 0.5f).toInt()

        /**
         * This is the same rounding as dpToPx, but it reads the density from the given group
         * instead of a View receiver.
         */
        private fun groupDpToPx(group: ViewGroup, dp: Int): Int =
            (dp * group.resources.displayMetrics.density + 0.5f).toInt()

        /**
         * Every type other than PERSON or GROUP falls into the else branch and gets the
         * organization drawable.
         */
        private fun iconForType(type: SearchSkillItemType): Int = when (type) {
            SearchSkillItemType.PERSON -> R.drawable.search_skill_icon_user
            SearchSkillItemType.GROUP -> R.drawable.search_skill_icon_group
            else -> R.drawable.search_skill_icon_organization
        }
    }
}
