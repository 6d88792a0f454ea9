/*
 * Shows a non-cancelable alert whose message and button text come from FlutterMultiLangModel under
 * the keys "virtual_location" and "im_got_it". The Runnable overload wraps its callback into a
 * lambda and passes it to showDialog. showDialog checks the activity and the flag, then posts
 * dialog building to the UI thread. onDismiss runs on each skip path, when the catch block handles
 * an error, and when the positive button is tapped.
 */
package com.galvonex.location.utils

import android.app.Activity
import android.app.Dialog

import androidx.appcompat.app.AlertDialog

import com.melvenix.android.util.ActivityUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.HookAlertDialog

/**
 * 模拟位置提示对话框辅助类
 * 提供通用的模拟位置提示功能，可在业务层直接使用
 */
object MockLocationDialogHelper {

    private const val TAG = "MockLocationDialogHelper"

    /**
     * 显示模拟位置提示对话框
     * @param activity 当前Activity
     * @param showDialog 是否显示弹窗
     * @param onDismiss 对话框关闭后的回调
     */
    @JvmStatic
    fun showMockLocationDialog(
        activity: Activity?,
        showDialog: Boolean,
        onDismiss: Runnable?
    ) {
        // A null Runnable still reaches showDialog as a non-null lambda that does nothing.
        showDialog(activity, showDialog) {
            onDismiss?.run()
        }
    }

    /**
     * 显示模拟位置提示对话框（Kotlin版本）
     * @param activity 当前Activity
     * @param showDialog 是否显示弹窗
     * @param onDismiss 对话框关闭后的回调
     */
    @JvmStatic
    fun showDialog(
        activity: Activity?,
        showDialog: Boolean,
        onDismiss: (() -> Unit)?
    ) {
        // A missing or finishing activity can't host a dialog, so the callback fires at once and
        // the caller's flow can go on.
        if (activity == null || ActivityUtils.isActivityFinishing(activity)) {
            YZJLog.debug(TAG, "Activity is null or finishing, skip showing dialog")
            onDismiss?.invoke()
            return
        }

        if (!showDialog) {
            YZJLog.debug(TAG, "showDialog is false, skip showing dialog")
            onDismiss?.invoke()
            return
        }

        // runOnUiThread lets callers use any thread. Called on the main thread it runs the block
        // at once, so build errors are caught here and still lead to onDismiss.
        try {
            activity.runOnUiThread {
                buildAndShowDialog(activity, onDismiss)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "Failed to show mock location dialog", e)
            onDismiss?.invoke()
        }
    }

    /**
     * 构建并显示对话框
     */
    private fun buildAndShowDialog(activity: Activity, onDismiss: (() -> Unit)?) {
        val dialogBuilder: AlertDialog.Builder = HookAlertDialog.Builder(activity)
        dialogBuilder.setMessage(FlutterMultiLangModel.getFormattedText("virtual_location", null))
        dialogBuilder.setPositiveButton(FlutterMultiLangModel.getFormattedText("im_got_it", null)) { dialog, _ ->
            dialog.dismiss()
            // setCancelable(false) blocks back presses and outside taps, so this button is the
            // only dismissal that fires the callback.
            onDismiss?.invoke()
        }
        //点击外部不关闭弹窗
        dialogBuilder.setCancelable(false)
        val dialog: Dialog = dialogBuilder.create()
        dialog.show()
    }
}
