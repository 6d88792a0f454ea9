package com.melvenix.android.flutter.eventbus;

/**
 * Posted on the otto bus when the Flutter strong-reminder page asks to be closed.
 */
public class FlutterReminderDismissEvent {
}
