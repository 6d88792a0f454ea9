package com.melvenix.android.flutter.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The privacy update dialog drawn by Flutter: two seconds after the home starts it asks the server which
 * protocol versions are online; an entry the client must confirm opens the dialog page, and the page's
 * close hands the home its result, which keeps the versions so that the same versions ask no more. A
 * refused answer opens nothing and keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogActivityTest {

    private static final String PROTOCOL_PATH = "/openorg/protocol/getOnlineProtocolList";

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    /**
     * Starts a home, lets its two seconds pass (the check's delay runs on the app's clock) and waits until the
     * home has asked for the protocols and the answer's work has ended.
     */
    private HomeMainFragmentActivity startHomeAndAwaitCheck() throws InterruptedException {
        signedIn.backend.forget(PROTOCOL_PATH);
        HomeMainFragmentActivity home = signedIn.start();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BackgroundWork.awaitAnswer(() -> signedIn.backend.request(PROTOCOL_PATH) != null, "com.melvenix.android.util.PrivacyUpdateHelper");
        return home;
    }

    @Test
    public void aProtocolToConfirmOpensTheDialogWhoseCloseKeepsTheVersions() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put(PROTOCOL_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}");
        signedIn = new SignedInHome("2050", answers);
        // What the login stores for its account: the job number and, under it, the user's name.
        Me.get().name = "Ilse Brandt";
        UserPrefs.setInputJobNo("j2050");
        UserPrefs.setGlobalString("j2050", Me.get().name);

        // A refused answer: no dialog, no versions kept.
        HomeMainFragmentActivity home = startHomeAndAwaitCheck();
        assertNull(Shadows.shadowOf(home).getNextStartedActivityForResult());
        assertEquals("", AppPrefsCompat.getPrivacyUpdateInfo("j2050"));
        signedIn.home.pause().stop().destroy();

        // The user agreement at version 3 is to be confirmed, the privacy policy is at version 5.
        answers.put(PROTOCOL_PATH, "{\"success\":true,\"data\":{\"onlineList\":["
                + "{\"protocol_type\":\"0\",\"version_id\":\"3\",\"is_client_update\":1},"
                + "{\"protocol_type\":\"1\",\"version_id\":\"5\",\"is_client_update\":0}]}}");
        home = startHomeAndAwaitCheck();
        ShadowActivity homeShadow = Shadows.shadowOf(home);
        await(() -> homeShadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = homeShadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(PrivacyDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PrivacyDialogActivity.PRIVACY_REQUEST_CODE, started.requestCode);
        assertEquals("login_privacy_dialog", started.intent.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, started.intent).setup().get();
        assertTrue(screenTexts(dialog).toString(), screenTexts(dialog).contains("login_privacy_dialog"));
        assertEquals(dialog, PrivacyDialogActivity.Companion.getPrivacyDialogActivity());
        // Not kept while the dialog is open.
        assertEquals("", AppPrefsCompat.getPrivacyUpdateInfo("j2050"));

        // The page closes itself: the dialog finishes and the home gets its result.
        FlutterPages.popRoute(dialog.getUniqueId(), null);
        assertTrue(dialog.isFinishing());
        assertNull(PrivacyDialogActivity.Companion.getPrivacyDialogActivity());
        ShadowActivity closed = Shadows.shadowOf(dialog);
        Shadows.shadowOf(home).receiveResult(started.intent, closed.getResultCode(), closed.getResultIntent());
        assertEquals("3,5,", AppPrefsCompat.getPrivacyUpdateInfo("j2050"));
        signedIn.home.pause().stop().destroy();

        // The same versions again: no dialog.
        home = startHomeAndAwaitCheck();
        assertNull(Shadows.shadowOf(home).getNextStartedActivityForResult());
        assertEquals("3,5,", AppPrefsCompat.getPrivacyUpdateInfo("j2050"));
    }
}
