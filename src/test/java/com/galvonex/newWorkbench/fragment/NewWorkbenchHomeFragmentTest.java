/*
 * Starts the signed-in home against a local BridgePage backend whose answers are keyed by request
 * path. signIn stores the sign-in prefs, the cached tab menu and the common-apps answer before any
 * test runs. Each test goes through workbenchShowing, which starts the home, waits for the menu
 * request, taps the footer's second cell and waits for a text in the workbench list. The home and
 * all-apps controllers are torn down in endProcess, and background work is awaited before the page
 * and its backend close.
 */
package com.galvonex.newWorkbench.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.newWorkbench.activity.AllAppActivity;
import com.galvonex.newWorkbench.helper.WorkbenchWebHeightHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;
import java.util.List;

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
 * The signed-in home with the workbench as its second tab (the server's menu): the user's common
 * apps from the backend listed on the tab and one opened in the web screen; the tab's "more" entry
 * opening all apps, grouped by category from the backend, and one opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWorkbenchHomeFragmentTest {

    /**
     * workbenchShowing waits until the backend has seen a request on this path before it checks
     * the tabs.
     */
    private static final String MENU_PATH = "/app-manager/app-navigation/client/tab-list";
    /**
     * The workbench has sort 2, which puts it second in the footer, at index 1; that is the index
     * checked and tapped.
     */
    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"workbench\",\"name\":\"Workbench\",\"type\":\"system\",\"sort\":2}]";
    private static final String COMMON_APPS_PATH = "/portal-service/comAppGroups/user/getPersonCommonApp";
    /**
     * Answered only in the all-apps test, which puts its answer in before the home starts.
     */
    private static final String ALL_APPS_PATH = "/portal-service/portals/all-apps";

    /**
     * Holds the backend answers for every test; created in signIn and closed last in endProcess.
     */
    private BridgePage page;
    /**
     * Set by workbenchShowing; null if a test failed before the home was built.
     */
    private ActivityController<HomeMainFragmentActivity> home;
    /**
     * Built only by the all-apps test, so it is usually null at teardown.
     */
    private ActivityController<AllAppActivity> allApps;

    @Before
    public void signIn() throws Exception {
        page = new BridgePage("931", "https://page.example/app/blank.html");
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-931");
        // The login's token and its key, refreshed today: a home without them signs its user out.
        UserPrefs.saveToken("token-931", "secret-931");
        UserPrefs.setLastRefreshKeyTime(System.currentTimeMillis());
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        // The same menu is both kept in prefs and answered by the backend, so the footer has the
        // same tabs whichever copy the home reads.
        AppPrefs.getInstance().putString("menu_from_server_o931_e931", MENU);
        // The backend wraps the menu in a success envelope, while the prefs hold the bare array.
        page.answers.put(MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}");
        // The third app is for the desktop only: the phone's workbench leaves it out.
        page.answers.put(COMMON_APPS_PATH, "{\"success\":true,\"data\":["
                + "{\"appId\":\"10931\",\"appName\":\"Leave\",\"appType\":4,\"type\":\"ALL\"},"
                + "{\"appId\":\"10932\",\"appName\":\"Expenses\",\"appType\":4,\"type\":\"MOBILE\"},"
                + "{\"appId\":\"10933\",\"appName\":\"Desk only\",\"appType\":4,\"type\":\"DESK\"}]}");
    }

    @After
    public void endProcess() throws Exception {
        if (allApps != null) {
            // All apps is torn down before the home that started it.
            allApps.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Waits up to 5000 ms for the group list loader's background work, so it does not outlive
        // the backend that page.close() shuts.
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        page.close();
    }

    /** The home started, its workbench tab tapped in the footer, and the tab's list once it shows the text. */
    private RecyclerView workbenchShowing(String text) throws Exception {
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        // The menu request is async; after it, a second of looper time lets the posted work lay
        // out the tabs.
        ShownTexts.await(() -> page.backend.request(MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MenuType.FLUTTER_WORKBENCH, FoldUtils.getMenuTypeInfo(home.get(), 1).menuType);

        // The user taps the workbench tab in the footer.
        RecyclerView footer = home.get().findViewById(R.id.footer_grid_menu);
        ShownTexts.laidOutTexts(footer);
        footer.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fragment the footer tap selected must be the workbench fragment before its list is
        // read.
        Fragment shown = FoldUtils.getSelectedFragment(home.get()).get();
        assertTrue(String.valueOf(shown), shown instanceof NewWorkbenchHomeFragment);
        RecyclerView list = shown.requireView().findViewById(R.id.recyclerView);
        List<String> texts = ShownTexts.awaitText(list, text);
        assertTrue(texts.toString(), texts.contains(text));
        return list;
    }

    /** The tappable view that shows the text (its cell in a grid). */
    private static View cellShowing(View view, String text) {
        // contentEquals lets a spanned or other CharSequence text match. The climb then stops at
        // the first view that has a click listener, the text view itself included, so the text
        // must sit inside a clickable view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View cell = view;
            while (!cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            return cell;
        }
        // Searches depth-first in child order and returns the first match, so with duplicate texts
        // the earlier cell wins; null when no view shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cellShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String openedAppId(Intent web) {
        // The app id is read from the WebParams the web screen was started with.
        return ((WebParams) web.getSerializableExtra("WebParams")).getAppId();
    }

    @Test
    public void theWorkbenchListsTheUsersAppsAndOpensOne() throws Exception {
        // Leave (type ALL) and Expenses (MOBILE) must show, and Desk only (DESK) must not.
        RecyclerView list = workbenchShowing("Leave");
        List<String> texts = ShownTexts.laidOutTexts(list);
        assertTrue(texts.toString(), texts.contains("Expenses"));
        assertFalse(texts.toString(), texts.contains("Desk only"));

        TapGuard.forgetLastTap();
        cellShowing(list, "Expenses").performClick();
        Intent web = WebPages.started(home.get(), WebActivity.class);
        // 10932 is Expenses' app id in the common-apps answer.
        assertEquals("10932", openedAppId(web));
        TapGuard.forgetLastTap();
    }

    @Test
    public void theCardPageSizesItsPlaceOnTheWorkbench() throws Exception {
        RecyclerView list = workbenchShowing("Leave");
        Fragment workbench = FoldUtils.getSelectedFragment(home.get()).get();
        // The card page is a WebFragment child of the workbench; it needs a view before its row
        // can be found.
        ShownTexts.await(() -> workbench.getChildFragmentManager().getFragments().stream()
                .anyMatch(shown -> shown instanceof WebFragment && shown.getView() != null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The card page's place: the row of the workbench list that holds it.
        View place = workbench.getChildFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof WebFragment).findFirst().get().requireView();
        // Climbs from the card page's view up to the view whose parent is the list, which is the
        // list row holding the page.
        while (place.getParent() != list) {
            place = (View) place.getParent();
        }

        // The card page (mtp.setCardListWebViewInfo) reports the height of its content.
        WebPages.ask(home.get(), "mtp.setCardListWebViewInfo", 1, "{\"height\":600}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The row's height must be 600 dp converted to pixels by dip2px plus
        // WorkbenchWebHeightHelper.EXTRA_PX.
        int expected = DensityUtil.dip2px(home.get(), 600) + WorkbenchWebHeightHelper.EXTRA_PX;
        assertEquals(expected, place.getLayoutParams().height);
    }

    @Test
    public void theMoreEntryOpensAllAppsByCategoryAndOneOpens() throws Exception {
        page.answers.put(ALL_APPS_PATH, "{\"success\":true,\"data\":["
                + "{\"appId\":\"10934\",\"appName\":\"Payroll\",\"appType\":4,\"type\":\"ALL\",\"categoryName\":\"HR\"},"
                + "{\"appId\":\"10935\",\"appName\":\"Rooms\",\"appType\":4,\"type\":\"ALL\",\"categoryName\":\"Office\"}]}");
        RecyclerView list = workbenchShowing("Leave");
        // The "more" cell is found by its string resource, so the lookup follows whatever text the
        // resource holds.
        String more = list.getContext().getString(R.string.workbench_normal_more);
        cellShowing(list, more).performClick();
        Intent start = WebPages.started(home.get(), AllAppActivity.class);
        // The started intent is only recorded, so the all-apps screen is built from it here.
        allApps = Robolectric.buildActivity(AllAppActivity.class, start).setup();
        RecyclerView sections = allApps.get().findViewById(R.id.content_recycler_view);
        ShownTexts.await(() -> page.backend.request(ALL_APPS_PATH) != null);
        List<String> texts = ShownTexts.awaitText(sections, "Payroll");
        // Both category names from categoryName must show, each alongside its app.
        assertTrue(texts.toString(), texts.containsAll(List.of("HR", "Payroll", "Office", "Rooms")));

        TapGuard.forgetLastTap();
        cellShowing(sections, "Rooms").performClick();
        Intent web = WebPages.started(allApps.get(), WebActivity.class);
        // 10935 is Rooms' app id in the all-apps answer.
        assertEquals("10935", openedAppId(web));
        TapGuard.forgetLastTap();
    }
}
