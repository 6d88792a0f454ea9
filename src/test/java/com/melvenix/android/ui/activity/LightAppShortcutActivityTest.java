package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.widget.BottomDialog;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A light app of the user's workbench opened in the web screen: its more menu's "add to desktop"
 * asks the launcher to pin a shortcut named after the app, whose tap opens LightAppShortcutActivity
 * with the app's link; started with no page of the app left, it hands the link to the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppShortcutActivityTest {

    private BridgePage page;

    @After
    public void close() throws Exception {
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void addToDesktopPinsTheAppsShortcut() throws Exception {
        page = new BridgePage("992", () -> {
            // The app as the workbench keeps it, its logo on the app's server.
            PortalModel app = new PortalModel();
            app.setAppId("a992");
            app.setAppName("Site log");
            app.setAppLogo(MelvenixConfiguration.openEndpoint + "/logo/a992.png");
            // Stored off the main thread, as the app stores them.
            Thread store = new Thread(() -> new XTAppChooseDaoHelper().saveApps(List.of(app)));
            store.start();
            store.join();
            return WebPages.openApp("a992", "Site log");
        });
        page.answers.put("/logo/a992.png", "logo");
        page.web.get().findViewById(R.id.titlebar).findViewById(R.id.btn_more_bottom).performClick();
        BottomDialog[] menu = new BottomDialog[1];
        ShownTexts.await(() -> {
            for (Fragment shown : page.web.get().getSupportFragmentManager().getFragments()) {
                if (shown instanceof BottomDialog) {
                    menu[0] = (BottomDialog) shown;
                }
            }
            return menu[0] != null && menu[0].getView() != null;
        });
        assertNotNull("the more menu shows", menu[0]);
        String add = page.web.get().getString(R.string.webview_add_desktop);
        ShownTexts.laidOutTexts(menu[0].requireView());
        View item = MultiImagesFrameActivityTest.findText(menu[0].requireView(), add);
        assertNotNull(ShownTexts.laidOutTexts(menu[0].requireView()).toString(), item);
        MultiImagesFrameActivityTest.clickable(item).performClick();

        // The launcher is asked to pin the app's shortcut, named after it, opening its link.
        ShortcutManager launcher = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ShownTexts.await(() -> !launcher.getPinnedShortcuts().isEmpty());
        assertNotNull("the app's logo is fetched for the icon", page.backend.request("/logo/a992.png"));
        List<ShortcutInfo> pinned = launcher.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        ShortcutInfo shortcut = pinned.get(0);
        assertEquals("a992", shortcut.getId());
        assertEquals("Site log", shortcut.getShortLabel().toString());
        Intent open = shortcut.getIntent();
        assertEquals(LightAppShortcutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("alnedex://tt-client/jump/mworkbench?menuCode=a992", open.getStringExtra("schemeShortUrl"));

        // Tapped with no page of the app kept, the shortcut hands its link to the start.
        LightAppShortcutActivity tapped = Robolectric.buildActivity(LightAppShortcutActivity.class, open).setup().get();
        assertTrue(tapped.isFinishing());
        Intent start = Shadows.shadowOf(tapped).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("alnedex://tt-client/jump/mworkbench?menuCode=a992", start.getStringExtra("schemeShortUrl"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWebScreenRecreatedWithItsMoreMenuOpenShowsNoMenu() throws Exception {
        page = new BridgePage("993", () -> WebPages.openApp("a993", "Site log"));
        page.web.get().findViewById(R.id.titlebar).findViewById(R.id.btn_more_bottom).performClick();
        ShownTexts.await(() -> moreMenu() != null && moreMenu().getView() != null);
        assertNotNull("the more menu shows", moreMenu());

        // The screen is made again (e.g. the device turned), with the menu it had open.
        page.web.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull("the more menu is gone", moreMenu());
    }

    /** The web screen's more menu, or null. */
    private BottomDialog moreMenu() {
        for (Fragment shown : page.web.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof BottomDialog) {
                return (BottomDialog) shown;
            }
        }
        return null;
    }
}
