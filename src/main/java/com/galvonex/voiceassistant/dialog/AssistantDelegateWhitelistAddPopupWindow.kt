/*
 * A drop-down popup menu for adding whitelist entries by person, by organization and, optionally,
 * by group. The constructor inflates the layout, sets translated labels and wires each row so that
 * a tap runs the caller's callback and then dismisses the popup. The group row and its divider are
 * shown only when group adding is allowed and a group callback is given. Callers build the popup
 * and then call showAtAnchorEnd to display it.
 */
package com.galvonex.voiceassistant.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.melvenix.client.databinding.AssistantDelegateWhitelistAddPopupBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.language.ConfigurationWrapper

class AssistantDelegateWhitelistAddPopupWindow(
    context: Context,
    private val allowGroupAdd: Boolean,
    private val addByPersonCallback: () -> Unit,
    private val addByOrgCallback: () -> Unit,
    private val addByGroupCallback: (() -> Unit)?,
) : PopupWindow(context) {

    private val binding = AssistantDelegateWhitelistAddPopupBinding.inflate(LayoutInflater.from(context))

    init {
        ConfigurationWrapper.applyLocale(
            context,
            context.resources.configuration,
        )
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        // Falls back to a plain transparent drawable when the skin has none, so the background is
        // never null.
        setBackgroundDrawable(
            (SkinManager.getDrawable(R.color.transparent) ?: ColorDrawable(Color.TRANSPARENT))
        )

        binding.tvAddByPerson.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_by_people")
        binding.tvAddByOrg.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_by_org")
        binding.tvAddByGroup.text = resolveText(
            primaryKey = "ai_assistant_todo_add_by_group",
            fallbackKey = "personal_assistant_todo_add_by_group",
        )

        binding.tvAddByPerson.setOnClickListener {
            addByPersonCallback.invoke()
            dismiss()
        }
        binding.tvAddByOrg.setOnClickListener {
            addByOrgCallback.invoke()
            dismiss()
        }

        // Both conditions must hold; with a null callback the row stays hidden even if group
        // adding is allowed.
        if (allowGroupAdd && addByGroupCallback != null) {
            binding.groupDivider.visibility = View.VISIBLE
            binding.tvAddByGroup.visibility = View.VISIBLE
            binding.tvAddByGroup.setOnClickListener {
                addByGroupCallback.invoke()
                dismiss()
            }
        } else {
            binding.groupDivider.visibility = View.GONE
            binding.tvAddByGroup.visibility = View.GONE
        }
    }

    /**
     * Uses the primary key's text unless it is null or blank, then the fallback key's text, and an
     * empty string if both are missing.
     */
    private fun resolveText(primaryKey: String, fallbackKey: String): String {
        val primaryText = FlutterMultiLangModel.getTextByKey(primaryKey)
        if (!primaryText.isNullOrBlank()) {
            return primaryText
        }
        return FlutterMultiLangModel.getTextByKey(fallbackKey).orEmpty()
    }

    // Aligns the popup's right edge with the anchor's right edge, never shifting left of the anchor.
    fun showAtAnchorEnd(anchor: View) {
        // The content has not been laid out yet, so it is measured unconstrained to get its
        // natural width.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // With an anchor 300 px wide and content 200 px wide, the offset is 100. With content 400
        // px wide it is 0, and the left edges line up instead.
        val xOffset = (anchor.width - contentView.measuredWidth).coerceAtLeast(0)
        showAsDropDown(anchor, xOffset, 0)
    }
}
