package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A web page drawn by Flutter, as its Dart page resolves a host through the HTTP DNS (GetHttpDnsIp group)
 * and tells the app its emoji configuration changed (EmoConfig group).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHttpDnsChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theWebPageResolvesAHost() throws Exception {
        signedIn = new SignedInHome("1562", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://localhost/app/1562")), true);
        Robolectric.buildActivity(FlutterWebActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();

        String v4 = Arrays.stream(InetAddress.getAllByName("localhost")).filter(a -> a instanceof Inet4Address)
                .findFirst().map(InetAddress::getHostAddress).orElse("");
        assertEquals(v4, FlutterPages.data("getHttpDnsIp", Map.of("host", "localhost")));

        assertNull(FlutterPages.data("emojiConfig.emojiChangedNotification", Map.of("emojiConfigPath", "")));
    }
}
