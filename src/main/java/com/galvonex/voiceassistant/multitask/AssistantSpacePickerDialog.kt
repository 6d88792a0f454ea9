/*
 * Builds a bottom-anchored, full-width dialog that lists the given spaces except the current one,
 * plus close and create actions. show creates a new Dialog on each call, fills the list from
 * spaces and keeps the dialog for dismiss. Picking a row or create closes the dialog and then runs
 * the matching callback.
 */
package com.galvonex.voiceassistant.multitask

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.ocrm.im.R
import com.alnedex.assistant.model.AssistantSpace

/**
 * 会话空间选择弹窗
 * 从底部弹出
 */
class AssistantSpacePickerDialog(
    private val context: Context,
    private val spaces: List<AssistantSpace>,
    private val currentSpaceId: String?,
    private val onSpaceSelected: (AssistantSpace) -> Unit,
    private val onCreateSpace: () -> Unit,
) {
    private var dialog: Dialog? = null

    fun show() {
        dismiss()
        val dlg = Dialog(context)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(R.layout.dialog_assistant_space_picker)
        dlg.setCancelable(true)
        dlg.setCanceledOnTouchOutside(true)
        dialog = dlg

        val window = dlg.window
        if (window == null) {
            dlg.show()
            return
        }

        window.setBackgroundDrawable(ColorDrawable(0))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The !! calls throw if the layout lacks these ids.
        val container = dlg.findViewById<LinearLayout>(R.id.llAssistantSpacePickerList)!!
        val close = dlg.findViewById<View>(R.id.ivAssistantSpacePickerClose)!!
        val create = dlg.findViewById<View>(R.id.tvAssistantSpacePickerCreate)!!

        close.setOnClickListener { onCloseClick(it) }
        create.setOnClickListener { onCreateClick(it) }

        val inflater = LayoutInflater.from(context)
        // Clears any views the layout already placed in the container, so only space rows remain.
        container.removeAllViews()
        // A null currentSpaceId drops only spaces whose own id is null. An empty result leaves
        // just the create and close actions.
        val visibleSpaces = spaces.filter { it.spaceId != currentSpaceId }
        visibleSpaces.forEach { space ->
            val item = inflater.inflate(R.layout.item_assistant_space_picker, container, false)
            val nameView = item.findViewById<TextView>(R.id.tv_assistant_space_picker_item_name)!!
            nameView.text = space.name
            // Each listener captures its own space, so a tap reports that row's space.
            item.setOnClickListener { onSpaceItemClick(space, it) }
            container.addView(item)
        }

        dlg.show()
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCreateClick(view: View) {
        dismiss()
        onCreateSpace()
    }

    private fun onSpaceItemClick(space: AssistantSpace, view: View) {
        dismiss()
        onSpaceSelected(space)
    }
}
