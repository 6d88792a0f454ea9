/*
 * Reads UpdateResponseInfo from two JSON answers while the installed version code is forced to 999
 * through Robolectric's package-manager shadow. YZJUtils.init gives the utilities the Application
 * before the check, and tearDown resets it to null so later tests do not see it.
 */
package com.galvonex.update.mtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.galvonex.common.util.YZJUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * App upgrade: the update check's server JSON, the update level rules and the new-version test
 * against the installed version code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateResponseInfoTest {

    @After
    public void tearDown() {
        YZJUtils.init(null);
    }

    @Test
    public void serverAnswerIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YZJUtils.init(app);
        // Installed version 999: versionCode 1000 counts as new, and 999 does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(999);

        // The url and md5 are padded with spaces and read back trimmed; marketCode mixes a string
        // with the number 7, which is read back as "7".
        UpdateResponseInfo info = new UpdateResponseInfo(new JSONObject(
                "{\"versionCode\":1000,\"versionName\":\"10.0\",\"url\":\" https://dl.example/app.apk \","
                        + "\"md5\":\"ab12 \",\"updateLevel\":4,\"marketCode\":[\"store\",7]}"));
        assertEquals("https://dl.example/app.apk", info.getDownloadUrl());
        assertEquals("ab12", info.getCheckSum());
        assertEquals(Arrays.asList("store", "7"), info.getMarketCode());
        // updateLevel 4 gives a forced update that does not remind every time.
        assertTrue(info.isForce());
        assertFalse(info.isRemindAlways());
        assertTrue(info.isHasNew());

        UpdateResponseInfo same = new UpdateResponseInfo(new JSONObject("{\"versionCode\":999,\"updateLevel\":3}"));
        assertFalse(same.isHasNew());
        // updateLevel 3 gives no reminder, and a missing marketCode key gives null rather than an
        // empty list.
        assertTrue(same.isNotRemind());
        assertNull(same.getMarketCode());
    }
}
