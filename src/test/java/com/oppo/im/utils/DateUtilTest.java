/*
 * Checks DateUtil's duration labels and its reading of server time strings into epoch
 * milliseconds, including the default it returns for text it cannot read.
 */
package com.oppo.im.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice/video duration label and the server's time strings read in a given zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

    @Test
    public void durationLabel() {
        assertEquals("00:05", DateUtil.stringToTime(5));
        assertEquals("01:15", DateUtil.stringToTime(75));
        // 3725 s is 3600 + 120 + 5, so an hours field is added; 75 s stays as minutes and seconds.
        assertEquals("01:02:05", DateUtil.stringToTime(3725));
    }

    @Test
    public void serverTimeInZone() {
        // 2024-01-02 03:04:05 at +08:00 is 2024-01-01 19:04:05 UTC.
        assertEquals(1704135845000L, DateUtil.getDate2TimeT("2024-01-02T03:04:05.000+0800", "Asia/Shanghai", -1));
        // A string of digits is returned as epoch milliseconds unchanged.
        assertEquals(1700000000000L, DateUtil.getDate2TimeT("1700000000000", "Asia/Shanghai", -1));
        // Empty and unreadable text both give the third argument, the default.
        assertEquals(-1L, DateUtil.getDate2TimeT("", "Asia/Shanghai", -1));
        assertEquals(-1L, DateUtil.getDate2TimeT("yesterday", "UTC", -1));
    }
}
