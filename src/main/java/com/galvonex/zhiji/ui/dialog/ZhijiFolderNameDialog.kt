/*
 * Shows a dialog for entering a folder name, in either create or rename mode, and hands the
 * trimmed, validated name to a callback. createRenameDialog stores the mode, the initial text and
 * the layout hints in the arguments. bindData fills the texts, installs the validator's input
 * filter, and wires click handlers on i, j and k and the keyboard Done action. The click on k and
 * the Done action both go through submitName, which shows a toast and keeps the dialog open when
 * the name is empty or rejected. applyWindowStyle sizes and positions the window the same way as
 * the delete confirmation dialog.
 */
package com.galvonex.zhiji.ui.dialog

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.DialogZhijiFolderNameBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.utils.dialog.BaseDialogFragment
import com.galvonex.zhiji.util.ZhijiFolderNameValidator

class ZhijiFolderNameDialog : BaseDialogFragment() {
    /**
     * Receives the trimmed name; it is set through setOnResultListener and kept only in this
     * field.
     */
    private var resultCallback: ((String) -> Unit)? = null

    init {
        setWindowFlagsEnabled(false)
    }

    companion object {
        private const val ARG_RENAME = "arg_rename"
        private const val ARG_INITIAL = "arg_initial"
        private const val ARG_MAX_WIDTH = "arg_max_width"
        private const val ARG_PANE_OFFSET_X = "arg_pane_offset_x"

        /**
         * All four values are always stored. The defaults 0 and Int.MIN_VALUE are the same
         * sentinels that applyWindowStyle filters out, so leaving them at their defaults centres
         * the window at its computed width.
         */
        fun createRenameDialog(
            rename: Boolean = false,
            initialName: String = "",
            maxWidthPx: Int = 0,
            paneOffsetXPx: Int = Int.MIN_VALUE
        ): ZhijiFolderNameDialog {
            return ZhijiFolderNameDialog().apply {
                arguments = bundleOf(
                    ARG_RENAME to rename,
                    ARG_INITIAL to initialName,
                    ARG_MAX_WIDTH to maxWidthPx,
                    ARG_PANE_OFFSET_X to paneOffsetXPx
                )
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_zhiji_folder_name

    override fun bindData(dataBinding: ViewDataBinding) {
        val binding = dataBinding as DialogZhijiFolderNameBinding
        val isRename = arguments?.getBoolean(ARG_RENAME, false) ?: false
        val initialName = arguments?.getString(ARG_INITIAL).orEmpty()

        // The title key depends on the mode: the rename text when rename is true, otherwise the
        // create_directory text.
        binding.m.text = FlutterMultiLangModel.getTextByKey(
            if (isRename) "zhiji_material_rename" else "create_directory"
        )
        binding.l.hint = FlutterMultiLangModel.getTextByKey("zhiji_material_input_folder_name")
        // Assigning filters replaces l's whole filter array with the single validator filter.
        binding.l.filters = arrayOf(ZhijiFolderNameValidator.createFilter())
        binding.l.setText(initialName)
        // Places the cursor after the prefilled name.
        if (initialName.isNotEmpty()) {
            binding.l.setSelection(initialName.length)
        }

        binding.i.text = FlutterMultiLangModel.getTextByKey("zhiji_material_cancel")
        binding.k.text = FlutterMultiLangModel.getTextByKey("confirm")
        binding.j.contentDescription = FlutterMultiLangModel.getTextByKey("ai_assistant_input_clear")
        // The watcher is added only after setText, so the initial text does not trigger it; this
        // call sets j's visibility for the starting text.
        updateClearButton(binding, binding.l.text?.toString().orEmpty())

        binding.l.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateClearButton(binding, s?.toString().orEmpty())
            }
        })

        binding.j.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides j again.
            binding.l.text?.clear()
        }

        binding.i.setOnClickListener { dismiss() }
        binding.k.setOnClickListener { submitName(binding) }
        // Only IME_ACTION_DONE is consumed; other actions return false and keep their default
        // handling.
        binding.l.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                submitName(binding)
                true
            } else {
                false
            }
        }
        binding.l.requestFocus()
    }

    private fun updateClearButton(binding: DialogZhijiFolderNameBinding, text: String) {
        binding.j.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun submitName(binding: DialogZhijiFolderNameBinding) {
        // Surrounding whitespace is dropped before checking, e.g. "  Notes " becomes "Notes", so
        // input made only of whitespace counts as empty.
        val name = binding.l.text?.toString().orEmpty().trim()
        if (name.isEmpty()) {
            ToastUtils.showShortToastText(
                requireContext(),
                FlutterMultiLangModel.getTextByKey("zhiji_material_input_folder_name")
            )
            return
        }
        // A name the validator rejects shows the folder_name_too_long text. In both failure cases
        // the dialog stays open and the callback is not called.
        if (!ZhijiFolderNameValidator.isValidName(name)) {
            ToastUtils.showShortToastText(
                requireContext(),
                FlutterMultiLangModel.getTextByKey("zhiji_material_folder_name_too_long")
            )
            return
        }
        // The callback runs before dismiss, so it still sees the dialog attached.
        resultCallback?.invoke(name)
        dismiss()
    }

    override fun applyWindowStyle(window: Window) {
        val params = window.attributes
        // Example at density 3 on a 1080 px screen with no stored width: margin 324 gives 756,
        // which is raised to the 840 floor. With a stored offset of 200, x = 200 + (1080 - 840) /
        // 2 = 320; without an offset the gravity is CENTER.
        val maxWidthPx = arguments?.getInt(ARG_MAX_WIDTH, 0)?.takeIf { it > 0 }
            ?: getScreenWidth(window)
        val dialogMarginPx = dpToPx(108)
        params.width = (maxWidthPx - dialogMarginPx).coerceAtLeast(dpToPx(280))
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val paneOffsetXPx = arguments?.getInt(ARG_PANE_OFFSET_X, Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }
        if (paneOffsetXPx != null && maxWidthPx > 0) {
            // Centre the dialog horizontally inside the pane that starts at the given offset
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            params.x = paneOffsetXPx + ((maxWidthPx - params.width) / 2)
        } else {
            params.gravity = Gravity.CENTER
        }
        window.attributes = params
        window.setDimAmount(0.4f)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun getScreenWidth(window: Window): Int {
        // API 30 and above read the current window bounds and fall back to displayMetrics when any
        // step is null; older versions use displayMetrics directly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (requireContext().getSystemService(android.content.Context.WINDOW_SERVICE) as? WindowManager)
                ?.currentWindowMetrics
                ?.bounds
                ?.width()
                ?: requireContext().resources.displayMetrics.widthPixels
        } else {
            requireContext().resources.displayMetrics.widthPixels
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The result truncates toward zero, e.g. 280 dp at density 1.33 gives 372.
        return (dp * requireContext().resources.displayMetrics.density).toInt()
    }

    fun setOnResultListener(listener: ((String) -> Unit)?) {
        // Replaces any earlier listener; passing null means a valid submit only dismisses.
        this.resultCallback = listener
    }
}
