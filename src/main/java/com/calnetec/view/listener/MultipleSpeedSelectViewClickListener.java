package com.calnetec.view.listener;

/**
 * Told by MultipleSpeedSelectView which playback speed was picked: its label and its ratio.
 */
public interface MultipleSpeedSelectViewClickListener {
    void onSpeedSelected(String value, float speedRatio);
}
