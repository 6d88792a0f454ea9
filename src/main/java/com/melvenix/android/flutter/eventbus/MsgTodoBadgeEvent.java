package com.melvenix.android.flutter.eventbus;

/**
 * @Description: 消息待办角标事件
 */
public class MsgTodoBadgeEvent {
}
