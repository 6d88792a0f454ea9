/*
 * Creates and maintains the Android 8.0+ notification channels for one push category at a time.
 * Constructing an instance with a NotifyChannelType registers that category's channel with the
 * system. The channel gets a name from string resources and an importance chosen in the
 * constructor, and buildChannel picks its lights, vibration, sound and lock-screen settings from
 * the channel id. cleanupChannels walks every channel the app has registered and deletes those
 * that carry the shared id prefix but are no longer listed in NotifyChannelType, while
 * deleteChannel removes one by id. createBuilder ties a NotificationCompat builder to a channel id
 * so notifications are posted into that channel.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 26以后的通知栏推送的类
 */
public final class YzjNotificationManagerCompat26 extends AbstractNotificationManager {
    /**
     * 日志输出的tag
     */
    private static final String logTag = YzjNotificationManagerCompat26.class.getSimpleName();
    /**
     * 聊天通知栏的渠道名
     */
    private static final String imChannelName;
    /**
     * 更新app的通知栏的渠道名
     */
    private static final String updateAppChannelName;
    /**
     * 其他推送的通知栏的渠道名
     */
    private static final String othersChannelName;
    /**
     * 未接听
     */
    private static final String meetingUnansweredChannelName;
    /**
     * 会议进行中的渠道名
     */
    private static final String meetingOngoingChannelName;
    /**
     * 会议重要通知的渠道名
     */
    private static final String meetingRingChannelName;
    /**
     * 普通的会议的渠道名
     */
    private static final String meetingChannelName;
    /**
     * 声音的通知栏的渠道名
     */
    private static final String soundChannelName;

    static {
        // Names are looked up once, when the class is first loaded, so they stay in the language
        // in effect at that moment. The system shows these names to the user in the app's
        // notification settings.
        imChannelName = AndroidUtils.getStringRes(R.string.notification_channel_im);
        updateAppChannelName = AndroidUtils.getStringRes(R.string.notification_channel_update_app);
        othersChannelName = AndroidUtils.getStringRes(R.string.notification_channel_others);
        meetingUnansweredChannelName = AndroidUtils.getStringRes(R.string.notification_channel_meeting_unanswered);
        meetingOngoingChannelName = AndroidUtils.getStringRes(R.string.notification_channel_meeting_ongoing);
        meetingRingChannelName = AndroidUtils.getStringRes(R.string.notification_channel_meeting_ring);
        meetingChannelName = AndroidUtils.getStringRes(R.string.notification_channel_meeting);
        soundChannelName = AndroidUtils.getStringRes(R.string.notification_channel_sound);
    }

    /**
     * 保存一份有效的通知栏id
     */
    private Set<String> validChannelIds;
    /**
     * 当前的推送的类型
     */
    private NotifyChannelType channelType;

