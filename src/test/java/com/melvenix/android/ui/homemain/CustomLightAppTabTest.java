package com.melvenix.android.ui.homemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.emp.shell.module.AppSPConfigModule;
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
 * The signed-in home with a calendar light app as its second tab (the server's menu, as the app stores
 * and fetches it): the tab shown, its page's pop menu on the home title bar (setHomePopMenu), and a
 * tap on the menu's item answered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLightAppTabTest {

    private static final String MENU_PATH = "/app-manager/app-navigation/client/tab-list";
    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"oppo-schedule\",\"name\":\"Calendar\",\"type\":\"custom\",\"appId\":\"a901\",\"sort\":2}]";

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
    }

    @After
    public void endProcess() throws Exception {
        if (home != null) {
            home.pause().stop().destroy();
        }
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        page.close();
    }

    @Test
    public void calendarTabsPageSetsTheHomePopMenuAndHearsItsTap() throws Exception {
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        ShownTexts.await(() -> page.backend.request(MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabMenuItem tab = FoldUtils.getMenuTypeInfo(home.get(), 1);
        assertEquals("oppo-schedule", tab.getKey());
        assertEquals(MenuType.CUSTOM, tab.menuType);

        // The user taps the calendar tab in the footer.
        RecyclerView footer = home.get().findViewById(R.id.footer_grid_menu);
        ShownTexts.laidOutTexts(footer);
        footer.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment shown = FoldUtils.getSelectedFragment(home.get()).get();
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
}
