package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A web page drawn by Flutter (the "web_view" route), as its Dart page calls the Webview group: the light
 * app's information stored and read back, a person's ids, the app settings panel flag, the screen's
 * orientation, and what an unknown app or an unknown person answers; a picture file forwarded from the page's
 * preview menu; another app opened by its link.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterWebChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theWebPageKeepsItsAppAndAnswersWhatItAsks() throws Exception {
        signedIn = new SignedInHome("1550", Map.of());
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail colleague = StoredPeople.person("u1551", "Tove Lind");
        colleague.setOpenId("o1551");
        colleague.eid = "e1550";
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view",
                new HashMap<>(Map.of("url", "http://127.0.0.1/app/1550", "appId", "app1550")), true);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FlutterWebActivity.class.getName(), open.getComponent().getClassName());
        FlutterWebActivity page = Robolectric.buildActivity(FlutterWebActivity.class, open).setup().get();

        // The light app's information, stored by the page and read back by the next one.
        JSONObject app = new JSONObject().put("appId", "app1550").put("appName", "Expenses")
                .put("appEnName", "Expenses").put("webURL", "http://127.0.0.1/app/1550");
        FlutterPages.send(FlutterPages.DATA, "webview.updateWebAppInfo", new HashMap<>(Map.of("appInfo", app.toString())));
        String[] info = new String[1];
        ShownTexts.await(() -> {
            try {
                info[0] = (String) ((Map<?, ?>) FlutterPages.data("webview.getWebAppInfo", Map.of("appId", "app1550")))
                        .get("appInfo");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return !info[0].isEmpty();
        });
        assertEquals("Expenses", new JSONObject(info[0]).getString("appName"));
        assertEquals("http://127.0.0.1/app/1550", new JSONObject(info[0]).getString("webURL"));

        // A stored person's ids.
        Map<?, ?> ids = (Map<?, ?>) FlutterPages.data("webview.getPersonModel", Map.of("personId", "u1551"));
        assertEquals("o1551", ids.get("openId"));
        assertEquals("e1550", ids.get("eid"));

        // The app settings panel and the screen's orientation.
        FlutterPages.data("webview.setAppSettings", Map.of("show", true));
        assertTrue(TeamPrefs.getBoolean("show_app_setting"));
        FlutterPages.send(FlutterPages.UI, "webview.rotateUI", Map.of("orientation", "landscape"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // An app the page never stored and a person nobody has: empty answers.
        assertEquals("", ((Map<?, ?>) FlutterPages.data("webview.getWebAppInfo", Map.of("appId", "app1599"))).get("appInfo"));
        assertTrue(((Map<?, ?>) FlutterPages.data("webview.getPersonModel", Map.of("personId", "u1599"))).isEmpty());
        assertNotNull(FlutterPages.data("webview.getCompany", null));
    }

    /**
     * The page's preview menu forwarding a picture whose name holds a percent sign: the forwarding picker opens
     * with the picture, named as it is.
     */
    @Test
    public void thePreviewMenuForwardsAPictureWithAPercentSignInItsName() throws Exception {
        signedIn = new SignedInHome("1552", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/1552")), true);
        FlutterWebActivity page = Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        FlutterPages.send(FlutterPages.DATA, "webview.previewMenu", Map.of("action", "forward", "preview",
                Map.of("fileId", "f1552", "fileName", "100% done.jpg", "fileExt", "jpg", "fileSize", 48213,
                        "uploadTime", "2026-12-18 10:00:00")));
        Intent picker = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the forwarding picker opened", picker);
        assertEquals(ForwardingSelectActivity.class.getName(), picker.getComponent().getClassName());
        JSONObject picture = new JSONObject(((SendMessageItem) picker.getSerializableExtra("ShareMsg")).param);
        assertEquals("f1552", picture.getString("file_id"));
        assertEquals("100% done.jpg", picture.getString("name"));
    }

    /** Another app opened by its link: the link is started, its query handed on as extras, and the call answered. */
    @Test
    public void aJumpToAnotherAppOpensItsLink() throws Exception {
        signedIn = new SignedInHome("1553", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/app/1553")), true);
        FlutterWebActivity page = Robolectric.buildActivity(FlutterWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        Map<?, ?> jumped = (Map<?, ?>) FlutterPages.data("jumpToOtherApp",
                Map.of("params", Map.of("data", "expenses://open/report?id=7")));
        assertEquals(Boolean.TRUE, jumped.get("success"));
        Intent link = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the link opened", link);
        assertEquals("expenses://open/report?id=7", link.getDataString());
        assertEquals("7", link.getStringExtra("id"));
    }
}
