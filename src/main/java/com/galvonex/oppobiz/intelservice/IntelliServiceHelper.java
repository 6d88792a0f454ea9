package com.galvonex.oppobiz.intelservice;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;

/**
 * 智能客服小红点：未读数按团队保存，由 red-point-service 系统消息更新
 */
public class IntelliServiceHelper {
    private static final String KEY_UNREAD_COUNT = "intelli_service_unread_count";
    private static final String KEY_UNREAD_UPDATE_TIME = "intelli_service_unread_update_time";

    /**
     * A message older than the last one stored changes nothing; otherwise the count is stored and
     * IntelliServiceUnreadEvent is posted.
     */
    public static void updateUnreadState(long updateTime, int num) {
        long lastTime = TeamPrefs.getLongValue(KEY_UNREAD_UPDATE_TIME);
        if (lastTime > 0 && updateTime < lastTime) {
            return;
        }
        TeamPrefs.setIntValue(KEY_UNREAD_COUNT, num);
        TeamPrefs.setLong(KEY_UNREAD_UPDATE_TIME, updateTime);
        BusProvider.post(new IntelliServiceUnreadEvent());
    }

    public static int getUnreadCount() {
        return TeamPrefs.getIntegerValue(KEY_UNREAD_COUNT, 0);
    }
}
