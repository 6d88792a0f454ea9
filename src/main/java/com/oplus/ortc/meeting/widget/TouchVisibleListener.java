package com.oplus.ortc.meeting.widget;

/**
 * A tap on the video toggles the room's controls; the room screen implements it.
 */
public interface TouchVisibleListener extends VisibilityAnimator {
}
