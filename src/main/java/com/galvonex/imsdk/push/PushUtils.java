/*
 * Static helpers for the push connection. They set AlarmManager alarms for ping (45 s), pong (10
 * s), check-cmd (30 s) and a delayed reconnect with a backoff delay, each as a broadcast to a
 * receiver chosen by YunIM.isRemoteProcess. Each cancel method rebuilds the same intent, action
 * and request code, so AlarmManager finds the alarm it set. cmdCache keeps the last message per
 * cmd, and dispatchCachedMessages replays these through PushManager.handleMessage. Login and
 * logout switch the connect-unable flag and start or tear down the connection.
 */
package com.galvonex.imsdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.imsdk.R;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.push.receiver.CheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.PingReceiver;
import com.galvonex.imsdk.push.receiver.PushDelayReceiver;
import com.galvonex.imsdk.push.receiver.RemoteCheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.RemotePingReceiver;
import com.galvonex.imsdk.push.receiver.RemotePushDelayReceiver;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PushUtils {
    /**
     * Key is the message's cmd and value is its raw text; a later message with the same cmd
     * replaces the earlier one. A concurrent map, since handleMessage writes it while the
     * background replay reads it.
     */
    private static Map<String, String> cmdCache = new ConcurrentHashMap<>();

    static Map getCmdCache() {
        return cmdCache;
    }

    /**
     * ************************定时发送心跳*************************************
     */

    /**
     * 取消pong
     */
    public static void cancelPong() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        // Pong uses request code 1 and the pong action, and ping uses 0 and the ping action on the
        // same receiver class, so the two alarms never cancel each other.
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemotePingReceiver.class : PingReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.pong");
        // From API S onward a mutability flag must be given, so FLAG_IMMUTABLE is used there and 0
        // before.
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 1, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.cancel(pi);
        PushUtils.logPush("cancelPongTask");
    }

    /**
     * 取消ping
     */
    protected static void cancelPing() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemotePingReceiver.class : PingReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.ping");
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.cancel(pi);
        PushUtils.logPush("cancelPingTask");
    }

    /**
     * 取消连接延迟
     */
    protected static void cancelConnectDelay() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.connet_delay");
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.cancel(pi);
        PushUtils.logPush("cancelConnectDelayTask");
    }

    /**
     * 在后台线程重新分发缓存的指令消息
     */
    public static void dispatchCachedMessages() {
        Map<String, String> cache = cmdCache;
        if (cache != null && !cache.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // handleMessage calls cacheMessage again, which puts the same text back under
                    // the same key; the map's weakly consistent iterator tolerates this without
                    // ConcurrentModificationException.
                    for (String cmd : (Set<String>) PushUtils.getCmdCache().keySet()) {
                        String msg = (String) PushUtils.getCmdCache().get(cmd);
                        PushManager.getInstance().handleMessage(msg);
                    }
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
            }).subscribeOn(OCDSchedulers.getDefaultScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    PushUtils.scheduleCheckCmd();
                }
            });
        }
    }

    private static void clearCmdCache() {
        if (cmdCache != null) {
            cmdCache.clear();
        }
    }

    /**
     * Backoff table: a count of 1 or less gives 1 s, 2 gives 10, 3 gives 30, 4 gives 60, and 5 or
     * more gives 120; 0 and negative counts also give 1.
     */
    protected static int retryDelaySeconds(int errorCount) {
        if (errorCount <= 1) {
            return 1;
        } else if (errorCount <= 2) {
            return 10;
        } else if (errorCount <= 3) {
            return 30;
        } else if (errorCount <= 4) {
            return 60;
        } else {
            return 120;
        }
    }

    public static void logPushWithTag(String tag, String msg) {
        // Logs only when debug logging is on, always at error level, under "MyPush" or "MyPush -
        // tag".
        if (PushManager.getInstance().isDebugLog() && msg != null) {
            if (tag == null) {
                YZJLog.error("MyPush", msg);
            } else {
                YZJLog.error("MyPush" + " - " + tag, msg);
            }

        }
    }

    public static void logPush(String msg) {
        logPushWithTag(null, msg);
    }

    /**
     * 存下一些缓存
     *
     * @param msg
     */
    public static void cacheMessage(String msg) {
        if (msg == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(msg);
            String cmd = jsonObj.optString("cmd");
            // pong, auth and presence are never cached, so a replay never delivers them again.
            if (cmd.equals("pong") || cmd.equals("auth") || cmd.equals("presence")) {
                return;
            }
            cmdCache.put(cmd, msg);
        } catch (Exception e) {
            PushUtils.logPush(e.getMessage());
        }

    }

    public static void sendHeartbeat() {
        // Any earlier pong alarm is cancelled before the new ping so that only the latest ping is
        // being timed.
        PushUtils.cancelPong();
        //发一个ping试试
        PushManager.getInstance().trySendMessage("{\"cmd\":\"ping\"}");
        // The pong alarm, 10 s out, is armed together with the next ping only if the connection is
        // still enabled and open; handleMessage cancels it when a pong arrives.
        if (PushStatus.isConnectUnable() == false && PushStatus.isOpen() == true) {
            PushUtils.schedulePong();
            PushUtils.schedulePing();
        }
    }

    /**
     * true 表示不可连接，false 表示可连接
     */
    static public void setPushEnabled(boolean enabled) {
        // Inverted parameter: handleLogout passes true to disable connecting, and handleLogin
        // passes false to enable it.
        PushStatus.setConnectUnable(enabled);
    }

    /**
     * 用户登出：取消重连、ping 和拉取指令的定时任务，关闭连接并设为不可连接
     */
    public static void handleLogout() {
        PushUtils.logPush("userLogOut");
        // Alarms are cancelled before the close so that no pending reconnect or ping reopens the
        // connection; connecting is disabled last, so later startConnect calls stop at their first
        // check.
        PushUtils.cancelConnectDelay();
        PushUtils.cancelPing();
        PushUtils.cancelCheckCmd();
        PushManager.getInstance().closeConnection();
        PushStatus.resetCounts();
        PushUtils.setPushEnabled(true);
    }

    /**
     * 用户登录：有 openToken 时设为可连接，未在连接中或已连接时发起连接
     */
    public static void handleLogin() {
        PushUtils.logPush("userLogin");
        // Without a token, connecting stays in whatever state it was in and no connection is
        // started.
        if (TextUtils.isEmpty(PushManager.getInstance().getOpenToken())) {
            PushUtils.logPush("userLogin openToken is empty");
            return;
        }
        PushUtils.setPushEnabled(false);
        //不可连接
        if (PushStatus.isConnectUnable()) {
            PushUtils.logPush("userLogin 不可连接");
        }
        //未在连接中或已连接时才发起连接
        else if (!PushStatus.isInProgressOrConnected()) {
            // startConnect repeats its own duplicate checks, so a race here still cannot open two
            // connections.
            PushManager.getInstance().startConnect();
        } else {
            PushUtils.logPush("userLogin inProgressing or connected...");
        }

    }

    /**
     * ************************ping定时任务*************************************
     */

    /**
     * 启动pong的定时任务，10秒之后执行
     */
    private static void schedulePong() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemotePingReceiver.class : PingReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.pong");
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 1, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, 10);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        // RTC uses wall-clock time and does not wake the device; setting an equal PendingIntent
        // replaces any pending pong alarm.
        am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
        logPush(String.format(AndroidUtils.getStringRes(R.string.startPongTask_delay_with_1_params), Integer.valueOf(10)));
    }

    /**
     * 30秒后触发拉取push指令的补偿任务
     */
    public static void scheduleCheckCmd() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.checkcmd");
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, 30);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
        logPush(String.format(AndroidUtils.getStringRes(R.string.startcheckcmdtask_delay), Integer.valueOf(30)));
    }

    public static void cancelCheckCmd() {
        // The cache is cleared first, even when there is no context to cancel the alarm with.
        clearCmdCache();
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.checkcmd");
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.cancel(pi);
        PushUtils.logPush("cancelCheckCmdTask");
    }

    /**
     * Unlike the other helpers, this one takes the context as a parameter and does not check it
     * for null; retryConnect checks it before calling. For example, a fail count of 4 gives a
     * 60-second delay.
     */
    public static void scheduleConnectDelay(Context context) {
        int errors = PushStatus.getFailCount();
        int delay = retryDelaySeconds(errors);
        Intent alarmIntent = new Intent(context, YunIM.isRemoteProcess ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.connet_delay");
        // Same action and request code as cancelConnectDelay, so that cancel matches, and a new
        // schedule replaces any pending reconnect alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, delay);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
        logPush(String.format(AndroidUtils.getStringRes(R.string.startconnectdelaytask_with_2_params), Integer.valueOf(delay), Integer.valueOf(errors)));
    }

    /**
     * 启动ping的定时任务，45秒之后执行
     */

    protected static void schedulePing() {
        if (PushManager.getInstance().getContext() == null) {
            return;
        }
        Intent alarmIntent = new Intent(PushManager.getInstance().getContext(), YunIM.isRemoteProcess ? RemotePingReceiver.class : PingReceiver.class);
        alarmIntent.setAction("com.melvenix.android.push.action.ping");
        // Request code 0 with the ping action, matching cancelPing; each reschedule replaces the
        // previous ping alarm, so only one is pending.
        PendingIntent pi = PendingIntent.getBroadcast(PushManager.getInstance().getContext(), 0, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, 45);
        AlarmManager am = (AlarmManager) (PushManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
        PushUtils.logPush(AndroidUtils.getStringRes(R.string.single_task_tip) + "45" + AndroidUtils.getStringRes(R.string.second));
    }
}
