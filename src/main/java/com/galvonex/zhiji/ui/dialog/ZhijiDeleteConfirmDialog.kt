/*
 * Shows a confirmation dialog for deleting either a list of materials or one folder, and reports
 * the result through a Boolean callback. The two companion factories pack every input into the
 * fragment arguments and leave out sentinel values. bindData reads the folder flag to choose the
 * message and the click handling. applyWindowStyle then sizes the window from the same arguments,
 * either centring it on screen or placing it inside a pane at a given x offset. The listener is
 * set with setOnResultListener and is kept only in a field, not in the arguments.
 */
package com.galvonex.zhiji.ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.databinding.ViewDataBinding
import com.melvenix.client.databinding.DialogZhijiDeleteConfirmBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.utils.dialog.BaseDialogFragment
import com.galvonex.zhiji.model.ZhijiMaterial
import java.io.Serializable

class ZhijiDeleteConfirmDialog : BaseDialogFragment() {
    /**
     * Receives false for a folder delete and hadDeleted for a material delete; while it is null,
     * the click on j only dismisses.
     */
    private var confirmCallback: ((Boolean) -> Unit)? = null

    init {
        setWindowFlagsEnabled(false)
    }

    companion object {
        private const val ARG_MATERIALS = "arg_materials"
        private const val ARG_FOLDER_DELETE = "arg_folder_delete"
        private const val ARG_FOLDER_NAME = "arg_folder_name"
        private const val ARG_MAX_WIDTH = "arg_max_width"
        private const val ARG_PANE_OFFSET_X = "arg_pane_offset_x"

        /**
         * maxWidthPx is stored only when positive, and paneOffsetXPx only when it is not
         * Int.MIN_VALUE, so those values mean "not given"; applyWindowStyle reads them back with
         * matching defaults. The list is copied into an ArrayList so it can be stored as a
         * Serializable.
         */
        fun createMaterialDialog(
            materials: List<ZhijiMaterial>,
            maxWidthPx: Int,
            paneOffsetXPx: Int
        ): ZhijiDeleteConfirmDialog {
            return ZhijiDeleteConfirmDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MATERIALS, ArrayList(materials))
                    if (maxWidthPx > 0) {
                        putInt(ARG_MAX_WIDTH, maxWidthPx)
                    }
                    if (paneOffsetXPx != Int.MIN_VALUE) {
                        putInt(ARG_PANE_OFFSET_X, paneOffsetXPx)
                    }
                }
            }
        }

        fun createFolderDialog(
            folderName: String,
            maxWidthPx: Int,
            paneOffsetXPx: Int
        ): ZhijiDeleteConfirmDialog {
            return ZhijiDeleteConfirmDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_FOLDER_DELETE, true)
                    putString(ARG_FOLDER_NAME, folderName)
                    // An empty list is stored so the materials key is always present; on this path
                    // bindData returns before reading it.
                    putSerializable(ARG_MATERIALS, ArrayList<ZhijiMaterial>())
                    if (maxWidthPx > 0) {
                        putInt(ARG_MAX_WIDTH, maxWidthPx)
                    }
                    if (paneOffsetXPx != Int.MIN_VALUE) {
                        putInt(ARG_PANE_OFFSET_X, paneOffsetXPx)
                    }
                }
            }
        }

    }

    override fun getLayoutResId(): Int = R.layout.dialog_zhiji_delete_confirm

    override fun bindData(dataBinding: ViewDataBinding) {
        val binding = dataBinding as DialogZhijiDeleteConfirmBinding
        // Missing arguments and a missing key both count as a material delete.
        val isFolderDelete = arguments?.getBoolean(ARG_FOLDER_DELETE, false) ?: false

        binding.i.text = FlutterMultiLangModel.getTextByKey("zhiji_material_cancel")
        binding.j.text = FlutterMultiLangModel.getTextByKey("zhiji_material_delete")

        if (isFolderDelete) {
            val folderName = arguments?.getString(ARG_FOLDER_NAME).orEmpty()
            binding.l.text = buildFolderDeleteMessage(folderName)
            binding.k.visibility = View.GONE

            binding.i.setOnClickListener { dismiss() }
            // The folder path always reports false and sends no analytics event.
            binding.j.setOnClickListener {
                confirmCallback?.invoke(false)
                dismiss()
            }
            return
        }

        // True when at least one material has deleted set to false; an empty list gives false. The
        // value is captured here, so the click handler reports the state at bind time.
        val hadDeleted = getMaterials().any { !it.deleted }

        binding.l.text = when {
            // Zero or one material uses the single text. Two or more fill the count placeholder,
            // e.g. 3 materials gives count "3".
            getMaterials().size <= 1 -> FlutterMultiLangModel.getTextByKey("zhiji_material_delete_single_confirm")
            else -> FlutterMultiLangModel.getFormattedText(
                "zhiji_material_delete_confirm",
                listOf(listOf("count", getMaterials().size.toString()))
            )
        }

        binding.k.visibility = View.GONE

        binding.i.setOnClickListener { dismiss() }
        binding.j.setOnClickListener {
            // The callback runs before dismiss, and the analytics event is sent last, only on this
            // material path.
            confirmCallback?.invoke(hadDeleted)
            dismiss()
            SensorsManager.VoiceAssistantModule.trackFunctionClick("智记", "删除")
        }
    }

    /**
     * A blank folder name falls back to the create_directory text. {{name}} is replaced before
     * {name}, because the reverse order would turn {{name}} into the name wrapped in single
     * braces.
     */
    private fun buildFolderDeleteMessage(folderName: String): String {
        val name = folderName.ifBlank { FlutterMultiLangModel.getTextByKey("create_directory") }
        val template = FlutterMultiLangModel.getFormattedText(
            "zhiji_material_delete_folder_confirm",
            listOf(listOf("name", name))
        )
        // Both placeholder styles may appear in the translated template
        return template!!.replace("{{name}}", name!!).replace("{name}", name)
    }

    override fun applyWindowStyle(window: Window) {
        val params = window.attributes
        // The width comes from the stored pane width, or from the screen width when none was
        // stored. Example at density 2 with a 1200 px pane: margin 216, width 984 (floor 560);
        // with offset 400, x = 400 + (1200 - 984) / 2 = 508. If the floor makes the dialog wider
        // than the pane, the difference is negative and x moves left of the offset.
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
        // On API 30 and above the current window metrics are used. It falls back to displayMetrics
        // if the WindowManager cast or any step returns null; older versions use displayMetrics
        // directly.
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
        // The result truncates toward zero, e.g. 108 dp at density 2.625 gives 283.
        return (dp * requireContext().resources.displayMetrics.density).toInt()
    }

    private fun getMaterials(): List<ZhijiMaterial> {
        // API 33 and above use the typed getSerializable overload, and older versions use the
        // untyped one. A missing key or a value that is not a List yields an empty list. The
        // bundle is read again on each call.
        val materials: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_MATERIALS, ArrayList::class.java)
        } else {
            arguments?.getSerializable(ARG_MATERIALS)
        }
        @Suppress("UNCHECKED_CAST")
        return (materials as? List<ZhijiMaterial>).orEmpty()
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    fun setOnResultListener(listener: ((Boolean) -> Unit)?) {
        this.confirmCallback = listener
    }
}
