/*
 * Requests the camera permission group for the web page and answers the bridge call once the user
 * decides. A grant sends SUCCESS. A denial shows a localized toast, opens the app's system
 * settings page and sends FAILED right away, without waiting for the user to return from settings.
 * Both outcomes log the request code.
 */
package com.galvonex.web.bridge.operation.fileimg

import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 权限申请接口
 */
class MtpOptCameraOperation : BaseOperation() {
    override fun handle() {
        val permissions: Array<String> = PermissionGroup.getCameraPermissions()
        TTPermissionUtils.doRequestPermissions(this.activity, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantedList: List<String>) {
                YZJLog.debugDefault("MtpOptCameraOperation#requestPermission onSucceed requestCode:$requestCode")
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS);
            }

            override fun onFailed(requestCode: Int, deniedList: List<String>) {
                YZJLog.debugDefault("MtpOptCameraOperation#requestPermission onFailed requestCode:$requestCode")
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null))
                PermissionUtil.openAppSettings(activity)
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED);
            }
        }, permissions, null, 0)
    }
}
