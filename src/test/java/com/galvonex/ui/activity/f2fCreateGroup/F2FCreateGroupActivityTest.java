package com.galvonex.ui.activity.f2fCreateGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.location.core.amap.AmapLocationManager;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A face-to-face group: the screen opened as the person selector's row opens it, the device's
 * location read through the app's location service, a four-digit code typed on its keypad, the
 * people who typed the same code shown, and the group created at the backend (a socket on this
 * machine) opening its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class F2FCreateGroupActivityTest {

    private static final String PREPARE_PATH = "/groupassist/f2fgroup/prepare";
    private static final String CREATE_PATH = "/groupassist/f2fgroup/create";
    private static final String PERSONS_PATH = "/user-service/extuser/by-ext-id";

    private LocalBackend backend;

    /** The backend: the session with two people nearby, their names, and the created group. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (PREPARE_PATH.equals(path) && body.contains("\"0707\"")) {
                    return new JSONObject().put("success", false).put("errorCode", 1001)
                            .put("error", "This code is in use by another group").toString();
                }
                if (PREPARE_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("sessionId", "s-41").put("users", new JSONArray().put("e411").put("e412"))
                            .put("createTime", 1765860000000L)).toString();
                }
                if (PERSONS_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("extperson", new JSONArray()
                                    .put(new JSONObject().put("id", "e411").put("name", "Lena Park"))
                                    .put(new JSONObject().put("id", "e412").put("name", "Omar Reid")))).toString();
                }
                if (CREATE_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("group", new JSONObject().put("groupId", "f2f-41_ext").put("groupName", "Lena Park、Omar Reid")
                                    .put("groupType", 2).put("status", 3))).toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.ui.activity.f2fCreateGroup.", "com.galvonex.networksdk.",
                "com.galvonex.request.", "com.galvonex.location.", "com.melvenix.android.dao.",
                "com.dornemex.eas.eclite.cache.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The location module keeps the last fix in its singleton; a failure reported by the SDK clears it.
        AMapLocation none = new AMapLocation(LocationManager.GPS_PROVIDER);
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        AmapLocationManager.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(none);
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * The device's position as the location SDK reports it to the app's listener
     * (AmapLocationManager.onLocationChanged); the app keeps the fix for two seconds and answers
     * requests in that time with it. The SDK itself cannot run here: its served jar lacks its
     * satellite locator (com.amap.ams.gnss.GnssSoftLocator) and it asks its own servers first.
     */
    private static void locationReported(double latitude, double longitude) {
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        AmapLocationManager.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
    }

    /** Lifecycle callbacks doing nothing, for the one the test needs. */
    private static class EmptyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static void tapKey(RecyclerView keypad, String key) {
        ShownTexts.laidOutTexts(keypad);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            TextView text = keypad.getChildAt(i).findViewById(R.id.num);
            if (key.equals(text.getTag())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    /**
     * The signed-in user's screen opened as the person selector's face-to-face row opens it
     * (PersonContactsSelectActivity.onClick; the selector always hides that row, so the intent is
     * built here), with the device's position just reported, and the code typed on its keypad.
     */
    private F2FCreateGroupActivity openAndType(String code) throws Exception {
        Me.get().id = "u41";
        Me.get().openId = "o41";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // The device's position comes in as the screen opens (the SDK's fix is kept two seconds, so
        // the screen's views are inflated once before, as a device has its classes loaded).
        LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.act_f2f_create_group, null);
        Application.ActivityLifecycleCallbacks reporter = new EmptyActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                locationReported(31.2304, 121.4737);
            }

        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(reporter);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), F2FCreateGroupActivity.class);
        F2FCreateGroupActivity screen = Robolectric.buildActivity(F2FCreateGroupActivity.class, open).setup().get();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(reporter);
        // The screen asked the app's location service (LocationRouterManager) for the position as it opened.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView keypad = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < code.length(); i++) {
            tapKey(keypad, code.substring(i, i + 1));
        }
        return screen;
    }

    @Test
    public void peopleTypingTheSameCodeAreShownAndTheGroupCreatedOpensItsChat() throws Exception {
        F2FCreateGroupActivity screen = openAndType("2581");
        RecyclerView members = screen.findViewById(R.id.participants_view);
        List<String> shown = ShownTexts.awaitText(members, "Omar Reid");
        assertTrue(shown.toString(), shown.contains("Lena Park"));
        assertTrue(shown.toString(), shown.contains("Omar Reid"));

        JSONObject prepared = new JSONObject(backend.request(PREPARE_PATH));
        assertEquals("2581", prepared.getString("code"));
        assertEquals(31.2304, prepared.getDouble("latitude"), 1e-6);
        assertEquals(121.4737, prepared.getDouble("longitude"), 1e-6);
        assertTrue(backend.request(PERSONS_PATH).contains("e411"));

        // No group exists for the code yet: this user creates it.
        Button create = screen.findViewById(R.id.create_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.f2f_bottom_layout).getVisibility());
        assertEquals("Create the group", create.getText().toString());
        create.performClick();

        ShownTexts.await(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        JSONObject created = new JSONObject(backend.request(CREATE_PATH));
        assertEquals("s-41", created.getString("sessionId"));
        assertEquals("2581", created.getString("code"));
        Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("f2f-41_ext", chat.getStringExtra("groupId"));
        assertNotNull(Cache.loadGroupById("f2f-41_ext"));
    }

    /**
     * A code the backend refuses (a mistyped digit taken back with the keypad's Delete first): its
     * message is shown, the typed digits cleared, and no group offered.
     */
    @Test
    public void aRefusedCodeIsClearedWithTheBackendsMessage() throws Exception {
        F2FCreateGroupActivity screen = openAndType("079");
        RecyclerView keypad = screen.findViewById(R.id.recyclerView);
        for (String key : new String[]{"delete", "0", "7"}) {
            tapKey(keypad, key);
        }
        ShownTexts.await(() -> "This code is in use by another group".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("This code is in use by another group", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.request(PREPARE_PATH).contains("0707"));
        InputViewGroup code = screen.findViewById(R.id.code_view);
        assertEquals("", code.getData());
        for (int cell : new int[]{R.id.input_one, R.id.input_two, R.id.input_three, R.id.input_four}) {
            assertEquals(View.GONE, code.findViewById(cell).findViewById(R.id.num).getVisibility());
            assertEquals(View.VISIBLE, code.findViewById(cell).findViewById(R.id.code).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.f2f_bottom_layout).getVisibility());
        assertNull(backend.request(PERSONS_PATH));
    }
}
