/*
 * Shows a sheet anchored to the bottom of the screen that turns a list of action strings into
 * tappable rows and reports the tapped action back. newInstance puts a request id and the actions
 * into the arguments. onViewCreated reads them and builds one row per action, with a divider above
 * every row except the first. A tap posts RESULT_KEY with the action and the request id to the
 * parent fragment's child fragment manager, then dismisses the sheet. The caller must therefore
 * show the sheet through that manager and listen there for RESULT_KEY.
 */
package com.galvonex.zhiji.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R

class ZhijiListActionSheet : DialogFragment() {
    /**
     * Supplies the style that onCreateDialog passes to AppCompatDialog through the theme property.
     */
    override fun getTheme() = R.style.ZhijiAddMaterialDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), theme).apply {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_zhiji_list_action, container, false)

    /**
     * Window settings are applied here, once the dialog and its window exist. The background is
     * transparent so only the inflated layout draws one, and the window is pinned to the bottom.
     * It is full width but only as tall as its rows, with a 30% dim behind it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setDimAmount(0.3f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the action list are missing, the list is empty and the container
        // gets no rows.
        val actions = arguments?.getStringArrayList(ARG_ACTIONS) ?: emptyList()
        val container = view.findViewById<LinearLayout>(R.id.layoutActions)
        val density = resources.displayMetrics.density

        // 获取 selectableItemBackground 样式资源（点击波纹效果）
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(
            android.R.attr.selectableItemBackground, typedValue, true
        )
        // With resolveRefs set to true, the attribute resolves to a drawable resource id, which is
        // reused as the background of every row.
        val selectableItemBackground = typedValue.resourceId

        actions.forEachIndexed { index, action ->
            // 非首项上方添加分割线
            if (index > 0) {
                // The divider height is half a dp, rounded down but never below one pixel. At
                // density 1.5 this gives 0.75, truncated to 0 and raised to 1; at density 3 it
                // gives 1.5, truncated to 1.
                val divider = View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (0.5f * density).toInt().coerceAtLeast(1)
                    ).apply {
                        marginStart = (16 * density).toInt()
                    }
                    setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.zhiji_divider_light)
                    )
                }
                container.addView(divider)
            }

            TextView(requireContext()).apply {
                // Each row is 56dp tall, converted to pixels: for example, 154 px at density 2.75.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (56 * density).toInt()
                )
                gravity = Gravity.CENTER
                textSize = 16f
                // Only the exact string "delete" gets the delete colour; every other action uses
                // the primary text colour.
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (action == "delete") R.color.zhiji_text_delete else R.color.zhiji_text_primary
                    )
                )
                // The label comes from the mapped key, so an unknown action is looked up using its
                // own string.
                text = FlutterMultiLangModel.getTextByKey(mapActionToLabelKey(action))
                // 使用 selectableItemBackground，点击时显示波纹效果
                setBackgroundResource(selectableItemBackground)
                setOnClickListener {
                    // requireParentFragment throws unless the sheet was shown from a fragment's
                    // child manager. A missing request id is sent as an empty string.
                    requireParentFragment().childFragmentManager.setFragmentResult(
                        RESULT_KEY, bundleOf(
                            RESULT_ACTION to action, RESULT_REQUEST_ID to (arguments?.getString(
                                ARG_REQUEST_ID
                            ) ?: "")
                        )
                    )
                    // Because this dismissal tolerates state loss, a tap that arrives after the
                    // host has saved its state still closes the sheet without throwing.
                    dismissAllowingStateLoss()
                }
            }.let { container.addView(it) }
        }
    }

    /**
     * Maps the four known action codes to label keys; any other string passes through unchanged
     * and is used as its own key.
     */
    private fun mapActionToLabelKey(action: String): String = when (action) {
        "new_material" -> "zhiji_material_create_smart_notes"
        "rename" -> "zhiji_material_rename"
        "delete" -> "zhiji_material_delete"
        "move" -> "zhiji_material_move_to"
        else -> action
    }

    companion object {
        const val RESULT_KEY = "zhiji_list_action_sheet"
        const val RESULT_ACTION = "action"
        const val RESULT_REQUEST_ID = "request_id"
        private const val ARG_REQUEST_ID = "arg_request_id"
        private const val ARG_ACTIONS = "arg_actions"

        /**
         * The actions are copied into an ArrayList because the bundle stores a string ArrayList,
         * which onViewCreated reads back with getStringArrayList.
         */
        fun newInstance(requestId: String, actions: List<String>) = ZhijiListActionSheet().apply {
            arguments = bundleOf(
                ARG_REQUEST_ID to requestId, ARG_ACTIONS to ArrayList(actions)
            )
        }
    }
}
