package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.melvenix.android.util.ActivityIntentTools;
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
 * A light app's web page drawn by Flutter, as its Dart page calls the Foundation and Mail groups: the
 * config every page loads, the signed-in user, the page's own storage kept by key (set, read, cleared), a
 * text shared to another app, and a share with no type; an image share with no image, and the permission
 * config asked for once the session has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterFoundationChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Signs in user "u" + number and opens the mail light app's web page as its Dart route is pushed. */
    private FlutterWebActivity openMailPage(String number) throws Exception {
        signedIn = new SignedInHome(number, Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view",
                new HashMap<>(Map.of("url", "http://127.0.0.1/mail/" + number, "appId", "mail" + number)), true);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FlutterWebActivity.class, open).setup().get();
    }

    @Test
    public void theWebPageLoadsItsConfigAndKeepsItsStorage() throws Exception {
        FlutterWebActivity page = openMailPage("1590");

        Map<?, ?> config = (Map<?, ?>) FlutterPages.data("loadMTPConfig", null);
        assertNotNull(config.toString(), config.get("user"));
        assertNotNull(config.toString(), config.get("network"));
        Map<?, ?> user = (Map<?, ?>) FlutterPages.data("userInfo", null);
        assertEquals("u1590", user.get("id"));
        assertEquals("e1590", user.get("eid"));

        // The page's storage: set, read back, cleared.
        assertEquals(Boolean.TRUE, FlutterPages.data("setItem", args("appId", "mail1590", "key", "draft", "value", "Dear Tove")));
        assertEquals("Dear Tove", ((Map<?, ?>) FlutterPages.data("getStorageItem", args("appId", "mail1590", "key", "draft")))
                .get("data"));
        assertEquals(Boolean.TRUE, FlutterPages.data("clearItem", args("appId", "mail1590")));
        assertEquals("", ((Map<?, ?>) FlutterPages.data("getStorageItem", args("appId", "mail1590", "key", "draft")))
                .get("data"));

        // A text shared to another app.
        Map<?, ?> shared = (Map<?, ?>) FlutterPages.ui("webview.shareExtension", args("shareType", 0, "shareText", "Site visit at 10"));
        assertEquals(0, shared.get("code"));
        Intent send = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Site visit at 10", send.getStringExtra(Intent.EXTRA_TEXT));

        // A share with no type is refused.
        assertEquals(2, ((Map<?, ?>) FlutterPages.ui("webview.shareExtension", args("shareText", "x"))).get("code"));
        // A light app with no id does not open.
        assertEquals("InvokeError", FlutterPages.send(FlutterPages.UI, "gotoWeb", args("appId", "")).error.code);
    }

    /** An image share whose image has neither a url nor a base64 text is refused. */
    @Test
    public void anImageShareWithNoImageIsRefused() throws Exception {
        openMailPage("1591");

        Map<?, ?> shared = (Map<?, ?>) FlutterPages.ui("webview.shareExtension", args("shareType", 1, "shareImage", Map.of()));
        assertEquals(2, shared.get("code"));
    }

    /** A page still open when the session ends gets an empty permission config. */
    @Test
    public void thePermissionConfigIsEmptyOnceTheSessionHasEnded() throws Exception {
        openMailPage("1592");

        ActivityIntentTools.clearSessionData();
        assertEquals(Map.of(), FlutterPages.data("loadPermissionConfig", null));
    }
}
