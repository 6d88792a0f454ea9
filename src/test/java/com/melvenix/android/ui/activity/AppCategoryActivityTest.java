package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.LightAppBrand;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * An app-store brand link ("appbrand") handed on by a light app's gotoLightApp call: a category
 * (brand type 0) opens its screen titled with the brand, its sub-categories asked of the backend (a
 * socket on this machine) and listed, one tapped opening its apps' screen; a brand of apps (any
 * other type) opens that screen directly, titled with the brand and showing its banner; a category
 * without sub-categories shows the no-data hint. And the page's gotoMyFile call: the team's first
 * open of the user's files goes on to the file light app, later ones show the files.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryActivityTest {

    private static final String CHILD_BRANDS_PATH = "/openaccess/lightapp/getChildBrandList";

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("1051", "https://store.example/app/brands.html");
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    /** The page's gotoLightApp call with the brand link, and the screen it starts. */
    private Intent openLink(String link, Class<?> screen) throws Exception {
        WebPages.call(page.web.get(), "gotoLightApp", 3, new JSONObject().put("urlParam", link).toString());
        return page.started(screen);
    }

    @Test
    public void aCategoryLinkListsItsSubCategoriesAndOneOpensItsApps() throws Exception {
        page.answers.put(CHILD_BRANDS_PATH, "{\"success\":true,\"data\":["
                + "{\"brandId\":\"b1052\",\"brandName\":\"Travel\",\"note\":\"Trips and expenses\",\"bannerPath\":\"t.png\"},"
                + "{\"brandId\":\"b1053\",\"brandName\":\"Payroll\",\"note\":\"\"}]}");
        Intent open = openLink("gardavex://appbrand?brandid=b1051&brandname=Finance&brandtype=0", AppCategoryActivity.class);
        AppCategoryActivity screen = Robolectric.buildActivity(AppCategoryActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.app_category_listview);
        List<String> shown = awaitText(list, "Payroll");

        assertEquals("b1051", new JSONObject(page.backend.request(CHILD_BRANDS_PATH)).getString("brandId"));
        assertTrue(screenTexts(screen).toString(), screenTexts(screen).contains("Finance"));
        assertTrue(shown.toString(), shown.contains("Travel"));
        assertTrue(shown.toString(), shown.contains("Trips and expenses"));

        // A tapped sub-category opens its apps' screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent apps = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AppCenterNetActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals(1, apps.getIntExtra("BUNDLE_SHOW_TYPE", 0));
        LightAppBrand travel = (LightAppBrand) apps.getSerializableExtra(AppCenterNetActivity.BUNDLE_EXTRA_APP);
        assertEquals("b1052", travel.brandId);
        assertEquals("Travel", travel.brandName);
    }

    @Test
    public void aBrandLinkOpensItsAppsScreenWithItsBanner() throws Exception {
        String banner = MelvenixConfiguration.openEndpoint + "/banner/b1054.png";
        Intent open = openLink("gardavex://appbrand?brandid=b1054&brandname=Sales%20tools&brandtype=1&brandlogo="
                + URLEncoder.encode(banner, "UTF-8"), AppCenterNetActivity.class);
        AppCenterNetActivity screen = Robolectric.buildActivity(AppCenterNetActivity.class, open).setup().get();

        assertTrue(screenTexts(screen).toString(), screenTexts(screen).contains("Sales tools"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pager_item).getVisibility());
        assertEquals(banner, ((LightAppBrand) open.getSerializableExtra(AppCenterNetActivity.BUNDLE_EXTRA_APP)).bannerPath);
    }

    @Test
    public void aCategoryWithoutSubCategoriesShowsTheNoDataHint() throws Exception {
        page.answers.put(CHILD_BRANDS_PATH, "{\"success\":true,\"data\":[]}");
        Intent open = openLink("gardavex://appbrand?brandid=b1055&brandname=Empty&brandtype=0", AppCategoryActivity.class);
        AppCategoryActivity screen = Robolectric.buildActivity(AppCategoryActivity.class, open).setup().get();
        View hint = screen.findViewById(R.id.app_category_nodata);
        ShownTexts.await(() -> hint.getVisibility() == View.VISIBLE);

        assertEquals("b1055", new JSONObject(page.backend.request(CHILD_BRANDS_PATH)).getString("brandId"));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.app_category_listview)).getAdapter().getCount());
    }

    @Test
    public void theFirstOpenOfTheUsersFilesGoesOnToTheFileApp() throws Exception {
        // Signed in to the user's company: the login switches the team's preferences to it.
        TeamPrefs.switchTeam("e1051");
        WebPages.call(page.web.get(), "gotoMyFile", 4, "{\"tag\":\"myFile\"}");
        Intent first = page.started(MyFileTmpActivity.class);
        TapGuard.forgetLastTap();
        MyFileTmpActivity tmp = Robolectric.buildActivity(MyFileTmpActivity.class, first).setup().get();
        WebParams fileApp = (WebParams) WebPages.started(tmp, WebActivity.class).getSerializableExtra("WebParams");

        assertEquals("101091498", fileApp.getAppId());
        assertEquals("to=yzj_file", fileApp.getUrlParams());
        assertTrue(tmp.isFinishing());

        // A later open shows the user's files.
        WebPages.call(page.web.get(), "gotoMyFile", 5, "{\"tag\":\"myFile\"}");
        assertEquals(MyFileActivity.class.getName(), page.started(null).getComponent().getClassName());
    }
}
