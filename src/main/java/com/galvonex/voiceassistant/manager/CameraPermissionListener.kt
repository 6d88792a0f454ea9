/*
 * Bridges a camera permission request to an action supplied by the caller. A grant runs the
 * callback. A denial shows a localized failure toast and then opens the app's settings page. Both
 * paths ignore the request code and the permission lists.
 */
package com.galvonex.voiceassistant.manager

import androidx.fragment.app.FragmentActivity

import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil

/**
 * 相机权限监听器，处理权限授予或拒绝。成功时执行 callback，失败时提示并跳转设置页。
 */
internal class CameraPermissionListener(
    private val callback: () -> Unit,
    private val activity: FragmentActivity,
) : PermissionListener {

    override fun onSucceed(requestCode: Int, perms: List<String>?) = callback()

    override fun onFailed(requestCode: Int, deniedPerms: List<String>?) {
        ToastUtils.showShortToastText(
            activity,
            FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null),
        )
        PermissionUtil.openAppSettings(activity)
    }
}