    /**
     * 根据推送的类型创建对应的通知栏渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    YzjNotificationManagerCompat26(NotifyChannelType channelType) {
        // One channel is registered per instance, chosen by the type, and a type with no case
        // below registers nothing. COMMON, MEETING and MEETING_RING get IMPORTANCE_HIGH;
        // UPDATE_APP, MEETING_TIMEOUT and MEETING_ING get DEFAULT; OTHERS gets LOW and SOUND_BRO
        // gets MIN.
        this.channelType = channelType;
        switch (channelType) {
            case COMMON:
                // The channel id is the enum's getValue string, and buildChannel and
                // isValidChannelId compare against the same strings. Changing a value therefore
                // leaves the old channel behind, and cleanupChannels deletes it only if it carries
                // the shared prefix.
                createChannel(NotifyChannelType.COMMON.getValue(), imChannelName, NotificationManager.IMPORTANCE_HIGH, channelType.getSoundUri());
                break;
            case OTHERS:
                createChannel(NotifyChannelType.OTHERS.getValue(), othersChannelName, NotificationManager.IMPORTANCE_LOW, channelType.getSoundUri());
                break;
            case MEETING:
                createChannel(NotifyChannelType.MEETING.getValue(), meetingChannelName, NotificationManager.IMPORTANCE_HIGH, channelType.getSoundUri());
                break;
            case UPDATE_APP:
                createChannel(NotifyChannelType.UPDATE_APP.getValue(), updateAppChannelName, NotificationManager.IMPORTANCE_DEFAULT, channelType.getSoundUri());
                break;
            case MEETING_TIMEOUT:
                createChannel(NotifyChannelType.MEETING_TIMEOUT.getValue(), meetingUnansweredChannelName, NotificationManager.IMPORTANCE_DEFAULT, channelType.getSoundUri());
                break;
            case MEETING_ING:
                createChannel(NotifyChannelType.MEETING_ING.getValue(), meetingOngoingChannelName, NotificationManager.IMPORTANCE_DEFAULT, channelType.getSoundUri());
                break;
            case MEETING_RING:
                createChannel(NotifyChannelType.MEETING_RING.getValue(), meetingRingChannelName, NotificationManager.IMPORTANCE_HIGH, channelType.getSoundUri());
                break;
            case SOUND_BRO:
                createChannel(NotifyChannelType.SOUND_BRO.getValue(), soundChannelName, NotificationManager.IMPORTANCE_MIN, channelType.getSoundUri());
                break;
        }
    }


    /**
     * 创建渠道
     *
     * @param channelId    渠道id
     * @param channelName  渠道的名字
     * @param importance   渠道的重要性
     * @param mSoundUrl    渠道的声音
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance, Uri mSoundUrl) {
        // Once a channel exists, Android keeps its sound, vibration and importance, and calling
        // createNotificationChannel again with the same id only refreshes its name and
        // description. Changed settings in buildChannel therefore reach existing installs only
        // under a new id.
        NotificationManager notificationManager = getNotificationManager();
        //android8.0以后使用单独的NotificationChannel类去创建
        NotificationChannel androidChannel = buildChannel(channelId, channelName, importance, mSoundUrl);
        notificationManager.createNotificationChannel(androidChannel);
    }


    @Override
    public Notification createNotification(Context context, PushMessage pushMsg, int notifyID, boolean update) {
        return null;
    }

    /**
     * 根据渠道的id判断是否在我们的渠道列表之中
     */
    private boolean isValidChannelId(String channelId) {
        // The set is built on first use from every NotifyChannelType value and then reused for the
        // life of this instance. An id counts as valid only if it equals one of those values
        // exactly.
        if (validChannelIds == null) {
            validChannelIds = new HashSet<>();
            NotifyChannelType[] values = NotifyChannelType.values();
            for (NotifyChannelType t : values) {
                validChannelIds.add(t.getValue());
            }
        }
        return validChannelIds.contains(channelId);
    }

