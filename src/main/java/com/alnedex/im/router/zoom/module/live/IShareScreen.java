package com.alnedex.im.router.zoom.module.live;

/**
 * Whether sharing the screen in a meeting is offered.
 */
public interface IShareScreen {

    boolean isEnable();
}
