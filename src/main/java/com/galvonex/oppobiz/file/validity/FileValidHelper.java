/*
 * Static helpers for deciding whether a shared file is still usable and for batching file lists.
 * getExpireDuration turns the team's configured lifetime in hours into seconds, isFileNotExpired
 * applies it to an upload timestamp, isFileNotValid compares an explicit expiry with server time,
 * and isFileNotValidOrExpired picks between the two. partitionList splits request lists into
 * batches of 50.
 */
package com.galvonex.oppobiz.file.validity;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;

import java.util.ArrayList;
import java.util.List;

public class FileValidHelper {
    private FileValidHelper() {
    }

    public static long getExpireDuration(boolean isApprovalDoc){
        int expiredTime =TeamPrefs.getFileExpiredXuntong();
        // A configured value below zero, or an approval document, turns off the lifetime check.
        boolean isXuntong = expiredTime > -1 && !isApprovalDoc;
        long expiredDuration;
        // Example: a setting of 0 gives the 180-day default of 15,552,000 seconds, and a setting
        // of 24 gives 86,400 seconds.
        if (isXuntong) {
            // expiredTime 以小时为单位
            if (expiredTime <= 0) {
                // 默认 180 天
                expiredDuration = 180 * 24 * 60 * 60;
            } else {
                // 将小时数转换为秒
                expiredDuration = expiredTime * 60 * 60L;
            }
        } else {
            // -1 means no lifetime limit, and isFileNotExpired treats it as never expired.
            expiredDuration = -1;
        }

        return expiredDuration;
    }

    public static boolean isFileNotExpired(long timestamp) {
        long serverTime = NetWorkManager.getInstance().getServerTime();
        boolean isNotExpired = false;
        // 单位为秒
        long expiredDuration = getExpireDuration(false);

        if (expiredDuration == -1) {
            isNotExpired = true;
        } else {
            YZJLog.debug("FileValidityDelegate", "isFileNotExpired expiredDuration=" + expiredDuration);
            // The duration is in seconds and is compared in milliseconds, hence the multiplication
            // by 1000; the file is still good until timestamp plus duration falls behind server
            // time.
            isNotExpired = (timestamp + expiredDuration * 1000) >= serverTime;
        }

        return isNotExpired;
    }

    public static boolean isFileNotValid(long expireTime) {
        long currentServerTime = NetWorkManager.getInstance().getCurrentServerTime();
        YZJLog.debug("FileValidityDelegate", "isFileNotValid validTime=" + expireTime + ", currentServerTime = " + currentServerTime);

        // Returns true while the expiry still lies ahead of the current server time.
        return expireTime > currentServerTime;
    }

    public static boolean isFileNotValidOrExpired(long timestamp, long expireTime) {
        // A positive expireTime takes precedence; zero or a negative value falls back to the
        // lifetime rule.
        if (expireTime > 0) {
            // 有过期时间时，以过期时间判断
            return isFileNotValid(expireTime);
        }

        // 当expireTime不存在的时候
        return isFileNotExpired(timestamp);
    }


    static <T> List<List<T>> partitionList(List<T> list) {
        final int MAX_ITEM_COUNT = 50;

        int total = list.size();
        // Ceiling division: 120 items give (120+49)/50 = 3 batches, [0,50), [50,100) and
        // [100,120); an empty list gives none.
        int count = (total + MAX_ITEM_COUNT - 1) / MAX_ITEM_COUNT;

        List<List<T>> result = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            int start = i * MAX_ITEM_COUNT;
            int end = Math.min((i + 1) * MAX_ITEM_COUNT, total);

            // subList returns views backed by the input, so the input must not be structurally
            // changed while the batches are in use.
            result.add(list.subList(start, end));
        }

        return result;
    }
}
