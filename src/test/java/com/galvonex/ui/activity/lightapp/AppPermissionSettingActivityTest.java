/*
 * Drives the app-permission screens under Robolectric against a LocalBackend whose handler picks
 * an answer by request path; the bodies the screens sent are read back through backend.request.
 * The handler runs off the test thread, so typesGiven and typesAnswered are volatile: a test sets
 * typesGiven before opening a screen and polls typesAnswered afterwards. openFromSettings fills
 * the static Me holder and then builds each screen from the Intent the previous screen started, so
 * its extras carry over. endProcess waits on background work and idles the main looper before it
 * closes the backend and resets the shared state.
 */
package com.galvonex.ui.activity.lightapp;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The apps' permission settings opened from the settings' row: the authorisation types from the
 * backend (a socket on this machine), one opened, the apps the user authorised for it listed with
 * their switches, and one app's authorisation turned off, sent to the backend; a refused list of
 * types shows the empty box.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionSettingActivityTest {

    private static final String TYPES_PATH = "/openapi/client/v1/authorization/rest/authtype/list";
    private static final String APPS_PATH = "/openapi/client/v1/authorization/rest/personauth/list";
    private static final String UPDATE_PATH = "/openapi/client/v1/authorization/rest/personauth/update";

    private LocalBackend backend;
    /** Whether the backend gives the types. */
    private volatile boolean typesGiven = true;
    /**
     * Set by the handler as soon as the types path is hit, whether it is answered or refused, so a
     * test can wait for the request before it inspects the list.
     */
    private volatile boolean typesAnswered;

    @Before
    public void startBackend() throws Exception {
        // The handler returns JSON text for each of the three paths and null for any other path.
        backend = new LocalBackend((path, body) -> {
            try {
                if (TYPES_PATH.equals(path)) {
                    typesAnswered = true;
                    // A refusal carries success false and an error; refusedTypesShowTheEmptyBox
                    // expects it to hide the list and show the empty box.
                    if (!typesGiven) {
                        return new JSONObject().put("success", false).put("error", "Not allowed").toString();
                    }
                    // Only type 1 has a desc, so the description text can appear under that type
                    // alone; "Location" is type 2, which later shows up in the apps request.
                    return new JSONObject().put("success", true).put("data", new JSONArray()
                            .put(new JSONObject().put("name", "Phone number").put("type", 1)
                                    .put("desc", "Apps that may read your phone number"))
                            .put(new JSONObject().put("name", "Location").put("type", 2))).toString();
                }
                if (APPS_PATH.equals(path)) {
                    // Status 1 for a101 and 0 for a102: the test expects Attendance's switch on
                    // and Field visits' off, so status decides the switch state.
                    return new JSONObject().put("success", true).put("data", new JSONArray()
                            .put(new JSONObject().put("appName", "Attendance").put("appId", "a101").put("status", 1))
                            .put(new JSONObject().put("appName", "Field visits").put("appId", "a102").put("status", 0)))
                            .toString();
                }
                if (UPDATE_PATH.equals(path)) {
                    return new JSONObject().put("success", true).toString();
                }
                return null;
            } catch (Exception e) {
                // JSONObject.put throws the checked JSONException, which this lambda cannot throw,
                // so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The wait and the looper idle come before backend.close, so requests still running from
        // these packages and the callbacks they post finish while the socket is open.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The signed-in user stays in its static holder.
        Me.get().oId = null;
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The settings hub, signed in, with its app-permission row tapped. */
    private static AppPermissionSettingActivity openFromSettings(String id) {
        // These values reach the requests: oid "oid-u71" and eid "10109" are asserted in the apps
        // and update bodies.
        Me.get().id = id;
        Me.get().openId = "o-" + id;
        Me.get().oId = "oid-" + id;
        Me.get().open_eid = "10109";
        ShadowEnvironment.addExternalDir("sdcard");
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        settings.findViewById(R.id.layout_app_permission_setting).performClick();
        // The settings tap only starts an Intent; the assertions check that it targets
        // AppPermissionSettingActivity before the same Intent builds that screen.
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(AppPermissionSettingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AppPermissionSettingActivity.class, open).setup().get();
    }

    /**
     * The switch is reached through the row's CommonListItem single holder and not by a view id on
     * the row.
     */
    private static CompoundButton switchOf(View row) {
        CommonListItem item = row.findViewById(R.id.common_list_item);
        return item.getSingleHolder().getSwitch();
    }

    @Test
    public void anAppsAuthorisationIsTurnedOffForAType() throws Exception {
        AppPermissionSettingActivity screen = openFromSettings("u71");
        assertTrue(screenTexts(screen).contains(screen.getString(R.string.app_permission_setting_1)));

        // The types from the backend, a description under the one that has it.
        ViewGroup types = screen.findViewById(R.id.rv_auth_type_list);
        // Waits for the types request first; awaitText then waits until the "Location" row has
        // been drawn.
        BackgroundWork.awaitAnswer(() -> typesAnswered);
        assertTrue(awaitText(types, "Location").containsAll(Arrays.asList(
                "Phone number", "Apps that may read your phone number", "Location")));
        // With types given the empty box stays gone; refusedTypesShowTheEmptyBox checks the
        // opposite case.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty_box).getVisibility());

        // The location type opened: titled with it, the user's apps asked for that type.
        rowShowing(types, "Location").performClick();
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AppPersonAuthActivity.class.getName(), open.getComponent().getClassName());
        AppPersonAuthActivity auths = Robolectric.buildActivity(AppPersonAuthActivity.class, open).setup().get();
        assertTrue(screenTexts(auths).contains("Location"));
        ViewGroup apps = auths.findViewById(R.id.rv_auth_type_list);
        awaitText(apps, "Field visits");
        // The apps request carries the type as the string "2", while the update body (checked as
        // an int) carries it as a number.
        JSONObject asked = new JSONObject(backend.request(APPS_PATH));
        assertEquals("2", asked.getString("type"));
        assertEquals("oid-u71", asked.getString("oid"));
        assertEquals("10109", asked.getString("eid"));
        CompoundButton attendance = switchOf(rowShowing(apps, "Attendance"));
        assertTrue(attendance.isChecked());
        assertFalse(switchOf(rowShowing(apps, "Field visits")).isChecked());

        // Attendance no longer authorised: sent to the backend, its switch off.
        attendance.performClick();
        // The switch click sends the update in the background, so this polls until the backend has
        // recorded its body.
        BackgroundWork.awaitAnswer(() -> backend.request(UPDATE_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(UPDATE_PATH));
        assertEquals("a101", sent.getString("appId"));
        assertEquals(2, sent.getInt("type"));
        assertEquals(0, sent.getInt("status"));
        assertEquals("oid-u71", sent.getString("oid"));
        // The switch is found again from its row after the answer, not taken from the earlier
        // reference.
        assertFalse(switchOf(rowShowing(apps, "Attendance")).isChecked());
    }

    @Test
    public void refusedTypesShowTheEmptyBox() throws Exception {
        // Must be set before openFromSettings, because building the screen already requests the
        // types.
        typesGiven = false;
        AppPermissionSettingActivity screen = openFromSettings("u72");
        // The empty box changes after the refused answer arrives, so both the request and the
        // visibility are awaited.
        BackgroundWork.awaitAnswer(() -> typesAnswered && screen.findViewById(R.id.ll_empty_box).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_box).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_auth_type_list).getVisibility());
    }
}
