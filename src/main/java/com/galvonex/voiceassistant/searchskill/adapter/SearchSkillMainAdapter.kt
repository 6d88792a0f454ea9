/*
 * Shows a list that mixes section headers, category entry rows and selectable result rows, with
 * every row view built in code instead of inflated from XML. Callers pass a complete row list to
 * submitList, which diffs it against the current list and sends only the changes to the
 * RecyclerView. getItemViewType maps each row variant to one of three view types,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the holder back to
 * that class. The adapter holds no selection state: the check mark comes only from each result
 * bean's selected flag, so a toggle shows up only after a new list is submitted. Holders find
 * their children through string tags that the companion factories set, so each tag string must
 * match on both sides.
 */
package com.galvonex.voiceassistant.searchskill.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.image.ImageLoaderUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.filemanager.util.FileIconLoadUtils
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillMainRowBean

/**
 * The two callbacks receive the bean behind the tapped row, and the adapter does nothing else on a
 * click. Category taps go to onCategoryClick, while taps on a result row or on its check mark both
 * go to onResultClick.
 */
class SearchSkillMainAdapter(
    private val onCategoryClick: (SearchSkillCategoryBean) -> Unit,
    private val onResultClick: (SearchSkillItemBean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only submitList replaces this list, and it swaps in the whole list at once. It starts empty,
     * so getItemCount returns 0 until the first submit. The diff captures the previous reference
     * as its old snapshot, so the list must not be changed in place.
     */
    private var rows: List<SearchSkillMainRowBean> = emptyList()

    /**
     * The when lists all three row variants with no else branch. A new row variant must therefore
     * be handled here, in onCreateViewHolder and in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (rows[position]) {
            is SearchSkillMainRowBean.HeaderBean -> VIEW_TYPE_HEADER
            is SearchSkillMainRowBean.CategoryBean -> VIEW_TYPE_CATEGORY
            is SearchSkillMainRowBean.ResultBean -> VIEW_TYPE_RESULT
        }
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Any view type other than header or category becomes a result holder. This matches because
     * getItemViewType only ever returns the three constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(createHeaderTextView(parent))
            VIEW_TYPE_CATEGORY -> CategoryViewHolder(createCategoryRow(parent))
            else -> ResultViewHolder(createResultRow(parent))
        }
    }

    /**
     * Each cast relies on getItemViewType and onCreateViewHolder giving the same variant the same
     * holder class. If they disagree, the cast fails at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is SearchSkillMainRowBean.HeaderBean -> (holder as HeaderViewHolder).bindHeader(row)
            is SearchSkillMainRowBean.CategoryBean -> {
                (holder as CategoryViewHolder).bindCategory(row.category)
            }
            is SearchSkillMainRowBean.ResultBean -> {
                (holder as ResultViewHolder).bindResult(row, onResultClick)
            }
        }
    }

    /**
     * DiffUtil.calculateDiff runs synchronously on the calling thread, so the time to compare old
     * and new rows is spent inside this call.
     */
    fun submitList(newItems: List<SearchSkillMainRowBean>) {
        val oldItems = rows
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size
            // Identity rules: headers match by title, categories by type plus id, and results by
            // type plus id. Rows of different variants never match. For example, a result whose id
            // stays the same but whose type changes from PERSON to GROUP is handled as a removal
            // followed by an insertion, not as an update.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldItems[oldItemPosition]
                val new = newItems[newItemPosition]
                return when {
                    old is SearchSkillMainRowBean.HeaderBean && new is SearchSkillMainRowBean.HeaderBean -> {
                        old.title == new.title
                    }
                    old is SearchSkillMainRowBean.CategoryBean && new is SearchSkillMainRowBean.CategoryBean -> {
                        old.category.type == new.category.type && old.category.id == new.category.id
                    }
                    old is SearchSkillMainRowBean.ResultBean && new is SearchSkillMainRowBean.ResultBean -> {
                        old.item.type == new.item.type && old.item.id == new.item.id
                    }
                    else -> false
                }
            }

            // Matched rows are compared with the row beans' equals. Whichever fields equals covers
            // decide whether a matched row is rebound, for example after a change to a result's
            // selected flag or a header's count.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition] == newItems[newItemPosition]
            }
        }
        // The diff is computed against the oldItems snapshot. rows is swapped before dispatching
        // so that the binds triggered by dispatchUpdatesTo read positions from the new list.
        val result = DiffUtil.calculateDiff(diffCallback)
        rows = newItems
        result.dispatchUpdatesTo(this)
    }

    private class HeaderViewHolder(private val titleView: TextView) :
        RecyclerView.ViewHolder(titleView) {
        fun bindHeader(row: SearchSkillMainRowBean.HeaderBean) {
            // Writes the title followed by the count in full-width parentheses. For example, title
            // "Groups" with count 3 becomes "Groups（3）".
            titleView.text = "${row.title}（${row.count}）"
        }
    }

    // Rows are built in code; holders look up their child views by tag.
    private inner class CategoryViewHolder(private val container: LinearLayout) :
        RecyclerView.ViewHolder(container) {
        /**
         * These views are looked up once, when the holder is created. The tag strings must match
         * those that createCategoryRow and createIconView/createTitleView assign.
         */
        private val iconView: ImageView = container.findViewWithTag<ImageView>("search_skill_icon")
        private val titleView: TextView = container.findViewWithTag<TextView>("search_skill_title")

        fun bindCategory(category: SearchSkillCategoryBean) {
            // Each category type has its own drawable. The icon's rounded background and padding
            // come from createIconView and stay unchanged across binds.
            when (category.type) {
                SearchSkillCategoryType.MEMBER -> iconView.setImageResource(R.drawable.search_skill_icon_user)
                SearchSkillCategoryType.GROUP -> iconView.setImageResource(R.drawable.search_skill_icon_group)
                SearchSkillCategoryType.ORGANIZATION -> iconView.setImageResource(R.drawable.search_skill_icon_organization)
                SearchSkillCategoryType.SKILL -> iconView.setImageResource(R.drawable.search_skill_icon_skill)
                SearchSkillCategoryType.CONVERSATION_FILES -> iconView.setImageResource(R.drawable.search_skill_icon_conversation_files)
            }
            titleView.text = category.title
            // The listener is replaced on every bind, so a recycled holder reports the category it
            // currently shows rather than the one it was first bound to.
            container.setOnClickListener { onCategoryClick(category) }
        }
    }

    /**
     * Unlike CategoryViewHolder, this is a nested class, not an inner class. It has no access to
     * the adapter, so bindResult receives the click callback as a parameter.
     */
    private class ResultViewHolder(private val container: LinearLayout) :
        RecyclerView.ViewHolder(container) {
        /**
         * Each tag here must match one set in createResultRow or createTitleView. The icon
         * container holds two stacked children, and bindIcon decides which of them is visible.
         */
        private val checkView: ImageView = container.findViewWithTag<ImageView>("search_skill_result_check")
        private val iconContainer: FrameLayout =
            container.findViewWithTag<FrameLayout>("search_skill_result_icon_container")
        private val iconImageView: ImageView =
            container.findViewWithTag<ImageView>("search_skill_result_icon_image")
        private val iconTextView: TextView = container.findViewWithTag<TextView>("search_skill_result_icon_text")
        private val titleView: TextView = container.findViewWithTag<TextView>("search_skill_title")
        private val descView: TextView = container.findViewWithTag<TextView>("search_skill_desc")

        fun bindResult(row: SearchSkillMainRowBean.ResultBean, onResultClick: (SearchSkillItemBean) -> Unit) {
            val item = row.item
            bindIcon(item, container.context)
            checkView.setImageResource(selectionIconRes(row.selected))
            titleView.text = row.item.title
            descView.text = row.item.description
            // An empty description is set to GONE so that textWrap's vertical centering keeps the
            // title alone in the middle of the 64 dp row.
            descView.visibility =
                if (row.item.description.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            container.setOnClickListener { onResultClick(row.item) }
            // The check mark has its own listener because, as a clickable child, it takes its own
            // taps. Both listeners report the same item.
            checkView.setOnClickListener { onResultClick(row.item) }
        }

        // Avatar image, file icon, type icon, or a text badge as the last fallback.
        private fun bindIcon(item: SearchSkillItemBean, context: Context) {
            // Holders are reused for results of any type, so every image branch resets visibility,
            // scale type, background and padding. For example, a holder that last showed a file
            // icon with a rounded background and 6 dp padding must clear both before it shows a
            // cropped avatar.
            if (hasAvatarImage(item)) {
                iconContainer.visibility = android.view.View.VISIBLE
                iconImageView.visibility = android.view.View.VISIBLE
                iconTextView.visibility = android.view.View.GONE
                iconImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                iconImageView.background = null
                iconImageView.setPadding(0, 0, 0, 0)
                // The placeholder drawable shows while the avatar loads and when loading fails, as
                // far as ImageLoaderUtils provides that.
                ImageLoaderUtils.loadAvatarWithPlaceholder(
                    container.context,
                    resolveAvatarUrl(item),
                    iconImageView,
                    R.drawable.common_img_people,
                )
                return
            }
            // File results always use this branch. The icon is chosen from fileExt, and the view
            // gets the same rounded 8 dp background and 6 dp padding as the type icons below.
            if (item.type == SearchSkillItemType.CONVERSATION_FILE) {
                iconContainer.visibility = android.view.View.VISIBLE
                iconImageView.visibility = android.view.View.VISIBLE
                iconTextView.visibility = android.view.View.GONE
                iconImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iconImageView.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = container.dpToPxForGroup(8).toFloat()
                    setColor(ContextCompat.getColor(context, R.color.skill_search_icon_bg))
                }
                val fileIconPadding = container.dpToPxForGroup(6)
                iconImageView.setPadding(
                    fileIconPadding,
                    fileIconPadding,
                    fileIconPadding,
                    fileIconPadding,
                )
                iconImageView.setImageResource(
                    FileIconLoadUtils.getFileIconResId(item.fileExt, false),
                )
                return
            }
            // Only SKILL, COMMAND and ORGANIZATION return a drawable here. PERSON, GROUP and
            // CONVERSATION_FILE return null.
            val imageIcon = getItemIcon(item.type)
            if (imageIcon != null) {
                iconContainer.visibility = android.view.View.VISIBLE
                iconImageView.visibility = android.view.View.VISIBLE
                iconTextView.visibility = android.view.View.GONE
                iconImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iconImageView.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = container.dpToPxForGroup(8).toFloat()
                    setColor(ContextCompat.getColor(context, R.color.skill_search_icon_bg))
                }
                val iconPadding = container.dpToPxForGroup(6)
                iconImageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                iconImageView.setImageResource(imageIcon)
                return
            }
            // Only PERSON or GROUP items whose avatarUrl is blank reach this point, because every
            // other type returned in one of the branches above. The hidden image view keeps its
            // old settings, and the next image bind overwrites them.
            iconContainer.visibility = android.view.View.VISIBLE
            iconImageView.visibility = android.view.View.GONE
            iconTextView.visibility = android.view.View.VISIBLE
            // ifEmpty only reacts to an empty string. An avatarText of spaces is shown as it is
            // rather than replaced by the type label.
            iconTextView.text = item.avatarText.ifEmpty { getEntryLabel(item.type) }
        }

        /**
         * Only PERSON URLs are passed through addSpecToUrl, with the argument 180. GROUP URLs are
         * used unchanged.
         */
        private fun resolveAvatarUrl(item: SearchSkillItemBean): String {
            return if (item.type == SearchSkillItemType.PERSON) {
                ImageLoaderUtils.addSpecToUrl(item.avatarUrl, 180)!!
            } else {
                item.avatarUrl
            }
        }

        /**
         * A URL made only of whitespace counts as missing. For example, a GROUP whose avatarUrl is
         * "  " falls through to the text badge.
         */
        private fun hasAvatarImage(item: SearchSkillItemBean): Boolean {
            return when (item.type) {
                SearchSkillItemType.PERSON, SearchSkillItemType.GROUP -> item.avatarUrl.isNotBlank()
                else -> false
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_CATEGORY = 2
        private const val VIEW_TYPE_RESULT = 3
        /**
         * Base horizontal padding in dp, to which each row adds its own amount. Category rows get
         * 18 dp at the start and 14 dp at the end, and result rows get 18 dp on both sides.
         */
        private const val itemPadding = 8

        /**
         * Headers take the full row width, use 18/14/18/8 dp padding, and get no click listener,
         * so taps on them do nothing.
         */
        private fun createHeaderTextView(parent: ViewGroup): TextView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setPadding(
                parent.dpToPx(18),
                parent.dpToPx(14),
                parent.dpToPx(18),
                parent.dpToPx(8),
            )
            textSize = 13f
            setTextColor(SkinManager.getColor(R.color.skill_text_secondary))
        }

        /**
         * The category row has a fixed height of 52 dp. Its children are laid out in order: a 30
         * dp icon with a 12 dp end margin, then the title with weight 1, which takes the leftover
         * width, then a 14 dp arrow at the end.
         */
        private fun createCategoryRow(parent: ViewGroup): LinearLayout {
            val context = parent.context
            val row = LinearLayout(context)
            row.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                parent.dpToPxForGroup(52),
            )
            row.gravity = Gravity.CENTER_VERTICAL
            row.orientation = LinearLayout.HORIZONTAL
            row.setPadding(
                parent.dpToPxForGroup(itemPadding + 10),
                0,
                parent.dpToPxForGroup(itemPadding + 6),
                0,
            )

            val icon = createIconView(row)
            icon.tag = "search_skill_icon"
            row.addView(icon)

            val title = createTitleView(row)
            title.tag = "search_skill_title"
            row.addView(title)

            val arrow = ImageView(context).apply {
                setImageResource(R.drawable.search_skill_icon_right)
                layoutParams = LinearLayout.LayoutParams(
                    parent.dpToPx(14),
                    parent.dpToPx(14),
                )
            }
            row.addView(arrow)
            return row
        }

        /**
         * The result row is 54 + 10 = 64 dp tall. From start to end it holds a 20 dp check mark, a
         * 30 dp icon container and a weighted text column, with a 12 dp end margin after each of
         * the first two.
         */
        private fun createResultRow(parent: ViewGroup): LinearLayout {
            val context = parent.context
            val row = LinearLayout(context)
            row.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                parent.dpToPxForGroup(54 + 10),
            )
            row.gravity = Gravity.CENTER_VERTICAL
            row.orientation = LinearLayout.HORIZONTAL
            row.setPadding(
                parent.dpToPxForGroup(itemPadding + 10),
                0,
                parent.dpToPxForGroup(itemPadding + 10),
                0,
            )

            val check = android.widget.ImageView(context).apply {
                tag = "search_skill_result_check"
                // The row starts with the unselected drawable. bindResult replaces it with the one
                // that matches the row's selected flag.
                setImageResource(selectionIconRes(false))
                scaleType = ImageView.ScaleType.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    parent.dpToPx(20),
                    parent.dpToPx(20),
                ).apply {
                    marginEnd = parent.dpToPx(12)
                }
            }
            row.addView(check)

            val iconContainer = FrameLayout(context).apply {
                tag = "search_skill_result_icon_container"
                layoutParams = LinearLayout.LayoutParams(
                    parent.dpToPxForGroup(30),
                    parent.dpToPxForGroup(30),
                ).apply {
                    marginEnd = parent.dpToPxForGroup(12)
                }
            }

            // The image and the text badge both fill the FrameLayout and sit on top of each other.
            // The image starts GONE, and bindIcon shows exactly one of the two.
            val imageIcon = ImageView(context).apply {
                tag = "search_skill_result_icon_image"
                scaleType = ImageView.ScaleType.CENTER_CROP
                visibility = android.view.View.GONE
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            }
            iconContainer.addView(imageIcon)

            val textIcon = TextView(context).apply {
                tag = "search_skill_result_icon_text"
                gravity = Gravity.CENTER
                textSize = 12f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(SkinManager.getColor(R.color.skill_text_primary))
                // Unlike the image view, the badge's rounded background is set once here and never
                // changed by bindIcon.
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = parent.dpToPx(8).toFloat()
                    setColor(ContextCompat.getColor(context, R.color.skill_search_icon_bg))
                }
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            }
            iconContainer.addView(textIcon)
            row.addView(iconContainer)

            val textWrap = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }

            // textWrap is vertical, so createTitleView gives this title the full width instead of
            // a weighted width.
            val title = createTitleView(textWrap)
            title.tag = "search_skill_title"
            textWrap.addView(title)

            val desc = TextView(context).apply {
                tag = "search_skill_desc"
                maxLines = 1
                textSize = 12f
                setTextColor(SkinManager.getColor(R.color.skill_text_tertiary))
            }
            textWrap.addView(desc)

            row.addView(textWrap)
            return row
        }

        private fun createIconView(parent: ViewGroup): ImageView {
            val context = parent.context
            return ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = parent.dpToPx(5).toFloat()
                    setColor(ContextCompat.getColor(context, R.color.skill_search_icon_bg))
                }
                layoutParams = LinearLayout.LayoutParams(
                    parent.dpToPx(30),
                    parent.dpToPx(30),
                ).apply {
                    marginEnd = parent.dpToPx(12)
                }
                setPadding(
                    parent.dpToPx(6),
                    parent.dpToPx(6),
                    parent.dpToPx(6),
                    parent.dpToPx(6),
                )
            }
        }

        /**
         * The layout params depend on the parent. A horizontal row gives width 0 with weight 1, so
         * in a category row the title takes the space left between icon and arrow. Any other
         * parent gives full width. The parent's orientation must already be set when this is
         * called.
         */
        private fun createTitleView(parent: ViewGroup): TextView = TextView(parent.context).apply {
            textSize = 16f
            setTextColor(SkinManager.getColor(R.color.skill_text_primary))
            maxLines = 1
            layoutParams = if (parent is LinearLayout && parent.orientation == LinearLayout.HORIZONTAL) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            } else {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            }
        }

        /**
         * Used both when a result row is created, with the unselected state, and on every bind, so
         * a recycled row never keeps a stale check mark.
         */
        private fun selectionIconRes(selected: Boolean): Int {
            return if (selected) R.drawable.search_skill_single_selected else R.drawable.search_skill_single_unselected
        }

        /**
         * The when has no else branch, so a new item type must be added here. Types that return
         * null rely on the avatar, file and text-badge branches of bindIcon.
         */
        private fun getItemIcon(type: SearchSkillItemType): Int? {
            return when (type) {
                SearchSkillItemType.SKILL -> R.drawable.search_skill_icon_skill
                SearchSkillItemType.COMMAND -> R.drawable.search_skill_icon_new
                SearchSkillItemType.ORGANIZATION -> R.drawable.search_skill_icon_organization
                SearchSkillItemType.PERSON -> null
                SearchSkillItemType.GROUP -> null
                SearchSkillItemType.CONVERSATION_FILE -> null
            }
        }

        /**
         * Rounds half up. For example, at density 2.75, 30 dp gives 82.5 + 0.5 = 83 px and 8 dp
         * gives 22 + 0.5 = 22 px.
         */
        private fun View.dpToPx(value: Int): Int {
            val density = resources.displayMetrics.density
            return (value * density + 0.5f).toInt()
        }

        /**
         * Same arithmetic as dpToPx, declared on ViewGroup. Either helper can be called on parent
         * and container because a ViewGroup is also a View.
         */
        private fun ViewGroup.dpToPxForGroup(value: Int): Int {
            val density = resources.displayMetrics.density
            return (value * density + 0.5f).toInt()
        }

        /**
         * Labels are looked up by key through FlutterMultiLangModel at each bind. bindIcon is the
         * only caller, and only PERSON and GROUP items reach it, so the other keys and the empty
         * COMMAND label are not used by this adapter.
         */
        private fun getEntryLabel(type: SearchSkillItemType): String {
            return when (type) {
                SearchSkillItemType.SKILL -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_skill")
                SearchSkillItemType.COMMAND -> ""
                SearchSkillItemType.PERSON -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_member")
                SearchSkillItemType.GROUP -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_groups")
                SearchSkillItemType.ORGANIZATION -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_org")
                SearchSkillItemType.CONVERSATION_FILE -> FlutterMultiLangModel.getTextByKey("default_pub_app_file")
            }
        }
    }
}
