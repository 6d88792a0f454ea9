package com.oplus.ortc.meeting.widget;

/**
 * Shows or hides the meeting room's controls.
 */
public interface VisibilityAnimator {
    void animateVisibility(boolean visible);
}
