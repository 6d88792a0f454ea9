/*
 * Builds and shows a bottom-anchored dialog where the user picks one of the given groups, removes
 * the item from its current group, or asks to create a new group. show() inflates the layout,
 * styles the window and navigation bar, wires the click handlers, then sizes the sheet before the
 * dialog appears. Every tap path dismisses the dialog before it runs a callback. The sheet is
 * capped at 80% of the usable screen height; when the content is taller, the group list takes the
 * remaining space and scrolls. The single dialog field is the only shared state, and show()
 * replaces any dialog that is already open.
 */
package com.galvonex.voiceassistant.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ocrm.im.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.voiceassistant.data.ScheduledJobGroup

@StabilityInferred(parameters = 0)
class AssistantTodoMoveToGroupBottomSheet(
    private val context: Context,
    private val groups: List<ScheduledJobGroup>,
    private val currentGroupId: String?,
    private val showRemoveGroup: Boolean,
    private val onRemoveFromGroup: () -> Unit,
    private val onSelectGroup: (ScheduledJobGroup) -> Unit,
    private val onCreateGroup: () -> Unit
) {

    /**
     * The dialog currently owned by this sheet, or null when none is open; dismiss() clears it.
     */
    private var dialog: Dialog? = null

    fun show() {
        // Closing any earlier dialog first means repeated show() calls replace the sheet instead
        // of stacking dialogs.
        dismiss()
        val dlg = AppCompatDialog(context, R.style.AssistantTodoAddDialog)
        dlg.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(R.layout.dialog_assistant_todo_move_group_sheet)
        dlg.setCancelable(true)
        dlg.setCanceledOnTouchOutside(true)
        dialog = dlg

        // Without a window there is nothing to style or size, so the dialog is shown as inflated,
        // with no click handlers wired.
        val window = dlg.window ?: run {
            dlg.show()
            return
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        // 勿全屏 edge-to-edge 将内容顶到刘海/状态栏下
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.setWindowAnimations(R.style.AssistantTodoAddDialogAnimation)
        val lp = window.attributes
        // Dims whatever is behind the sheet to 30% opacity; FLAG_DIM_BEHIND is required for
        // dimAmount to take effect.
        lp.dimAmount = 0.3f
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.windowAnimations = R.style.AssistantTodoAddDialogAnimation
        window.attributes = lp

        applyNavigationBarStyle(window)

        val closeBtn = dlg.findViewById<View>(R.id.iv_todo_move_group_close)
        val headerRow = dlg.findViewById<View>(R.id.rl_todo_move_group_header)
        val removeRow = dlg.findViewById<View>(R.id.layout_remove_group)
        val addRow = dlg.findViewById<View>(R.id.layout_add_group)
        val recycler = dlg.findViewById<RecyclerView>(R.id.rv_todo_move_group)
        val root = dlg.findViewById<View>(R.id.ll_todo_move_group_sheet_root)

        // If any expected view is absent from the layout, the dialog is shown without listeners or
        // height adjustment.
        if (closeBtn == null || headerRow == null || removeRow == null || addRow == null || recycler == null || root == null) {
            dlg.show()
            return
        }

        recycler.layoutManager = LinearLayoutManager(context)
        // Tapping a group always closes the sheet, but onSelectGroup runs only when that group
        // differs from currentGroupId, so picking the current group just closes it.
        recycler.adapter = GroupPickAdapter(groups) { group ->
            dismiss()
            if (group.groupId != currentGroupId) {
                onSelectGroup(group)
            }
        }
        recycler.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.v10_separator_line_common_light)
                .sizeResId(R.dimen.dimen_0_1_dp)
                .build()
        )
        // Scrolling starts off and is turned on in adjustSheetHeight only when the list must
        // scroll inside a capped sheet.
        recycler.setNestedScrollingEnabled(false)
        // With no groups the list is hidden, and adjustSheetHeight then counts neither its rows
        // nor its margins.
        recycler.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
        removeRow.visibility = if (showRemoveGroup) View.VISIBLE else View.GONE

        closeBtn.setOnClickListener { dismiss() }
        removeRow.setOnClickListener {
            dismiss()
            // Removal is reported only when the item has a non-blank current group; otherwise the
            // tap just closes the sheet.
            if (!currentGroupId.isNullOrBlank()) {
                onRemoveFromGroup()
            }
        }
        addRow.setOnClickListener {
            dismiss()
            onCreateGroup()
        }

        // Sizing runs before dlg.show() so that the window size and the list's layout params are
        // set before the first layout pass.
        adjustSheetHeight(window, root, headerRow, removeRow, addRow, recycler, groups.size)
        dlg.show()
    }

    /**
     * Safe to call when nothing is showing; it also drops the reference so isShowing() returns
     * false afterwards.
     */
    fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    /**
     * 最大高度屏高 80%；未超出时 WRAP_CONTENT，超出时列表占剩余高度并可滚动。
     */
    private fun adjustSheetHeight(
        window: Window,
        root: View,
        headerRow: View,
        removeRow: View,
        addRow: View,
        recycler: RecyclerView,
        groupCount: Int
    ) {
        // Works out the sheet's natural height from measured rows and compares it to the cap,
        // choosing WRAP_CONTENT or a fixed height.
        val maxH = getMaxSheetHeight()
        val screenW = context.resources.displayMetrics.widthPixels
        // Before the first layout, root's width is 0, so the screen width is used;
        // coerceAtLeast(1) keeps the EXACTLY spec positive.
        val contentW = if (root.width > 0) {
            root.width - root.paddingLeft - root.paddingRight
        } else {
            screenW
        }.coerceAtLeast(1)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(contentW, View.MeasureSpec.EXACTLY)
        val unspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // An exact width with an unspecified height gives each row its natural height at the
        // sheet's content width.
        headerRow.measure(widthSpec, unspec)
        if (removeRow.visibility == View.VISIBLE) {
            removeRow.measure(widthSpec, unspec)
        }
        addRow.measure(widthSpec, unspec)
        // These casts require the three rows to sit in a parent whose layout params carry margins.
        val removeLp = removeRow.layoutParams as ViewGroup.MarginLayoutParams
        val addLp = addRow.layoutParams as ViewGroup.MarginLayoutParams
        val recyclerLp = recycler.layoutParams as ViewGroup.MarginLayoutParams

        val listContentH = if (recycler.visibility == View.VISIBLE) {
            measureGroupListHeight(groupCount, contentW)
        } else {
            0
        }

        val recyclerMargins = if (recycler.visibility == View.VISIBLE) {
            recyclerLp.topMargin + recyclerLp.bottomMargin
        } else {
            0
        }

        val rootPaddingV = root.paddingTop + root.paddingBottom
        val removeBlockH = if (removeRow.visibility == View.VISIBLE) {
            removeRow.measuredHeight + removeLp.topMargin + removeLp.bottomMargin
        } else {
            0
        }

        // Example: padding 32 + header 150 + remove 150 + add 150 + margins 24 + list 900 = 1406
        // px, which fits under a 1792 px cap, so the window wraps its content.
        val contentIntrinsic = rootPaddingV +
            headerRow.measuredHeight +
            removeBlockH +
            addRow.measuredHeight +
            addLp.topMargin + addLp.bottomMargin +
            recyclerMargins +
            listContentH

        if (contentIntrinsic <= maxH) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            (recycler.layoutParams as LinearLayout.LayoutParams).apply {
                height = 0
                weight = 1f
            }
            recycler.setNestedScrollingEnabled(true)
            // The root is pinned to maxH, getting new MATCH_PARENT × maxH params if it had none,
            // so the weighted list has a bounded space to fill.
            root.layoutParams = (root.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                maxH
            )).apply {
                height = maxH
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxH)
        }
    }

    /**
     * Estimates the list height from one unbound item template, so every row is assumed to match
     * the blank template, with a floor of 56 dp per row.
     */
    private fun measureGroupListHeight(groupCount: Int, widthPx: Int): Int {
        if (groupCount <= 0) return 0
        val item = LayoutInflater.from(context).inflate(R.layout.item_assistant_todo_move_group, null, false)
        val w = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        item.measure(w, h)
        // Example: at density 3 the floor is 168 px, so a template measuring 150 px counts as 168;
        // three groups give 504 px plus two dividers.
        val minRowPx = (56 * context.resources.displayMetrics.density).toInt()
        val rowH = item.measuredHeight.coerceAtLeast(minRowPx)
        // n rows have n − 1 dividers between them, matching the divider decoration added to the
        // list.
        val divider = if (groupCount > 1) {
            context.resources.getDimensionPixelSize(R.dimen.dimen_0_1_dp) * (groupCount - 1)
        } else {
            0
        }
        return rowH * groupCount + divider
    }

    private fun getMaxSheetHeight(): Int {
        // On API 30 and above, the usable height is the window bounds minus the top and bottom
        // system-bar and cutout insets, whether or not those bars are visible; e.g. 2400 − 100 −
        // 60 = 2240, capped to 1792.
        val screenH = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val wm2 = wm.currentWindowMetrics
            val insets = wm2.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
            )
            val bounds: Rect = wm2.bounds
            bounds.height() - insets.top - insets.bottom
        } else {
            @Suppress("DEPRECATION")
            context.resources.displayMetrics.heightPixels
        }
        // coerceAtLeast(1) keeps the cap positive even if the insets consume the whole height.
        return (screenH.coerceAtLeast(1) * 0.8f).toInt()
    }

    private fun applyNavigationBarStyle(window: Window) {
        val sheetBg = ContextCompat.getColor(context, R.color.v10_assistant_todo_add_sheet_bg)
        // The navigation bar takes the sheet's background color so the sheet appears to run to the
        // screen edge.
        window.navigationBarColor = sheetBg
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turning off contrast enforcement stops the system from drawing its own scrim over
            // that color on API 29 and above.
            window.isNavigationBarContrastEnforced = false
        }
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Dark navigation icons are used in light mode and light icons in night mode, so they stay
        // readable on the sheet color.
        controller.isAppearanceLightNavigationBars = nightMode != Configuration.UI_MODE_NIGHT_YES
    }

    private inner class GroupPickAdapter(
        private val groups: List<ScheduledJobGroup>,
        private val onItemClick: (ScheduledJobGroup) -> Unit
    ) : RecyclerView.Adapter<GroupPickAdapter.VH>() {

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The non-null assertion requires every item layout to contain tv_move_group_name;
             * otherwise creating a holder throws.
             */
            val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_move_group_name)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_assistant_todo_move_group, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val group = groups[position]
            holder.nameView.text = group.name
            // The listener is set again on every bind, so a recycled holder reports the group that
            // is now at its position.
            holder.itemView.setOnClickListener { onItemClick(group) }
        }

        override fun getItemCount(): Int = groups.size
    }
}
