/*
 * Answers whether the app holds the permissions named by the page's keyWord argument. keyWord may
 * be a comma-separated list of permission strings, one of the group names location, camera or
 * storage, or a single permission string. Location checks also need the device's location service
 * to be enabled. The answer is sent as SUCCESS with hasPermission set to the string true or false.
 */
package com.galvonex.web.bridge.operation.other

import android.Manifest
import android.text.TextUtils
import com.alnedex.im.permission.PermissionUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * Description：权限控制
 */
class PermissionControlOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        // optString gives an empty string when keyWord is absent, which leaves permissions empty.
        val keyWord = args.optString("keyWord")
        var checkResult = false
        var permissions = arrayOf<String>()

        if (!TextUtils.isEmpty(keyWord)) {
            if (keyWord.contains(",")) {
                // The list is split without trimming, so spaces around entries stay part of the
                // permission names.
                permissions = keyWord.split(",").toTypedArray()
            } else {
                permissions = when (keyWord) {
                    "location" -> PermissionGroup.locationPermissions
                    "camera" -> PermissionGroup.cameraPermissions
                    "storage" -> PermissionGroup.storagePermissions
                    else -> {
                        // An unknown single word is checked as a raw permission name.
                        arrayOf(keyWord)
                    }
                }
            }
        }

        //定位权限需先检查定位是否可用
        if (isLocationPermission(*permissions)) {
            checkResult = PermissionUtils.getInstance().isLocationEnabled(activity2)
        }

        // Only the first entry decides the location path. A list starting with a location
        // permission needs location services on even for its later entries; with services off,
        // checkResult stays false.
        if (isLocationPermission(*permissions)) {
            if (PermissionUtils.getInstance().isLocationEnabled(activity2)) {
                checkResult = TTPermissionUtils.checkPermissions(
                    activity2, permissions,
                    null, null
                )
            }
        }else{
            checkResult = TTPermissionUtils.checkPermissions(
                activity2, permissions,
                null, null
            )
        }

        val result = JSONObject()
        // The flag is sent as a string, not as a JSON boolean.
        result.put("hasPermission", if (checkResult) "true" else "false")
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            result
        )
    }

    // 空列表也按定位权限处理
    private fun isLocationPermission(vararg permissions: String): Boolean {
        return permissions.isEmpty() ||
                (permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION ||
                        permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
