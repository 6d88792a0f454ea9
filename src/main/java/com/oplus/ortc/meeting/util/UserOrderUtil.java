package com.oplus.ortc.meeting.util;

import android.text.TextUtils;

import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the member lists and resolves a meeting-order device ("meetingRoler" 3) to the member
 * it is bound to ("bindPeer").
 */
public final class UserOrderUtil {
    private UserOrderUtil() {
    }

    /** The host first, then the others in their order. */
    public static List<UserInfo> sortByHost(String hostUserId, List<UserInfo> users) {
        List<UserInfo> sorted = new ArrayList<>(users.size());
        for (UserInfo user : users) {
            if (TextUtils.equals(user.mUserId, hostUserId)) {
                sorted.add(user);
            }
        }
        for (UserInfo user : users) {
            if (!TextUtils.equals(user.mUserId, hostUserId)) {
                sorted.add(user);
            }
        }
        return sorted;
    }

    /** The member bound to the given device, or null when there is none. */
    public static UserInfo resolveUser(UserInfo device) {
        JSONObject meta = device.getMetaData();
        String bindPeer = meta == null ? null : meta.optString("bindPeer", null);
        if (TextUtils.isEmpty(bindPeer)) {
            return null;
        }
        for (UserInfo user : MeetingState.getInstance().allUsers) {
            if (bindPeer.equals(user.mUserId)) {
                return user;
            }
        }
        return null;
    }
}
