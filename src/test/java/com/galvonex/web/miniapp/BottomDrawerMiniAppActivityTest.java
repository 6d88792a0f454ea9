/*
 * Each test signs a user in on Me and runs against a local backend whose every request is answered
 * by the MiniApps fixture for app 31702. The first test opens the drawer screen from a link and
 * waits for its web view to load the app's page. It then checks the strip's height and that
 * tapping the strip finishes the screen. The second test hands a drawer link to SchemeUtil from a
 * plain activity and expects no screen to start. Teardown closes both fixtures and takes the IM
 * client off the default EventBus.
 */
package com.galvonex.web.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.MiniApps;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A mini app's link asking for the bottom drawer: the drawer screen loads the app's page from its
 * package under a strip as high as the title and status bars, and a tap on the strip closes it; a
 * drawer link without its app id opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomDrawerMiniAppActivityTest {

    private static final String PAGE = "<html><head><title>Room booking</title></head><body>Rooms</body></html>";

    private LocalBackend backend;
    private MiniApps miniApps;

    @Before
    public void startBackend() throws Exception {
        miniApps = new MiniApps(PAGE);
        // The request body is ignored: every path goes to the fixture under 31702, the same app id
        // that the link in the first test carries.
        backend = new LocalBackend((path, body) -> miniApps.answer("31702", path));
        Me.get().id = "u1702";
        Me.get().openId = "o1702";
        Me.get().open_eid = "e1702";
    }

    @After
    public void endProcess() throws Exception {
        // The fixtures close before the EventBus step, so the next test starts with no backend
        // socket or mini app server left open.
        miniApps.close();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aDrawerLinkOpensTheAppInTheDrawerAndTheStripAboveClosesIt() throws Exception {
        ActivityController<BottomDrawerMiniAppActivity> controller = MiniApps.openByLink(
                "gardavex://miniapp?appid=31702&path=index.html&mobileMode=drawer", BottomDrawerMiniAppActivity.class);
        BottomDrawerMiniAppActivity drawer = controller.get();
        String page = MiniApps.pageUrl("31702");
        WebView webView = (WebView) drawer.getWebControl().getWebView();
        // The page loads only after the package has been fetched and unpacked in the background,
        // so the test polls the shadow until its last URL matches before asserting.
        BackgroundWork.awaitAnswer(() -> page.equals(Shadows.shadowOf(webView).getLastLoadedUrl()));
        assertEquals(page, Shadows.shadowOf(webView).getLastLoadedUrl());

        View strip = drawer.findViewById(R.id.web_drawer_view);
        // The expected height is the sum of the two bar heights; for example, a 48 px title bar
        // and a 24 px status bar give a 72 px strip.
        assertEquals(TitleBarTools.getTitleBarHeight(drawer) + TitleBarTools.getStatusBarHeight(drawer),
                strip.getLayoutParams().height);
        strip.performClick();
        // The check runs straight after the click with no looper idling, so the tap has to call
        // finish synchronously.
        assertTrue(drawer.isFinishing());
        // The screen is driven to destroy, and the main looper is idled so posted teardown runs
        // before the backend closes.
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDrawerLinkWithoutItsAppOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link has no appid, so no intent is recorded on the activity's shadow and the next
        // started activity is null.
        SchemeUtil.handleScheme(from, "gardavex://miniapp?path=index.html&mobileMode=drawer", null);
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }
}
