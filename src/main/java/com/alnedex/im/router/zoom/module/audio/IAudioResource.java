package com.alnedex.im.router.zoom.module.audio;

/**
 * Resources of the host app that the meeting module shows (ids of drawables, dimensions, styles).
 */
public interface IAudioResource {

    int getWarnTip();

    int getInstallTip();

    int get0dp();

    int getPadding96Base();

    int getPopInAnimStyle();
}
