/*
 * A process-wide coordinator for meeting state: the running meeting (meetingIng), a room waiting
 * to join (pendingRoomId), the oppoCalling flag, delayed notifications and a close listener.
 * addMeeting and addBreenoMeeting filter repeated or older signals by room and time. They use
 * per-process maps plus one string in user prefs to catch the last signal handled by an earlier
 * process. checkAndCreate and checkAndJoin gate starting or joining against that state.
 * Notifications are delayed runnables on the main looper that can be paused, cancelled or flushed
 * together.
 */
package com.galvonex.meeting.common.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.util.ToastUtils;
import com.alnedex.im.router.zoom.module.common.ing.IMeetingRunningActivity;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.ing.IMeetingIng;
import com.galvonex.meeting.common.push.NotificationRunnable;

import java.util.HashMap;
import java.util.Map;

/**
 * description :处理会议的公共方法管理类
 */
public class MeetingHelper {
    private static final String TAG = MeetingHelper.class.getSimpleName();

    private static MeetingHelper sInstance;
    // 记录会议信令的时间，避免重复处理
    private Map<String, Long> eventTimes = new HashMap<>();
    /**
     * Uses the same scheme as eventTimes, but with its own map and prefs key, so the two signal
     * sources never filter each other.
     */
    private Map<String, Long> breenoEventTimes = new HashMap<>();
    private Map<String, Long> cachedTimes = new HashMap<>();
    /**
     * Bound to the main looper, so notification runnables run on the UI thread and removeCallbacks
     * works on this one queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum READY_JOIN_STATUS {
        YES,
        RESUME,
        OTHER_ING
    }

    private IMeetingIng meetingIng;
    private Map<Integer, NotificationRunnable> notificationRunnables = new HashMap<>();
    private boolean oppoCalling = false;
    private String pendingRoomId;
    private OnMeetingCloseListener closeListener;

    /**
     * Created on the first call and kept for the process lifetime.
     */
    public static MeetingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingHelper();
        }
        return sInstance;
    }

    private void notifyClose(String reason) {
        if (closeListener != null) {
            closeListener.onClosed(reason);
        }
    }

    /**
     * 防止同一指令多次解析，或解析过后又收到更早创建的指令。
     *
     * @return true 通过；false 过滤
     */
    public boolean addBreenoMeeting(String yzjRoomId, long time) {
        // A non-positive time cannot be ordered, so it is always accepted and nothing is recorded.
        if (time <= 0) {
            YZJLog.debug(TAG, "breeno addMeeting: time = 0");
            return true;
        }
        YZJLog.debug(TAG, "breeno addMeeting: yzjRoomId = " + yzjRoomId + " | time = " + time);
        String thisRoomId = yzjRoomId + time;
        // 该进程保存的进入会议的roomId和会议指令发起的时间
        if (breenoEventTimes.isEmpty()) {
            YZJLog.debug(TAG, "breeno addMeeting: 该进程第一次解析信令");
            //第一次解析的情况
            breenoEventTimes.put(yzjRoomId, time);
            // 当前解析的roomId和该进程上一次进入会议的roomId相同时
            if (TextUtils.equals(thisRoomId, GlobalPrefs.getUserFeature().getString("breeno_meeting_event_time"))) {
                YZJLog.debug(TAG, "breeno addMeeting: 跟上一次进程最后一次信令一样 ");
                return false;
            } else {
                YZJLog.debug(TAG, "breeno addMeeting: 跟上一次进程最后一次信令不同");
                //不同的roomId，缓存该roomId
                GlobalPrefs.getUserFeature().putString("breeno_meeting_event_time", thisRoomId);
                return true;
            }
        }
        // From the second call on, the prefs string is overwritten with the newest signal before
        // the check, even when that signal is then rejected.
        GlobalPrefs.getUserFeature().putString("breeno_meeting_event_time", thisRoomId);
        YZJLog.debug(TAG, "breeno addMeeting: 非第一次解析，不再读取kv值");
        Long thisTime = breenoEventTimes.get(yzjRoomId);
        YZJLog.debug(TAG, "breeno addMeeting: 上一次解析该roomId的值 = " + thisTime);

        if (thisTime != null && thisTime >= time) {
            //同一个房间，之前解析过更大的值
            YZJLog.debug(TAG, "breeno addMeeting: 上一次解析的比较大 ");
            return false;
        }
        //没解析过，或者比较小
        breenoEventTimes.put(yzjRoomId, time);
        YZJLog.debug(TAG, "breeno addMeeting: 没解析过，或者比较小");
        return true;
    }

    /**
     * 防止同一指令多次解析，或解析过后又收到更早创建的指令。
     *
     * @return true 通过；false 过滤
     */
    public boolean addMeeting(String yzjRoomId, long time) {
        // Non-positive times pass unconditionally and leave both the map and the prefs untouched.
        if (time <= 0) {
            YZJLog.debug(TAG, "addMeeting: time = 0");
            return true;
        }

        YZJLog.debug(TAG, "addMeeting: yzjRoomId = " + yzjRoomId + " | time = " + time);

        // The room id and time are joined into one string, which is compared with the prefs value,
        // stored only when the map was empty.
        String thisRoomId = yzjRoomId + time;
        // 该进程保存的进入会议的roomId和会议指令发起的时间
        if (eventTimes.isEmpty()) {
            YZJLog.debug(TAG, "addMeeting: 该进程第一次解析信令");
            //第一次解析的情况
            eventTimes.put(yzjRoomId, time);

            // 当前解析的roomId和该进程上一次进入会议的roomId相同时
            if (TextUtils.equals(thisRoomId, GlobalPrefs.getUserFeature().getString("meeting_event_time"))) {
                YZJLog.debug(TAG, "addMeeting: 跟上一次进程最后一次信令一样 ");
                return false;
            } else {
                YZJLog.debug(TAG, "addMeeting: 跟上一次进程最后一次信令不同");
                //不同的roomId，缓存该roomId
                GlobalPrefs.getUserFeature().putString("meeting_event_time", thisRoomId);
                return true;
            }
        }

        GlobalPrefs.getUserFeature().putString("meeting_event_time", thisRoomId);
        YZJLog.debug(TAG, "addMeeting: 非第一次解析，不再读取kv值");
        Long thisTime = eventTimes.get(yzjRoomId);
        YZJLog.debug(TAG, "addMeeting: 上一次解析该roomId的值 = " + thisTime);

        // For example: ("r1",100) is stored. Then ("r1",100) gives 100 >= 100 and is filtered, and
        // ("r1",90) is filtered too. ("r1",120) passes and stores 120, and ("r2",50) passes
        // because r2 has no entry.
        if (thisTime != null && thisTime >= time) {
            //同一个房间，之前解析过更大的值
            YZJLog.debug(TAG, "addMeeting: 上一次解析的比较大 ");
            return false;
        }
        //没解析过，或者比较小
        eventTimes.put(yzjRoomId, time);
        YZJLog.debug(TAG, "addMeeting: 没解析过，或者比较小");
        return true;
    }

    public void checkAndCreate(FragmentActivity activity, IMeetingIng.OnDestroyCallback callback) {
        YZJLog.debugDefault("checkAndCreate#isOppoCalling:" + oppoCalling);
        // A flagged call and a running meeting show the same toast. Only when neither applies does
        // callback.onFinish let the caller go on creating.
        if (oppoCalling) {
            ToastUtils.showShortToastById(activity, R.string.meeting_common_toast_ing);
        } else if (meetingIng == null) {
            callback.onFinish();
        } else {
            ToastUtils.showShortToastById(activity, R.string.meeting_common_toast_ing);
        }
    }

    public void checkAndJoin(FragmentActivity activity, String roomId, String yzjRoomId, IMeetingIng.OnDestroyCallback callback) {
        YZJLog.debugDefault("checkAndJoin#isOppoCalling:" + oppoCalling);
        if (oppoCalling) {
            ToastUtils.showShortToastById(activity, R.string.meeting_common_toast_ing);
        } else if (meetingIng == null) {
            callback.onFinish();
        } else {
            // Compares the running meeting's room id with yzjRoomId. A match returns the user to
            // that meeting; any other room gets the busy toast.
            if (TextUtils.equals(meetingIng.getRoomId(), yzjRoomId)) {
                meetingIng.backToMeeting(activity);
            } else {
                ToastUtils.showShortToastById(activity, R.string.meeting_common_toast_ing);
            }
        }
    }

    /**
     * 清空待加入房间号
     */
    public void clearPendingRoomId() {
        pendingRoomId = null;
    }

    /**
     * 是否空闲
     */
    public boolean isIdle() {
        // Not idle while a room is pending, a meeting object is registered, or the foreground
        // activity implements IMeetingRunningActivity.
        if (!TextUtils.isEmpty(pendingRoomId)) {
            return false;
        }
        if (meetingIng != null) {
            return false;
        }
        if (YzjFoundationEnv.getCurrentActivity() != null && YzjFoundationEnv.getCurrentActivity() instanceof IMeetingRunningActivity) {
            return false;
        }
        return true;
    }

    /**
     * 是否已经在会议中
     */
    public boolean isInMeeting(String roomId) {
        return meetingIng != null && TextUtils.equals(roomId, meetingIng.getRoomId());
    }

    public boolean isOppoCalling() {
        return oppoCalling;
    }

    /**
     * 打开第一个被挂起的通知，并移除所有被挂起的通知
     *
     * @return 是否显示了通知
     */
    public boolean showPendingNotifications() {
        // Iterates a HashMap, so which runnable counts as first is not insertion order. isShowed
        // becomes true on the first entry even when its intent is null, so any pending entry makes
        // this return true. Every runnable is unscheduled, every id's notification cancelled, and
        // the map emptied.
        int size = notificationRunnables.size();
        boolean isShowed = false;
        if (size > 0) {
            for (NotificationRunnable runnable : notificationRunnables.values()) {
                if (!isShowed) {
                    Intent intent = runnable.getIntent();
                    if (intent != null) {
                        YzjFoundationEnv.getApplication().startActivity(intent);
                    }
                    isShowed = true;
                }
                mainHandler.removeCallbacks(runnable);
            }
            for (Integer id : notificationRunnables.keySet()) {
                YzjNotification.getInstance().cancelNotification(id);
            }
            notificationRunnables.clear();
        }
        return isShowed;
    }

    public void postNotification(int id, NotificationRunnable runnable, long delay) {
        // An id already in the map has its tracked runnable replaced. The earlier one, if still
        // queued, is no longer reachable through cancelNotification or pauseNotification.
        notificationRunnables.put(id, runnable);
        mainHandler.postDelayed(runnable, delay);
    }

    public void setPendingRoomId(String pendingRoomId) {
        this.pendingRoomId = pendingRoomId;
    }

    public void setMeetingIng(IMeetingIng meetingIng) {
        this.meetingIng = meetingIng;
    }

    public void closeIfPending(String pendingRoomId, String reason) {
        // TextUtils.equals treats two nulls as equal, so closeIfPending(null, reason) with nothing
        // pending still notifies the listener.
        if (TextUtils.equals(this.pendingRoomId, pendingRoomId)) {
            notifyClose(reason);
            this.pendingRoomId = null;
        }
    }

    public void clearCloseListener() {
        this.closeListener = null;
    }

    public void removeMeetingIng(IMeetingIng meetingIng) {
        // Compares by reference, so a finished meeting cannot clear a newer one that registered
        // after it.
        if (this.meetingIng == meetingIng) {
            this.meetingIng = null;
        }
    }

    public void cancelNotification(int notificationId) {
        // Unlike pauseNotification, this also drops the entry, so showPendingNotifications will
        // neither open it nor cancel its notification id.
        Runnable runnable = notificationRunnables.remove(notificationId);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public void setCloseListener(OnMeetingCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOppoCalling(boolean oppoCalling) {
        this.oppoCalling = oppoCalling;
    }

    public void pauseNotification(int notificationId) {
        // Only unschedules; the entry stays in the map, so showPendingNotifications can still open
        // its intent and cancel its notification later.
        Runnable runnable = notificationRunnables.get(notificationId);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public interface OnMeetingCloseListener {
        void onClosed(String reason);
    }

}
