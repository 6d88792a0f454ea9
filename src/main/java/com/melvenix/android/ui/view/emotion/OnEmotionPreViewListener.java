package com.melvenix.android.ui.view.emotion;

/**
 * The long-press preview of an emotion opened (true) or closed (false).
 */
public interface OnEmotionPreViewListener {
    void onPreViewChanged(boolean showing);
}
