/*
 * Base for data-bound dialog fragments: subclasses supply a layout and bind data. onCreateView
 * then applies cancel rules, back-key handling and optional pass-through window flags to the
 * fragment's dialog, in that order. Window size and position are applied later, in onStart,
 * through applyWindowStyle, which defaults to a centered dialog. The flag fields are read while
 * onCreateView runs, so their setters must be called before the view is created to take effect
 * there.
 */
package com.galvonex.utils.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDialogFragment : HookDialogFragment() {

    private var dialogInterface: IBaseDialogInterface? = null

    private var canCancelOutside = true

    private var windowFlagsEnabled = true

    open fun initData() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent. The steps below use dialog!!, which throws if the fragment
        // has no dialog at this point.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, getLayoutResId(), null, false
        )
        val root = binding.root
        initData()
        bindData(binding)
        applyCancelBehavior()
        setKeyListener()
        applyWindowFlags()
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            applyWindowStyle(window)
        }
    }

    open fun applyWindowStyle(window: Window) {
        DialogWindowUtils.applyCenterDialog(window)
    }

    abstract fun getLayoutResId(): Int

    abstract fun bindData(binding: ViewDataBinding)

    fun setCanCancelOutside(canCancel: Boolean) {
        canCancelOutside = canCancel
    }

    fun setWindowFlagsEnabled(enabled: Boolean) {
        windowFlagsEnabled = enabled
    }

    private fun applyWindowFlags() {
        if (!windowFlagsEnabled) {
            return
        }
        val window = dialog!!.window!!
        // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH makes such touches arrive as ACTION_OUTSIDE for the listener in
        // setCancelListener.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
    }

    private fun applyCancelBehavior() {
        if (canCancelOutside) {
            setCancelListener(this.dialog)
        } else {
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(false)
        }
    }

    private fun setCancelListener(dialog: Dialog?) {
        val window = dialog!!.window
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Release or touch outside closes the dialog and lets the event pass on
        window!!.decorView.setOnTouchListener { _, event ->
            when (event.action) {
                // A release or an outside touch dismisses the dialog and informs dialogInterface.
                // Returning false leaves that event unconsumed, while every other action is
                // consumed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                    if (dialog.isShowing) dialog.dismiss()
                    dialogInterface?.dismiss()
                    false
                }

                else -> true
            }
        }
    }

    private fun setKeyListener() {
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is always consumed, so when canCancelOutside is false the key does nothing
                // at all. The flag is read at key time, so later calls to setCanCancelOutside
                // still affect this.
                if (canCancelOutside) {
                    dialog?.dismiss()
                    dialogInterface?.dismiss()
                }
                return@setOnKeyListener true
            }
            false
        }
    }

    fun setDialogInterface(dialogInterface: IBaseDialogInterface?) {
        this.dialogInterface = dialogInterface
    }

    /**
     * Also notifies dialogInterface whenever the fragment itself is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        dialogInterface?.dismiss()
    }

    companion object
}
