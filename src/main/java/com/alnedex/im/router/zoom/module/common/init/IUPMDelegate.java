package com.alnedex.im.router.zoom.module.common.init;

/**
 * The user's permissions (UPM) for the meeting features.
 */
public interface IUPMDelegate {

    boolean hasBreenoPermission();

    boolean hasCallPermission();

    boolean hasMeetingPermission();
}
