/*
 * Shows the empty-list panel with three alternative sections: layoutAll, layoutSmart and
 * layoutSmartDisabled. The init block fills every label from FlutterMultiLangModel keys and wires
 * the buttons to the callback properties. Those properties are read at click time, so they can be
 * assigned after construction. updateState then shows exactly one section, checking folder mode
 * first, then the ALL filter, then the replyEnabled flag. When layoutSmart is chosen, its
 * description is rebuilt with a tappable tail that fires onActionClicked.
 */
package com.galvonex.zhiji.ui.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat

import com.melvenix.client.databinding.ViewZhijiEmptyStateBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.model.ZhijiFilterType

@StabilityInferred(parameters = 0)
class ZhijiEmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the bound layout with this FrameLayout as its parent, so its views live inside this
     * view.
     */
    private val binding = ViewZhijiEmptyStateBinding.inflate(LayoutInflater.from(context), this)

    var onAddClicked: (() -> Unit)? = null
    var onImportClicked: (() -> Unit)? = null
    /**
     * Fired by the clickable span in tvSmartDesc rather than by a button.
     */
    var onActionClicked: (() -> Unit)? = null
    var onOpenSmartReplyClicked: (() -> Unit)? = null

    init {
        binding.tvTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_title")
        binding.tvDesc.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_description")
        binding.btnAdd.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_add_button")
        // btnAction carries the import label, and its click goes to onImportClicked.
        binding.btnAction.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_import_button")
        binding.tvDividerText.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_divider_text")
        binding.tvTip1.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_tip1")
        binding.tvTip2.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_tip2")
        binding.tvSmartTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_title_reply")
        binding.tvSmartDisabledTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_not_open_title_reply")
        binding.tvSmartDisabledDesc.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_not_open_reply_desc")
        binding.btnOpenSmartReply.text = FlutterMultiLangModel.getTextByKey("go_open")

        binding.btnAdd.setOnClickListener {
            onAddClicked?.invoke()
        }
        binding.btnAction.setOnClickListener {
            onImportClicked?.invoke()
        }
        binding.btnOpenSmartReply.setOnClickListener {
            onOpenSmartReplyClicked?.invoke()
        }
        // Without this movement method, the ClickableSpan set in applyReplyDescription would not
        // receive taps.
        binding.tvSmartDesc.movementMethod = LinkMovementMethod.getInstance()
    }

    fun updateState(
        filterType: ZhijiFilterType,
        replyEnabled: Boolean,
        isFolderMode: Boolean,
        hideImportRegionAndTip: Boolean,
    ) {
        // Folder mode overrides filterType and replyEnabled and ignores hideImportRegionAndTip,
        // always hiding the description and the extra region.
        if (isFolderMode) {
            binding.layoutAll.visibility = View.VISIBLE
            binding.layoutSmart.visibility = View.GONE
            binding.layoutSmartDisabled.visibility = View.GONE
            // Overwrites the title set in init; the ALL branch below sets the default title again,
            // so leaving folder mode restores it.
            binding.tvTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_material_folder_empty_title")
            binding.tvDesc.visibility = View.GONE
            binding.layoutAllExtra.visibility = View.GONE
            return
        }
        if (filterType == ZhijiFilterType.ALL) {
            binding.layoutAll.visibility = View.VISIBLE
            binding.layoutSmart.visibility = View.GONE
            binding.layoutSmartDisabled.visibility = View.GONE
            binding.tvTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_title")
            // One flag hides the description and the extra region together.
            binding.tvDesc.visibility = if (hideImportRegionAndTip) View.GONE else View.VISIBLE
            binding.layoutAllExtra.visibility = if (hideImportRegionAndTip) View.GONE else View.VISIBLE
            return
        }

        // Every filter other than ALL reaches here. When replyEnabled is true, layoutSmartDisabled
        // is shown; when it is false, layoutSmart is shown and its description is rebuilt on every
        // call.
        if (replyEnabled) {
            binding.layoutAll.visibility = View.GONE
            binding.layoutSmart.visibility = View.GONE
            binding.layoutSmartDisabled.visibility = View.VISIBLE
        } else {
            binding.layoutAll.visibility = View.GONE
            binding.layoutSmart.visibility = View.VISIBLE
            binding.layoutSmartDisabled.visibility = View.GONE
            applyReplyDescription()
        }
    }

    // Appends a clickable, non-underlined action link to the reply description.
    private fun applyReplyDescription() {
        val descPart = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_reply_desc")
        val actionText = FlutterMultiLangModel.getTextByKey("zhiji_material_empty_state_go_mark") + " >"
        val fullText = "$descPart $actionText"
        val spannable = SpannableString(fullText)
        // For example, a description "Abc" and an action "Go" give "Abc Go >" of length 8; the
        // action part "Go >" has length 4, so the span covers indices 4 to 8.
        val actionStart = fullText.length - actionText.length
        // Resolved once here so the span's draw callback reuses the same color.
        val actionColor = ContextCompat.getColor(context, R.color.zhiji_brand_emphasis)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onActionClicked?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link color and underline, which the next two lines
                // replace.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = actionColor
            }
        }
        // The span runs to the end of the text, so the appended " >" is tappable too.
        spannable.setSpan(clickableSpan, actionStart, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSmartDesc.text = spannable
    }
}
