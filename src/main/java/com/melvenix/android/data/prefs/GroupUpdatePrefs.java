/*
 * Records, per group, when its data was last fetched, in one shared-preferences file per current
 * user and company. forCurrentUser keeps one instance and rebuilds it whenever the current openId
 * and open_eid pair changes.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.melvenix.android.util.SharedPrefsHelper;
import com.dornemex.eas.eclite.model.Me;

public class GroupUpdatePrefs extends SharedPrefsHelper {


    private static volatile String currentKey = "";
    private static volatile GroupUpdatePrefs instance;

    GroupUpdatePrefs(String spName) {
        super(spName);
    }

    public static GroupUpdatePrefs forCurrentUser() {
        // For example, openId "o1" and open_eid "e1" give the key "o1_e1" and the file
        // "sp_group_update_o1_e1".
        String newKey = Me.get().openId + "_" + Me.get().open_eid;
        if (instance == null || !TextUtils.equals(newKey, currentKey)) {
            synchronized (GroupUpdatePrefs.class) {
                // Rechecked under the class lock, so a second thread that saw the same change
                // finds currentKey already updated and keeps the new instance.
                if (instance == null || !TextUtils.equals(newKey, currentKey)) {
                    instance = new GroupUpdatePrefs("sp_group_update_" + newKey);
                    // Set after the instance, so the next call compares against the file just
                    // opened.
                    currentKey = newKey;
                }
            }
        }
        return instance;
    }

    /**
     * When the group's data was last fetched from the server (server time in ms); 0 if never.
     */
    public long getLastUpdateTime(String groupId) {
        return getLongOrDefault(groupId, 0L);
    }

    public void setLastUpdateTime(String groupId, long time) {
        // The group id itself is the key, one long per group in this user's file.
        putLong(groupId, time);
    }
}
