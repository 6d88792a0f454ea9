package com.melvenix.android.flutter.eventbus;

/**
 * Posted on the otto bus when the Flutter dialog page is to be closed.
 */
public class FlutterActivityDialogEvent {
}
