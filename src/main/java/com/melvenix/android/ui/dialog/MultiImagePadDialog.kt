/*
 * Bottom pad dialog that shows each string in data as an action and forwards the chosen string to
 * the registered listener.
 */
package com.melvenix.android.ui.dialog

import com.ocrm.im.R
import com.galvonex.ui.action.AbsCommBottomPadDialog
import com.galvonex.ui.action.CommActionModel

class MultiImagePadDialog : AbsCommBottomPadDialog() {
    private var listener: IMultiImageDialogListener? = null

    override fun getActionModels(): MutableList<CommActionModel> {
        val result = mutableListOf<CommActionModel>()
        (data as List<String>).forEach {
            result.add(CommActionModel(it, R.color.text_common_base_1, null, -1, it))
        }
        return result
    }

    override fun onActionSelected(model: CommActionModel?) {
        (model?.source as? String)?.run {
            listener?.onImageSelected(this)
        }
    }

    fun setListener(listener: IMultiImageDialogListener?) {
        this.listener = listener
    }
}
