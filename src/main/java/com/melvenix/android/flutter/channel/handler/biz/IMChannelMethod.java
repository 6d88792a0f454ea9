/*
 * Posts a new MsgTodoBadgeEvent on greenrobot's default EventBus for whatever subscribers are
 * registered.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import com.melvenix.android.flutter.eventbus.MsgTodoBadgeEvent;

import org.greenrobot.eventbus.EventBus;

public class IMChannelMethod {

  /**
   * 发送TODO红点消息
   */
  public static void postTodoBadgeEvent() {
    EventBus.getDefault().post(new MsgTodoBadgeEvent());
  }

}
