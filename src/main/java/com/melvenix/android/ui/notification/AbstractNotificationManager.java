/*
 * Base for channel-specific notification managers; subclasses supply createBuilder, the channel
 * setup and notification creation. buildNotification turns a PushMessage into a Notification that
 * opens PushActionActivity. It may skip chat pushes while the chat is on screen and silence alerts
 * that come too close together. The last alert time is shared across instances through
 * RuntimeConfig.lastActiveTime. The system NotificationManager is fetched lazily from the
 * application, and cancel and clear calls act on its active notifications.
 */
package com.melvenix.android.ui.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;

public abstract class AbstractNotificationManager implements
    IYzjNotify {
  //below IDs are reserved: cancelNotifications will not cancel notifications with these IDs.
  public static final int RESERVED_ID_1 = -395265337;
  public static final int RESERVED_ID_2 = 1984655152;
  public static final int RESERVED_ID_3 = -1676037328;


  /**
   * Cached after first use by getNotificationManager; access it only through that method.
   */
  private NotificationManager notificationManager;

  /**
   * Minimum gap in milliseconds between two built notifications for sound or vibration. For
   * example, two pushes 800 ms apart make the second one silent.
   */
  private static int quietIntervalMillis = 1000;

  /**
   * Asks for a single running task and returns its top activity class name, or "" if the lookup
   * throws.
   */
  private String getTopActivityClassName(Context mCon) {
    String className = "";
    try {
      ActivityManager manager = (ActivityManager) mCon
          .getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
          .getRunningTasks(1);
      if (runningTaskInfos != null) {
        className = runningTaskInfos.get(0).topActivity
            .getClassName();
      }
    } catch (Exception e) {
      className = "";
    }
    return className;
  }

  /**
   * True when the chat screen is on top, or when the fold home screen is on top with its right
   * chat pane open.
   */
  private boolean isChatActivityForeground(Context context) {
    return ("com.galvonex.im.chat.ui.ChatActivity"
        .equals(getTopActivityClassName(context))) || ("com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity"
        .equals(getTopActivityClassName(context)) && FoldUIConfigUtils.isRightChatOpen());
  }

  /**
   * Cancels every active notification except the three reserved ids and id 102.
   */
  public void cancelNotifications() {
    StatusBarNotification[] activeNotifications = getNotificationManager().getActiveNotifications();
    for (StatusBarNotification statusBarNotification : activeNotifications) {
      if (statusBarNotification.getId() != RESERVED_ID_1
          && statusBarNotification.getId() != RESERVED_ID_2
          && statusBarNotification.getId() != RESERVED_ID_3
          && statusBarNotification.getId() != 102) {
        cancelNotification(statusBarNotification.getId());
      }
    }
  }

  public void cancelNotification(int id) {
    getNotificationManager().cancel(id);
  }

  /**
   * Package-private so only this package can build on a subclass's channel.
   */
  abstract NotificationCompat.Builder createBuilder(Context mCon, String channelId);

  public abstract Notification createNotification(Context context, PushMessage pushMsg, int notifyID, boolean update);

  public abstract void deleteChannel(String channelId);

  public abstract void cleanupChannels();

  /**
   * Builds on the COMMON channel with the default sound.
   */
  @Override
  public Notification buildNotification(Context mCon, PushMessage pushMessage, int requestCode, boolean isWork) {
    // Passes a null sound, so the overload picks the debug launch URI or the default ringtone.
    return buildNotification(mCon, NotifyChannelType.COMMON, null, pushMessage, requestCode, isWork);
  }

  @Override
  public void cancelByKey(String keyStr) {
    // An empty key is a no-op instead of matching notifications with an empty channel id.
    if (TextUtils.isEmpty(keyStr)) {
      return;
    }
    for (StatusBarNotification statusBarNotification : getNotificationManager().getActiveNotifications()) {
      // Matches on channel id, not tag. The cancel uses both tag and id, so tagged notifications
      // are removed too.
      if (keyStr.equals(statusBarNotification.getNotification().getChannelId())) {
        getNotificationManager().cancel(statusBarNotification.getTag(), statusBarNotification.getId());
      }
    }
  }

  @Override
  public void clearAll() {
    getNotificationManager().cancelAll();
  }

  /**
   * Uses the application context, so the manager never outlives an Activity.
   */
  NotificationManager getNotificationManager() {
    if (notificationManager == null) {
      notificationManager = (NotificationManager) YzjFoundationEnv.getApplication()
          .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notificationManager;
  }

  public Notification buildNotification(Context mCon, NotifyChannelType channelType, Uri notificationSound,
      final PushMessage pushMessage, final int requestCode, boolean isWork) {
    if (isWork) {
      // Only work pushes for the group currently open in a foreground chat are suppressed;
      // assistant-buddy pushes always pass.
      if (isChatActivityForeground(mCon) && pushMessage.groupId.equals(AppPrefs.getCurrentGroupId()) && !pushMessage.isAssistantBuddyPush()) {
        // 当前群聊已在前台，不再通知
        return null;
      }
    }
    final long nowTime = System.currentTimeMillis();
    final long lastActiveTime = RuntimeConfig.lastActiveTime;
    // Stored before any other step, so every notification that gets past the foreground check
    // resets the quiet window, including one that ends up silent.
    RuntimeConfig.lastActiveTime = nowTime;

    Notification notification = null;

    Intent intent = new Intent();
    intent.setClassName(mCon, "com.melvenix.android.ui.activity.PushActionActivity");

    // On this manufacturer the message is put into the intent as a JSON string under another key.
    // PushActionActivity must read whichever key is present.
    if ("samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
      String jsonStr = pushMessage == null ? null : pushMessage.toJSONString();
      intent.putExtra("PushMessage_samsung", jsonStr);
    } else {
      intent.putExtra("PushMessage", pushMessage);
    }

    // FLAG_IMMUTABLE is added only from Android 12 (API S) onward.
    int flag = PendingIntent.FLAG_UPDATE_CURRENT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flag = flag | PendingIntent.FLAG_IMMUTABLE;
    }
    PendingIntent contentIntent = PendingIntent.getActivity(mCon, requestCode, intent,
        flag);

    NotificationCompat.Builder builder = createBuilder(mCon, NotifyChannelType.COMMON.getValue());
    NotificationIcon icon = NotificationIcon.create(mCon);

    // The title defaults to the push_content string and is replaced by the push title only when
    // that title is non-empty.
    String title = mCon.getString(R.string.push_content);
    if (pushMessage != null && !TextUtils.isEmpty(pushMessage.title)) {
      title = pushMessage.title;
    }

    String text = null;
    if (pushMessage != null) {
      text = pushMessage.content;
    }

    Uri notificationSoundes;

    // Debug builds use the launch URI as the default sound; release builds use the system
    // notification ringtone.
    if(YzjFoundationEnv.isDebug()){
      notificationSoundes=YzjFoundationEnv.getLaunchUri();
    }else{
      notificationSoundes= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    // Baseline alert: vibrate 250 ms after no delay, green light 300 ms on and 1000 ms off, high
    // priority. An explicit sound argument overrides the default sound.
    builder
        .setLargeIcon(BitmapFactory.decodeResource(mCon.getResources(), icon.largeIconRes))
        .setSmallIcon(icon.smallIconRes)
        .setSound(notificationSound == null?notificationSoundes:notificationSound)
        .setVibrate(new long[]{0, 250})
        .setLights(0xff00ff00, 300, 1000)
        .setTicker(text)
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(contentIntent)
        .setPriority(NotificationCompat.PRIORITY_HIGH);

    // 距上次通知超过间隔时才按设置提示，否则静默
    if (nowTime - lastActiveTime > quietIntervalMillis) {

      // The user's sound and vibration preferences are applied only while a chat is in front;
      // elsewhere the baseline stays. If both are off, the alert is silent. If only vibration is
      // off, it plays sound. If only voice is off, it vibrates.
      if (isChatActivityForeground(mCon)) {
        if (!UserPrefs.isNotifyVoice() && !UserPrefs.isNotifyVibration()) {
          builder.setVibrate(new long[]{0, 0});
          builder.setSound(null);
        } else if (!UserPrefs.isNotifyVibration()) {
          builder.setVibrate(new long[]{0, 0});
          if (notificationSound != null) {
            builder.setSound(notificationSound);
          } else {
            builder.setSound(notificationSoundes);
          }
        } else if (!UserPrefs.isNotifyVoice()) {
          builder.setSound(null);
          builder.setVibrate(new long[]{0, 250});
        }
      }
    } else {
      // Inside the quiet window everything is muted; e.g. a push 500 ms after the last is shown
      // silently.
      builder.setVibrate(new long[]{0, 0});
      builder.setSound(null);
    }
    notification = builder.build();
    return notification;

  }


  /**
   * Posts the notification only after the notification permission request succeeds. Nothing is
   * posted when AppPackageNameUtils.isLbs reports true for the application.
   */
  public void notifyWithPermission(NotifyChannelType channelType, final int notifyId, final Notification notification) {
    if (AppPackageNameUtils.isLbs(YzjFoundationEnv.getApplication())) {
      return;
    }
    // Without a current activity the permission request goes to the top activity.
    if (YzjFoundationEnv.getCurrentActivity() == null) {
      TTPermissionUtils.instance.requestPermissions(YzjFoundationEnv.getTopActivity(), new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermission) {
          getNotificationManager().notify(notifyId, notification);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermission) {
          TTPermissionUtils.instance.showNoNotifyPermissionToast();
        }
      }, TTPermissionUtils.instance.getNotificationPermissions());
    } else {
      TTPermissionUtils.instance.requestPermissions(YzjFoundationEnv.getCurrentActivity(), new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermission) {
          getNotificationManager().notify(notifyId, notification);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermission) {
          TTPermissionUtils.instance.showNoNotifyPermissionToast();
        }
      }, TTPermissionUtils.instance.getNotificationPermissions());
    }
  }


}
