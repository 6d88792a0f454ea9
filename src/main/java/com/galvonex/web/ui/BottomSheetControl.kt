/*
 * Drives a Material bottom sheet inside the given view: a dimmed CoordinatorLayout backdrop holds
 * a FrameLayout sheet, and NewBottomDialog inflates and binds the sheet's content.
 * initBottomSheetView must run first, because it inflates the optional ViewStub, wires the
 * BottomSheetBehavior and its callback, and creates bottomDialog. The other methods dereference
 * these with !!, so calling them earlier throws. Showing, hiding and toggling move the behavior
 * between STATE_EXPANDED and STATE_HIDDEN. Once the sheet collapses or hides, the callback hides
 * the backdrop, clears its colour and dismisses the dialog.
 */
package com.galvonex.web.ui

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.IBaseDialogInterface
import com.galvonex.web.widget.BottomDialog
import com.galvonex.web.widget.NewBottomDialog

class BottomSheetControl(
        private val activity: Activity,
        private val view: View
) {
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Kept so that a later initBottomView can unregister it before adding a new one.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Created by initBottomSheetView, which replaces any earlier instance; it supplies the layout
     * id and the binding for the sheet's content.
     */
    var bottomDialog: NewBottomDialog? = null
        private set

    private fun initBottomView() {
        val bottomSheet = view.findViewById<View>(R.id.bottom_sheet) as FrameLayout
        // Removes the previous callback first; otherwise a second init would leave two callbacks
        // reacting to each state change.
        bottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // 设置BottomSheet可以隐藏
        bottomSheetBehavior!!.setHideable(true)
        // Hideable is set to true first because the behavior does not accept STATE_HIDDEN
        // otherwise.
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
        val layout = view.findViewById<View>(R.id.coordinator_layout) as CoordinatorLayout
        // The backdrop stays gone until showBottomSheet or toggleBottomSheet makes it visible.
        layout.visibility = View.GONE
        layout.setBackgroundColor(
            Color.parseColor("#A0000000")
        )
        //背景点击
        layout.setOnClickListener { view: View? -> toggleBottomSheet() }
        bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> layout.setBackgroundColor(Color.parseColor("#A0000000"))//展开、半展开
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        // Hideable is switched off after the sheet closes, so toggleBottomSheet
                        // and hideBottomSheet set it back to true before they request
                        // STATE_HIDDEN.
                        bottomSheetBehavior!!.setHideable(false)
                        layout.visibility = View.GONE
                        layout.setBackgroundColor(Color.TRANSPARENT)
                        // Closing the sheet by dragging or by a backdrop tap also dismisses the
                        // dialog.
                        if (null != bottomDialog) bottomDialog!!.dismissDialog()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Dimming follows the drag, for example slideOffset 0.5 gives alpha 80 (0.5 × 161
                // truncated). Negative offsets below the collapsed position are clamped to 0,
                // which gives a transparent backdrop.
                if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
                    layout.setBackgroundColor(
                        Color.argb(
                            (slideOffset.coerceAtLeast(0f) * 161.0).toInt(), 0, 0, 0
                        )
                    )
                }
            }
        }.also { bottomSheetCallback = it })
    }

    fun addLeftBottomSheetView(model: BottomDialog.Model, dialogListener: IBaseDialogInterface) {
        YZJLog.debug("im-web", "addLeftBottomSheetView, model ${model.lightAppId}")
        // binding.root is appended to the sheet container, so each call adds another view beside
        // the existing ones.
        val ll_container: ViewGroup = view.findViewById<View>(R.id.bottom_sheet) as FrameLayout
        // Needs bottomDialog, so initBottomSheetView must run before this.
        val binding: ViewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(activity), bottomDialog!!.layoutId, null, false
        )
        bottomDialog!!.bind(binding, model, dialogListener)
        ll_container.addView(binding.root)
    }

    fun hideBottomSheet() {
        YZJLog.debug("im-web", "hideBottomSheet")
        // Acts only when the sheet is fully expanded, so half-expanded or settling states are left
        // unchanged.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.setHideable(true)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun initBottomSheetView() {
        YZJLog.debug("im-web", "initBottomSheetView")
        // The stub is inflated only when a view with this id is still found.
        if (view.findViewById<View?>(R.id.bottom_sheet_layout) != null) {
            val bottomSheetView = view.findViewById<View?>(R.id.bottom_sheet_layout)
            val stubView = bottomSheetView as ViewStub?
            stubView!!.inflate()
        }
        initBottomView()
        bottomDialog = NewBottomDialog(activity)
    }

    fun isExpanded(): Boolean {
        return bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun toggleBottomSheet() {
        bottomSheetBehavior!!.setHideable(true)
        // Any state other than expanded, including half-expanded, leads to expanding the sheet
        // with the backdrop made visible.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            view.findViewById<View>(R.id.coordinator_layout).visibility = View.VISIBLE
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun updateModel(model: BottomDialog.Model) {
        // Does nothing before initBottomSheetView has created the dialog.
        if (bottomDialog != null) {
            bottomDialog!!.updateAdapter(model)
        }
    }

    fun showBottomSheet() {
        YZJLog.debug("im-web", "showBottomSheet")
        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            // The backdrop is made visible before expanding so that it can show the dimming during
            // the slide.
            view.findViewById<View>(R.id.coordinator_layout).visibility = View.VISIBLE
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

}
