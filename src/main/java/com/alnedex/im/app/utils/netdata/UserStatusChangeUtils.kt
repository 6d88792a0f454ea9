/*
 * Applies a status-change payload. When index is 0 it first stores the payload's "updateTime". It
 * then turns every "userStatusChange" entry of "list" into a StatusInfo and saves them to
 * StatusManager in one batch. Any exception is logged and swallowed, so the caller sees no
 * failure.
 */
package com.alnedex.im.app.utils.netdata

import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.contact.status.StatusManager
import com.galvonex.contact.status.domain.StatusInfo
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

class UserStatusChangeUtils {

    companion object {

        /**
         * A null result does nothing. Any index other than 0 applies the list without touching the
         * stored update time.
         */
        fun syncUserStatus(result: JSONObject?, index: Long) {
            try {
                result?.let { props ->
                    if (index == 0L) {
                        // optLong yields 0 when "updateTime" is missing. The time is stored before
                        // the list is applied, so it stays stored even if applying later throws.
                        saveUpdateTime(props.optLong("updateTime"))
                    }
                    props.optJSONArray("list")?.also { syncArray ->
                        applyStatusList(syncArray)
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorException(e)
            }

        }

        /**
         * Entries with any other eventType are skipped. saveStatusList is still called when no
         * entry matches, with an empty list.
         */
        private fun applyStatusList(syncArray: JSONArray) {
            mutableListOf<StatusInfo>().let { statusList ->
                for (index in 0 until syncArray.length()) {
                    // getJSONObject throws for an entry that is not an object. That exception ends
                    // the loop early and is caught in syncUserStatus, so nothing from this batch
                    // is saved.
                    val child = syncArray.getJSONObject(index)
                    val eventType = child.optString("eventType")
                    if (eventType == "userStatusChange") {
                        // A missing or non-object "eventData" gives null here, and that null is
                        // passed to StatusInfo as is.
                        child.optJSONObject("eventData").let {
                            StatusInfo(it)
                        }.also { status ->
                            statusList.add(status)
                        }
                    }

                }
                StatusManager.getInstance().saveStatusList(statusList)
            }

        }

        private fun saveUpdateTime(updateTime: Long) {
            UserPrefs.setUserStatusChangeUpdateTime(updateTime)
        }
    }
}
