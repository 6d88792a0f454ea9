/*
 * Single entry point to notifications that routes work to one AbstractNotificationManager per
 * channel type. Managers are created on first request and cached in channelManagers, except an
 * others-channel type with a custom sound, which gets a fresh manager each time. Building and
 * posting go through the manager for the requested channel. The cancel and clear methods loop only
 * over cached managers.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.domain.PushMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class YzjNotification implements IYzjNotify {
  /**
   * volatile so the double-checked creation in getInstance publishes a fully built instance.
   */
  private static volatile YzjNotification instance;
  /**
   * Filled by getManagerForType; only managers stored here are reached by cancelByKey, clearAll
   * and the cancel methods.
   */
  private Map<NotifyChannelType, AbstractNotificationManager> channelManagers;

  private YzjNotification() {
    channelManagers = new HashMap<>();
    // 初始化两个子渠道，其他渠道用到的时候，再初始化
    AbstractNotificationManager meetingManager = new YzjNotificationManagerCompat26(NotifyChannelType.MEETING);
    AbstractNotificationManager otherManager = new YzjNotificationManagerCompat26(NotifyChannelType.OTHERS);
  }

  /**
   * Double-checked locking: the lock is taken only while the instance is still null.
   */
  public static YzjNotification getInstance() {
    if (instance == null) {
      synchronized (YzjNotification.class) {
        if (instance == null) {
          instance = new YzjNotification();
        }
      }
    }
    return instance;
  }

  private AbstractNotificationManager getCommonManager() {
    return getManagerForType(NotifyChannelType.COMMON);
  }

  private AbstractNotificationManager getManagerForType(NotifyChannelType channelType) {
    YzjNotificationManagerCompat26 tempNotificationManager;
    // An others-channel type with its own sound gets an uncached manager, so each call can carry a
    // different sound. Such managers never enter channelManagers.
    if ("yzj_notification_channel_others".equals(channelType.getValue()) && null != channelType.getSoundUri()) {
      tempNotificationManager = new YzjNotificationManagerCompat26(channelType);
    } else {
      // Every other channel type reuses its cached manager, creating and storing it on first use.
      if (channelManagers.containsKey(channelType)) {
        tempNotificationManager = (YzjNotificationManagerCompat26) channelManagers.get(channelType);
      } else {
        tempNotificationManager = new YzjNotificationManagerCompat26(channelType);
        channelManagers.put(channelType, tempNotificationManager);
      }
    }
    return tempNotificationManager;
  }

  private AbstractNotificationManager getChannelManager(NotifyChannelType channelType) {
    return getManagerForType(channelType);
  }

  @Override
  public Notification buildNotification(Context mCon, final PushMessage pushMessage, final int requestCode, boolean isWork) {
    // Always routes through the COMMON manager, creating it if needed.
    return getCommonManager().buildNotification(mCon, pushMessage, requestCode, isWork);
  }

  @Override
  public void cancelByKey(String keyStr) {
    // Delegates to every cached manager; each filters its own active notifications by channel id.
    Collection<AbstractNotificationManager> allManager = channelManagers.values();
    for (AbstractNotificationManager notificationManager : allManager) {
      if (null != notificationManager) {
        notificationManager.cancelByKey(keyStr);
      }
    }
  }

  @Override
  public void clearAll() {

    Collection<AbstractNotificationManager> allManager = channelManagers.values();
    for (AbstractNotificationManager notificationManager : allManager) {
      if (null != notificationManager) {
        notificationManager.clearAll();
      }
    }
  }

  public void cancelNotifications() {
    Collection<AbstractNotificationManager> allManager = channelManagers.values();
    for (AbstractNotificationManager notificationManager : allManager) {
      if (null != notificationManager) {
        notificationManager.cancelNotifications();
      }
    }
  }


  public void cancelNotification(int id) {
    Collection<AbstractNotificationManager> allManager = channelManagers.values();
    for (AbstractNotificationManager notificationManager : allManager) {
      if (null != notificationManager) {
        notificationManager.cancelNotification(id);
      }
    }
  }

  public NotificationCompat.Builder createBuilder(Context mCon, NotifyChannelType notifyChannelType) {
    // Looks up the manager for the type and builds on that type's channel value.
    return getChannelManager(notifyChannelType).createBuilder(mCon, notifyChannelType.getValue());
  }

  public Notification buildChannelNotification(Context mCon, NotifyChannelType channelType, Uri notificationSound, final PushMessage pushMessage, final int requestCode, boolean isWork) {
    AbstractNotificationManager notificationManager = getManagerForType(channelType);
    return notificationManager.buildNotification(mCon, channelType, notificationSound, pushMessage, requestCode, isWork);
  }

  public void initCommonChannel() {
    // Only forces the COMMON manager to be created and cached; the returned manager is discarded.
    getCommonManager();
  }

  public void notifyChannel(NotifyChannelType channelType, final int notifyId, final Notification notification) {
    // Permission handling and posting happen in the chosen manager's notifyWithPermission.
    getManagerForType(channelType).notifyWithPermission(channelType, notifyId, notification);
  }
}
