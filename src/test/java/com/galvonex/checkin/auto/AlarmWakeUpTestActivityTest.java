/*
 * Opens the wake-up alarm test screen the way a user reaches it, from the developer settings' row,
 * and drives it by finding its buttons through the start of their text. Alarm checks go through
 * Robolectric's AlarmManager shadow, which records what was scheduled and cancelled. Setup signs
 * in a user and starts a backend that answers null to every path; teardown waits for network work,
 * drains the main looper, closes the backend and unregisters the IM client from the shared
 * EventBus.
 */
package com.galvonex.checkin.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The developer settings' "Auto launch test" row opens the wake-up alarm test: a test alarm set
 * one minute ahead is scheduled with the alarm service and shown, and cancelled again; its test
 * request is refused without a date and job number.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmWakeUpTestActivityTest {

    /** The screen's button labels, as its code writes them. */
    private static final String IN_ONE_MINUTE = "\u8bbe\u7f6e1\u5206\u949f\u540e";
    private static final String CANCEL = "\u53d6\u6d88\u5b9a\u65f6\u5668";
    private static final String SEND = "\u53d1\u9001\u8bf7\u6c42";

    private LocalBackend backend;

    @Before
    public void signIn() throws Exception {
        // The signed-in user is set on the shared Me instance before any screen is built.
        Me.get().id = "u1653";
        Me.get().openId = "o1653";
        Me.get().open_eid = "e1653";
        ShadowEnvironment.addExternalDir("sdcard");
        backend = new LocalBackend((path, body) -> null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits, with a limit of 10000, for network background work to end before the backend it
        // talks to is closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The default EventBus outlives the test, so the IM client is unregistered for the next
        // test's Application to register again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The developer settings, as the about screen opens them, their "Auto launch test" row tapped. */
    private static AlarmWakeUpTestActivity openFromDeveloperSettings() {
        ColorEggsActivity eggs = Robolectric.buildActivity(ColorEggsActivity.class).setup().get();
        RecyclerView rows = eggs.findViewById(R.id.rv_setting_list);
        // Lays out the settings rows before a row is looked up by its text.
        ShownTexts.laidOutTexts(rows);
        ShownTexts.rowShowing(rows, "Auto launch test").performClick();
        Intent open = Shadows.shadowOf(eggs).getNextStartedActivity();
        assertEquals(AlarmWakeUpTestActivity.class.getName(), open.getComponent().getClassName());
        // visible() attaches the window, so its decor view holds the content that shown()
        // searches.
        return Robolectric.buildActivity(AlarmWakeUpTestActivity.class, open).setup().visible().get();
    }

    /**
     * Depth-first, in child order: returns the first TextView whose text starts with `text`, or
     * null when none does; a prefix match also finds labels followed by more text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the looked-for text in the message instead of returning null.
     */
    private static View shown(AlarmWakeUpTestActivity screen, String text) {
        View found = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, found);
        return found;
    }

    @Test
    public void aTestAlarmSetAMinuteAheadIsScheduledShownAndCancelled() {
        AlarmWakeUpTestActivity screen = openFromDeveloperSettings();
        ShadowAlarmManager alarms = Shadows.shadowOf(
                (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // No alarm before the tap, so the one found afterwards comes from the tap.
        assertNull(alarms.getNextScheduledAlarm());

        long before = System.currentTimeMillis();
        shown(screen, IN_ONE_MINUTE).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("an alarm is scheduled", alarm);
        // The trigger must fall one minute after the tap's span: with before = 1000 and the click
        // done at 1005, it must lie between 61000 and 61005.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        // The alarm's PendingIntent wraps an Intent for the wake-up receiver.
        Intent fires = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmWakeUpReceiver.class.getName(), fires.getComponent().getClassName());
        // The screen shows the one alarm set.
        String status = ((TextView) shown(screen, "\u23f0")).getText().toString();
        // The spaces around 1 keep a count such as 10 or 11 from matching.
        assertTrue(status, status.contains(" 1 "));

        shown(screen, CANCEL).performClick();
        // Cancelling leaves the alarm service with nothing scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        status = ((TextView) shown(screen, "\u23f0")).getText().toString();
        assertTrue(status, !status.contains(" 1 "));
    }

    @Test
    public void theTestRequestWantsADateAndAJobNumber() {
        AlarmWakeUpTestActivity screen = openFromDeveloperSettings();
        shown(screen, SEND).performClick();
        // The toast text is compared exactly as the screen's code writes it.
        assertEquals("\u8bf7\u586b\u5199date\u548cempNo", ShadowToast.getTextOfLatestToast());
    }
}
