/*
 * Each test signs a user in, adds a shared storage volume and grants the network permissions,
 * against a backend that answers every path with null. openAd sets up a plain front activity and
 * sends openWebAdDialog with an app id and the ad URL through the Flutter UI channel. It then
 * takes the intent recorded on that activity's shadow and builds the ad screen from it. Both tests
 * read the last URL the ad screen's web view loaded. Teardown destroys the ad screen if one was
 * built, waits for background work, idles the main looper and closes the backend.
 */
package com.galvonex.web.miniapp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.WebPages;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A Flutter page's ad dialog (its openWebAdDialog call): the ad's page opens over the page in
 * front, in the transparent ad screen, and loads there; an ad given no app loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMiniAppActivityTest {

    /**
     * Both tests compare the web view's last loaded URL against this address.
     */
    private static final String AD_PAGE = "https://page.example/ads/1705/index.html";

    private LocalBackend backend;
    /**
     * This stays null if openAd fails before building the screen, which is why teardown checks it.
     */
    private ActivityController<AdMiniAppActivity> ad;

    @Before
    public void signIn() throws Exception {
        Me.get().id = "u1705";
        Me.get().openId = "o1705";
        Me.get().open_eid = "e1705";
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Null for every path means the ad flow gets no backend data.
        backend = new LocalBackend((path, body) -> null);
    }

    @After
    public void endProcess() throws Exception {
        if (ad != null) {
            ad.pause().stop().destroy();
        }
        // Work from these prefixes may still be running after destroy, so it is awaited before the
        // backend it may call is closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.web.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The ad screen that the page in front's openWebAdDialog call opens. */
    private AdMiniAppActivity openAd(String appId) {
        // The activity is set up before the call is sent, so the ad screen's start intent is
        // recorded on its shadow.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("appId", appId);
        arguments.put("url", AD_PAGE);
        FlutterPages.send(FlutterPages.UI, "openWebAdDialog", arguments);
        // If no screen was started this is null, and the next line fails with a
        // NullPointerException rather than an assertion.
        Intent open = Shadows.shadowOf(front).getNextStartedActivity();
        assertEquals(AdMiniAppActivity.class.getName(), open.getComponent().getClassName());
        // Building from the same intent gives the ad screen the appId and url arguments; idling
        // then runs the load work that was posted.
        ad = Robolectric.buildActivity(AdMiniAppActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ad.get();
    }

    private static String loaded(AdMiniAppActivity screen) {
        return WebPages.page(screen).getLastLoadedUrl();
    }

    @Test
    public void theAdsPageOpensInTheAdScreen() throws Exception {
        AdMiniAppActivity screen = openAd("a1705");
        // The load can follow background work, so the test waits until the URL matches instead of
        // asserting at once.
        BackgroundWork.awaitAnswer(() -> AD_PAGE.equals(loaded(screen)));
        assertEquals(AD_PAGE, loaded(screen));
    }

    @Test
    public void anAdWithoutItsAppLoadsNothing() throws Exception {
        // An empty app id stands for an ad with no app.
        AdMiniAppActivity screen = openAd("");
        // The web view (a pooled one may have loaded a blank page) never loads the ad's page.
        assertNotEquals(AD_PAGE, loaded(screen));
    }
}
