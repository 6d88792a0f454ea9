/*
 * Shows a list of search results (skills, commands, people, groups, organizations and conversation
 * files) as rows built entirely in code, each with a check icon, an icon area, a title and
 * description, and an optional arrow. The caller passes items and the set of selected ids to
 * updateItems, which wraps them into RowBean rows and uses DiffUtil to send only the changed rows
 * to the RecyclerView. Each row's SearchSkillItemType ordinal is its view type, and
 * createItemLayout builds the row views for that type. SkillViewHolder finds its child views
 * through string tags set by createItemLayout. bind then decides, from the item type and its
 * flags, which views to show and which icons to use. Taps are passed back through the two
 * constructor callbacks; the adapter never changes selection itself.
 */
package com.galvonex.voiceassistant.searchskill.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.image.ImageLoaderUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType

/**
 * onItemClick fires when the whole row is tapped and onCheckClick only when the check icon is
 * tapped; a change of selection shows up only after the caller calls updateItems again with the
 * new selected ids.
 */
class SearchSkillDetailsAdapter(
    private val onItemClick: (SearchSkillItemBean) -> Unit,
    private val onCheckClick: (SearchSkillItemBean) -> Unit,
) : RecyclerView.Adapter<SearchSkillDetailsAdapter.SkillViewHolder>() {

    /**
     * Starts empty and is replaced only in submitList, so getItemCount is 0 until the first
     * updateItems call.
     */
    private var rows: List<RowBean> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        // Turns the ordinal returned by getItemViewType back into the enum, so the row height
        // chosen in createItemLayout matches the item's type.
        return SkillViewHolder(createItemLayout(parent, SearchSkillItemType.entries[viewType]))
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
        holder.bind(rows[position], onItemClick, onCheckClick)
    }

    /**
     * A row is selected when its item id is in selectedIds; items that share an id are all marked
     * selected together.
     */
    fun updateItems(items: List<SearchSkillItemBean>, selectedIds: Set<String>) {
        submitList(items.map { RowBean(it, selectedIds.contains(it.id)) })
    }

    private fun submitList(newRows: List<RowBean>) {
        val oldRows = rows
        // The diff is computed against the old list captured above, before rows is replaced;
        // DiffUtil.calculateDiff runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldRows.size

            override fun getNewListSize(): Int = newRows.size

            // Identity is type plus id, so a person and a group that share an id string are still
            // treated as different rows.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldRows[oldItemPosition]
                val newItem = newRows[newItemPosition]
                return oldItem.item.type == newItem.item.type &&
                    oldItem.item.id == newItem.item.id
            }

            // Uses RowBean data-class equality, which includes the selected flag, so toggling
            // selection rebinds only the affected row.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldRows[oldItemPosition] == newRows[newItemPosition]
            }
        })
        // rows must be assigned before dispatchUpdatesTo, because the binds it triggers read rows
        // by the new positions.
        rows = newRows
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = rows.size

    // The view type is the ordinal of the item's SearchSkillItemType.
    override fun getItemViewType(position: Int): Int {
        return rows[position].item.type.ordinal
    }

    /**
     * Pairs an item with its selection state so that both take part in the equality check used by
     * the diff.
     */
    data class RowBean(
        val item: SearchSkillItemBean,
        val selected: Boolean,
    )

    // Child views are looked up by the tags assigned in createItemLayout.
    class SkillViewHolder(private val container: LinearLayout) :
        RecyclerView.ViewHolder(container) {
        /**
         * If a tag in createItemLayout is renamed, findViewWithTag returns null and assigning it
         * to this non-null property throws when the holder is built.
         */
        private val checkView: ImageView =
            container.findViewWithTag<ImageView>("search_skill_details_check")
        private val iconContainer: FrameLayout =
            container.findViewWithTag<FrameLayout>("search_skill_details_icon_container")
        private val iconImage: ImageView =
            container.findViewWithTag<ImageView>("search_skill_details_icon_image")
        private val iconText: TextView =
            container.findViewWithTag<TextView>("search_skill_details_icon_text")
        private val titleView: TextView =
            container.findViewWithTag<TextView>("search_skill_details_title")
        private val descView: TextView =
            container.findViewWithTag<TextView>("search_skill_details_desc")
        private val arrowView: ImageView =
            container.findViewWithTag<ImageView>("search_skill_details_arrow")

        /**
         * Listeners are set again on every bind so that they refer to the row now shown in this
         * reused holder.
         */
        fun bind(
            row: RowBean,
            onItemClick: (SearchSkillItemBean) -> Unit,
            onCheckClick: (SearchSkillItemBean) -> Unit,
        ) {
            val item = row.item
            val context = container.context
            bindIcon(item, context)
            titleView.text = row.item.title
            descView.text = row.item.description
            // Groups never show a description, and other types hide it when the text is empty, so
            // the title stays vertically centred alone.
            descView.isVisible = row.item.type != SearchSkillItemType.GROUP &&
                row.item.description.isNotEmpty()

            // Navigable rows hide the check icon except organizations, which show both the check
            // and the arrow.
            checkView.isVisible = isCheckable(row.item)
            arrowView.isVisible = row.item.isNavigable

            // Skills use the single-choice pair of drawables and every other type uses the other
            // pair, each picked by the selected flag.
            val checkRes = getCheckIconRes(row.item, row.selected)
            checkView.setImageResource(checkRes)

            container.setOnClickListener { onItemClick(row.item) }
            checkView.setOnClickListener { onCheckClick(row.item) }
        }

        // Shows an avatar image, a type icon, or a text badge depending on the item type.
        private fun bindIcon(item: SearchSkillItemBean, context: Context) {
            // Commands show no icon area at all, so the title column starts right after the check
            // icon.
            if (item.type == SearchSkillItemType.COMMAND) {
                iconContainer.isGone = true
                iconImage.isGone = true
                iconText.isGone = true
                return
            }
            // People and groups load a remote avatar; this branch resets the background and
            // padding that the type-icon branch below may set.
            val showPortrait = usesAvatarImage(item)
            if (showPortrait) {
                iconContainer.isGone = false
                iconImage.isGone = false
                iconText.isGone = true
                iconImage.scaleType = ImageView.ScaleType.CENTER_CROP
                iconImage.background = null
                iconImage.setPadding(0, 0, 0, 0)
                // Placeholder common_img_people is shown while the avatar loads.
                ImageLoaderUtils.loadAvatarWithPlaceholder(
                    container.context,
                    resolveAvatarUrl(item),
                    iconImage,
                    R.drawable.common_img_people
                )
                return
            }
            // Only skills and organizations have a type icon, drawn inside a rounded 8dp tile with
            // 6dp padding on each side.
            val typeIcon = getTypeIconRes(item.type)
            if (typeIcon != null) {
                iconContainer.isGone = false
                iconImage.isGone = false
                iconText.isGone = true
                iconImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iconImage.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPx(
                        container,
                        8
                    ).toFloat()
                    setColor(
                        ContextCompat.getColor(context, R.color.skill_search_icon_bg)
                    )
                }
                dpToPx(
                    container,
                    6
                ).also { padding -> iconImage.setPadding(padding, padding, padding, padding) }
                iconImage.setImageResource(typeIcon)
                return
            }
            // Of the six types, only CONVERSATION_FILE reaches this text badge, since every other
            // type returns above; avatarText wins unless it is empty, in which case the localized
            // type label is used.
            iconContainer.isGone = false
            iconImage.isGone = true
            iconText.isGone = false
            iconText.text = item.avatarText.ifEmpty {
                getTypeLabelForItem(item.type)
            }
        }

        /**
         * For people, the URL is passed through ImageLoaderUtils.addSpecToUrl with 180; groups use
         * avatarUrl unchanged.
         */
        private fun resolveAvatarUrl(item: SearchSkillItemBean): String {
            return if (item.type == SearchSkillItemType.PERSON) {
                ImageLoaderUtils.addSpecToUrl(item.avatarUrl, 180)!!
            } else item.avatarUrl
        }

        private fun usesAvatarImage(item: SearchSkillItemBean): Boolean {
            return item.type == SearchSkillItemType.PERSON || item.type == SearchSkillItemType.GROUP
        }

        /**
         * Items that are not navigable can always be checked; navigable items can only be checked
         * when they are organizations.
         */
        private fun isCheckable(item: SearchSkillItemBean): Boolean {
            return !item.isNavigable || item.type == SearchSkillItemType.ORGANIZATION
        }
    }

    companion object {
        // Builds the row layout in code: check box, icon, title/description column and arrow.
        private fun createItemLayout(
            parent: ViewGroup,
            type: SearchSkillItemType,
        ): LinearLayout {
            val context = parent.context
            // Each child gets a tag that SkillViewHolder looks up; these strings must match
            // exactly.
            return LinearLayout(context).apply row@{
                // Person and skill rows are 72dp high and all other types are 68dp, with the width
                // filling the parent.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if (type == SearchSkillItemType.PERSON || type == SearchSkillItemType.SKILL) {
                        dpToPx(this, 72)
                    } else {
                        dpToPx(this, 68)
                    },
                )
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.HORIZONTAL
                setPadding(dpToPx(this, 16), 0, dpToPx(this, 16), 0)

                addView(
                    ImageView(context).apply {
                        tag = "search_skill_details_check"
                        scaleType = ImageView.ScaleType.CENTER
                        // The check icon is 20x20dp with a 10dp gap before the icon area.
                        layoutParams = LinearLayout.LayoutParams(
                            dpToPx(this@row, 20),
                            dpToPx(this@row, 20)
                        ).apply {
                            marginEnd = dpToPx(this@row, 10)
                        }
                    }
                )
                addView(
                    FrameLayout(context).apply iconBox@{
                        tag = "search_skill_details_icon_container"
                        // The icon area is a 36x36dp box that stacks the image and the text badge,
                        // so that bindIcon shows only one of them.
                        layoutParams = LinearLayout.LayoutParams(dpToPx(this, 36), dpToPx(this, 36))
                            .apply {
                                marginEnd = dpToPx(this@iconBox, 4)
                            }
                        addView(
                            ImageView(context).apply {
                                tag = "search_skill_details_icon_image"
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                isGone = true
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            }
                        )
                        addView(
                            TextView(context).apply {
                                tag = "search_skill_details_icon_text"
                                gravity = Gravity.CENTER
                                textSize = 12f
                                typeface = Typeface.DEFAULT_BOLD
                                setTextColor(SkinManager.getColor(R.color.skill_text_primary))
                                background = GradientDrawable().apply {
                                    shape = GradientDrawable.RECTANGLE
                                    cornerRadius = dpToPx(this@iconBox, 8).toFloat()
                                    setColor(ContextCompat.getColor(context, R.color.skill_search_icon_bg))
                                }
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            }
                        )
                    }
                )
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_VERTICAL
                        // Width 0 with weight 1 gives the text column all the space left after the
                        // fixed-size check, icon and arrow views.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f,
                        )
                        addView(
                            TextView(context).apply {
                                tag = "search_skill_details_title"
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                textSize = 16f
                                setTextColor(SkinManager.getColor(R.color.skill_text_primary))
                            }
                        )
                        addView(
                            TextView(context).apply {
                                tag = "search_skill_details_desc"
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                textSize = 12f
                                setTextColor(SkinManager.getColor(R.color.skill_text_tertiary))
                            }
                        )
                    }
                )
                addView(
                    ImageView(context).apply {
                        tag = "search_skill_details_arrow"
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.drawable.search_skill_icon_right)
                        // Starts hidden; bind shows it only for navigable items.
                        isGone = true
                        layoutParams = LinearLayout.LayoutParams(
                            dpToPx(this@row, 14),
                            dpToPx(this@row, 14),
                        )
                    }
                )
            }
        }

        /**
         * Returns a drawable resource id used by bind for the check icon.
         */
        private fun getCheckIconRes(item: SearchSkillItemBean, selected: Boolean): Int {
            return if (item.type == SearchSkillItemType.SKILL) {
                if (selected) {
                    R.drawable.search_skill_single_selected
                } else {
                    R.drawable.search_skill_single_unselected
                }
            } else {
                if (selected) {
                    R.drawable.icon_assistant_ttflie_select
                } else {
                    R.drawable.icon_assistant_ttflie_unselect
                }
            }
        }

        /**
         * The when has no else branch, so adding a new enum value forces a label to be chosen
         * here.
         */
        private fun getTypeLabelForItem(type: SearchSkillItemType): String {
            return when (type) {
                SearchSkillItemType.SKILL -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_skill")
                SearchSkillItemType.COMMAND -> ""
                SearchSkillItemType.PERSON -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_member")
                SearchSkillItemType.GROUP -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_groups")
                SearchSkillItemType.ORGANIZATION -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_org")
                SearchSkillItemType.CONVERSATION_FILE -> FlutterMultiLangModel.getTextByKey("default_pub_app_file")
            }
        }

        /**
         * Returns null for every type without its own icon, which sends bindIcon on to the
         * text-badge branch.
         */
        private fun getTypeIconRes(type: SearchSkillItemType): Int? {
            return when (type) {
                SearchSkillItemType.SKILL -> R.drawable.search_skill_icon_skill
                SearchSkillItemType.ORGANIZATION -> R.drawable.search_skill_icon_organization
                else -> null
            }
        }

        /**
         * Rounds to the nearest pixel: at density 2.75, 16dp gives 16 × 2.75 + 0.5 = 44.5, which
         * truncates to 44px.
         */
        private fun dpToPx(view: ViewGroup, dp: Int): Int {
            return (dp * view.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
