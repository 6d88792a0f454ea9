package com.galvonex.newfloatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.easyfloat.EasyFloat;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.web.bridge.operation.ui.MtpSaveOrDeleteAppFloatOperation;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.shadows.ShadowSettings;

/**
 * The floating-app panel: a page put in the float by its bridge call (saveOrDeleteAppFloat) and
 * left, the float tapped opening the panel with the page under its apps, and the page opened again
 * from it; the panel's last entry removed clearing the float and closing the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFloatBusinessActivityTest {

    private static final long DEBOUNCE_GAP = 10_000L;
    private static final String PAGE = "https://page.example/app/todo1801.html";

    private LocalBackend backend;
    private ActivityController<NewFloatBusinessActivity> panel;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        Me.get().id = "u1801";
        Me.get().openId = "o1801";
        AppPrefs.setLoggedIn(true);
        // The login's token and its key, refreshed today: a page opened without them signs its user out.
        UserPrefs.saveToken("token-1801", "secret-1801");
        UserPrefs.setLastRefreshKeyTime(System.currentTimeMillis());
        // The signed-in user, whose float list is kept; the app may draw over other apps.
        User user = new User();
        user.id = "u1801";
        UserPrefs.saveUserInfo(user);
        ShadowSettings.setCanDrawOverlays(true);
        backend = new LocalBackend((path, body) -> null);
        // The float call's half-second guard is a static of the process: one made at the same
        // clock time by the other test would drop this test's call.
        Field lastToggle = MtpSaveOrDeleteAppFloatOperation.class.getDeclaredField("lastToggleTime");
        lastToggle.setAccessible(true);
        lastToggle.setLong(null, -DEBOUNCE_GAP);
    }

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (panel != null && !panel.get().isDestroyed()) {
            panel.pause().stop().destroy();
        }
        NewFloatAppManager.INSTANCE.clearAllFloats();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The page put in the float by its bridge call and left; the float tapped; the panel it opens. */
    private RecyclerView floatedAndPanelOpened() throws Exception {
        ActivityController<WebActivity> web = WebPages.open(PAGE);
        WebPages.call(web.get(), "saveOrDeleteAppFloat", 1, "{\"floatingTitle\":\"Todo list\"}");
        // The page shrinks into the float (half a second), then the float window is made.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("add", WebPages.answerJson(web.get(), 1).getJSONObject("data").getString("action"));
        web.pause().stop().destroy();

        EasyFloat.getFloatView("float_tag").performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFloatBusinessActivity.class.getName(), open.getComponent().getClassName());
        panel = Robolectric.buildActivity(NewFloatBusinessActivity.class, open).setup();
        RecyclerView list = panel.get().findViewById(R.id.float_list);
        List<String> texts = ShownTexts.awaitText(list, "Todo list");
        assertTrue(texts.toString(), texts.contains("Apps") && texts.contains("Todo list"));
        return list;
    }

    @Test
    public void theFloatOpensItsPanelAndThePageOpensFromIt() throws Exception {
        RecyclerView list = floatedAndPanelOpened();
        assertTrue(ShownTexts.screenTexts(panel.get()).contains("Floating windows"));
        // The float hides while the panel is in front.
        assertFalse(EasyFloat.isShow("float_tag"));

        ShownTexts.rowShowing(list, "Todo list").findViewById(R.id.float_app_root).performClick();
        Intent page = WebPages.started(panel.get(), WebActivity.class);
        assertEquals(PAGE, ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
        assertTrue(panel.get().isFinishing());
    }

    @Test
    public void theLastEntryRemovedClearsTheFloatAndClosesThePanel() throws Exception {
        RecyclerView list = floatedAndPanelOpened();
        ShownTexts.rowShowing(list, "Todo list").findViewById(R.id.float_app_clear).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(panel.get().isFinishing());
        assertEquals("{}", MMkvUtil.getNewFloatAppBean(panel.get()));
        assertFalse(EasyFloat.hasFloat("float_tag"));
    }
}
