/*
 * Turns meeting push messages into call UI. notify reads a JSON payload and asks the subclass
 * hooks whether the event matters and whether it is an incoming call; handleAction then registers
 * the meeting with MeetingHelper before it decides what to show. A muted or non-call event only
 * clears pending state and cancels the notification on the main thread, while a call that arrives
 * when MeetingHelper reports idle goes on to fetchRoomInfo. The caller callback then either opens
 * the calling screen in the foreground or posts an insistent notification with a delayed
 * follow-up, all under the one id that toNotifyId derives from the meeting key.
 */
package com.galvonex.meeting.common.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.inter.IRouterCallBack;
import com.alnedex.im.router.zoom.module.common.banner.MeetingBannerHelper;
import com.alnedex.im.router.zoom.module.common.push.IMeetingNotify;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.util.MeetingUtils;
import com.galvonex.utils.AppPackageNameUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * Subclasses supply the payload field name, the event filters and the calling object; notify is
 * final, so every push takes the same matching path and the same MeetingHelper.addMeeting gate.
 */
public abstract class AbsMeetingPushImpl implements IMeetingNotify {
    public static final String TAG = "AbsMeetingPushImpl";


    /**
     * 将字符串通过哈希运算转换为 notifyId
     *
     * @param key 原始字符串
     * @return notifyId
     */
    public static int toNotifyId(String key) {
        // The same key always gives the same id, so showing, removing and timing out all reach one
        // notification. The result equals key.hashCode() except that Integer.MAX_VALUE becomes 0
        // and Integer.MIN_VALUE becomes -1, so ids can be negative; a null key throws
        // NullPointerException.
        return key.hashCode() % Integer.MAX_VALUE;
    }

    @Override
    public final void notify(JSONObject payload, long serverTimeMillis) {
        YZJLog.error(TAG, "push Object: " + payload + "|" + serverTimeMillis);

        // A missing or non-positive timestamp falls back to the server time, e.g. timestamp 0 with
        // serverTimeMillis 5000 gives msgTime 5000.
        long msgTime = payload.optLong("timestamp");
        msgTime = (msgTime > 0) ? msgTime : serverTimeMillis;

        // optInt gives -1 when event is absent or not numeric, and optString gives an empty string
        // when it is absent, so neither matcher gets null; a numeric event 3 reaches them as 3 and
        // as "3".
        int event = payload.optInt("event", -1);
        String eventStr = payload.optString("event");

        // 匹配判断：先按事件编号判断，其次按事件字符串判断
        if (matchesEvent(event, payload) || matchesPayload(eventStr, payload)) {
            // optBoolean gives false when muteRing is absent, so a push rings unless it is muted
            // explicitly.
            boolean isMute = payload.optBoolean("muteRing");

            // 会议标识，同时用于生成通知 id
            String meetingKey = payload.optString(getActionKey());

            String from = payload.optString("from");


            // 是否为来电事件
            boolean isCall = isIncomingEvent(event) || isCallAction(eventStr);

            // A push counts as a call when either the numeric check or the string check says so.
            handleAction(meetingKey, isCall, isMute, msgTime, from);
        }
    }

    /**
     * 根据 event 字段的文本值判断是否处理该通知
     */
    protected boolean matchesPayload(@NonNull String payloadValue, @NonNull JSONObject payload) {
        // The default declines, so only matchesEvent decides unless a subclass overrides this.
        return false;
    }

    /**
     * 根据事件字符串判断是否为「来电」类型
     */
    protected boolean isCallAction(@Nullable String event) {
        // The default says no, so only isIncomingEvent marks calls unless a subclass overrides
        // this.
        return false;
    }


    @Override
    public void action(String action, boolean muteRing) {
        YZJLog.error(TAG, "push push: " + action + "|" + muteRing);
        if (!TextUtils.isEmpty(action)) {
            handleAction(action, true, muteRing, 0L, "_ActionPush");
        }
    }

    @SuppressLint("CheckResult")
    private void handleAction(String actionMeetingKey,
                              boolean isCall,
                              boolean isMute,
                              long msgTime,
                              String from) {

        YZJLog.error(TAG,
                "action: " + actionMeetingKey + " | " + isCall + " | " + isMute + " | " + msgTime);

        // Everything depends on addMeeting returning true; when it returns false nothing happens,
        // not even a banner refresh.
        if (MeetingHelper.getInstance().addMeeting(actionMeetingKey, msgTime)) {
            MeetingBannerHelper.getInstance().refresh();
            // 免打扰或者非呼入事件，不显示通知，直接结束
            if (isMute || !isCall) {

                // The cleanup is posted to the main thread, so it runs after this method returns;
                // CheckResult is suppressed because the Disposable is not kept.
                Observable.just(actionMeetingKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String key) throws Exception {

                                MeetingHelper.getInstance().closeIfPending(actionMeetingKey, from);
                                //移除通知
                                removeNotify(actionMeetingKey);
                            }
                        });
                return;
            }

            // 如果当前通话忙，直接忽略
            if (!MeetingHelper.getInstance().isIdle()) {
                return;
            }

