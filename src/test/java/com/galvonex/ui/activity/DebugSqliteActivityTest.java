/*
 * Drives the about page's hidden debug screen under Robolectric. Setup fills in the signed-in user
 * and external storage, fires the about page's Flutter call, and builds FindBugsActivity from the
 * intent that call starts, so every test begins on that screen. Each test taps one row through
 * tap, builds the activity the row starts from the captured intent, and checks what it shows: a
 * query result, one MMKV store's dump, or the test page. Teardown waits for database and cache
 * threads before it closes both databases and resets the shared singletons for the next test.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.MultiImagesFrameActivityTest;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The about page's hidden debug screen (its Flutter page's aboutFindBugs call) and the tools it
 * opens: the local database tool running a query on the chosen database, and refusing to run with
 * none chosen; the MMKV dump of the app's store shown in the long-text screen; the test row's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSqliteActivityTest {

    /**
     * The screen every test starts from: set in openFindBugs, clicked through tap, and read back
     * for the intents it starts.
     */
    private FindBugsActivity findBugs;

    @Before
    public void openFindBugs() {
        // The signed-in user's ids are filled in before any activity is built.
        Me.get().id = "u1706";
        Me.get().openId = "o1706";
        Me.get().open_eid = "e1706";
        ShadowEnvironment.addExternalDir("sdcard");
        // The about page in front, its hidden entry called.
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        // The send does not build a screen: the intent it starts is read off the about activity's
        // shadow and built by hand on the next lines.
        FlutterPages.send(FlutterPages.UI, "aboutFindBugs", null);
        Intent open = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(FindBugsActivity.class.getName(), open.getComponent().getClassName());
        findBugs = Robolectric.buildActivity(FindBugsActivity.class, open).setup().get();
        // Checks that the row the first test taps is on screen, so a missing row fails here rather
        // than inside a test.
        assertTrue(ShownTexts.screenTexts(findBugs).contains("Local database tool"));
    }

    @After
    public void endProcess() throws Exception {
        // Waits up to 5000 ms for threads in these two packages before the looper is drained and
        // the databases close, so no pending database work runs against a closed database.
        BackgroundWork.awaitEnd(5000, "com.melvenix.android.dao.", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // EventBus throws when a subscriber registers twice, and the IM client registers once per
        // process, so it is unregistered here for the next test.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The store manager and both databases are process-wide; resetting and closing them makes
        // the next test open fresh ones.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The debug screen's row showing the text, tapped: the screen it starts. */
    private Intent tap(String label) {
        // The looper is drained after the click so its posted work runs before the started intent
        // is read. The result is null when the row starts no activity, as the Stored settings row
        // does.
        MultiImagesFrameActivityTest.clickable(MultiImagesFrameActivityTest.findText(
                findBugs.getWindow().getDecorView(), label)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(findBugs).getNextStartedActivity();
    }

    @Test
    public void theLocalDatabaseToolQueriesTheChosenDatabase() {
        // A group row written straight into the messages database; its id g1706 is what the SQL's
        // where clause below matches.
        Group stored = new Group();
        stored.groupId = "g1706";
        stored.groupName = "Planning team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        Intent open = tap("Local database tool");
        assertEquals(DebugSqliteActivity.class.getName(), open.getComponent().getClassName());
        DebugSqliteActivity tool = Robolectric.buildActivity(DebugSqliteActivity.class, open).setup().get();
        ((EditText) tool.findViewById(R.id.et_sql)).setText("select groupName from GroupCacheItem where groupId = 'g1706'");

        // No database chosen: the tool says it has none and runs nothing.
        MultiImagesFrameActivityTest.findText(tool.getWindow().getDecorView(), "Run").performClick();
        // With no radio button checked, the Run click shows this toast and leaves the result view
        // empty.
        assertEquals("获取db失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) tool.findViewById(R.id.tv_result)).getText().toString());

        ((RadioButton) tool.findViewById(R.id.rb_xt)).setChecked(true);
        // With rb_xt checked, the same SQL runs against the database the group was stored in, and
        // each column comes back as name=value.
        MultiImagesFrameActivityTest.findText(tool.getWindow().getDecorView(), "Run").performClick();
        String result = ((TextView) tool.findViewById(R.id.tv_result)).getText().toString();
        // The result is the assert message, so a failure prints what the tool showed.
        assertTrue(result, result.contains("groupName=Planning team"));
    }

    @Test
    public void theMmkvDumpShowsTheAppsStoreAsLongText() {
        // A value in the app's store (the one AppPrefs opens).
        MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE).encode("debug_key_1706", "kept 1706");
        // Stored settings opens a chooser dialog instead of a screen, so no intent is started.
        assertEquals(null, tap("Stored settings"));
        AlertDialog stores = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth store, the app's.
        stores.getListView().performItemClick(null, 3, 3);
        // Picking a store starts the long-text screen from the debug screen, so the intent is read
        // off findBugs and not off the dialog.
        Intent open = Shadows.shadowOf(findBugs).getNextStartedActivity();
        assertEquals(DebugShowLongTextActivity.class.getName(), open.getComponent().getClassName());
        DebugShowLongTextActivity text = Robolectric.buildActivity(DebugShowLongTextActivity.class, open).setup().get();
        // Joining the screen's texts lets one string be checked for the header at its start and
        // for an entry shown as key(type): value.
        String shown = String.join("\n", ShownTexts.screenTexts(text));
        assertTrue(shown, shown.startsWith("app mmkv:"));
        assertTrue(shown, shown.contains("debug_key_1706(String): kept 1706"));
    }

    @Test
    public void theTestRowOpensTheTestPage() {
        Intent open = tap("Test page");
        assertEquals(DebugActivity_yimin.class.getName(), open.getComponent().getClassName());
        // The test page only has to open with its content view shown.
        View page = Robolectric.buildActivity(DebugActivity_yimin.class, open).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(page.isShown());
    }
}
