/*
 * Answers a JS bridge query on whether a set of permissions is granted. handle turns keyWord,
 * either a comma list or one keyword, into permission names. It sends location requests through
 * isLocationOnly so they also depend on device location services. It replies SUCCESS with
 * hasPermission as a string.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.Manifest
import android.text.TextUtils
import com.alnedex.im.permission.PermissionUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 描述: 获取权限是否开启
 */
class MtpGetPermissionEnableOperation : BaseOperation() {

    /**
     * Only the first entry is inspected, so a list that starts with a fine or coarse location
     * permission counts as location even if later entries are not; an empty array also counts as
     * location.
     */
    private fun isLocationOnly(vararg permissions: String): Boolean {
        if (permissions.isNotEmpty()) {
            return if (permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION
                || permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION
            ) {
                true
            } else {
                false
            }
        }
        return true
    }

    override fun handle() {
        val args = model.args
        // Missing args or keyWord give an empty string, which leaves permissions empty and so
        // takes the location path.
        val keyWord = args?.optString("keyWord") ?: ""
        var permissions: Array<String> = emptyArray()
        if (!TextUtils.isEmpty(keyWord)) {
            permissions = if (keyWord.contains(",")) {
                // Only trailing empty pieces are removed: "a,b," becomes [a, b], but "a,,b" keeps
                // its empty middle entry.
                keyWord.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            } else {
                when {
                    "storage" == keyWord -> {
                        PermissionGroup.getManageStoragePermissions()
                    }

                    "location" == keyWord -> {
                        PermissionGroup.locationPermissions
                    }

                    "camera" == keyWord -> {
                        PermissionGroup.cameraPermissions
                    }

                    else -> {
                        // Any other single keyword is treated as a literal permission name.
                        arrayOf(keyWord)
                    }
                }
            }
        }
        var hasPermissions = false
        if (isLocationOnly(permissions = permissions)) {
            hasPermissions = PermissionUtils.getInstance().isLocationEnabled(activity)
        }
        // For location requests the result is false whenever location services are off, however
        // the permissions stand; otherwise both must hold.
        if (isLocationOnly(permissions = permissions)) {
            if (PermissionUtils.getInstance().isLocationEnabled(activity)
            ) {
                hasPermissions = TTPermissionUtils.checkPermissions(activity, permissions, null, null)
            }
        } else {
            hasPermissions = TTPermissionUtils.checkPermissions(activity, permissions, null, null)
        }
        val result = JSONObject().apply {
            // The value is sent as the string "true" or "false", not as a JSON boolean.
            put("hasPermission", if (hasPermissions) "true" else "false")
        }

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
    }
}
