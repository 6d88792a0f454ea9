/*
 * A DialogFragment base that inflates whatever layout a subclass returns from getLayoutId, using
 * the dialog_soft_input style set in onCreate. show, dismiss and dismissAllowingStateLoss are
 * wrapped so that calls made in the wrong lifecycle state are skipped instead of reaching the
 * fragment manager.
 */
package com.galvonex.scan.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

abstract class AbsInputCommonActionBottomDialog : DialogFragment() {

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_soft_input)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A second show on an instance that is already added, visible or being removed is
            // dropped.
            if (!isAdded && !isVisible && !isRemoving) {
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            YZJLog.errorDefault("AbsInputCommonActionBottomDialog#exception")
        }
    }

    override fun dismiss() {
        if (isAdded) {
            super.dismiss()
        }
    }


    override fun dismissAllowingStateLoss() {
        if (isAdded) {
            super.dismissAllowingStateLoss()
        }
    }
}
