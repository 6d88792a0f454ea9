/*
 * Each test starts from a set-up activity whose main looper clock has been advanced one second.
 * The first test starts the page URL through LightAppUIHelper and checks the drawer screen's
 * intent and its WebParams extra. It then builds that screen from the intent and checks the page
 * it loads. The second test hands SchemeUtil a workbench link with only a computer address and
 * expects no start and a toast. Setup resets the tap guard, and teardown destroys any drawer
 * screen, waits for the listed background work and closes the backend.
 */
package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's link asking for the bottom drawer (mobileMode=drawer): the page opens in the drawer web
 * screen and loads there; a light app's workbench link that gives the phone no address tells the
 * user so and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomDrawerWebActivityTest {

    /**
     * The URL carries mobileMode=drawer itself, and the loaded URL must equal it exactly, query
     * included.
     */
    private static final String PAGE = "https://page.example/apps/a1703/index.html?mobileMode=drawer";

    private LocalBackend backend;
    /**
     * This is null in the workbench test, which builds no drawer screen; teardown checks it.
     */
    private ActivityController<BottomDrawerWebActivity> drawer;

    @Before
    public void signIn() throws Exception {
        Me.get().id = "u1703";
        Me.get().openId = "o1703";
        Me.get().open_eid = "e1703";
        backend = new LocalBackend((path, body) -> null);
        // Without this, a tap left over from an earlier test could be taken as a double tap, and
        // the start would be dropped.
        TapGuard.forgetLastTap();
    }

    @After
    public void endProcess() throws Exception {
        if (drawer != null) {
            drawer.pause().stop().destroy();
        }
        // The app info service and the app-choose DAO are awaited too, because this flow may leave
        // them working after destroy.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.xuntong.lightapp.",
                "com.galvonex.web.ui.AppInfoService", "com.melvenix.android.dao.XTAppChooseDaoHelper");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /**
     * Each test builds its own starting activity, so intents started by one test never reach
     * another.
     */
    private static Activity from() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has been up longer than the half second of the double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return from;
    }

    @Test
    public void aPageLinkAskingForTheDrawerOpensItInTheDrawer() throws Exception {
        Activity from = from();
        LightAppUIHelper.startWebByUrl(from, PAGE);
        // The started intent is taken for the drawer screen class, not the plain web screen.
        Intent open = WebPages.started(from, BottomDrawerWebActivity.class);
        // The test expects the drawer request to reach the screen as container mode 2 in the
        // WebParams extra.
        assertEquals(2, ((WebParams) open.getSerializableExtra("WebParams")).getContainerMode());

        drawer = Robolectric.buildActivity(BottomDrawerWebActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The drawer screen loads the URL unchanged, mobileMode query and all.
        assertEquals(PAGE, WebPages.page(drawer.get()).getLastLoadedUrl());
    }

    @Test
    public void aWorkbenchLinkWithNoPhoneAddressOpensNothing() throws Exception {
        Activity from = from();
        // The link gives an appid and a pc address, but no address for the phone.
        SchemeUtil.handleScheme(from, "gardavex://mult?appid=11704&pc=https://page.example/desk&mobileMode=drawer", null);
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
        // The toast text is matched exactly, not as a substring.
        assertEquals("This app can only be opened on a computer", ShadowToast.getTextOfLatestToast());
    }
}
