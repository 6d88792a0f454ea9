/*
 * These Robolectric tests drive the debug settings screen the way the Me page opens it. open sets
 * the signed-in user's ids, sends the UI channel call, checks that the started intent names
 * FindBugsActivity, and builds that activity from the intent. openRow then taps one of its rows,
 * checks which screen the next started intent targets, and sets that screen up, so each row test
 * runs settings, row, target screen. Settings live in prefs and singletons shared across tests, so
 * each test first stores the values it reads. Before each test the tap guard is cleared; after it,
 * background work is awaited, the main looper drained and the IM client unregistered from
 * EventBus.
 */
package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug settings, opened from the Me page's Flutter view (its UI channel call "aboutFindBugs"), and
 * the screens their rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class FindBugsActivityTest {

    /** The rows are tapped through the app's double-tap guard, which an earlier test's tap may still hold. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // Without this, a test's first click could count as a repeat of the previous test's click,
        // and no screen would be started for it.
        TapGuard.forgetLastTap();
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits up to 5000 ms for work under the network SDK and OkHttp prefixes, so it does not
        // run on into the next test.
        BackgroundWork.awaitEnd(5000, "com.galvonex.networksdk.", "okhttp3.");
        // Runs whatever that work left queued on the main looper before the next test begins.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // greenrobot EventBus throws when a subscriber already registered is registered again, and
        // the next test's Application registers IMClient once more.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The debug settings as the Me page opens them, for user "u" + number. */
    private static FindBugsActivity open(String number) {
        // Each test passes its own number, so users differ between tests: "1600" gives id "u1600"
        // and openId "o1600".
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.send(FlutterPages.UI, "aboutFindBugs", null);
        // The channel call starts the screen from this activity, so the intent is read from its
        // shadow.
        Intent open = Shadows.shadowOf(me).getNextStartedActivity();
        // If nothing was started, open is null and getComponent throws before this assertion is
        // reached.
        assertEquals(FindBugsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FindBugsActivity.class, open).setup().get();
    }

    /** The row tapped: the screen it starts, built. */
    private static <T extends Activity> ActivityController<T> openRow(FindBugsActivity bugs, int row, Class<T> screen) {
        bugs.findViewById(row).performClick();
        Intent open = Shadows.shadowOf(bugs).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // Returns the controller rather than the activity, so a caller can still drive pause, stop
        // and destroy.
        return Robolectric.buildActivity(screen, open).setup();
    }

    @Test
    public void aTestersPhoneTurnsOnTeamPushRemindersButNoEncryptionTheDeviceLacks() {
        // Signed in with one of the testers' phones: the team reminder row shows, off.
        SensitivePrefs.getStore().encode("bind_phone", "13800000002");
        // Stored off first, so the switch's start state does not depend on an earlier test.
        UserPrefs.setTeamRemindPush(false);
        FindBugsActivity bugs = open("1600");
        List<String> shown = ShownTexts.screenTexts(bugs);
        // Passing the shown texts as the message prints all of them when a label is missing.
        assertTrue(shown.toString(), shown.contains("Team push reminders")
                && shown.contains("Location mode") && shown.contains("Build data"));
        CompoundButton remind = bugs.findViewById(R.id.iv_push_team_remind);
        assertFalse(remind.isChecked());
        assertEquals(View.GONE, bugs.findViewById(R.id.tv_team_push_info).getVisibility());

        // Turned on: stored, the switch on and the notice shown.
        bugs.findViewById(R.id.layout_push_team_remind).performClick();
        assertTrue(UserPrefs.isTeamRemindPush());
        assertTrue(remind.isChecked());
        assertEquals(View.VISIBLE, bugs.findViewById(R.id.tv_team_push_info).getVisibility());

        // Encryption is asked for by default, but the database cipher library is not on this device:
        // the row changes nothing, and the toast says why.
        CompoundButton encrypt = bugs.findViewById(R.id.sw_db_encrypt);
        // Encryption starts checked with nothing stored by this test.
        assertTrue(encrypt.isChecked());
        bugs.findViewById(R.id.layout_db_encrypt).performClick();
        assertEquals("该设备不支持数据库加密", ShadowToast.getTextOfLatestToast());
        assertTrue(encrypt.isChecked());
        // The stored setting stays on as well, so the refused toggle wrote nothing.
        assertTrue(AppPrefs.isEnableEncryptDb());
    }

    @Test
    public void anotherPhoneSeesNoTeamReminderRow() {
        SensitivePrefs.getStore().encode("bind_phone", "13900000009");
        FindBugsActivity bugs = open("1601");
        // For this number the whole row is hidden, not just shown switched off.
        assertEquals(View.GONE, bugs.findViewById(R.id.layout_push_team_remind).getVisibility());
    }

    @Test
    public void theLeakCanarySwitchTappedIsStored() {
        // Preset off so that the tap below produces a visible change.
        AppPrefs.setLeakcanaryEnable(false);
        FindBugsActivity bugs = open("1607");
        CompoundButton leakCanary = bugs.findViewById(R.id.sw_leakcanary_mode);
        assertFalse(leakCanary.isChecked());

        // The switch itself tapped (not its row): it turns on, and so does the stored setting.
        leakCanary.performClick();
        assertTrue(leakCanary.isChecked());
        assertTrue(AppPrefs.isLeakcanaryEnable());
    }

    @Test
    public void theLocationModeChosenIsKeptWhenTheScreenIsLeft() throws InterruptedException {
        // Mode 0 shows as the network radio button checked; picking GPS must store 1.
        AppPrefs.setLocationModeSdk(0);
        FindBugsActivity bugs = open("1602");
        ActivityController<LocateSettingActivity> locate = openRow(bugs, R.id.layout_locatesetting, LocateSettingActivity.class);
        assertTrue(ShownTexts.screenTexts(locate.get()).contains("GPS location"));
        assertTrue(((RadioButton) locate.get().findViewById(R.id.network_rb)).isChecked());
        ((RadioButton) locate.get().findViewById(R.id.gps_rb)).performClick();
        // The stored value is checked only after the screen has gone through pause, stop and
        // destroy.
        locate.pause().stop().destroy();
        assertEquals(1, AppPrefs.getLocationModeSdk());

        // Opened again a second later (a quicker start of the same screen is taken for a double tap).
        Thread.sleep(1000);
        // Same row on the same settings screen; the screen built here reads the stored mode
        // afresh.
        LocateSettingActivity again = openRow(bugs, R.id.layout_locatesetting, LocateSettingActivity.class).get();
        assertTrue(((RadioButton) again.findViewById(R.id.gps_rb)).isChecked());
    }

    @Test
    public void theBuildDataShowTheChannelAndTheKeys() {
        FindBugsActivity bugs = open("1603");
        DebugDataActivity data = openRow(bugs, R.id.layout_debug_data, DebugDataActivity.class).get();
        String text = ((TextView) data.findViewById(R.id.tv_data)).getText().toString();
        // Checks only the labels and their order: the text must begin with "Channel:" and hold
        // "\nConsumerKey:" and "\nEncryptKey:" further on. The values are not checked.
        assertTrue(text, text.startsWith("Channel:") && text.contains("\nConsumerKey:") && text.contains("\nEncryptKey:"));
    }

    @Test
    public void theTrafficStatisticsShowNoCountWhereTheDeviceKeepsNone() {
        FindBugsActivity bugs = open("1604");
        TrafficMobileBytesActivity traffic = openRow(bugs, R.id.layout_mobilebytes, TrafficMobileBytesActivity.class).get();
        List<String> shown = ShownTexts.screenTexts(traffic);
        assertTrue(shown.toString(), shown.contains("Received in all") && shown.contains("Sent in all"));
        // No counts per app on this device: TrafficStats gives UNSUPPORTED, shown as nothing.
        assertEquals("", ((TextView) traffic.findViewById(R.id.tv_receive_total_bytes)).getText().toString());
        // The sent total is empty as well, not "0".
        assertEquals("", ((TextView) traffic.findViewById(R.id.tv_send_total_bytes)).getText().toString());
    }

    @Test
    public void aTypedLinkOpensItsAppAndTextWithoutASchemeOpensNothing() {
        FindBugsActivity bugs = open("1605");
        AwakeAppActivity awake = openRow(bugs, R.id.layout_awake_app, AwakeAppActivity.class).get();
        EditText url = awake.findViewById(R.id.awake_edit_url);
        View button = findButton(awake);
        assertNotNull(button);

        // Text that is no link: nothing is opened.
        url.setText("example.test/path");
        // Without a scheme no view intent is started, so the shadow has no next started activity.
        button.performClick();
        assertNull(Shadows.shadowOf(awake).getNextStartedActivity());

        url.setText("gardavex://miniapp?appid=1605");
        button.performClick();
        Intent view = Shadows.shadowOf(awake).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("gardavex://miniapp?appid=1605"), view.getData());
        // The flag is tested by mask, so other flags may also be set.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static View findButton(Activity screen) {
        // Collects the views in the window whose text matches the R.string.open label.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.open), View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match, or null when none is found, which the test then rejects.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aPhotoPickedIsShownAndAPickerLeftWithoutAPickShowsNothing() {
        FindBugsActivity bugs = open("1606");
        ActivityController<FileManageTestActivity> files = openRow(bugs, R.id.layout_file_manager, FileManageTestActivity.class);
        // This button starts the media picker, whose result the screen shows in test4.
        files.get().findViewById(R.id.test2).performClick();
        Intent pick = Shadows.shadowOf(files.get()).getNextStartedActivity();
        assertEquals(MediaChooseActivity.class.getName(), pick.getComponent().getClassName());
        TextView result = files.get().findViewById(R.id.test4);

        // Left without a pick: nothing shown.
        Shadows.shadowOf(files.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("", result.getText().toString());

        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/p1606.jpg");
        // The extras use the keys the screen reads: a list of paths and the open-origin flag.
        Shadows.shadowOf(files.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked).putExtra("EXTRA_OPEN_ORIGIN", true));
        // Exact match: the paths as a JSON array, then the flag on a second line. Any change in
        // that format fails this.
        assertEquals("[\"/sdcard/DCIM/p1606.jpg\"]\n[openOrigin =[true]", result.getText().toString());
    }
}
