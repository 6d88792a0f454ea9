package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A web page drawn by Flutter, as its Dart page calls the Common and DataEncrypt groups: the server's time,
 * a colleague's organisation flag, a text encrypted and decrypted with the page's key, and a key that is not
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterCommonChannelTest {

    private static final String KEY = "k1588-page-key16";

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        Me.get().orgFlagId = null;
        signedIn.close();
    }

    @Test
    public void theWebPageReadsTheTimeAndFlagsAndEncrypts() throws Exception {
        signedIn = new SignedInHome("1588", Map.of());
        Me.get().orgFlagId = "F1588";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/1588")), true);
        Robolectric.buildActivity(FlutterWebActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();

        long before = System.currentTimeMillis();
        long serverTime = ((Number) FlutterPages.data("getServerTime", null)).longValue();
        assertTrue(serverTime + " at " + before, Math.abs(serverTime - before) < 60_000);

        // A colleague of the user's company without a flag, while the user has one: shown as external.
        Map<String, Object> colleague = new HashMap<>();
        colleague.put("eid", "e1588");
        colleague.put("rootOrgId", "");
        colleague.put("orgFlagId", "");
        JSONObject flag = new JSONObject((String) FlutterPages.data("common.getOrgFlagInfo", colleague));
        assertEquals("external", flag.getString("type"));
        assertTrue(flag.toString(), flag.getBoolean("shouldShow"));

        String sealed = (String) FlutterPages.data("aesEncrypt", Map.of("src", "Gate code 1588", "key", KEY));
        assertTrue(sealed, !sealed.isEmpty() && !sealed.contains("1588"));
        String opened = (String) FlutterPages.data("aesDecrypt", Map.of("src", sealed, "key", KEY));
        assertEquals("Gate code 1588", new String(Base64.getDecoder().decode(opened), StandardCharsets.UTF_8));

        // A key of the wrong length: nothing encrypted.
        assertEquals("", FlutterPages.data("aesEncrypt", Map.of("src", "Gate code 1588", "key", "short")));
    }
}
