/*
 * Opens the settings of a stored group whose managerIds lists the signed-in user, waits for the
 * shortcut row to show, clicks it, and checks what it starts for a result: the page class, the
 * request code, the Flutter route name and the argument map. It then builds that page from the
 * same intent and looks for the route name among the texts it shows. The teardown waits for
 * background work to end before it closes the backend, resets the store and closes the databases,
 * because these are shared by every test in the run.
 */
package com.melvenix.android.flutter.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group's shortcut bar settings, drawn by Flutter: the group settings' shortcut row, shown to the group's
 * manager, opens the "shortcutApp" page with the group and the shortcut state a toggle would switch to.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterShortcutInfoActivityTest {

    /**
     * Set by the test and closed in the teardown without a null check, so each test must assign it
     * before anything can fail.
     */
    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        // Waits up to ten seconds for work in the listed packages to end, then idles the main
        // looper, so no late callback reaches the backend or the databases after they are closed
        // below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.networksdk.",
                "com.galvonex.concurrent.", "com.dornemex.eas.eclite.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // Takes the IM client off the shared default bus so a later test does not start with a
        // stale subscriber.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The store singleton is reset and both databases are closed, so the next test opens them
        // afresh.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void theManagersShortcutRowOpensTheShortcutPage() throws Exception {
        // The backend answers every path with null.
        backend = new LocalBackend((path, body) -> null);
        // This id is the one listed in managerIds below, and the shortcut row is shown to the
        // group's manager.
        Me.get().id = "u1570";
        Me.get().openId = "o1570";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Group stored = new Group();
        stored.groupId = "sc-1570";
        stored.groupName = "Dock crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.managerIds = "[\"u1570\"]";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat("sc-1570", "m1570").get();
        View shortcutRow = setting.findViewById(R.id.shortcut_layout_root);
        // The row is clicked only after two things hold: the group's name is on screen and the row
        // has become visible.
        await(() -> screenTexts(setting).contains("Dock crew") && shortcutRow.getVisibility() == View.VISIBLE);
        shortcutRow.performClick();
        // This takes the entry off the shadow's queue. If the click started nothing it is null,
        // and the next line throws.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(FlutterShortcutInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FlutterShortcutInfoActivity.REQUEST_CODE, started.requestCode);
        assertEquals("shortcutApp", started.intent.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Map<?, ?> arguments = (Map<?, ?>) started.intent.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        assertEquals("sc-1570", arguments.get("groupId"));
        assertEquals("群聊", arguments.get("sessionType"));
        assertEquals(true, arguments.get("status"));

        FlutterShortcutInfoActivity page = Robolectric.buildActivity(FlutterShortcutInfoActivity.class, started.intent)
                .setup().get();
        // Idling the main looper runs the page's posted setup work before its shown texts are
        // read. On failure the assertion message prints every text that was found.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenTexts(page).toString(), screenTexts(page).contains("shortcutApp"));
    }
}
