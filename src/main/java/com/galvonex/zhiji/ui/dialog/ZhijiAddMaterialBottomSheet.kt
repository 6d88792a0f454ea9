/*
 * Shows a bottom-anchored menu of ways to add material. When a row is tapped, it posts that row's
 * action string to the parent fragment as a Fragment Result under "zhiji_add_material_sheet", then
 * dismisses itself. Callers create it through newInstance, whose flag hides the create-folder row.
 * The window is styled in onStart, after the dialog exists. When the root view is the
 * drag-to-dismiss layout, it gets a dismiss callback in onViewCreated, and that callback is
 * cleared in onDestroyView.
 */
package com.galvonex.zhiji.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.ui.widget.ZhijiDragDismissSheetLayout

/**
 * File: ZhijiAddMaterialBottomSheet
 * Description: “添加资料”底部弹层，会把用户选择结果通过 Fragment Result 回传给父 Fragment。
 */
class ZhijiAddMaterialBottomSheet : DialogFragment() {

    companion object {
        private const val ARG_HIDE_CREATE_FOLDER = "arg_hide_create_folder"

        /**
         * The flag is kept in arguments, which the system restores when the fragment is recreated.
         * A plain field would not survive that.
         */
        fun newInstance(hideCreateFolder: Boolean): ZhijiAddMaterialBottomSheet {
            return ZhijiAddMaterialBottomSheet().apply {
                arguments = bundleOf(ARG_HIDE_CREATE_FOLDER to hideCreateFolder)
            }
        }
    }

    /**
     * This style reaches the dialog through the theme property used in onCreateDialog.
     */
    override fun getTheme(): Int = R.style.ZhijiAddMaterialDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), theme).apply {
            // There is no title bar, and both the back key and a touch outside the sheet cancel
            // it.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_zhiji_add_material, container, false)

    override fun onDestroyView() {
        (view as? ZhijiDragDismissSheetLayout)?.onDismiss = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The window can be null, for example if no dialog was created, and then no styling is
        // applied.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
            window.setDimAmount(0.3f)
            val params = window.attributes
            // The flag is OR-ed in so the theme's other window flags are kept, and 0.3 sets how
            // dark the screen behind gets.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = params
            // The sheet fills the width and is as tall as its content, and setGravity above pins
            // it to the bottom.
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The system navigation bar is given the same colour as the common background below
            // the sheet.
            window.navigationBarColor =
                ContextCompat.getColor(requireContext(), R.color.v10_background_common_2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindMenuTexts(view)
        (view as? ZhijiDragDismissSheetLayout)?.onDismiss = {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }
        // Each row sends a fixed action string, and these strings are what the result listener
        // sees. Renaming one changes that contract.
        view.findViewById<View>(R.id.cellZhijiAddCamera).setOnClickListener {
            dispatchAction("camera")
        }
        view.findViewById<View>(R.id.cellZhijiAddPicture).setOnClickListener {
            dispatchAction("picture")
        }
        view.findViewById<View>(R.id.cellZhijiAddLocalFile).setOnClickListener {
            dispatchAction("local_file")
        }
        view.findViewById<View>(R.id.cellZhijiAddTtFile).setOnClickListener {
            dispatchAction("tt_file")
        }
        view.findViewById<View>(R.id.cellZhijiAddShimo).setOnClickListener {
            dispatchAction("shimo")
        }
        view.findViewById<View>(R.id.cellZhijiCreateSmartNotes).setOnClickListener {
            dispatchAction("new_add_notes")
        }
        view.findViewById<View>(R.id.cellZhijiCreateFolder).apply {
            setOnClickListener { dispatchAction("new_folder") }
            // Missing arguments count as false, so the row shows unless newInstance asked to hide
            // it.
            val hideCreateFolder = arguments?.getBoolean(ARG_HIDE_CREATE_FOLDER) ?: false
            visibility = if (hideCreateFolder) View.GONE else View.VISIBLE
        }
    }

    /**
     * All row labels come from the shared multilingual table by key, not from Android string
     * resources.
     */
    private fun bindMenuTexts(view: View) {
        view.findViewById<TextView>(R.id.tvZhijiAddCamera).text =
            FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_camera")
        view.findViewById<TextView>(R.id.tvZhijiAddPicture).text =
            FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_photo")
        view.findViewById<TextView>(R.id.tvZhijiAddLocalFile).text =
            FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_submenu_local_file")
        view.findViewById<TextView>(R.id.tvZhijiAddTtFile).text =
            FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_submenu_tt_file")
        view.findViewById<TextView>(R.id.tvZhijiAddShimo).text =
            FlutterMultiLangModel.getTextByKey("shimo_doc")
        view.findViewById<TextView>(R.id.tvZhijiCreateSmartNotes).text =
            FlutterMultiLangModel.getTextByKey("zhiji_material_create_smart_notes")
        view.findViewById<TextView>(R.id.tvZhijiCreateFolder).text =
            FlutterMultiLangModel.getTextByKey("create_directory")
    }

    private fun dispatchAction(action: String) {
        // requireParentFragment throws if the sheet was not shown from inside a fragment. The
        // result is set on the parent's child fragment manager, so the listener must be registered
        // there.
        requireParentFragment().childFragmentManager.setFragmentResult(
            "zhiji_add_material_sheet",
            bundleOf("action" to action)
        )
        // The state-loss variant lets a tap close the sheet even after the host's state has been
        // saved.
        dismissAllowingStateLoss()
    }
}
