package com.melvenix.android.flutter.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivityTest;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cause of joining asked by a Flutter dialog: a member who is no manager adds a colleague to a group whose new
 * members need a manager's approval, from the group settings' add entry; the person selector's confirm opens the
 * dialog page `dialog_show_textfield`, and the cause confirmed there goes with the added member to the backend. The
 * page cancelled leaves the selector open and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterInGroupDialogActivityTest {

    private static final String ADD_PATH = "/xuntong/ecLite/convers/v2/addGroupUser.action";

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        PersonContactsSelectActivityTest.endProcess(backend);
    }

    /** Confirms the selector's choice and gives the cause dialog it opens for its result. */
    private static ShadowActivity.IntentForResult confirmAndAwaitDialog(PersonContactsSelectActivity selector)
            throws InterruptedException {
        ShadowActivity shadow = Shadows.shadowOf(selector);
        // The screens started earlier (kept for the whole app) are passed over.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        selector.findViewById(R.id.confirm_btn).performClick();
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(FlutterInGroupDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(65552, started.requestCode);
        assertEquals("dialog_show_textfield", started.intent.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        return started;
    }

    /** Opens the dialog page, lets it close with the result and hands that to the selector. */
    private static void closeDialog(PersonContactsSelectActivity selector, ShadowActivity.IntentForResult started,
                                    Map<String, Object> result) {
        FlutterInGroupDialogActivity dialog =
                Robolectric.buildActivity(FlutterInGroupDialogActivity.class, started.intent).setup().get();
        assertTrue(screenTexts(dialog).contains("dialog_show_textfield"));
        FlutterPages.popRoute(dialog.getUniqueId(), result);
        assertTrue(dialog.isFinishing());
        ShadowActivity closed = Shadows.shadowOf(dialog);
        Shadows.shadowOf(selector).receiveResult(started.intent, closed.getResultCode(), closed.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCauseConfirmedInTheDialogGoesWithTheAddedMember() throws Exception {
        backend = new LocalBackend((path, body) -> ADD_PATH.equals(path)
                ? "{\"success\":true,\"data\":{}}" : null);
        Me.get().id = "u2060";
        Me.get().openId = "o2060";
        PersonContactsSelectActivityTest.store(PersonContactsSelectActivityTest.colleague("p2061", "Rita Moss"),
                PersonContactsSelectActivityTest.colleague("p2062", "Olaf Kern"));
        Group stored = new Group();
        stored.groupId = "team-2060";
        stored.groupName = "Harbour team";
        stored.groupType = Group.MULTI_GROUP;
        // New members need a manager's approval (bit 12); anyone may add them.
        stored.status = 1 | (1 << 12);
        stored.newParticipantIds.add(new ComUserIds("p2061", "o2061", ""));
        stored.managerIds = "[\"p2061\"]";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The settings of a member who is no manager: the add entry ends the member grid, no removal entry.
        GroupSettingActivity setting = GroupSettings.openFromChat("team-2060", "m2060").get();
        await(() -> screenTexts(setting).contains("Harbour team"));
        ViewGroup grid = setting.findViewById(R.id.simple_grid_participants);
        ViewGroup lastRow = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        View addCell = lastRow.getChildAt(lastRow.getChildCount() - 1);
        addCell.performClick();
        ShadowActivity.IntentForResult select = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertNotNull(select);
        assertEquals(PersonContactsSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        PersonContactsSelectActivity selector = PersonContactsSelectActivityTest.openAndPick(select.intent,
                PersonContactsSelectActivityTest.colleague("p2062", "Olaf Kern"));

        // The dialog cancelled: the selector stays, nothing is sent.
        closeDialog(selector, confirmAndAwaitDialog(selector), Map.of("type", "cancel"));
        assertFalse(selector.isFinishing());
        assertNull(backend.request(ADD_PATH));

        // The cause confirmed (a second later: the screen refuses to start the same screen twice within 0.9 s):
        // the selector closes with it, and the settings add the member with the cause.
        Thread.sleep(1000);
        closeDialog(selector, confirmAndAwaitDialog(selector), Map.of("type", "confirm", "message", "Runs the night shift"));
        assertTrue(selector.isFinishing());
        ShadowActivity picked = Shadows.shadowOf(selector);
        assertEquals("Runs the night shift", picked.getResultIntent().getStringExtra("inGroupCause"));
        Shadows.shadowOf(setting).receiveResult(select.intent, picked.getResultCode(), picked.getResultIntent());
        await(() -> backend.request(ADD_PATH) != null);
        JSONObject asked = new JSONObject(backend.request(ADD_PATH));
        assertEquals("team-2060", asked.getString("groupId"));
        assertEquals("[\"p2062\"]", asked.getJSONArray("userIds").toString());
        assertEquals("Runs the night shift", asked.getString("cause"));
    }

    @Test
    public void theCauseDialogStartedFromTheApplicationOpensInANewTask() throws Exception {
        backend = new LocalBackend((path, body) -> null);
        Application app = RuntimeEnvironment.getApplication();
        // Not started from a screen: no result can come back, and the dialog needs a task of its own.
        FlutterInGroupDialogActivity.Companion.start(null, app, new HashMap<>(Map.of("groupId", "team-2063")),
                FlutterInGroupDialogActivity.REQUEST_CODE_DIALOG);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FlutterInGroupDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dialog_show_textfield", started.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertTrue(Integer.toHexString(started.getFlags()), (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
