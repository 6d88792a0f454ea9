/*
 * Replaces a `TextView`'s selection menu with two items, copy and forward. When an item is
 * clicked, the selected range is first normalised; copy places it on the clipboard as plain text,
 * shows a localized toast and closes the mode. The menu is rebuilt in `onPrepareActionMode`, so
 * `onCreateActionMode` only has to allow the mode to start.
 */
package com.galvonex.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import kotlin.math.max
import kotlin.math.min

class CustomSelectionActionModeCallback(
    private val context: Context,
    private val textView: TextView?
) : ActionMode.Callback {

    override fun onPrepareActionMode(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        // Clearing drops the system-provided items; the order values 0 and 2 place copy before
        // forward.
        menu?.run {
            clear()
            add(
                0,
                android.R.id.copy,
                0,
                android.R.string.copy
            )
            add(
                0,
                android.R.id.shareText,
                2,
                R.string.forward_im//多选转发文案
            )
        }
        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        // A null `textView` gives 0..0, an empty range, and the method returns without acting.
        val selectionStart = textView?.selectionStart ?: 0
        val selectionEnd = textView?.selectionEnd ?: 0
        // Handles reverse selections and -1 offsets: start 7, end 3 becomes 3..7, and -1 clamps to
        // 0.
        val start = min(selectionStart, selectionEnd).coerceAtLeast(0)
        val end = max(selectionStart, selectionEnd).coerceAtLeast(0)
        // A null text returns true without finishing the mode, so the menu stays open.
        val targetText = textView?.text?.subSequence(start, end) ?: return true
        if (targetText.isEmpty()) {
            return true
        }
        when (item?.itemId) {
            android.R.id.copy -> {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = ClipData.newPlainText(null, targetText)
                try {
                    clipboard?.setPrimaryClip(clipData)
                    ToastUtils.showToastText(
                        context,
                        FlutterMultiLangModel.getFormattedText(
                            "toast_copy_text_success",
                            null
                        ),
                        Toast.LENGTH_SHORT
                    )
                } catch (t: Throwable) {
                    // Failures from the clipboard or the toast are only printed; the `finally`
                    // block still closes the mode.
                    t.printStackTrace()
                } finally {
                    mode?.finish()
                }
            }
            android.R.id.shareText -> {
                mode?.finish()
            }
        }
        // True for any item, including unrecognised ids, so every click is reported as handled.
        return true
    }

    override fun onCreateActionMode(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {

    }
}
