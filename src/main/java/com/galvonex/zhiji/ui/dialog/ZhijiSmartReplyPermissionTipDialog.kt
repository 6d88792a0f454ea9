/*
 * Shows a small, dimmed tip dialog with localized text and one confirm button that closes it,
 * sized and placed from optional width and pane-offset arguments. `newInstance` stores those
 * arguments only when they are meaningful. `applyWindowStyle` reads them back: it falls back to
 * the screen width and plain centering when they are absent.
 */
package com.galvonex.zhiji.ui.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.databinding.ViewDataBinding
import com.melvenix.client.databinding.DialogZhijiSmartReplyPermissionTipBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.utils.dialog.BaseDialogFragment

class ZhijiSmartReplyPermissionTipDialog : BaseDialogFragment() {
    init {
        setWindowFlagsEnabled(false)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_zhiji_smart_reply_permission_tip

    override fun bindData(dataBinding: ViewDataBinding) {
        val binding = dataBinding as DialogZhijiSmartReplyPermissionTipBinding
        binding.tvTip.text = FlutterMultiLangModel.getTextByKey("zhiji_material_permission_tip")
        binding.tvConfirm.text = FlutterMultiLangModel.getTextByKey("btn_known")
        binding.tvConfirm.setOnClickListener { dismissOnClick(it) }
    }

    override fun applyWindowStyle(window: Window) {
        val params = window.attributes
        // A missing or non-positive max width falls back to the screen width, so `containerWidth`
        // is always set here.
        val containerWidth = arguments?.getInt(ARG_MAX_WIDTH, 0)
            ?.takeIf { it > 0 }
            ?: getScreenWidth(window)
        // Width is the container minus 108dp, capped at 280dp. For example, at density 2 with a
        // 1000px container: 1000 − 216 = 784, capped to 560px.
        params.width = (containerWidth - dpToPx(108)).coerceAtMost(dpToPx(280))
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // `Int.MIN_VALUE` is the sentinel for "no pane offset", matching what `newInstance` leaves
        // out.
        val paneOffsetX = arguments?.getInt(ARG_PANE_OFFSET_X, Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }
        if (paneOffsetX != null && containerWidth > 0) {
            // Center the dialog horizontally within the pane starting at the given offset
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val centeredOffset = (containerWidth - params.width) / 2
            // At density 2, with offset 400, a 1000px container and a 560px width: x = 400 + 220 =
            // 620.
            params.x = paneOffsetX + centeredOffset
        } else {
            params.gravity = Gravity.CENTER
        }
        window.attributes = params
        window.setDimAmount(0.4f)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun getScreenWidth(window: Window): Int {
        // On API 30 and later the current window bounds are used. Older versions, or a missing
        // `WindowManager`, fall back to the display width in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager =
                requireContext().getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (windowManager != null) {
                return windowManager.currentWindowMetrics.bounds.width()
            }
        }
        return requireContext().resources.displayMetrics.widthPixels
    }

    private fun dpToPx(dp: Int): Int =
        (dp * requireContext().resources.displayMetrics.density).toInt()

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    companion object {
        private const val ARG_MAX_WIDTH = "arg_max_width"
        private const val ARG_PANE_OFFSET_X = "arg_pane_offset_x"

        /**
         * Pass 0 (or less) for `maxWidth` and `Int.MIN_VALUE` for `paneOffsetX` to omit them.
         * `applyWindowStyle` then uses the screen width and centers the dialog.
         */
        fun newInstance(maxWidth: Int, paneOffsetX: Int): ZhijiSmartReplyPermissionTipDialog {
            return ZhijiSmartReplyPermissionTipDialog().apply {
                arguments = Bundle().apply {
                    if (maxWidth > 0) {
                        putInt(ARG_MAX_WIDTH, maxWidth)
                    }
                    if (paneOffsetX != Int.MIN_VALUE) {
                        putInt(ARG_PANE_OFFSET_X, paneOffsetX)
                    }
                }
            }
        }
    }
}
