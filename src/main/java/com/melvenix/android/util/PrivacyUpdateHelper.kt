/*
 * Checks the server's privacy-protocol versions for the current job number and either records them
 * silently or asks the user to confirm them first. requestPrivacyUpdateCheck runs the request on a
 * background coroutine, and checkVersionUpdate compares the server versions with the ones stored
 * earlier. When a version is newer, showPrivacyDialog holds the version string in pendingInfo and
 * opens the dialog activity. handleActivityResult stores that held string only when the matching
 * request code comes back, so the new versions count as accepted only after the dialog returns.
 */
package com.melvenix.android.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.data.prefs.compat.AppPrefsCompat
import com.melvenix.android.flutter.activity.PrivacyDialogActivity
import com.melvenix.android.request.GetPrivacyUpdateRequest
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object PrivacyUpdateHelper {

    private var dialog: Dialog? = null
    /**
     * Version string waiting for the dialog result; if no matching result ever arrives, the stored
     * info stays unchanged.
     */
    private var pendingInfo: String? = null

    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PRIVACY_REQUEST_CODE
        if (requestCode == 65552) {
            YZJLog.logToChannel("PrivacyUpdateHome", "PRIVACY_REQUEST_CODE")
            // The result code is not checked, so any return with this request code stores the held
            // versions, and clearing them stops a later result from storing them twice.
            val jobNo = UserPrefs.getInputJobNo()
            pendingInfo?.let { AppPrefsCompat.setPrivacyUpdateInfo(jobNo, it) }
            pendingInfo = null
            dialog = null
        }
    }

    private suspend fun checkVersionUpdate(activity: Activity, jsonObject: JSONObject) {
        // The coroutine is not tied to the activity's lifecycle, so a closing activity is checked
        // here after the request returns.
        if (activity.isFinishing) return

        // Without the array, nothing is stored and no dialog is shown.
        val onlineList = jsonObject.optJSONArray("onlineList") ?: return
        val sb = StringBuilder()
        val versionList: MutableList<String> = ArrayList()
        var isClientUpdate = false

        val size = onlineList.length()
        for (i in 0 until size) {
            val jsonObject1 = onlineList.optJSONObject(i)
            val protocolType = jsonObject1.optString("protocol_type")
            val versionId = jsonObject1.optString("version_id")
            // Only protocol types "0" and "1" with a non-empty id count, in array order, each
            // followed by a comma, so ids 3 and 5 give "3,5,".
            if (!TextUtils.isEmpty(protocolType)
                && !TextUtils.isEmpty(versionId)
                && (protocolType == "0" || protocolType == "1")
            ) {
                sb.append(versionId)
                sb.append(",")
                versionList.add(versionId)
            }
            // Any entry can set the flag, even one the filter above skipped.
            if (jsonObject1.optInt("is_client_update") == 1) {
                isClientUpdate = true
            }
        }

        val jobNo = UserPrefs.getInputJobNo()
        if (isClientUpdate) {
            val strInfo = AppPrefsCompat.getPrivacyUpdateInfo(jobNo)
            // No stored versions for this job number means the dialog always shows.
            if (TextUtils.isEmpty(strInfo)) {
                withContext(Dispatchers.Main) {
                    showPrivacyDialog(activity, sb.toString())
                }
            } else {
                // This drops the empty piece left by the trailing comma, so "3,4," becomes
                // ["3","4"].
                val storeVersionList = strInfo!!.split(",").dropLastWhile { it.isEmpty() }
                // If either list is empty, nothing is written and no dialog is shown.
                if (storeVersionList.isNotEmpty() && versionList.isNotEmpty()) {
                    // Each position is compared separately: with "3,4," stored and online versions
                    // 3 and 5, 5 > 4 shows the dialog, while online 3 and 4 just rewrites the same
                    // string.
                    if (storeVersionList.size == 2 && versionList.size == 2) {
                        if (TextUtils.isEmpty(versionList[0])
                            || TextUtils.isEmpty(versionList[1])
                            || TextUtils.isEmpty(storeVersionList[0])
                            || TextUtils.isEmpty(storeVersionList[1])
                        ) {
                            AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
                        } else {
                            // A non-numeric id throws NumberFormatException, which reaches the
                            // catch in requestPrivacyUpdateCheck, so nothing is stored.
                            val newUserVersion = versionList[0].toInt()
                            val newUserManagementVersion = versionList[1].toInt()
                            val storeUserVersion = storeVersionList[0].toInt()
                            val storeUserManagementVersion = storeVersionList[1].toInt()
                            if (newUserVersion > storeUserVersion
                                || newUserManagementVersion > storeUserManagementVersion
                            ) {
                                withContext(Dispatchers.Main) {
                                    showPrivacyDialog(activity, sb.toString())
                                }
                            } else {
                                AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
                            }
                        }
                    } else if (storeVersionList.size == 1 && versionList.size == 1) {
                        if (TextUtils.isEmpty(versionList[0]) || TextUtils.isEmpty(storeVersionList[0])) {
                            AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
                        } else {
                            val newVersion = versionList[0].toInt()
                            val storeVersion = storeVersionList[0].toInt()
                            if (newVersion > storeVersion) {
                                withContext(Dispatchers.Main) {
                                    showPrivacyDialog(activity, sb.toString())
                                }
                            } else {
                                AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
                            }
                        }
                    } else {
                        // When the version counts differ, the current versions replace the stored
                        // ones without a dialog.
                        AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
                    }
                }
            }
        } else {
            // Without the client-update flag, the versions are recorded silently, and later
            // flagged checks compare against them.
            AppPrefsCompat.setPrivacyUpdateInfo(jobNo, sb.toString())
        }
    }

    @JvmStatic
    fun requestPrivacyUpdateCheck(activity: Activity) {
        // The check is skipped when the migrated string for the current job number is empty.
        if (TextUtils.isEmpty(UserPrefs.getMigratedString(UserPrefs.getInputJobNo()))) {
            return
        }
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            // The request starts 2000 ms after the call, on the IO dispatcher; checkVersionUpdate
            // stays there and switches to Main only to show the dialog.
            delay(2000)
            try {
                val request = GetPrivacyUpdateRequest(null)
                val response = NetManagerKt.request(request)
                if (response.isSuccess) {
                    checkVersionUpdate(activity, response.result)
                } else {
                    LogUtils.e(response.error.errorMessage)
                }
            } catch (e: Exception) {
                YZJLog.error("PrivacyUpdateHome", "privacyUpdate error: ${e.message}")
            }
        }
    }

    private fun showPrivacyDialog(activity: Activity, info: String) {
        // The info must be set before the activity starts, so that handleActivityResult has
        // something to store.
        pendingInfo = info
        PrivacyDialogActivity.start(activity)
    }
}
