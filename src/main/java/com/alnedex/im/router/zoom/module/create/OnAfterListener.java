package com.alnedex.im.router.zoom.module.create;

/**
 * Told when creating a meeting has finished (the screen that started it may close).
 */
public interface OnAfterListener {

    void onAfter();
}
