/*
 * Robolectric test that drives one Flutter search page through ui channel calls and checks each
 * native effect in turn. A signed-in session is built first. A plain activity then starts the
 * search page, and the page is built from that started intent so later channel calls have a live
 * page to act on. Each send is followed by taking the page's next started intent, so the checks
 * rely on the calls running in this order. The session is closed after the test even when an
 * assertion fails.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.activity.FlutterDialogTransparentActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.activity.PasskeyGuideActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The pages a Flutter page opens over itself through the ui channel's in-place methods: an activity dialog
 * shown (`showActivityDialog`) and closed (`dismissActivityDialog`), the passkey guide, and a theme link with
 * no address answered empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterDialogChannelTest {

    /**
     * Session for the one test, created as its first step and closed by endProcess; it is the only
     * state the test shares with teardown.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void aPageShowsAndClosesItsDialogAndOpensThePasskeyGuide() throws Exception {
        signedIn = new SignedInHome("1557", Map.of());
        // The bare host activity serves only as the starter whose next started intent carries the
        // search page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterSearchMainActivity.Companion.start(home, "all");
        FlutterSearchMainActivity page = Robolectric.buildActivity(FlutterSearchMainActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        FlutterPages.send(FlutterPages.UI, "openPasskeyGuide", null);
        // The guide is read from the search page's shadow, not the host's, so the channel call is
        // expected to start it from the page.
        Intent guide = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PasskeyGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens on its Dart page, drawn under a see-through status bar.
        PasskeyGuideActivity guideShown = Robolectric.buildActivity(PasskeyGuideActivity.class, guide).setup().get();
        assertEquals("passkey_guide", guideShown.getUrl());
        assertFalse(guideShown.isFinishing());
        assertEquals(0, guideShown.getWindow().getStatusBarColor());

        Map<String, Object> dialog = new HashMap<>();
        dialog.put("title", "Year-end party");
        dialog.put("imageUrl", "http://127.0.0.1/a/1557.png");
        // The dialog's values travel nested under "params"; the started intent should carry the
        // route name as its url extra and that same map as its url-param extra.
        FlutterPages.send(FlutterPages.UI, "showActivityDialog", Map.of("params", dialog));
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterDialogTransparentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("dialog_show", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertEquals("Year-end party",
                ((Map<?, ?>) open.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM)).get("title"));
        FlutterDialogTransparentActivity shown = Robolectric.buildActivity(FlutterDialogTransparentActivity.class, open)
                .setup().get();
        assertFalse(shown.isFinishing());
        FlutterPages.send(FlutterPages.UI, "dismissActivityDialog", null);
        // Finishing is checked only after the main looper is idled, so a close queued on that
        // looper has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());

        // A theme link with no address.
        assertTrue(((Map<?, ?>) FlutterPages.ui("themeGroupJump", Map.of("params", Map.of("link", "")))).isEmpty());
    }
}