    /**
     * 删除掉目前不用的渠道id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void removeDeprecatedChannels(NotificationManager notifyMgr) {
        // getNotificationChannels returns the channels this app has registered, and each one is
        // checked in turn.
        List<NotificationChannel> channels = notifyMgr.getNotificationChannels();
        if (AndroidUtils.isCollectionEmpty(channels)) {
            return;
        }
        for (NotificationChannel channel : channels) {
            String channelId = channel.getId();
            YZJLog.error(logTag, "removeDeprecatedNotificationChannel: " + channelId);
            if (TextUtils.isEmpty(channelId)) {
                YZJLog.error(logTag, "empty. continue");
                continue;
            }
            if (isValidChannelId(channelId)) {
                YZJLog.error(logTag, "is valid id. continue");
                continue;
            }
            YZJLog.error(logTag, "is not common valid channelId");
            // Only ids containing the shared prefix are removed, and ids containing its _out form
            // are kept. For example, yzj_notification_channel_old is deleted,
            // yzj_notification_channel_out_call is kept, and an id without the prefix is never
            // touched.
            if (channelId.contains("yzj_notification_channel_") && !channelId.contains("yzj_notification_channel_out")) {
                YZJLog.error(logTag, "contains base and not out. delete");
                notifyMgr.deleteNotificationChannel(channelId);
            }
        }
    }


    /**
     * 如果要有提醒的声音的话，需要使用该方法设置的声音，根据声音的URL进行设置。
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel configureAlertChannel(NotificationChannel channel, Uri soundUri) {
        // Turns on blue lights and vibration using the shared pattern from NotificationConstants,
        // and shows the full notification on the lock screen. The sound is replaced only when
        // soundUri is non-null; otherwise the channel keeps the sound a new NotificationChannel
        // starts with. The same object is returned, and callers here ignore the return value.
        channel.enableLights(true);
        //灯光的颜色
        int color = Color.BLUE;
        channel.setLightColor(color);
        channel.enableVibration(true);
        channel.setVibrationPattern(NotificationConstants.Companion.getVibrationPattern());
        //设置声音
        AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        if (soundUri != null) {
            channel.setSound(soundUri, audioAttributes);
        }
        //锁屏显示通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return channel;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteChannel(String channelId) {
        // If a channel with this id is created again later, Android restores the settings it had
        // before it was deleted.
        getNotificationManager().deleteNotificationChannel(channelId);
    }

    /**
     * 删除一些已经不用的渠道id
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void cleanupChannels() {
        removeDeprecatedChannels(getNotificationManager());
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context appContext, String channelId) {
        // On Android 8.0 and later, notifications from this builder go into the channel with this
        // id, which must already exist for them to be shown.
        return new NotificationCompat.Builder(appContext, channelId);
    }


    /**
     * 构造各种渠道
     *
     * @param cid      渠道id
     * @param name     渠道名字
     * @param level    渠道等级
     * @param soundUri 渠道声音地址
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel buildChannel(String cid, String name, int level, Uri soundUri) {
        // 创建渠道
        NotificationChannel androidChannel = new NotificationChannel(cid, name, level);
        // Settings are chosen by comparing cid with each NotifyChannelType value in turn, so only
        // the first matching branch runs. Importance comes from the caller and is not changed
        // here. MEETING and MEETING_RING get the full alert setup with the caller's sound.
        if (NotifyChannelType.MEETING.getValue().equals(cid)) {
            // 会议
            configureAlertChannel(androidChannel, soundUri);
        } else if (NotifyChannelType.MEETING_RING.getValue().equals(cid)) {
            // 会议邀请及重要提醒
            configureAlertChannel(androidChannel, soundUri);
        } else if (NotifyChannelType.MEETING_ING.getValue().equals(cid)) {
            // 会议进行中的提醒
            //不启用指示灯
            androidChannel.enableLights(false);
            //是否需要震动
            androidChannel.enableVibration(false);
            androidChannel.setVibrationPattern(new long[]{0});
            // A null sound with null attributes makes the channel silent, whatever soundUri was
            // passed in.
            androidChannel.setSound(null, null);
            //锁屏显示通知
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.OTHERS.getValue().equals(cid)) {
            // 其他推送的提示
            //不启用指示灯
            androidChannel.enableLights(false);
            //是否需要震动
            androidChannel.enableVibration(false);
            androidChannel.setVibrationPattern(new long[]{0});
            androidChannel.setSound(null, null);
            //锁屏显示通知
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.UPDATE_APP.getValue().equals(cid) || NotifyChannelType.MEETING_TIMEOUT.getValue().equals(cid)) {
            //更新和未接听的渠道等级的设置
            //不启用指示灯
            androidChannel.enableLights(false);
            //是否需要震动
            androidChannel.enableVibration(false);
            androidChannel.setVibrationPattern(new long[]{0});
            // This is the same silent setup as above, but lock-screen visibility is left at the
            // platform default.
            androidChannel.setSound(null, null);
        } else if (NotifyChannelType.SOUND_BRO.getValue().equals(cid)) {
            // 声音提示
            //不启用指示灯
            androidChannel.enableLights(false);
            //是否需要震动
            androidChannel.enableVibration(false);
            // Only lights and vibration are turned off here. No sound is set, so this channel
            // keeps its starting sound and never uses soundUri.
            androidChannel.setVibrationPattern(new long[]{0});
        } else {
            //其他情况
            //启用指示灯
            androidChannel.enableLights(true);
            //灯光的颜色
            androidChannel.setLightColor(Color.BLUE);
            //启用震动
            androidChannel.enableVibration(true);
            // Android reads the pattern as alternating off and on times in milliseconds, starting
            // with off: wait 200, vibrate 100, wait 220, vibrate 100, then wait 320.
            androidChannel.setVibrationPattern(new long[]{200, 100, 220, 100, 320});
            if (YzjFoundationEnv.isDebug()) {
                //debug的时候是自定义的声音
                Uri mSoundUrl = YzjFoundationEnv.getLaunchUri();
                AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                androidChannel.setSound(mSoundUrl, audioAttributes);
            }
            // For COMMON this runs after the debug step, so a non-null soundUri replaces the debug
            // sound, while a null one leaves the launch URI sound in debug builds. Any other id
            // reaching this branch never gets soundUri.
            if (NotifyChannelType.COMMON.getValue().equals(cid)) {
                // 普通消息的提示音
                //设置声音的URL
                AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                if (soundUri != null) {
                    androidChannel.setSound(soundUri, audioAttributes);
                }
            }
        }
        // Every channel built here, whichever branch ran, may show a launcher badge.
        androidChannel.setShowBadge(true);
        return androidChannel;
    }
}
