package com.melvenix.android.ui.homemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The signed-in home with a calendar light app as its second tab and a mail light app as its third (the
 * server's menu, as the app stores and fetches it): the calendar tab shown, its page's pop menu on the home
 * title bar (setHomePopMenu), and a tap on the menu's item answered to the page; the mail tab shown with its
 * page loaded under the status bar alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLightAppTabTest {

    private static final String MENU_PATH = "/app-manager/app-navigation/client/tab-list";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"oppo-schedule\",\"name\":\"Calendar\",\"type\":\"custom\",\"appId\":\"a901\",\"sort\":2},"
            + "{\"id\":3,\"key\":\"oppo-email\",\"name\":\"Mail\",\"type\":\"custom\",\"appId\":\"a1151\",\"sort\":3}]";
    /** The light app's address, as the backend gives it for the app's id (LightAppAccessReq). */
    private static final String ENTER_PATH = "/light-app-service/app/enter";
    private static final String MAIL_PAGE = "https://page.example/app/mail.html";

    private BridgePage page;
    private ActivityController<HomeMainFragmentActivity> home;

    @Before
    public void signIn() throws Exception {
        page = new BridgePage("901", "https://page.example/app/calendar.html");
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-901");
        // The login's token: a home started without it signs its user out at once.
        UserPrefs.saveToken("token-901", "secret-901");
        AppPrefs.getInstance().putString("menu_from_server_o901_e901", MENU);
        page.answers.put(MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}");
        // The home refreshes the login's key; a refusal signs its user out and ends the home.
        page.answers.put(REFRESH_KEY_PATH, "{\"responseBody\":{\"success\":true}}");
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
    }

    @After
    public void endProcess() throws Exception {
        if (home != null) {
            home.pause().stop().destroy();
        }
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        page.close();
    }

    /** The home started, its custom tab of the key at the index tapped in the footer: the tab's fragment. */
    private Fragment tapTab(int index, String key) throws Exception {
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        ShownTexts.await(() -> page.backend.request(MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabMenuItem tab = FoldUtils.getMenuTypeInfo(home.get(), index);
        assertEquals(key, tab.getKey());
        assertEquals(MenuType.CUSTOM, tab.menuType);

        // The user taps the tab in the footer.
        RecyclerView footer = home.get().findViewById(R.id.footer_grid_menu);
        ShownTexts.laidOutTexts(footer);
        footer.getChildAt(index).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return FoldUtils.getSelectedFragment(home.get()).get();
    }

    @Test
    public void calendarTabsPageSetsTheHomePopMenuAndHearsItsTap() throws Exception {
        Fragment shown = tapTab(1, "oppo-schedule");
        assertTrue(String.valueOf(shown), shown instanceof CustomLightAppFragment);
        CustomLightAppFragment calendar = (CustomLightAppFragment) shown;

        WebPages.call(home.get(), "setHomePopMenu", 31, "{\"items\":[{\"title\":\"Day\",\"callbackId\":\"day\"},"
                + "{\"title\":\"Week\",\"callbackId\":\"week\"}]}");
        View arrow = calendar.titleBar.getHomeMainTitleHolder().getArrowView();
        ShownTexts.await(() -> arrow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, arrow.getVisibility());

        // The title's tap opens the menu; a tap on its item is answered to the page.
        calendar.titleBar.getTitleView().performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        RecyclerView items = menu.getContentView().findViewById(R.id.window_portal_rv);
        ShownTexts.awaitText(items, "Week");
        ShownTexts.rowShowing(items, "Week").performClick();
        JSONObject answer = WebPages.answerJson(home.get(), 31);
        assertEquals(answer.toString(), "week", answer.getJSONObject("data").getString("callbackId"));
        assertEquals("Week", calendar.titleBar.getTitleView().getText().toString());
    }

    @Test
    public void mailTabLoadsItsPageUnderTheStatusBarAlone() throws Exception {
        page.answers.put(ENTER_PATH, "{\"success\":true,\"data\":{\"url\":\"" + MAIL_PAGE + "\"}}");
        Fragment shown = tapTab(2, "oppo-email");
        assertTrue(String.valueOf(shown), shown instanceof CustomNoTitleBarLightAppFragment);

        // The mail page draws its own title: the home's title bar keeps the status bar's height, its toolbar hidden.
        CustomLightAppFragment mail = (CustomLightAppFragment) shown;
        assertEquals(View.GONE, mail.titleBar.getToolbar().getVisibility());
        // The page at the app's address, in its form for a home tab.
        String loaded = MAIL_PAGE + "?mtptab=true";
        ShownTexts.await(() -> loaded.equals(WebPages.page(home.get()).getLastLoadedUrl()));
        assertEquals(loaded, WebPages.page(home.get()).getLastLoadedUrl());
    }
}
