/*
 * Stores per-user workbench portal settings in team preferences, prefixing each key with the
 * current user's id so that accounts on the same device keep separate values.
 */
package com.galvonex.portal

import com.melvenix.android.data.prefs.TeamPrefs
import com.dornemex.eas.eclite.model.Me

object PortalConfigHelper {

    fun isAppSingleLine(): Boolean {
        // Defaults to true when the current user has never saved a value.
        return TeamPrefs.getPrefsHelper().getBooleanOrDefault(Me.get().id + "key_team_user_app_single_line", true);
    }

    fun setAppSingleLine(isSingleLine: Boolean) {
        TeamPrefs.getPrefsHelper().putBoolean(Me.get().id + "key_team_user_app_single_line", isSingleLine);
    }

    /**
     * 记下工作台的默认门户 id（null 表示没有门户），按当前用户分开保存
     */
    fun setDefaultPortalId(portalId: String?) {
        TeamPrefs.getPrefsHelper().putString(Me.get().id + "key_team_user_default_portal_id", portalId)
    }
}
