/*
 * Opens the system app-details settings screen for the host app's own package and reports the
 * outcome to the JS caller. handle() calls openCurrentAppPermissionSettings(), which yields false
 * when the package name is missing or any exception is thrown. handle() maps that boolean to a
 * SUCCESS or FAILED callback on the same model, and its own catch also sends FAILED. Success only
 * means startActivity returned without throwing, not that any permission was granted.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 跳转到系统权限设置页面的 Operation
 *
 *
 * 用于打开系统设置中当前应用的详情页面，让用户可以手动授予应用权限。
 */
class MtpSystemPermissionOperation : BaseOperation() {
    companion object {
        private const val TAG = "MtpSystemPermissionOperation"
    }

    /**
     * 打开当前应用的权限设置页面
     *
     * @return 是否成功打开
     */
    private fun openCurrentAppPermissionSettings(): Boolean {
        return try {
            // A null activity gives a null package name, so the method returns false before any
            // intent is built.
            val packageName = activity?.packageName
            if (packageName.isNullOrEmpty()) {
                YZJLog.error(TAG, "openCurrentAppPermissionSettings: 无法获取当前应用包名")
                return false
            }

            YZJLog.debug(TAG, "openCurrentAppPermissionSettings: 当前应用包名=$packageName")

            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: scheme URI selects which app's details page the settings screen opens.
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // 跳转到应用详情页，用户可以在详情页中点击"权限"进入权限管理
            activity?.startActivity(intent)
            YZJLog.debug(TAG, "openCurrentAppPermissionSettings: 成功跳转到当前应用权限设置页面")
            true
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "openCurrentAppPermissionSettings: 跳转权限设置页面时发生异常", e)
            false
        }
    }

    override fun handle() {
        try {
            YZJLog.debug(TAG, "dispose: 开始跳转到当前应用权限设置页面")

            val success = openCurrentAppPermissionSettings()

            if (success) {
                YZJLog.debug(TAG, "dispose: 成功跳转到权限设置页面")
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.SUCCESS
                )
            } else {
                YZJLog.error(TAG, "dispose: 跳转权限设置页面失败")
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED
                )
            }
        } catch (e: Exception) {
            // This catch is reached only by exceptions thrown outside
            // openCurrentAppPermissionSettings, which catches its own, such as one thrown by
            // sendCallback in the branches above.
            YZJLog.errorWithThrowable(TAG, "dispose: 处理权限设置跳转时发生异常", e)
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED
            )
        }
    }
}
