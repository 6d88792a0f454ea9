package com.melvenix.android.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The calendar's link asking for the schedule's subscription address: once the user authorizes it,
 * the address the backend gives is handed back through the link's callback scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeForCalendarPresentTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theSubscriptionAddressGoesBackToTheCalendar() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeForCalendarPresent.saveSourceScheme(screen,
                "alnedex://ort/schedule/getSubWebUrl?sourceScheme=" + Uri.encode("calendarback://subscribe"));

        assertTrue(SchemeForCalendarPresent.jumpWithCode(screen, 0, "https://cal.example/sub/631"));
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("calendarback://subscribe?subWebUrl=" + Uri.encode("https://cal.example/sub/631") + "&code=0",
                back.getDataString());
        assertEquals("com.coloros.calendar", back.getPackage());
    }
}