            // 异步获取房间信息
            fetchRoomInfo(actionMeetingKey, new OnRoomInfoListener() {

            });
        }
    }

    private void showCallNotification(String key, IMeetingCalling calling, final String content) {
        final Application app = YzjFoundationEnv.getApplication();
        // When AppPackageNameUtils.isLbs reports true, no ringing notification is built and no
        // follow-up is scheduled.
        if (AppPackageNameUtils.isLbs(app)) {
            YZJLog.error(TAG, "ASB mode: skip meeting call notification");
            return;
        }

        String successMsg = AndroidUtils.getFormattedString(
                R.string.meeting_notification_call_content,
                calling.getName(),
                content
        );

        final int notifyId = toNotifyId(key);
        Intent intent = createCallIntent(app, calling);
        // Without an application or an intent, nothing is shown or scheduled.
        if (app == null || intent == null) {
            return;
        }

        NotifyChannelType channelType = NotifyChannelType.MEETING;
        // The sound URI is set on the MEETING channel type before building, because
        // buildActivityNotification reads channelType.getSoundUri().
        channelType.setSoundUri(NotificationConstants.Companion.getSoundUri());


        Notification notification = TimeOutRunnable.buildActivityNotification(app,
                notifyId,
                intent,
                calling.getName(),
                successMsg,
                channelType)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened.
        notification.flags |= Notification.FLAG_INSISTENT;

        YzjNotification.getInstance()
                .notifyChannel(channelType, notifyId, notification);

        // When autoClose is true, a TimeOutRunnable runs after 60 seconds and replaces the ringing
        // notification with the timeout text; otherwise a PhoneOverRunnable runs after 70 seconds.
        // Both are posted under notifyId, the id that removeNotify later passes to
        // MeetingHelper.cancelNotification.
        if (calling.autoClose()) {
            String timeoutMsg = AndroidUtils.getFormattedString(
                    R.string.meeting_notification_timeout_content,
                    calling.getName(),
                    content
            );
            MeetingHelper.getInstance()
                    .postNotification(notifyId, new TimeOutRunnable(notifyId, timeoutMsg, intent), 60000L);
        } else {
            MeetingHelper.getInstance()
                    .postNotification(notifyId, new PhoneOverRunnable(intent, notifyId), 70000L);
        }

    }


    private void removeNotify(String key) {
        YZJLog.error(TAG, "removeNotify: ");
        // Cancels both the MeetingHelper entry and the system notification under the id derived
        // from the key.
        final int notifyId = toNotifyId(key);
        MeetingHelper.getInstance()
                .cancelNotification(notifyId);
        YzjNotification.getInstance()
                .cancelNotification(notifyId);

    }

    /**
     * 异步查询房间信息，完成后回调 listener
     */
    protected abstract void fetchRoomInfo(@NonNull String actionMeetingKey, @NonNull OnRoomInfoListener listener);


    /**
     * 拿到发起人信息后：空闲时若应用在前台直接打开来电界面，否则弹出来电通知
     */
    private IRouterCallBack createCallerCallBack(@NonNull final String actionMeetingKey,
                                                 final IRoomInfo roomInfo,
                                                 final int contentRes) {
        return new IRouterCallBack() {
            @Override
            @Nullable
            public Object callback(@Nullable Object o, @Nullable Object o1) {
                // Ignores any result that is not a PersonDetail, and checks idle again because the
                // state can change while the caller is looked up.
                if (!(o instanceof PersonDetail)) {
                    return null;
                }
                PersonDetail callerInfo = ((PersonDetail) o);
                if (MeetingHelper.getInstance().isIdle()) {
                    final IMeetingCalling calling = createCallingWithRoom(callerInfo, actionMeetingKey, roomInfo);
                    if (MeetingUtils.isAppForeground()) {
                        Intent intent = createCallIntent(YzjFoundationEnv.getApplication(), calling);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        YzjFoundationEnv.getApplication().startActivity(intent);
                    } else {
                        showCallNotification(actionMeetingKey, calling, AndroidUtils.getStringRes(contentRes));
                    }
                }
                return null;
            }
        };
    }

    /**
     * 返回 payload 中用于标识一场会议的字段名
     */
    @NonNull
    protected abstract String getActionKey();

    /**
     * 判断通知是否为「来电」类型
     */
    protected abstract boolean isIncomingEvent(int event);


    /**
     * 判断收到的通知是否应该处理
     */
    protected abstract boolean matchesEvent(int event, @NonNull JSONObject payload);


    /**
     * 创建入会对象，由子类实现
     *
     * @param callerInfo       发起人/主持人信息
     * @param actionMeetingKey 会议标识
     */
    protected abstract IMeetingCalling createCalling(
            @NonNull PersonDetail callerInfo,
            @NonNull String actionMeetingKey);


    /**
     * The default ignores roomInfo; an override can use the fetched room data when it builds the
     * calling object.
     */
    protected IMeetingCalling createCallingWithRoom(
            @NonNull PersonDetail callerInfo,
            @NonNull String actionMeetingKey, IRoomInfo roomInfo) {
        return createCalling(callerInfo, actionMeetingKey);
    }

    /**
     * Both the foreground launch and showCallNotification use this, so overriding it changes both
     * targets.
     */
    protected Intent createCallIntent(Context ctx, IMeetingCalling meetingCalling) {
        return MeetingCallingActivity.createIntent(ctx, meetingCalling);
    }


    /**
     * 异步查询房间信息的回调接口
     */
    public interface OnRoomInfoListener {

    }

    /**
     * Opaque room data that is passed through to createCallingWithRoom.
     */
    public interface IRoomInfo {

    }
}
