/*
 * Displays a list of four row kinds from submitted ExpertListRow values: a create entry, section
 * titles, expert cards and an empty-state row. Each row's subtype picks a view type, and the view
 * type picks which holder class is inflated. Binding then casts the holder back to that class, so
 * the three when blocks must stay in step. Clicks go to the constructor callbacks: the create
 * action to onCreateClick, the card body to onItemClick and the summon button to onSummonClick.
 * List updates are diffed with the companion's callback, which decides row identity per subtype.
 */
package com.galvonex.voiceassistant.expert.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvenix.client.databinding.ItemExpertCardBinding
import com.melvenix.client.databinding.ItemExpertListEmptyBinding
import com.melvenix.client.databinding.ItemExpertListHeaderBinding
import com.melvenix.client.databinding.ItemExpertSectionTitleBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.model.ExpertItem

/**
 * 专家列表：创建入口 / 分区标题 / 专家卡片 / 空状态。
 */
class ExpertListAdapter(
    private val onItemClick: (ExpertItem) -> Unit,
    private val onCreateClick: () -> Unit,
    private val onSummonClick: (ExpertItem) -> Unit
) : ListAdapter<ExpertListRow, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Every ExpertListRow subtype maps to its own constant, and the when is exhaustive over the
     * sealed class, so adding a subtype forces a new branch here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ExpertListRow.CreateHeader -> VIEW_TYPE_CREATE
        is ExpertListRow.SectionTitle -> VIEW_TYPE_SECTION
        is ExpertListRow.Expert -> VIEW_TYPE_EXPERT
        is ExpertListRow.Empty -> VIEW_TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than create, section or empty, including VIEW_TYPE_EXPERT, inflates
        // an expert card.
        return when (viewType) {
            VIEW_TYPE_CREATE -> HeaderViewHolder(
                ItemExpertListHeaderBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_SECTION -> SectionViewHolder(
                ItemExpertSectionTitleBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_EMPTY -> EmptyViewHolder(
                ItemExpertListEmptyBinding.inflate(inflater, parent, false)
            )
            else -> ExpertViewHolder(
                ItemExpertCardBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts assume onCreateViewHolder created the holder for this position's view type; a
        // holder of another class would throw ClassCastException.
        when (val row = getItem(position)) {
            is ExpertListRow.CreateHeader -> (holder as HeaderViewHolder).bind(row)
            is ExpertListRow.SectionTitle -> (holder as SectionViewHolder).bind(row)
            is ExpertListRow.Empty -> (holder as EmptyViewHolder).bind(row)
            is ExpertListRow.Expert -> (holder as ExpertViewHolder).bind(row.item)
        }
    }

    inner class HeaderViewHolder(private val binding: ItemExpertListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(row: ExpertListRow.CreateHeader) {
            // A hidden header stays in the list as a GONE row rather than being removed.
            binding.root.visibility = if (row.visible) View.VISIBLE else View.GONE
            binding.tvCreateTitle.text =
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_create_title")
            binding.tvCreateHint.text =
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_create_placeholder")
            // The listener is set again on every bind because holders are recycled.
            binding.layoutCreateAction.setOnClickListener { onCreateClick() }
            binding.root.clipToOutline = true
        }
    }

    inner class SectionViewHolder(private val binding: ItemExpertSectionTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(row: ExpertListRow.SectionTitle) {
            binding.tvSectionTitle.text = row.title
        }
    }

    inner class EmptyViewHolder(private val binding: ItemExpertListEmptyBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(row: ExpertListRow.Empty) {
            binding.tvRowEmpty.text = row.text
            binding.ivRowEmpty.setImageDrawable(
                SkinManager.getDrawable(R.drawable.icon_assistant_todo_empty_data)
            )
        }
    }

    inner class ExpertViewHolder(private val binding: ItemExpertCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun bindAvatar(expert: ExpertItem) {
            // Trimming makes a whitespace-only avatar, such as "  ", take the default-avatar
            // branch.
            val url = expert.avatar.trim()
            // The image avatar is shown and the initial text hidden whichever branch runs below.
            binding.tvAvatarInitial.visibility = View.GONE
            binding.ivAvatar.visibility = View.VISIBLE
            val glide = Glide.with(binding.ivAvatar)
            if (url.isEmpty()) {
                glide.load(R.drawable.ic_expert_default_avatar).circleCrop().into(binding.ivAvatar)
            } else {
                // 头像加载失败时回退到默认头像
                glide
                    .load(url)
                    .circleCrop()
                    .error(glide.load(R.drawable.ic_expert_default_avatar).circleCrop())
                    .into(binding.ivAvatar)
            }
        }

        private fun bindTags(tags: List<String>) {
            val labels = arrayOf(binding.tvTag1, binding.tvTag2, binding.tvTag3)
            // Only the first three tags are shown, and a missing or empty tag hides its label, so
            // ["a", ""] shows tvTag1 as "a" and hides tvTag2 and tvTag3.
            labels.forEachIndexed { idx, tv ->
                val text = tags.getOrNull(idx)
                if (text.isNullOrEmpty()) {
                    tv.visibility = View.GONE
                } else {
                    tv.visibility = View.VISIBLE
                    tv.text = text
                }
            }
            // The container follows list emptiness, not label visibility, so a list of only empty
            // strings leaves it visible with all labels hidden.
            binding.layoutTags.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        }

        fun bind(expert: ExpertItem) {
            binding.tvName.text = expert.name
            binding.tvSourceTag.text = ExpertLangHelper.getSourceLabel(expert.sourceType)
            binding.tvDesc.text = expert.description
            binding.tvDesc.visibility =
                if (expert.description.isEmpty()) View.GONE else View.VISIBLE

            bindTags(expert.tags)
            bindAvatar(expert)

            binding.btnSummon.text = ExpertLangHelper.getLocalizedString("ai_assistant_expert_try")
            binding.btnSummon.isClickable = true

            // Both listeners capture this bind's expert, so rebinding a recycled card replaces
            // them with the new item.
            binding.btnSummon.setOnClickListener { onSummonClick(expert) }
            binding.root.setOnClickListener { onItemClick(expert) }
        }
    }

    companion object {
        /**
         * These values only need to be distinct from each other.
         */
        private const val VIEW_TYPE_CREATE = 1
        private const val VIEW_TYPE_SECTION = 2
        private const val VIEW_TYPE_EXPERT = 3
        private const val VIEW_TYPE_EMPTY = 4

        private val diffCallback = object : DiffUtil.ItemCallback<ExpertListRow>() {
            override fun areItemsTheSame(oldItem: ExpertListRow, newItem: ExpertListRow): Boolean {
                return when {
                    // Header rows share one identity, and so do empty rows, so any two rows of the
                    // same one of these subtypes match.
                    oldItem is ExpertListRow.CreateHeader && newItem is ExpertListRow.CreateHeader -> true
                    oldItem is ExpertListRow.SectionTitle && newItem is ExpertListRow.SectionTitle ->
                        oldItem.title == newItem.title
                    oldItem is ExpertListRow.Empty && newItem is ExpertListRow.Empty -> true
                    // Experts are matched by id, falling back to expertName when id is empty, so
                    // an item with id "" and expertName "X" is keyed "X".
                    oldItem is ExpertListRow.Expert && newItem is ExpertListRow.Expert ->
                        (oldItem.item.id.ifEmpty { oldItem.item.expertName }) ==
                            (newItem.item.id.ifEmpty { newItem.item.expertName })
                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: ExpertListRow, newItem: ExpertListRow): Boolean {
                // Rows are data classes compared by ==, so a changed title, text or visible flag,
                // or an ExpertItem not equal to the old one, triggers a rebind.
                return oldItem == newItem
            }
        }
    }
}
