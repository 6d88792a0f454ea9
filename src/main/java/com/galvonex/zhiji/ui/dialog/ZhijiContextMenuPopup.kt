/*
 * A popup menu for a material item. Each row passes the selected material to its callback when
 * both are set, then dismisses the popup. Dismissal, whether from a row or from a touch outside,
 * runs the dismiss callback through the listener set in init.
 */
package com.galvonex.zhiji.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melvenix.client.databinding.PopupZhijiContextMenuBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.zhiji.model.ZhijiMaterial

/**
 * File: ZhijiContextMenuPopup
 * Description:
 * 智记资料项的上下文菜单。
 */
class ZhijiContextMenuPopup(context: Context) : PopupWindow(context) {

    /**
     * Inflated without a parent, since the popup's contentView becomes its container.
     */
    private val binding: PopupZhijiContextMenuBinding =
        PopupZhijiContextMenuBinding.inflate(LayoutInflater.from(context))

    /**
     * Nullable, so a row tapped while nothing is selected only closes the popup.
     */
    private var selectedMaterial: ZhijiMaterial? = null
    private var deleteCallback: ((ZhijiMaterial) -> Unit)? = null
    private var renameCallback: ((ZhijiMaterial) -> Unit)? = null
    private var moveCallback: ((ZhijiMaterial) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Being focusable lets the back key close the popup. Outside-touchable means a tap
        // elsewhere dismisses it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This is 8dp in pixels; at a density of 2.75 it comes to 22px.
        elevation = context.resources.displayMetrics.density * 8f
        // Fires for every kind of dismissal, because each row handler ends by calling dismiss().
        setOnDismissListener { dismissCallback?.invoke() }
        binding.tvDelete.setOnClickListener {
            selectedMaterial?.let { deleteCallback?.invoke(it) }
            dismiss()
        }
        binding.tvToggleAutoReply.setOnClickListener {
            selectedMaterial?.let { renameCallback?.invoke(it) }
            dismiss()
        }
        binding.tvRelearn.setOnClickListener {
            selectedMaterial?.let { moveCallback?.invoke(it) }
            dismiss()
        }
        // The delete label is taken from the shared multilingual table by key.
        binding.tvDelete.text =
            FlutterMultiLangModel.getTextByKey("zhiji_material_delete")
    }
}
