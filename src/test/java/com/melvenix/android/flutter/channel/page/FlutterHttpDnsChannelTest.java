package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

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
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * A web page drawn by Flutter, as its Dart page resolves a host through the HTTP DNS (GetHttpDnsIp group),
 * tells the app its emoji configuration changed (EmoConfig group) and asks for the phone's DNS servers
 * (GetLocalDsnData group: those of the network in use; none without a network); a call with no host.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHttpDnsChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    /** Signs in user "u" + number and opens a web page as its Dart route is pushed. */
    private FlutterWebActivity openWebPage(String number) throws Exception {
        signedIn = new SignedInHome(number, Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://localhost/app/" + number)), true);
        return Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theWebPageResolvesAHost() throws Exception {
        FlutterWebActivity page = openWebPage("1562");

        String v4 = Arrays.stream(InetAddress.getAllByName("localhost")).filter(a -> a instanceof Inet4Address)
                .findFirst().map(InetAddress::getHostAddress).orElse("");
        assertEquals(v4, FlutterPages.data("getHttpDnsIp", Map.of("host", "localhost")));

        assertNull(FlutterPages.data("emojiConfig.emojiChangedNotification", Map.of("emojiConfigPath", "")));

        // The phone's network in use has this machine as its DNS server (no getprop here to ask first).
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(connectivity);
        LinkProperties link = new LinkProperties();
        link.addDnsServer(InetAddress.getLoopbackAddress());
        network.setLinkProperties(connectivity.getActiveNetwork(), link);
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress() + " / ", FlutterPages.data("getLocalDnsInfo", null));
        network.setActiveNetworkInfo(null);
        assertEquals("", FlutterPages.data("getLocalDnsInfo", null));
    }

    /** A call with no host is answered with no address. */
    @Test
    public void aCallWithNoHostGetsNoAddress() throws Exception {
        openWebPage("1563");

        assertEquals("", FlutterPages.data("getHttpDnsIp", Map.of()));
    }
}
