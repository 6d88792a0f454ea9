/*
 * Robolectric tests for the bridge calls a home light-app page makes, run with IMSecurity shadowed
 * throughout. Most tests queue backend replies, call the method through a BridgePage and check the
 * answer, the backend request or the started screen. Others drive real screens: the home activity
 * for tab badges, the web screen's title bar, and its pause and resume for visibility. In those
 * tests the main looper is idled so that posted work and lifecycle broadcasts reach the page
 * before its answers are read. Callbacks such as refreshData stay registered and can be answered
 * more than once under the same id.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;
import com.oppo.im.IMSecurity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What a light-app page of the home asks of the app through the bridge: a count on its home tab
 * (setHomeTabBadge), the home title bar's title and buttons (defHomeMainTitleBar), the global
 * search (openGlobalSearch) and the settings
 * (openSettings) opened, the user signed out (logout), the page told when it is shown or hidden
 * (refreshData), the banner from the backend (getBanner) and the workbench's request signs
 * (getWorkbenchSign, getWorkbenchSignMo), and the check for a newer workbench package
 * (checkWorkbenchUpdate).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeBridgeTest.PlainSecurity.class)
public class HomeBridgeTest {

    /**
     * Backend paths of the carousel banner and the hybrid workbench package, used as reply keys
     * and request lookups.
     */
    private static final String BANNER_PATH = "/portal-service/ads/carousel";
    private static final String HYBRID_APP_PATH = "/mtp-open-service/app/getHybridApp";

    /**
     * The app's native library (libimsecurity), which encrypts the scan-login and control tokens,
     * is not on this machine: its loading is left out and it hands back the text it is given.
     */
    @Implements(IMSecurity.class)
    public static class PlainSecurity {
        /**
         * An empty static initializer stands in for the class's own, so loading IMSecurity runs
         * none of its static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected byte[] encryptControl(byte[] buffer) {
            // The same array comes back, so anything that is "encrypted" reaches its destination
            // as the original bytes.
            return buffer;
        }
    }

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        // Each test gets a fresh page, so queued replies and started screens do not carry over.
        page = new BridgePage("821", "https://page.example/app/home.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    @Test
    public void setHomeTabBadgeShowsTheCountOnTheAppsHomeTab() throws Exception {
        // Signed in, with a home whose second tab is the light app a821.
        AppPrefs.setAppFirstCreate(false);
        // The home needs a signed-in state with tokens stored, or it would not build the tabbed
        // home the badge is shown on.
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-821");
        UserPrefs.saveToken("token-821", "secret-821");
        // The second tab, with sort 2, is the custom tab for light app a821; the first is the
        // system messages tab.
        String menu = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\","
                + "\"type\":\"system\",\"sort\":1},{\"id\":2,\"key\":\"approve821\",\"name\":\"Approvals\","
                + "\"type\":\"custom\",\"appId\":\"a821\",\"sort\":2}]";
        // The menu is stored in the preferences ahead of the home's start, so the home can build
        // its tabs from it.
        AppPrefs.getInstance().putString("menu_from_server_o821_e821", menu);
        // The home fetches its menu again; unanswered, it can give way to the default one.
        page.answers.put("/app-manager/app-navigation/client/tab-list", "{\"success\":true,\"data\":" + menu + "}");
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            // Idling the main looper runs the home's posted setup work, so the tabs exist before
            // they are read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Index 1 is the second tab, which comes after the messages tab because of its sort
            // value of 2.
            TabMenuItem tab = FoldUtils.getMenuTypeInfo(home.get(), 1);
            assertEquals("a821", tab.getAppId());

            // The badge targets the tab by its light app id, not by its position.
            JSONObject answer = page.ask("setHomeTabBadge", 2, "{\"badgeNumber\":3,\"lightAppId\":\"a821\"}");
            assertEquals("true", answer.getString("success"));
            // The home counts its unread messages in the background, then shows the tab's count.
            ShownTexts.await(() -> FoldUtils.getMenuTypeInfo(home.get(), 1).unReadCount == 3);
            assertEquals(3, FoldUtils.getMenuTypeInfo(home.get(), 1).unReadCount);
        } finally {
            // The finally block ends the home even when an assert fails, so it cannot leak into
            // later tests.
            home.pause().stop().destroy();
            // The wait, up to 5000 ms, covers the home's unread-count loading work named after
            // XTGroupListLoader, so none of it outlives the test.
            BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        }
    }

    @Test
    public void defHomeMainTitleBarSetsTheTitleAndAnswersTheButtonsTap() throws Exception {
        WebActivity screen = page.web.get();
        TitleBar bar = screen.findViewById(R.id.titlebar);
        // The argument sets the title and shows the first right button with an unread count of 5
        // and the callback id "scan".
        WebPages.call(screen, "defHomeMainTitleBar", 3, "{\"title\":{\"text\":\"Workbench\"},"
                + "\"firstRight\":{\"visible\":true,\"unReadCount\":5,\"callbackId\":\"scan\"}}");
        // The bar is updated after the call returns, so the test waits for the title before
        // checking the rest.
        ShownTexts.await(() -> "Workbench".equals(bar.getTopTitle()));
        assertEquals("Workbench", bar.getTopTitle());
        assertEquals(View.VISIBLE, bar.firstRightLayout.getVisibility());
        // The count is shown as the text "5" somewhere on the screen.
        assertTrue(ShownTexts.screenTexts(screen).contains("5"));

        bar.firstRightLayout.performClick();
        // A tap answers the same callback 3 with the button's id, which the page sent as
        // callbackId and gets back under the key callBackId.
        assertEquals("scan", WebPages.answerJson(screen, 3).getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void openGlobalSearchOpensTheSearch() throws Exception {
        assertEquals("true", page.ask("openGlobalSearch", 4, "{\"showTabType\":\"all\"}").getString("success"));
        Intent search = page.started(FlutterSearchMainActivity.class);
        // The search opens as a Flutter route named global_search.
        assertEquals("global_search", search.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Map<?, ?> params = (Map<?, ?>) search.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        // The search entry type passed to the route is "unKnow".
        assertEquals("unKnow", params.get("searchEntryType"));
    }

    @Test
    public void openSettingsOpensTheSystemSettings() throws Exception {
        assertEquals("true", page.ask("openSettings", 5, "{}").getString("success"));
        Intent settings = page.started(FlutterPersonalSettingActivity.class);
        // Settings open as the Flutter route systemSetting in the personal settings screen.
        assertEquals("systemSetting", settings.getStringExtra(FlutterBoostActivity.EXTRA_URL));
    }

    @Test
    public void logoutSignsOutAndOpensTheLogin() throws Exception {
        User user = new User();
        user.id = "u821";
        // A stored user with id u821 gives logout something to clear.
        UserPrefs.saveUserInfo(user);
        WebPages.call(page.web.get(), "logout", 6, "{}");
        Intent login = page.started(FlutterLoginActivity.class);
        assertNotNull(login);
        // Signing out also finishes the web screen the page runs in.
        assertTrue(page.web.get().isFinishing());
        // The stored user is no longer u821, and this holds whether the user is cleared or
        // replaced.
        assertFalse("u821".equals(UserPrefs.getUser() == null ? null : UserPrefs.getUser().id));
    }

    @Test
    public void refreshDataTellsThePageWhenItIsHidden() throws Exception {
        JSONObject answer = page.ask("refreshData", 7, "{}");
        // The first answer only confirms the registration, with result "y".
        assertEquals("y", answer.getJSONObject("data").getString("result"));
        page.web.pause();
        // The screen's lifecycle broadcast reaches the page's call.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The same callback 7 is answered again once the screen pauses.
        JSONObject hidden = WebPages.answerJson(page.web.get(), 7);
        // A hidden page gets isVisible 0, and the whole answer is printed if the assert fails.
        assertEquals(hidden.toString(), 0, hidden.getInt("isVisible"));
    }

    @Test
    public void refreshDataTellsThePageWhenItIsShownAgain() throws Exception {
        page.ask("refreshData", 14, "{}");
        page.web.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WebPages.answerJson(page.web.get(), 14).getInt("isVisible"));
        // After a pause and a resume, the same callback is answered in turn with 0 and then 1.
        page.web.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        JSONObject shown = WebPages.answerJson(page.web.get(), 14);
        assertEquals(shown.toString(), 1, shown.getInt("isVisible"));
    }

    @Test
    public void getBannerAnswersTheBackendsBannerAndKeepsIt() throws Exception {
        page.answers.put(BANNER_PATH, "{\"success\":true,\"data\":{\"total\":1,\"list\":[{\"title\":\"Spring sale\"}]}}");
        JSONObject answer = page.ask("getBanner", 8, "{\"pageNum\":2}");
        assertEquals(answer.toString(), "true", answer.getString("success"));
        // The page's pageNum is sent as the whole request body, "pageNum=2".
        assertEquals("pageNum=2", page.backend.request(BANNER_PATH));
        assertEquals("Spring sale", answer.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("title"));

        // The backend failing, the page gets the banner kept.
        page.answers.remove(BANNER_PATH);
        // With no reply queued the backend fails, and the answer is still a success because it
        // carries the banner kept from the earlier reply.
        JSONObject kept = page.ask("getBanner", 9, "{\"pageNum\":2}");
        assertEquals(kept.toString(), "true", kept.getString("success"));
        assertEquals("Spring sale", kept.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void getWorkbenchSignSignsTheRequest() throws Exception {
        JSONObject answer = page.ask("getWorkbenchSign", 10, "{\"url_path\":\"/app/list\",\"business\":\"b1\"}");
        // The sign comes back as a JSON string inside data.result, so it is parsed a second time.
        JSONObject sign = new JSONObject(answer.getJSONObject("data").getString("result"));
        // MD5 of "/app/list_mo_business=b1_mo_" and the (empty) secret.
        assertEquals("458abd8a977686abc6ba6f41242e03c2", sign.getString("sign"));
        assertTrue(sign.has("timestamp"));
        // The tt_token value itself contains the timestamp.
        assertTrue(sign.getString("tt_token").contains("timestamp"));

        // Here business is a JSON object, and its parameters are sorted by name with "a" before
        // "B".
        JSONObject mo = page.ask("getWorkbenchSignMo", 11, "{\"url_path\":\"/app/list\",\"business\":{\"B\":\"2\",\"a\":\"1\"}}");
        // MD5 of "/app/list_mo_a=1_mo_B=2_mo_": the parameters in name order, the (empty) secret.
        assertEquals("b19ef2d769bef49f178c83d3f1308dc1", mo.getJSONObject("data").getString("result"));
    }

    @Test
    public void checkWorkbenchUpdateAsksForTheWorkbenchPackage() throws Exception {
        page.answers.put(HYBRID_APP_PATH, "{\"success\":true,\"data\":{\"appID\":\"101091520\",\"ver\":4,\"channel\":1,"
                + "\"appIndex\":\"https://page.example/workbench/index.html\",\"upgradeType\":0}}");
        JSONObject answer = page.ask("checkWorkbenchUpdate", 12, "{}");
        assertEquals("true", answer.getString("success"));
        // The request body is JSON carrying the workbench appId and the eid.
        JSONObject asked = new JSONObject(page.backend.request(HYBRID_APP_PATH));
        assertEquals("101091520", asked.getString("appId"));
        assertEquals("e821", asked.getString("eid"));
        // Idling lets the UI work posted from the reply finish before the page closes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefusedWorkbenchCheckIsAnsweredWithItsReason() throws Exception {
        page.answers.put(HYBRID_APP_PATH, "{\"success\":false,\"errorCode\":2,\"error\":\"no workbench\"}");
        JSONObject answer = page.ask("checkWorkbenchUpdate", 13, "{}");
        // A refusal answers success false, and the backend's error text is passed to the page
        // unchanged.
        assertEquals("false", answer.getString("success"));
        assertEquals("no workbench", answer.getString("error"));
    }
}
