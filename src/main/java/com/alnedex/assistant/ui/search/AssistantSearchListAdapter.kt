/*
 * Renders assistant search results in a RecyclerView as five row kinds: section headers, count
 * hints, task results, in-task message results and file results. Each row is mapped to a view
 * type, inflated into its own holder, and bound from the row's hit data. Highlighted snippets take
 * precedence over plain titles and previews. Click lambdas passed to the constructor are handed to
 * each holder on every bind. List updates go through the Diff callback, which matches rows by key
 * and redraws them when they are no longer equal.
 */
package com.alnedex.assistant.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvenix.android.image.ImageLoaderUtils
import com.melvenix.client.databinding.ItemAssistantSearchCountBinding
import com.melvenix.client.databinding.ItemAssistantSearchFileBinding
import com.melvenix.client.databinding.ItemAssistantSearchHeaderBinding
import com.melvenix.client.databinding.ItemAssistantSearchInTaskBinding
import com.melvenix.client.databinding.ItemAssistantSearchTaskBinding
import com.dornemex.eas.eclite.model.Me
import com.ocrm.im.R
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantSearchHit
import com.galvonex.common.util.FileUtils
import com.galvonex.core.MessageConstantCopy
import com.galvonex.filemanager.util.FileIconLoadUtils
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AssistantSearchListAdapter(
    private val onTaskItemClick: (AssistantSearchRow.TaskItem) -> Unit = {},
    private val onMoreClick: (AssistantSearchRow.SectionHeader) -> Unit = {},
    /** 文件项右侧更多按钮点击，携带被点击的 View。 */
    private val onFileMoreClick: (AssistantSearchRow.FileItem, View) -> Unit = { _, _ -> },
    /** 文件项整行点击。 */
    private val onFileClick: (AssistantSearchRow.FileItem) -> Unit = {},
    /** 会话内结果项点击。 */
    private val onInTaskItemClick: (AssistantSearchRow.InTaskItem) -> Unit = {},
) : ListAdapter<AssistantSearchRow, RecyclerView.ViewHolder>(Diff) {

    // The when has no else branch, so the compiler requires these five branches to cover every row
    // subtype; adding a subtype forces a new view type here.
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is AssistantSearchRow.SectionHeader -> VIEW_TYPE_HEADER
        is AssistantSearchRow.CountHint -> VIEW_TYPE_COUNT
        is AssistantSearchRow.TaskItem -> VIEW_TYPE_TASK
        is AssistantSearchRow.InTaskItem -> VIEW_TYPE_IN_TASK
        is AssistantSearchRow.FileItem -> VIEW_TYPE_FILE
    }

    // Any view type other than header, count, in-task or file, including VIEW_TYPE_TASK, produces
    // a TaskVH.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderVH(ItemAssistantSearchHeaderBinding.inflate(inflater, parent, false))
            VIEW_TYPE_COUNT -> CountVH(ItemAssistantSearchCountBinding.inflate(inflater, parent, false))
            VIEW_TYPE_IN_TASK -> InTaskVH(ItemAssistantSearchInTaskBinding.inflate(inflater, parent, false))
            VIEW_TYPE_FILE -> FileVH(ItemAssistantSearchFileBinding.inflate(inflater, parent, false))
            else -> TaskVH(ItemAssistantSearchTaskBinding.inflate(inflater, parent, false))
        }
    }

    // The casts assume the holder was created for the type getItemViewType returned at this
    // position, so the two whens must stay in step.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AssistantSearchRow.SectionHeader -> (holder as HeaderVH).bind(item, onMoreClick)
            is AssistantSearchRow.CountHint -> (holder as CountVH).bind(item)
            is AssistantSearchRow.TaskItem -> (holder as TaskVH).bind(item, onTaskItemClick)
            is AssistantSearchRow.InTaskItem -> (holder as InTaskVH).bind(item, onInTaskItemClick)
            is AssistantSearchRow.FileItem -> (holder as FileVH).bind(item, onFileMoreClick, onFileClick)
        }
    }

    private class HeaderVH(
        private val binding: ItemAssistantSearchHeaderBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AssistantSearchRow.SectionHeader, onMoreClick: (AssistantSearchRow.SectionHeader) -> Unit) {
            binding.title.text = item.title
            // INVISIBLE rather than GONE keeps the button's space, so titles line up whether or
            // not the header has more results.
            binding.more.visibility = if (item.showMore) View.VISIBLE else View.INVISIBLE
            // The listener is set on every bind, even when hidden, so a recycled view never keeps
            // the previous header's callback; the showMore check keeps a hidden button inert.
            binding.more.setOnClickListener {
                if (item.showMore) onMoreClick(item)
            }
        }
    }

    private class CountVH(
        private val binding: ItemAssistantSearchCountBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AssistantSearchRow.CountHint) {
            binding.count.text = item.text
        }
    }

    private class TaskVH(
        private val binding: ItemAssistantSearchTaskBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: AssistantSearchRow.TaskItem,
            onTaskItemClick: (AssistantSearchRow.TaskItem) -> Unit,
        ) {
            val context = binding.root.context
            val highlightColor = ContextCompat.getColor(context, R.color.voice_assistant_light_default_second_color)
            binding.title.text = titleText(item.hit, highlightColor)
            // Related-link rows show a message count with a trailing arrow; other rows show the
            // preview and clear all compound drawables so a recycled view does not keep the arrow.
            if (item.showRelatedLink) {
                binding.subtitle.text = AssistantSearchLang.formatRelatedMessageCount(item.relatedCount)
                binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_assistant_sidebar_arrow,
                    0,
                )
            } else {
                binding.subtitle.text = previewText(item.hit, highlightColor)
                binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            itemView.setOnClickListener { onTaskItemClick(item) }
        }
    }

    private class InTaskVH(
        private val binding: ItemAssistantSearchInTaskBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: AssistantSearchRow.InTaskItem,
            onInTaskItemClick: (AssistantSearchRow.InTaskItem) -> Unit,
        ) {
            val context = binding.root.context
            val highlightColor = ContextCompat.getColor(context, R.color.voice_assistant_light_default_second_color)
            // A null, blank or bot-prefixed sender shows the fixed assistant avatar and name; any
            // other sender shows the photo and name from Me.get().me.
            if (isEmptyOrBot(item.hit.lastMsg?.fromUserId)) {
                // Clearing Glide first cancels any avatar load still pending from an earlier bind
                // of this recycled view, which could otherwise replace the fixed image.
                Glide.with(binding.avatar).clear(binding.avatar)
                binding.avatar.setImageResource(R.drawable.assistant_header)
                binding.name.text = context.getString(R.string.ai_assistant_nav_title)
            } else {
                val me = Me.get().me
                ImageLoaderUtils.loadAvatarWithPlaceholder(
                    context,
                    me.photoUrl,
                    binding.avatar,
                    R.drawable.common_img_people,
                )
                // Uses the display name if it is not blank, then the name, then an empty string.
                binding.name.text = me.displayName?.takeIf { it.isNotBlank() } ?: me.name.orEmpty()
            }
            // The sender's send time is preferred; lastMessageAt is used only when it is null.
            binding.time.text = formatShortTime(item.hit.lastMsg?.sendTime ?: item.hit.lastMessageAt)
            binding.content.text = previewText(item.hit, highlightColor)
            itemView.setOnClickListener { onInTaskItemClick(item) }
        }
    }

    /** 文件结果项 VH：图标 + 文件名（关键字高亮）+ meta（大小 | 完整时间）+ 更多按钮。 */
    private class FileVH(
        private val binding: ItemAssistantSearchFileBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: AssistantSearchRow.FileItem,
            onFileMoreClick: (AssistantSearchRow.FileItem, View) -> Unit,
            onFileClick: (AssistantSearchRow.FileItem) -> Unit,
        ) {
            val context = binding.root.context
            val highlightColor = ContextCompat.getColor(context, R.color.voice_assistant_light_default_second_color)
            val hit = item.hit
            // ext：优先 fileExt，为空时从文件名尾部截取。
            val ext = hit.lastMsg?.fileExt?.takeIf { it.isNotBlank() } ?: hit.lastMsg?.fileName.orEmpty()
                .substringAfterLast('.', "")
            // Elvis binds looser than the member calls, so substringAfterLast applies only to the
            // file name: a blank fileExt with "a.b.pdf" gives "pdf", and a name without a dot
            // gives "".
            binding.icon.setImageResource(FileIconLoadUtils.getFileIconResId(ext, false))

            binding.name.text = nameText(hit, highlightColor)
            binding.meta.text = fileMeta(hit)

            // The root is made clickable before its listener is set, so taps on the row reach
            // onFileClick while the more button keeps its own listener.
            binding.root.isClickable = true
            binding.root.setOnClickListener { onFileClick(item) }
            binding.more.setOnClickListener { onFileMoreClick(item, it) }
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_COUNT = 2
        private const val VIEW_TYPE_TASK = 3
        private const val VIEW_TYPE_FILE = 4
        private const val VIEW_TYPE_IN_TASK = 5

        private fun isEmptyOrBot(fromUserId: String?): Boolean {
            if (fromUserId.isNullOrBlank()) return true
            return MessageConstantCopy.isBotPrefixed(fromUserId)
        }

        /**
         * Times from this year are shown without the year, and times from today show only the hour
         * and minute. For example, a time at 09:05 today gives "09:05", while an earlier day this
         * year gives "M-d 09:05".
         */
        private fun formatShortTime(raw: String?): String {
            val epoch = AssistantMapper.toEpochMillis(raw)
            // When parsing yields zero or less, the raw text is shown with its fractional part
            // dropped and 'T' turned into a space, so "xT10:20:30.5" becomes "x 10:20:30". A null
            // raw value shows "--".
            if (epoch <= 0L) return raw?.substringBefore('.')?.replace('T', ' ') ?: "--"
            val calendar = Calendar.getInstance().apply { timeInMillis = epoch }
            val now = Calendar.getInstance()
            val pattern = when {
                calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yy-M-d HH:mm"
                // Day of year is compared only once the years match, so the same day number in
                // another year never counts as today.
                calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "M-d HH:mm"
                else -> "HH:mm"
            }
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(epoch))
        }

        /**
         * Removes markdown protocol markup, converts the rest to plain text, then collapses every
         * whitespace run, including newlines, into a single space and trims. For example, "a\n\n
         * b" becomes "a b". Null, blank or fully stripped input gives "".
         */
        private fun cleanPreview(raw: String?): String {
            if (raw.isNullOrBlank()) return ""
            val text = MarkdownFormProtocolParser.cleanMarkdown(raw)
            if (text.isBlank()) return ""
            return RichMarkdownShowController.markdownToPlainText(text).replace(whitespaceRegex, " ").trim()
        }

        private val whitespaceRegex = Regex("\\s+")

        /**
         * 文件结果项标题：复用现有 [AssistantSearchHighlight]。
         * 来源优先级：
         *  1. hit.highlights.filename[0]
         *  2. 第一段 hit.highlight
         *  3. 非空的 fileName，否则 hit.title
         */
        private fun nameText(hit: AssistantSearchHit, highlightColor: Int): CharSequence? {
            // Elvis falls through only when the filename list is empty. A blank first filename
            // highlight skips the content highlights and goes straight to the plain name or title.
            val nameHl = hit.highlights.filename.firstOrNull()
                ?: hit.highlight.firstOrNull()
            return if (!nameHl.isNullOrBlank()) {
                AssistantSearchHighlight.highlight(nameHl, highlightColor)
            } else {
                hit.lastMsg?.fileName?.takeIf { it.isNotBlank() } ?: hit.title
            }
        }

        /** meta 行："大小 | 完整时间"。 */
        private fun fileMeta(hit: AssistantSearchHit): String {
            // A zero, negative or missing size shows "--". A missing time makes formatFullTime
            // return "--" as well, giving "-- | --".
            val size = hit.lastMsg?.fileSize?.takeIf { it > 0 }
                ?.let { FileUtils.formatFileSize(it) }
                ?: "--"
            val time = hit.lastMsg?.sendTime ?: hit.lastMessageAt
            return "$size | ${formatFullTime(time)}"
        }

        /** 完整时间格式 "yyyy.MM.dd HH:mm:ss"，用于文件结果项 meta。 */
        private fun formatFullTime(raw: String?): String {
            val epoch = AssistantMapper.toEpochMillis(raw)
            // If parsing fails, dashes become dots, 'T' becomes a space and the fractional part is
            // dropped, roughly matching the formatted output.
            if (epoch <= 0L) return raw?.substringBefore('.')?.replace('-', '.')?.replace('T', ' ') ?: "--"
            return SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(Date(epoch))
        }

        /**
         * Returns the first title highlight styled with highlightColor; a missing or blank
         * highlight falls back to the plain hit title.
         */
        private fun titleText(hit: AssistantSearchHit, highlightColor: Int): CharSequence? {
            val highlighted = hit.highlights.title.firstOrNull()
            return if (!highlighted.isNullOrBlank()) {
                AssistantSearchHighlight.highlight(highlighted, highlightColor)
            } else {
                hit.title
            }
        }

        /**
         * Returns the first content highlight when it is not blank; otherwise returns the cleaned
         * last-message preview, which may be "".
         */
        private fun previewText(hit: AssistantSearchHit, highlightColor: Int): CharSequence? {
            val highlighted = hit.highlights.content.firstOrNull()
            return if (!highlighted.isNullOrBlank()) {
                AssistantSearchHighlight.highlight(highlighted, highlightColor)
            } else {
                cleanPreview(hit.lastMessagePreview)
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<AssistantSearchRow>() {
        /**
         * Rows count as the same item when their keys match, so a row keeps its position and
         * animation as its contents change.
         */
        override fun areItemsTheSame(oldItem: AssistantSearchRow, newItem: AssistantSearchRow): Boolean =
            oldItem.key == newItem.key

        /**
         * Equality decides whether a row needs a rebind. Any difference in fields compared by
         * equals, such as showMore or relatedCount, triggers a redraw.
         */
        override fun areContentsTheSame(oldItem: AssistantSearchRow, newItem: AssistantSearchRow): Boolean =
            oldItem == newItem
    }
}
