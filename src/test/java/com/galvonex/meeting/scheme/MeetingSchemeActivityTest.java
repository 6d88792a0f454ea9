package com.galvonex.meeting.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.StartActivity;
import com.ocrm.im.OutsideLinks;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A meeting link tapped outside the app: the system resolves it to the start, which hands it to the meeting
 * screen; with no meeting module in this build the router has no builder for type 3, so that screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSchemeActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aMeetingLinkOpensTheMeetingScreenFromTheStartAndItCloses() {
        // 8 MB free and a shared storage volume, as in AppStartTest; started on this device before.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.setAppFirstCreate(false);

        Uri link = Uri.parse("gardavex://meeting?type=3&meetingId=88123");
        StartActivity start = OutsideLinks.open(link);

        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(MeetingSchemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(start.isFinishing());

        MeetingSchemeActivity meeting = Robolectric.buildActivity(MeetingSchemeActivity.class, next).setup().get();
        assertTrue(meeting.isFinishing());
    }
}
