/*
 * Answers a web-page request for a device identifier, after a one-time user consent. handle
 * answers NOT_SUPPORTED unless DeviceInfoHelper accepts the device, then moves to the UI thread so
 * checkDuidDialog can show a consent dialog. The consent flag in UserBehaviorSp is shared state:
 * once the positive button sets it, later calls skip the dialog and go straight to fetchDuid.
 * fetchDuid reads the identifier on a background RxTask and sends it back to the page.
 */
package com.galvonex.web.bridge.operation.other

import android.annotation.SuppressLint
import com.ocrm.im.R
import com.alnedex.im.router.RouterManager
import com.galvonex.concurrent.RxTask
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper
import com.galvonex.func.jsbridge.h5.utils.UserBehaviorSp
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.HookAlertDialog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class GetStdInfoOperation : BaseOperation() {
    override fun handle() {
        if (!DeviceInfoHelper.isOppoDevice()) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.NOT_SUPPORTED, null, null, null, false
            )
            return
        }


        // The consent dialog in checkDuidDialog has to be built on the UI thread, so the work is
        // posted there rather than run on the caller's thread.
        activity.runOnUiThread { checkDuidDialog() }
    }

    // 获取设备信息
    private fun checkDuidDialog() {
        // 没被访问权，弹出dialog提示
        if (!UserBehaviorSp.getDUIDDialogFlag()) {
            HookAlertDialog.Builder(activity).setMessage(R.string.request_device_duid_tips)
                .setPositiveButton(
                    R.string.yes
                ) { _, _ ->
                    // 同意使用设备信息
                    UserBehaviorSp.setDUIDDialogFlag(true)
                    // The flag is stored before the fetch, so every later request skips the dialog
                    // even if this fetch yields nothing.
                    fetchDuid()
                }.setNegativeButton(R.string.no) { dialog, _ ->
                    // 拒绝授权，JS中回调
                    webJSCallHandler?.sendCallback(
                        model, JSCallbackCode.FAILED, "denied by user", null, null, false
                    )
                    dialog.dismiss()
                }.create().show()
        } else {
            fetchDuid()
        }
    }

    // 获取oppo设备号
    @SuppressLint("CheckResult")
    private fun fetchDuid() {
        RxTask.ofSlowDb<String>().fromObservable {
            // 获取oppo duid
            RouterManager.StdID.getStdIdService()?.let { stdIdService ->
                it.onNext(stdIdService.getDUID())
            }

            // If the router returns no service, only onComplete fires, so setOnNext never runs and
            // no callback reaches the page.
            it.onComplete()
        }.setOnNext {
            YZJLog.debugDefault("GetStdInfoOperation#duid:$it")

            // The result reaches the page as an object with a single duid key.
            val json = JSONObject()
            json.put("duid", it)

            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.SUCCESS, null, null, json, false
            )
        }.subscribe()
    }
}
