package com.alnedex.im.router.zoom.module.common.init;

/**
 * Plays the sound of someone joining (true) or leaving a meeting.
 */
public interface IRing {

    void ring(boolean isJoin);
}
