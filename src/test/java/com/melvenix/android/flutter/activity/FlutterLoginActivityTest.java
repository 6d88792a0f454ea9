package com.melvenix.android.flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
 * The login page drawn by Flutter, as the signed-out start opens it: its Dart page's calls on the data
 * channel hand the login answer's data over (login.afterLogin), record the account (login.authResult type 1)
 * and enter the home (type 0); a refused login leaves the user signed out on the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterLoginActivityTest {

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        BackgroundWork.awaitEnd(5000, "com.melvenix.android.dao.", "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The login page as the signed-out start opens it (the start's second run, after its device id). */
    private static FlutterLoginActivity openFromStart() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Signed out (the flag is kept across the tests of one run; an earlier test may have set it).
        AppPrefs.setLoggedIn(false);
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent restart = Shadows.shadowOf(first).getNextStartedActivity();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent login = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(FlutterLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        // The first run of the start may have opened the login page as well: those starts are set aside.
        for (Intent earlier = Shadows.shadowOf(start).getNextStartedActivity(); earlier != null;
             earlier = Shadows.shadowOf(start).getNextStartedActivity()) {
            assertEquals(FlutterLoginActivity.class.getName(), earlier.getComponent().getClassName());
        }
        return Robolectric.buildActivity(FlutterLoginActivity.class, login).setup().get();
    }

    /** The data of the login service's answer, as the Dart page hands it on. */
    private static Map<String, Object> loginData() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "open-token-1501");
        data.put("oauth_token", "oauth-1501");
        data.put("oauth_token_secret", "oauth-secret-1501");
        data.put("openId", "o1501");
        data.put("id", "u1501");
        data.put("oId", "oid1501");
        data.put("eid", "e1501");
        data.put("name", "Mira Olsen");
        data.put("userName", "E1501");
        data.put("companyName", "Example Ltd");
        return data;
    }

    @Test
    public void theLoginPageSignsTheUserInAndOpensTheHome() throws Exception {
        backend = new LocalBackend((path, body) -> null);
        FlutterLoginActivity login = openFromStart();

        Map<String, Object> handedOver = new HashMap<>();
        handedOver.put("jsonData", loginData());
        Map<?, ?> finished = (Map<?, ?>) FlutterPages.data("login.afterLogin", handedOver);
        assertEquals(Boolean.TRUE, finished.get("loginFinished"));
        assertEquals("u1501", Me.get().id);
        assertEquals("Mira Olsen", Me.get().name);
        assertEquals("oauth-1501", UserPrefs.getToken());

        // The account the user signed in with is recorded; the call has no reply.
        Map<String, Object> account = new HashMap<>();
        account.put("type", 1);
        account.put("phone", "13800001501");
        FlutterPages.Reply recorded = FlutterPages.send(FlutterPages.DATA, "login.authResult", account);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorded.came);
        assertEquals("13800001501", UserPrefs.getLoginAccount());

        // Type 0 enters the home in place of the login page.
        FlutterPages.send(FlutterPages.DATA, "login.authResult", Map.of("type", 0));
        Intent home = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRefusedLoginLeavesTheUserSignedOut() throws Exception {
        backend = new LocalBackend((path, body) -> null);
        FlutterLoginActivity login = openFromStart();
        String before = Me.get().id;

        // The login service refused: its answer has no data to hand over.
        Map<String, Object> handedOver = new HashMap<>();
        handedOver.put("jsonData", null);
        Map<?, ?> finished = (Map<?, ?>) FlutterPages.data("login.afterLogin", handedOver);
        assertEquals(Boolean.FALSE, finished.get("loginFinished"));
        assertEquals(before, Me.get().id);
        assertEquals(Boolean.FALSE, ((Map<?, ?>) FlutterPages.data("login.hasLoginedAccount", null)).get("login"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
