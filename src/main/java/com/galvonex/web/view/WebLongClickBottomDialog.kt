package com.galvonex.web.view

import com.ocrm.im.R
import com.galvonex.ui.action.AbsCommBottomPadDialog
import com.galvonex.ui.action.CommActionModel

class WebLongClickBottomDialog : AbsCommBottomPadDialog() {

    private var menuListener: OnWebLongClickMenuListener? = null

    override fun getActionModels(): MutableList<CommActionModel> {
        // The dialog data is expected to be a list of menu titles; non-string entries are skipped
        val items = data as? List<*> ?: return mutableListOf()
        // Source and id are both the entry's index in the original list, so skipping non-string
        // entries never shifts the index of the others.
        return items.mapIndexedNotNull { index, item ->
            (item as? String)?.let { title ->
                CommActionModel(title, R.color.text_common_base_1, null, index, index)
            }
        }.toMutableList()
    }

    override fun onActionSelected(data: CommActionModel?) {
        // A missing model or a non-Int source is ignored without notifying the listener.
        val menuType = data?.source as? Int ?: return
        menuListener?.onMenuItemSelected(menuType)
    }

    fun setMenuListener(listener: OnWebLongClickMenuListener?) {
        menuListener = listener
    }

    /**
     * Does nothing until the actions have loaded. The result reports whether refreshActions
     * ran.
     */
    fun dismissIfShowing(): Boolean {
        if (!hasActions()) {
            return false
        }
        refreshActions()
        return true
    }
}
