/*
 * Configures a shared title-bar layout. Each public call takes a ViewBinding or a View, resolves
 * the header with resolveHeaderView, and then works on the ivBack, tvTitle, ivRight and tvRight
 * ids. The setup methods bind the title and back action and reset the right-hand slot; the setters
 * then switch that slot between text and icon. After showing or hiding a right view,
 * adjustTitlePadding reserves end padding so the title cannot run under it. applyWindowStyle walks
 * the context chain to the host Activity to set status-bar padding, style and color.
 */
package com.galvonex.voiceassistant.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.UIutils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R

object AssistantDelegateTitleBarHelper {

    /**
     * Always applies window styling and leaves both right-hand views hidden.
     */
    fun setupTitleBar(titlebar: Any, title: String, onBack: () -> Unit) {
        setupTitleBarWithRight(
            titlebar = titlebar,
            title = title,
            applyWindow = true,
            onBack = onBack
        )
    }

    fun setupTitleBarWithRight(
        titlebar: Any,
        title: String,
        applyWindow: Boolean,
        onBack: () -> Unit
    ) {
        val view = resolveHeaderView(titlebar)
        bindTitleAndBack(view, title, onBack)
        // Both right-hand views are hidden and their listeners cleared, so a reused header keeps
        // no action from an earlier setup.
        view.findViewById<ImageView>(R.id.ivRight)?.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
        view.findViewById<TextView>(R.id.tvRight)?.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
        // With applyWindow false, no status-bar padding or color is applied here.
        if (applyWindow) {
            applyWindowStyle(view)
        }
    }

    fun setupWorkListTitleBar(
        titlebar: Any,
        onBack: () -> Unit,
        onMoreClick: (() -> Unit)?
    ) {
        val view = resolveHeaderView(titlebar)
        bindTitleAndBack(
            view,
            FlutterMultiLangModel.getTextByKey("ai_assistant_work_list"),
            onBack
        )
        // Unlike the other methods, this one requires both ivRight and tvRight to exist; a missing
        // id throws.
        val ivRight = view.findViewById<ImageView>(R.id.ivRight)
        view.findViewById<TextView>(R.id.tvRight).visibility = View.GONE
        ivRight.apply {
            if (onMoreClick == null) {
                visibility = View.GONE
                setOnClickListener(null)
            } else {
                visibility = View.VISIBLE
                setOnClickListener { onMoreClick() }
            }
        }
        applyWindowStyle(view)
    }

    fun setupSummaryInstructionTitleBar(
        titlebar: Any,
        onBack: () -> Unit,
        onSave: () -> Unit,
    ) {
        val title = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_summary_instructions")
        // setupTitleBar must run first because it hides tvRight; calling setRightText before it
        // would leave the save button hidden.
        setupTitleBar(titlebar, title, onBack)
        val saveText = FlutterMultiLangModel.getTextByKey("btn_save")
        setRightText(titlebar, saveText, R.color.voice_assistant_light_default_second_color) { onSave() }
    }

    fun setBackIcon(titlebar: Any, @DrawableRes iconRes: Int) {
        resolveHeaderView(titlebar).findViewById<ImageView>(R.id.ivBack)?.setImageResource(iconRes)
    }

    fun setTitleText(titlebar: Any, title: String) {
        val view = resolveHeaderView(titlebar)
        view.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    fun setRightText(
        titlebar: Any,
        text: String,
        colorRes: Int = R.color.v10_text_common_base_1,
        onClick: (View) -> Unit
    ) {
        val view = resolveHeaderView(titlebar)
        view.findViewById<ImageView>(R.id.ivRight)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.tvRight)?.apply {
            visibility = View.VISIBLE
            this.text = text
            setTextColor(ContextCompat.getColor(view.context, colorRes))
            setOnClickListener { v -> onClick(v) }
            // Posted so it runs after layout, when tvRight has a real width; before layout the
            // width would be 0 and only the minimum would be reserved.
            post {
                adjustTitlePadding(view, this)
            }
        }
    }

