/*
 * Returns device information to a web page through the JS bridge. Before it does, the call must
 * pass an argument check, a device-type check, a one-time consent dialog and a READ_PHONE_STATE
 * permission request. handle() validates first and then moves to the UI thread, because
 * checkDeviceInfoPermission may show a dialog. Confirming the dialog stores a flag in
 * UserBehaviorSp, so later calls go straight to the permission check. Whether the permission is
 * granted or refused, the page receives SUCCESS with the output of
 * DeviceInfoHelper.buildDeviceInfo. Missing args, a failed device check or a cancelled dialog
 * reply PARAMS_ERROR or FAILED instead.
 */
package com.galvonex.web.bridge.operation.other

import android.content.DialogInterface
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel
import com.ocrm.im.R
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper
import com.galvonex.func.jsbridge.h5.utils.UserBehaviorSp
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.HookAlertDialog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import org.json.JSONObject

class DeviceInfoOperation: BaseOperation(),IPermission {
    /**
     * Declared through IPermission; the same permission string is passed again to each
     * checkPermissions call below.
     */
    override fun getPermissions(): Array<String> {
        return arrayOf("android.permission.READ_PHONE_STATE")
    }

    override fun handle() {
        // Only null args are rejected; no key inside args is read by this operation.
        if (model.args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // Non-matching devices are refused before any dialog or permission prompt appears.
        if (!DeviceInfoHelper.isOppoDevice()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "only support oppo device")
            return
        }

        activity.runOnUiThread {
            checkDeviceInfoPermission()
        }
    }

    private fun checkDeviceInfoPermission() {
        // The flag stays false until the user confirms once, so until then every call shows the
        // dialog. This call's reply then comes from one of the two button handlers rather than
        // from this method.
        if (!UserBehaviorSp.getDeviceDialogFlag()) {
            HookAlertDialog.Builder(activity)
                .setMessage(FlutterMultiLangModel.getTextByKey("request_device_info_tips"))
                .setPositiveButton(R.string.yes, ::onPermissionDialogConfirm)
                .setNegativeButton(R.string.no, ::onPermissionDialogCancel)
                .create()
                .show()
            return
        }

        // 权限检查
        AndroidPermissionModel.getInstance().checkPermissions(activity, 0, object : AndroidPermissionModel.ICheckPermissionCallback {
            override fun onSuccess() {
                // 获取设备信息
                val deviceInfo = DeviceInfoHelper.buildDeviceInfo(activity)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, JSONObject(deviceInfo))
            }

            // A refused permission still answers SUCCESS, with whatever buildDeviceInfo can gather
            // without it.
            override fun onFailure() {
                YZJLog.debug("im-h5","no permission")
                // 获取设备信息
                val deviceInfo = DeviceInfoHelper.buildDeviceInfo(activity)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, JSONObject(deviceInfo))
            }

        }, "android.permission.READ_PHONE_STATE")
    }

    private fun onPermissionDialogConfirm(di: DialogInterface, i: Int) {
        // The flag is set before the permission check, so later calls skip the dialog even if the
        // permission is then refused.
        UserBehaviorSp.setDeviceDialogFlag(true)
        AndroidPermissionModel.getInstance().checkPermissions(activity, 0, object : AndroidPermissionModel.ICheckPermissionCallback {
            override fun onSuccess() {
                // 获取设备信息
                val deviceInfo = DeviceInfoHelper.buildDeviceInfo(activity)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, JSONObject(deviceInfo))
            }

            override fun onFailure() {
                YZJLog.debug("im-h5","no permission")
                // 获取设备信息
                val deviceInfo = DeviceInfoHelper.buildDeviceInfo(activity)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, JSONObject(deviceInfo))
            }

        }, "android.permission.READ_PHONE_STATE")
    }

    private fun onPermissionDialogCancel(di: DialogInterface, i: Int) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "denied by user")
        di.dismiss()
    }
}
