/*
 * Drives the whole opening of an app through Robolectric activities against a LocalBackend whose
 * answer is picked by request path. startBackend sets the signed-in user's ids and the app-manager
 * flag, and each test then begins with openFromAppCenter, which follows a category link into the
 * app center and taps the listed app's add button. The tests read back the JSON body recorded for
 * each path to check what scope was sent. The refuse field turns the set-auth answer into a
 * failure. endProcess waits for background threads, drains the main looper, and only then resets
 * the flag, closes the backend and closes the database.
 */
package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An app opened (dredged) for the company from the app center: the add button of an app not yet
 * open starts the opening page; its scope (you alone, or the roles picked on the role page that
 * its change page routes to) is sent to the backend (a socket on this machine), and the success
 * page names the app; a refused opening leaves the page open with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DredgeAppChangeActivityTest {

    /**
     * The backend lambda compares paths exactly; backend.request with the same constant returns
     * the body last sent there, or null if nothing was sent.
     */
    private static final String LIST_PATH = "/openaccess/lightapp/searchAppList";
    private static final String SET_AUTH_PATH = "/openaccess/lightapp/setOpenAppAuth";
    private static final String OPEN_PATH = "/openaccess/lightapp/openAppForUser";
    private static final String ROLES_PATH = "/openaccess/newrest/getCompanyRoleTagByToken";

    private LocalBackend backend;
    /**
     * Read by the backend lambda on every set-auth request. JUnit builds a new instance for each
     * test, so it starts false and only the refusal test sets it, before any request is made.
     */
    private boolean refuse;

    @Before
    public void startBackend() throws Exception {
        // List: one app, a1021, with openStatus 1 so the manager sees its add button. Set-auth:
        // success, or errorCode 5 when refused. Roles: two, with person counts 3 and 5. Any other
        // path answers null.
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path)
                ? "{\"success\":true,\"data\":{\"count\":1,\"apps\":["
                + "{\"appId\":\"a1021\",\"appName\":\"Leave Requests\",\"FProfile\":\"Time off\",\"openStatus\":1}]}}"
                : SET_AUTH_PATH.equals(path) ? (refuse
                        ? "{\"success\":false,\"errorCode\":5,\"error\":\"no\"}" : "{\"success\":true}")
                : OPEN_PATH.equals(path) ? "{\"success\":true}"
                : ROLES_PATH.equals(path) ? "{\"success\":true,\"data\":["
                + "{\"id\":\"r1021\",\"rolename\":\"Finance team\",\"personCount\":\"3\"},"
                + "{\"id\":\"r1022\",\"rolename\":\"Sales team\",\"personCount\":\"5\"}]}"
                : null);
        // open_eid is the value the set-auth body later carries as openId (e1021), not openId.
        Me.get().id = "u1021";
        Me.get().openId = "o1021";
        Me.get().open_eid = "e1021";
        ShadowEnvironment.addExternalDir("sdcard");
        // An app manager of the company sees the add button of each app.
        TeamPrefs.setAppManager(true);
    }

    @Test
    public void anAppOpenedForTheManagerShowsTheSuccessPage() throws Exception {
        DredgeAppActivity screen = openFromAppCenter();
        // The manager choice is checked on arrival, so tapping the open button without touching
        // the scope opens the app for the user alone.
        assertTrue(((RadioButton) screen.findViewById(R.id.cb_manager)).isChecked());

        screen.findViewById(R.id.tv_dredge_permission).performClick();
        // The open request comes last in this flow, so once it is recorded both bodies can be
        // read.
        BackgroundWork.awaitAnswer(() -> backend.request(OPEN_PATH) != null);

        JSONObject sent = new JSONObject(backend.request(SET_AUTH_PATH));
        // Scope code "0" for the manager alone, against "6" when roles are chosen. The appName
        // field carries the app's id as sent.
        assertEquals("0", sent.getString("appId"));
        assertEquals("e1021", sent.getString("openId"));
        assertEquals("a1021", sent.getString("appName"));
        assertEquals("a1021", new JSONObject(backend.request(OPEN_PATH)).getString("appId"));
        assertTrue(screen.isFinishing());
        DredgeAppSuccessActivity success = successPage(screen);
        assertTrue(screenTexts(success).toString(), screenTexts(success).contains(success.getString(R.string.open_app_success_tip, "Leave Requests")));
    }

    @Test
    public void rolesPickedOnTheRolePageAreSentAsTheAppsScope() throws Exception {
        DredgeAppActivity screen = openFromAppCenter();

        // The role row opens the change page for roles; with none chosen yet it routes to the role page.
        screen.findViewById(R.id.rl_role).performClick();
        // Tapping the role row switches to the custom choice at once and disables the open button
        // until a role comes back.
        assertTrue(((RadioButton) screen.findViewById(R.id.cb_custom)).isChecked());
        assertFalse(screen.findViewById(R.id.tv_dredge_permission).isEnabled());
        Intent change = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DredgeAppChangeActivity.class.getName(), change.getComponent().getClassName());
        DredgeAppChangeActivity changeScreen = Robolectric.buildActivity(DredgeAppChangeActivity.class, change).setup().get();
        Intent route = Shadows.shadowOf(changeScreen).getNextStartedActivity();
        assertEquals(DredgeAppSelectRoleActivity.class.getName(), route.getComponent().getClassName());

        DredgeAppSelectRoleActivity rolePage = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class, route).setup().get();
        RecyclerView roles = rolePage.findViewById(R.id.rv_role_list);
        assertTrue(awaitText(roles, "Sales team").toString(), ShownTexts.laidOutTexts(roles).contains("Finance team"));
        ShownTexts.rowShowing(roles, "Finance team").performClick();
        rolePage.findViewById(R.id.confirm_btn).performClick();

        // The change page hands the picked role back to the opening page and closes.
        assertTrue(changeScreen.isFinishing());
        // Activities built one by one are not linked by Robolectric, so the change page's result
        // is handed to the opening page by hand with the original request intent.
        Shadows.shadowOf(screen).receiveResult(change, Shadows.shadowOf(changeScreen).getResultCode(),
                Shadows.shadowOf(changeScreen).getResultIntent());
        assertEquals("Finance team", ((TextView) screen.findViewById(R.id.tv_role)).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_dredge_permission).isEnabled());

        // Opened again (after the 900 ms within which a second start of a page counts as a double
        // tap), the change page lists the role the app is to be opened to.
        Thread.sleep(1000);
        screen.findViewById(R.id.rl_role).performClick();
        DredgeAppChangeActivity shown = Robolectric.buildActivity(DredgeAppChangeActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        List<String> listed = awaitText(shown.findViewById(R.id.rv_list), "Finance team");
        // Three texts in order: the header with the role count (1), the role's name, and its
        // person count "3" from the roles answer.
        assertEquals(List.of(shown.getString(R.string.dredge_app_role, 1), "Finance team", "3"), listed);

        screen.findViewById(R.id.tv_dredge_permission).performClick();
        // The wait also covers the screen finishing, because successPage below needs the success
        // page to be started already.
        BackgroundWork.awaitAnswer(() -> backend.request(SET_AUTH_PATH) != null && screen.isFinishing());
        JSONObject sent = new JSONObject(backend.request(SET_AUTH_PATH));
        assertEquals("6", sent.getString("appId"));
        // chArr carries the ids of the picked roles; one role gives just "r1021".
        assertEquals("r1021", sent.getString("chArr"));
        assertEquals(screen.getString(R.string.dredge_app_for_roles), successPage(screen).getIntent().getStringExtra("extra_app_open_success_info"));
    }

    @Test
    public void twoRolesPickedShowBothNamesWhole() throws Exception {
        DredgeAppActivity screen = openFromAppCenter();
        screen.findViewById(R.id.rl_role).performClick();
        Intent change = Shadows.shadowOf(screen).getNextStartedActivity();
        DredgeAppChangeActivity changeScreen = Robolectric.buildActivity(DredgeAppChangeActivity.class, change).setup().get();
        DredgeAppSelectRoleActivity rolePage = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class,
                Shadows.shadowOf(changeScreen).getNextStartedActivity()).setup().get();
        RecyclerView roles = rolePage.findViewById(R.id.rv_role_list);
        awaitText(roles, "Sales team");
        ShownTexts.rowShowing(roles, "Finance team").performClick();
        ShownTexts.rowShowing(roles, "Sales team").performClick();
        rolePage.findViewById(R.id.confirm_btn).performClick();

        Shadows.shadowOf(screen).receiveResult(change, Shadows.shadowOf(changeScreen).getResultCode(),
                Shadows.shadowOf(changeScreen).getResultIntent());
        // The names are joined by a comma with no space, in the order they were tapped, and shown
        // without being cut short.
        assertEquals("Finance team,Sales team", ((TextView) screen.findViewById(R.id.tv_role)).getText().toString());
    }

    @Test
    public void aRefusedOpeningLeavesThePageOpenWithAToast() throws Exception {
        refuse = true;
        DredgeAppActivity screen = openFromAppCenter();

        screen.findViewById(R.id.tv_dredge_permission).performClick();
        // The refusal reaches the screen only as a toast, so the wait is on a toast appearing.
        BackgroundWork.awaitAnswer(() -> ShadowToast.getTextOfLatestToast() != null);

        // After a failed set-auth, the open request is never sent and no page is started.
        assertEquals(screen.getString(R.string.app_dredge_permission_11), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(backend.request(OPEN_PATH));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** The app center of a category link, its listed app's add button tapped: the opening page it starts. */
    private DredgeAppActivity openFromAppCenter() throws Exception {
        // A bare activity serves as the context the link is handled from; handleScheme starts the
        // app center for the tag, and that intent is taken from this activity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://appcategory?tagid=t1021&tagname=Office", null);
        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = center.findViewById(R.id.app_center_listview);
        // The list fills only after the backend's list answer arrives; awaitText waits until the
        // app's name is shown.
        awaitText(list, "Leave Requests");
        ShownTexts.rowShowing(list, "Leave Requests").findViewById(R.id.app_center_list_item_tv_add).performClick();
        Intent dredge = Shadows.shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(DredgeAppActivity.class, dredge).setup().get();
    }

    private static DredgeAppSuccessActivity successPage(Activity screen) {
        // The next activity the given screen started has to be the success page; building it lets
        // the tests read its texts and intent extras.
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DredgeAppSuccessActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DredgeAppSuccessActivity.class, open).setup().get();
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits up to 10 s for threads of these packages to end, so no request or database write
        // is still running when the backend and database close below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.",
                "com.melvenix.android.ui.fragment.", "com.melvenix.android.dao.", "com.galvonex.database.");
        // Runs callbacks already posted to the main looper before the shared state is reset.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The app-manager flag outlives the test, so it goes back to off for the tests that
        // follow.
        TeamPrefs.setAppManager(false);
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MtpDatabase.closeDatabase();
    }
}