    fun setRightTextVisible(titlebar: Any, visible: Boolean) {
        val view = resolveHeaderView(titlebar)
        val tvRight = view.findViewById<TextView>(R.id.tvRight) ?: return
        tvRight.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            tvRight.post { adjustTitlePadding(view, tvRight) }
        } else {
            // Hiding resets the end padding to the dp48 minimum, not to zero.
            adjustTitlePadding(view, null)
        }
    }

    /**
     * Changes neither ivRight's visibility nor the title padding; if the icon was hidden,
     * setRightIconVisible(true) is still needed.
     */
    fun setRightIcon(titlebar: Any, @DrawableRes iconRes: Int, onClick: (View) -> Unit) {
        val view = resolveHeaderView(titlebar)
        view.findViewById<TextView>(R.id.tvRight)?.visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivRight)?.apply {
            setImageResource(iconRes)
            setOnClickListener { v -> onClick(v) }
        }
    }

    fun setRightIconVisible(titlebar: Any, visible: Boolean) {
        val view = resolveHeaderView(titlebar)
        val ivRight = view.findViewById<ImageView>(R.id.ivRight) ?: return
        ivRight.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            ivRight.post { adjustTitlePadding(view, ivRight) }
        } else {
            adjustTitlePadding(view, null)
        }
    }

    private fun bindTitleAndBack(view: View, title: String, onBack: () -> Unit) {
        view.findViewById<TextView>(R.id.tvTitle)?.text = title
        view.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBack() }
    }

    /**
     * Accepts a ViewBinding or a View and returns its layoutHeader, or the root itself when there is none.
     */
    private fun resolveHeaderView(header: Any): View {
        // Any other type throws IllegalStateException.
        val root = when (header) {
            is ViewBinding -> header.root
            is View -> header
            else -> throw IllegalStateException("Unsupported titlebar type: ${header.javaClass.name}")
        }
        // Falls back to the root when the layout has no layoutHeader.
        return root.findViewById(R.id.layoutHeader) ?: root
    }

    private fun applyWindowStyle(view: View) {
        // If no Activity is found in the context chain, all window styling is skipped.
        val activity = findHostActivity(view) ?: return
        UIutils.applyStatusBarPadding(activity, view)
        UIutils.applyStatusBarStyle(activity)
        applyStatusBarColor(activity)
    }

    fun applyStatusBarColor(activity: Activity?) {
        activity ?: return
        // Activities that FoldJumpUtils.isAFoldActivity reports keep their status-bar color
        // unchanged.
        if (FoldJumpUtils.isAFoldActivity(activity)) return
        val color = activity.getColor(R.color.v10_background_common_1)
        UIutils.setStatusBarColorSkin(activity, color, true)
    }

    private fun findHostActivity(view: View): Activity? {
        var context: Context? = view.context
        // Unwraps ContextWrapper layers until an Activity is found or the chain ends.
        while (context is Context) {
            if (context is Activity) return context
            context = (context as? ContextWrapper)?.baseContext
        }
        return null
    }

    /**
     * Reserve room for the right-side text/icon (at least 48dp) so a long title can't overlap it.
     */
    private fun adjustTitlePadding(view: View, rightView: View?) {
        // The reserve is the right view's width, but never less than the dp48 dimension. For
        // example, if dp48 is 144 px, a 200 px text reserves 200 px and a 100 px icon reserves 144
        // px. Only the end padding changes.
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle) ?: return
        val iconSize = view.resources.getDimensionPixelSize(R.dimen.dp48)
        val rightReserve = if (rightView != null) {
            rightView.width.coerceAtLeast(iconSize)
        } else {
            iconSize
        }
        tvTitle.setPaddingRelative(tvTitle.paddingStart, tvTitle.paddingTop, rightReserve, tvTitle.paddingBottom)
    }
}
