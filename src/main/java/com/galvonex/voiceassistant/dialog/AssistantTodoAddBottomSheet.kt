/*
 * Builds and shows a bottom-anchored dialog for adding a to-do, with a single-choice list and a
 * create button that hands the chosen row's prompt to onCreateViaChat. show() creates the dialog,
 * styles the window and system bars, builds the rows, attaches RecommendAdapter and then sizes the
 * sheet before showing it. The adapter is an inner class, so it reads and writes the sheet's
 * selectedIndex directly, and the create button later reads that same index. The dialog, rows and
 * selectedIndex are the shared state; dismiss() clears the dialog reference, but the rows stay.
 */
package com.galvonex.voiceassistant.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.data.RecommendEffectiveItem
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper

/**
 * 新增待办的自定义半屏弹窗：顶部为「自己描述」项，其余为智能体推荐指令；
 * 列表项单选，点击创建按钮后关闭弹窗并把所选项的 prompt 回调给调用方。
 */
class AssistantTodoAddBottomSheet(
    private val context: Context,
    private val commands: List<RecommendEffectiveItem>,
    private val onCreateViaChat: (String) -> Unit,
) {

    /**
     * Holds the current dialog; it is non-null from show() until dismiss().
     */
    private var dialog: Dialog? = null
    /**
     * Row 0 is always the custom row and rows 1..N follow the order of commands; it is rebuilt on
     * each show().
     */
    private var rows: List<Row> = emptyList()
    /**
     * Index into rows of the selected item; it is reset to 0 (the custom row) on each show().
     */
    private var selectedIndex: Int = 0

    fun show() {
        // Closes any dialog still open, so that repeated show() calls never stack two sheets.
        dismiss()
        val sheetDialog = AppCompatDialog(context, R.style.AssistantTodoAddDialog)
        sheetDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        sheetDialog.setContentView(R.layout.dialog_assistant_todo_add_sheet)
        sheetDialog.setCancelable(true)
        sheetDialog.setCanceledOnTouchOutside(true)
        dialog = sheetDialog

        // Without a window there is nothing to style or size, so the bare dialog is shown as it
        // is.
        val window = sheetDialog.window ?: run {
            sheetDialog.show()
            return
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        // Passing true lets the decor keep the content inset from the system bars, so the bottom
        // button stays above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.setWindowAnimations(com.ocrm.im.R.style.AssistantTodoAddDialogAnimation)
        val params = window.attributes
        params.dimAmount = 0.30f
        // Adds the dim flag without clearing any flags already set, so that dimAmount 0.30 takes
        // effect behind the sheet.
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.windowAnimations = com.ocrm.im.R.style.AssistantTodoAddDialogAnimation
        window.attributes = params
        applySystemBarStyle(window)

        val closeBtn = sheetDialog.findViewById<View>(R.id.iv_todo_add_close)
        val createBtn = sheetDialog.findViewById<View>(R.id.btn_todo_create_via_chat)
        val headerView = sheetDialog.findViewById<View>(R.id.rl_todo_add_header)
        val recyclerView = sheetDialog.findViewById<RecyclerView>(R.id.rv_todo_recommend_commands)
        val rootView = sheetDialog.findViewById<View>(R.id.ll_todo_add_sheet_root)
        // If the layout lacks any of these views, the dialog is still shown, but with no list, no
        // click handlers and no sizing.
        if (closeBtn == null || createBtn == null || headerView == null ||
            recyclerView == null || rootView == null
        ) {
            sheetDialog.show()
            return
        }

        rows = buildRows()
        selectedIndex = 0
        // The callback stores the index the adapter reports, so getSelectedInput and
        // getSelectedPrompt see the latest choice.
        val adapter = RecommendAdapter(rows) { index -> selectedIndex = index }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Nested scrolling starts off; sizeSheetLayout turns it on only when the list has to be
        // clipped.
        recyclerView.isNestedScrollingEnabled = false

        closeBtn.setOnClickListener { dismiss() }
        createBtn.setOnClickListener {
            // The prompt is read before dismiss() and the callback run, while rows and
            // selectedIndex still hold this sheet's state.
            val prompt = getSelectedInput()
            dismiss()
            onCreateViaChat(prompt)
            // getSelectedPrompt returns a Command row's title and an empty string for the custom
            // row, so only recommended commands are tracked.
            if (StringUtils.isNotEmpty(getSelectedPrompt())) {
                SensorsManager.VoiceAssistantModule.trackDelegateRecommend(getSelectedPrompt())
            }
        }

        // This runs before show(), so the views usually have no width yet, and sizeSheetLayout
        // falls back to the display width.
        sizeSheetLayout(window, rootView, headerView, createBtn, recyclerView)
        sheetDialog.show()
    }

    /**
     * Safe to call more than once; a dialog that is not showing is only dropped, not dismissed
     * again.
     */
    fun dismiss() {
        val current = dialog
        if (current?.isShowing == true) {
            current.dismiss()
        }
        dialog = null
    }

    val isShowing: Boolean get() = dialog?.isShowing == true

    /**
     * 行 0：自定义「自己描述」项；行 1..N：智能体推荐。
     */
    private fun buildRows(): List<Row> {
        // The custom row's title and prompt come from string resources, not from commands.
        val result = mutableListOf<Row>()
        result.add(
            Row.Custom(
                title = context.getString(R.string.ai_assistant_todo_describe_myself),
                prompt = context.getString(R.string.ai_assistant_todo_custom_create_prompt),
            )
        )
        for (item in commands) {
            val localized = item.selectLocalizedLang()
            // Fallbacks: a blank prompt uses content, and a blank title uses the resolved prompt.
            // Example: title "", prompt "", content "Book a room" gives title and prompt both
            // "Book a room".
            val prompt = localized.prompt.ifBlank { localized.content }
            val title = localized.title.ifBlank { prompt }
            val content = localized.content
            result.add(Row.Command(item = item, title = title, content = content, prompt = prompt))
        }
        return result
    }

    private fun getSelectedPrompt(): String {
        // An index outside rows yields an empty string instead of throwing.
        val row = rows.getOrNull(selectedIndex) ?: return ""
        return when (row) {
            is Row.Custom -> ""
            is Row.Command -> row.title
        }
    }

    /**
     * Returns what goes to onCreateViaChat: the custom row's resource prompt, or a command's
     * resolved prompt.
     */
    private fun getSelectedInput(): String {
        val row = rows.getOrNull(selectedIndex) ?: return ""
        return when (row) {
            is Row.Custom -> row.prompt
            is Row.Command -> row.prompt
        }
    }

    private fun applySystemBarStyle(window: Window) {
        // Night mode is read from the context's current uiMode and decides whether the navigation
        // bar icons are light or dark.
        val isNightMode = (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val navigationColor = ContextCompat.getColor(
            context,
            R.color.v10_assistant_todo_add_sheet_bg,
        )
        // The navigation bar takes the sheet's background colour so it blends with the bottom of
        // the sheet.
        window.navigationBarColor = navigationColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later, this stops the system from adding a contrast scrim over that
            // colour.
            window.isNavigationBarContrastEnforced = false
        }
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightNavigationBars = !isNightMode
    }

    private fun sizeSheetLayout(
        window: Window,
        rootContainer: View,
        headerView: View,
        createButton: View,
        recyclerView: RecyclerView,
    ) {
        // Measures the header, button and list at a fixed width to decide whether the sheet must
        // be capped at maxSheetHeight.
        val maxSheetHeight = getSheetMaxHeight()
        // The width falls back from the list to the root's inner width to the display width, with
        // a minimum of 1 so the EXACTLY spec is never zero.
        val parentWidth = when {
            recyclerView.width > 0 -> recyclerView.width
            rootContainer.width > 0 -> rootContainer.width - rootContainer.paddingLeft - rootContainer.paddingRight
            else -> context.resources.displayMetrics.widthPixels
        }.coerceAtLeast(1)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        headerView.measure(widthSpec, unspecifiedSpec)
        createButton.measure(widthSpec, unspecifiedSpec)
        recyclerView.measure(widthSpec, unspecifiedSpec)
        // This assumes the button's layout params support margins; any other type throws here.
        val createLp = createButton.layoutParams as ViewGroup.MarginLayoutParams
        // Chrome is everything except the list. Example: header 200, button 120, margins 24+24,
        // padding 16+16 gives 400.
        val chromeHeight = headerView.measuredHeight +
                createButton.measuredHeight +
                createLp.topMargin +
                createLp.bottomMargin +
                rootContainer.paddingTop +
                rootContainer.paddingBottom
        val totalHeight = chromeHeight + recyclerView.measuredHeight
        // Example: with maxSheetHeight 1600 and chrome 400, a list of 1000 gives 1400, so the
        // window simply wraps its content.
        if (totalHeight <= maxSheetHeight) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return
        }
        // Example: a list of 1500 gives 1900, which exceeds 1600, so the list is fixed at 1200 and
        // scrolls inside a sheet fixed at 1600; the result is clamped so it never goes negative.
        val recyclerHeight = (maxSheetHeight - chromeHeight).coerceAtLeast(0)
        recyclerView.layoutParams = recyclerView.layoutParams.apply { height = recyclerHeight }
        recyclerView.isNestedScrollingEnabled = true
        rootContainer.layoutParams = (rootContainer.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxSheetHeight)).apply {
            height = maxSheetHeight
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxSheetHeight)
    }

    private fun getSheetMaxHeight(): Int {
        // On Android R and later, the window bounds minus the system-bar and cutout insets are
        // used; older versions fall back to the full display height.
        val usableHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
            )
            metrics.bounds.height() - insets.top - insets.bottom
        } else {
            context.resources.displayMetrics.heightPixels
        }
        // Caps the sheet at 80% of that height. Example: bounds 2400 with insets 100 and 60 give
        // 2240, which yields 1792.
        return (usableHeight.coerceAtLeast(1) * 0.8f).toInt()
    }

    /**
     * 对话框中的列表项类型。
     */
    private sealed class Row {
        /**
         * Custom has no icon URL or content; bind shows a fixed icon and hides the content line
         * for it.
         */
        data class Custom(val title: String, val prompt: String) : Row()
        data class Command(
            val item: RecommendEffectiveItem,
            val title: String,
            val content: String,
            val prompt: String,
        ) : Row()
    }

    /**
     * 单选列表；选中状态由列表项背景 drawable 渲染。
     */
    private inner class RecommendAdapter(
        private val rows: List<Row>,
        private val onSelect: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecommendAdapter.VH>() {

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! makes these ids a precondition of the item layout; a missing one crashes when
             * the holder is created.
             */
            private val rowView: View = itemView.findViewById<View>(R.id.ll_todo_recommend_item)!!
            private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.iv_todo_recommend_icon)!!
            private val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_todo_recommend_title)!!
            private val contentView: TextView = itemView.findViewById<TextView>(R.id.tv_todo_recommend_content)!!

            fun bind(row: Row, isSelected: Boolean) {
                // Selection is shown only through the background, so a row must be rebound for its
                // look to change.
                rowView.setBackgroundResource(
                    if (isSelected) {
                        R.drawable.bg_assistant_todo_recommend_item_selected
                    } else {
                        R.drawable.bg_assistant_todo_recommend_item_normal
                    }
                )
                when (row) {
                    is Row.Custom -> {
                        // Clearing the tag stops a pending icon load from an earlier Command
                        // binding from replacing the custom icon.
                        iconView.setTag(R.id.iv_todo_recommend_icon, null)
                        iconView.setImageResource(R.drawable.icon_assistant_todo_recommend_custom_add)
                        titleView.text = row.title
                        contentView.visibility = View.GONE
                    }
                    is Row.Command -> {
                        titleView.text = row.title
                        // Blank content hides the second line instead of leaving an empty gap.
                        if (row.content.isNotBlank()) {
                            contentView.visibility = View.VISIBLE
                            contentView.text = row.content
                        } else {
                            contentView.visibility = View.GONE
                        }
                        loadIcon(iconView, row.item.iconUrl)
                    }
                }
            }

            private fun loadIcon(imageView: ImageView, iconUrl: String?) {
                // A null or whitespace-only URL is treated like a missing icon and shows the
                // placeholder.
                val normalized = iconUrl?.trim().orEmpty()
                if (normalized.isEmpty()) {
                    imageView.setTag(R.id.iv_todo_recommend_icon, null)
                    imageView.setImageResource(R.drawable.icon_assistant_todo_recommend_custom_add)
                    return
                }
                // The tag records which URL this view now expects, and the placeholder shows until
                // the load returns.
                imageView.setTag(R.id.iv_todo_recommend_icon, normalized)
                imageView.setImageResource(R.drawable.icon_assistant_todo_recommend_custom_add)
                // Requests the icon at 20dp converted to pixels for this view's density.
                val requestSize = DensityUtil.dip2px(imageView.context, 20f)
                AssistantQuickEntryContentHelper.loadIcon(
                    imageView.context,
                    normalized,
                    requestSize,
                ) { drawable ->
                    // 视图可能已被复用，只在标记仍为当前地址时设置图标
                    if (imageView.getTag(R.id.iv_todo_recommend_icon) == normalized) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_assistant_todo_recommend_command, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            // The click listener is reset on every bind, so it always uses the holder's current
            // position.
            holder.bind(rows[position], position == selectedIndex)
            holder.itemView.setOnClickListener {
                val prev = selectedIndex
                // bindingAdapterPosition is negative once the holder is no longer bound; the click
                // then ends without calling onSelect or refreshing any rows.
                selectedIndex = holder.bindingAdapterPosition
                if (selectedIndex < 0) return@setOnClickListener
                onSelect(selectedIndex)
                // Only the old and new rows are rebound, which swaps their backgrounds; a click on
                // the row already selected redraws nothing.
                if (prev != selectedIndex) {
                    notifyItemChanged(prev)
                    notifyItemChanged(selectedIndex)
                }
            }
        }
    }

    companion object
}
