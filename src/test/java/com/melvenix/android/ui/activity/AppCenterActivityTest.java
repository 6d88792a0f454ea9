package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An app-category link: the category's screen titled with its name, its apps asked of the backend
 * (a socket on this machine) and listed; a listed app opened on its detail page (its details, pictures
 * and company status from the backend, added to the user's apps from its add button; a refused status
 * shown), and one that can be added taken to its authorisation page, and one the company has opened
 * added to the user's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterActivityTest {

    private static final String LIST_PATH = "/openaccess/lightapp/searchAppList";
    private static final String ADD_PATH = "/3gol/addAppToUser.action";
    private static final String INFO_PATH = "/mtp-open-service/app/getLightInfo";
    private static final String STATUS_PATH = "/openaccess/lightapp/getCustAppStatus";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path)
                ? "{\"success\":true,\"data\":{\"count\":2,\"apps\":["
                + "{\"appId\":\"a771\",\"appName\":\"Expense Claims\",\"FProfile\":\"Claims on the go\",\"openStatus\":3},"
                + "{\"appId\":\"a772\",\"appName\":\"Leave Requests\",\"FProfile\":\"Time off\",\"openStatus\":1},"
                + "{\"appId\":\"a773\",\"appName\":\"Travel Booking\",\"FProfile\":\"Trips\",\"openStatus\":0}]}}"
                : ADD_PATH.equals(path) ? "{\"success\":true,\"data\":{\"code\":0}}"
                // The app's details, which the list does not hold; the company's status of the first app only.
                : INFO_PATH.equals(path) && body.contains("a771") ? "{\"success\":true,\"data\":{\"appId\":\"a771\","
                + "\"appName\":\"Expense Claims\",\"appClientVersion\":\"2.4.1\",\"appNote\":\"Photograph receipts and claim them\","
                + "\"domainName\":\"Ledger Works\",\"tagsStr\":\"Finance,Travel\","
                + "\"infoUrls\":[\"https://pictures.example/a771-1.png\"],\"openStatus\":3,\"canOpen\":1}}"
                : INFO_PATH.equals(path) ? "{\"success\":true,\"data\":{\"appId\":\"a772\",\"appName\":\"Leave Requests\",\"openStatus\":1}}"
                : STATUS_PATH.equals(path) && body.contains("a771")
                ? "{\"success\":true,\"data\":{\"isOpen\":true,\"authDatas\":[\"Company verified\"]}}" : null);
    }

    @Test
    public void aCategoryLinkListsTheCategorysAppsToOpenOrAdd() throws Exception {
        Me.get().id = "u771";
        Me.get().openId = "o771";
        ShadowEnvironment.addExternalDir("sdcard");
        // An app manager of the company sees the add button of each app.
        TeamPrefs.setAppManager(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://appcategory?tagid=t771&tagname=Finance", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), open.getComponent().getClassName());
        AppCenterActivity screen = Robolectric.buildActivity(AppCenterActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.app_center_listview);
        List<String> shown = awaitText(list, "Leave Requests");

        assertEquals("t771", new JSONObject(backend.request(LIST_PATH)).getString("tagId"));
        assertTrue(screenTexts(screen).toString(), screenTexts(screen).contains("Finance"));
        assertTrue(shown.toString(), shown.contains("Expense Claims"));
        assertTrue(shown.toString(), shown.contains("Claims on the go"));
        assertTrue(shown.toString(), shown.contains("Leave Requests"));

        // A tapped app opens its detail page.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Expense Claims", ((PortalModel) detail.getSerializableExtra("portal")).getAppName());
        assertEquals("t771", detail.getStringExtra("category"));

        // The detail page, opened from that Intent: the app's details and pictures asked of the backend and
        // stored, and the company's status of the app with its verification; its button then opens the app.
        String openLabel = RuntimeEnvironment.getApplication().getString(R.string.app_detail_1);
        ActivityController<AppDetailActivity> page = Robolectric.buildActivity(AppDetailActivity.class, detail).setup();
        ListView pictures = page.get().findViewById(R.id.lv_images);
        shown = awaitText(pictures, "Company verified");
        assertTrue(shown.toString(), shown.containsAll(List.of("Expense Claims", "2.4.1", "Photograph receipts and claim them",
                "Ledger Works", "Finance", "Travel", "Company verified", openLabel)));
        assertEquals("a771", new JSONObject(backend.request(INFO_PATH)).getString("appId"));
        assertEquals("a771", new JSONObject(backend.request(STATUS_PATH)).getString("appId"));
        assertEquals(1, pictures.getCount() - pictures.getHeaderViewsCount());
        assertEquals("2.4.1", new XTAppChooseDaoHelper("").getApp("a771").getAppClientVersion());
        page.pause().stop().destroy();

        // The next app's detail, whose status the backend refuses: the refusal shown, the app's name still.
        backend.forget(STATUS_PATH);
        // A second later: the screen ignores a start of the screen it last started within 0.9 s of the clock.
        Thread.sleep(1000);
        list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
        page = Robolectric.buildActivity(AppDetailActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup();
        BackgroundWork.awaitAnswer(() -> backend.request(STATUS_PATH) != null);
        assertEquals("not served", ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts(page.get()).contains("Leave Requests"));
        page.pause().stop().destroy();

        // The add button of an app the company can add takes the manager to its authorisation page.
        View leave = list.getChildAt(first + 1);
        List<String> rowTexts = new ArrayList<>();
        ShownTexts.collectTexts(leave, rowTexts);
        assertTrue(rowTexts.toString(), rowTexts.contains("Leave Requests"));
        leave.findViewById(R.id.app_center_list_item_tv_add).performClick();
        Intent dredge = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DredgeAppActivity.class.getName(), dredge.getComponent().getClassName());
        assertEquals("a772", ((PortalModel) dredge.getSerializableExtra("extra_app_portal")).getAppId());

        // The add button of an app the company has opened adds it to the user's apps: asked of the
        // backend and stored, the row, loaded again with the stored apps, then offers to open it.
        ShownTexts.rowShowing(list, "Travel Booking").findViewById(R.id.app_center_list_item_tv_add).performClick();
        BackgroundWork.awaitAnswer(() -> {
            ShownTexts.laidOutTexts(list);
            return openLabel.equals(((TextView) ShownTexts.rowShowing(list, "Travel Booking")
                    .findViewById(R.id.app_center_list_item_tv_add)).getText().toString());
        });
        Uri added = Uri.parse("?" + backend.request(ADD_PATH));
        assertEquals("u771", added.getQueryParameter("personId"));
        assertEquals("a773", added.getQueryParameter("appIds"));
        assertEquals(openLabel, ((TextView) ShownTexts.rowShowing(list, "Travel Booking")
                .findViewById(R.id.app_center_list_item_tv_add)).getText().toString());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The list's request and store reads end before the store closes under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.",
                "com.melvenix.android.ui.fragment.", "com.melvenix.android.dao.", "com.galvonex.database.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TeamPrefs.setAppManager(false);
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MtpDatabase.closeDatabase();
    }
}
