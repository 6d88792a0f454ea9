package com.melvenix.android.event;

/**
 * The user's own emoticons changed (added, removed or reordered).
 */
public class EmotionChangeEvent {
}
