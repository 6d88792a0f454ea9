package com.melvenix.android.event;

/**
 * Posted on the otto bus when the official emotion packages were downloaded or changed.
 */
public class OfficialEmotionEvent {
}
