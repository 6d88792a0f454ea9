package com.alnedex.im.router.zoom.module.common.ing;

/**
 * Marks the screen of a meeting or call in progress (so push banners and other calls know one is
 * running).
 */
public interface IMeetingRunningActivity {
}
