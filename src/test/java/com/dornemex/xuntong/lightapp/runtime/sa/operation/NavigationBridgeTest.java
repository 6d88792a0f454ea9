/*
 * Robolectric tests open light-app pages in the web screen and send them navigation calls. Each
 * test then checks the answer under the callback id, whether the page finished or reloaded, and
 * the intent of the screen started. A local backend answers four open API paths with fixed JSON
 * and every other path with null; the tests read back what each path was sent. Each page() call
 * opens a new web screen and records its controller in pages, so teardown destroys them all after
 * the listed background work ends. Me holds the signed-in ids, and the backend request is checked
 * to carry open_eid.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.helper.JsBridgeHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A light-app page moves the user about through the "xuntong:" bridge: it closes itself, reloads,
 * opens another page or light app, routes to a screen of the app, opens another app, has the
 * backend name the light app for an action, and shows an app's range screen; each call is
 * answered into the page. The web screen's own call handler takes close, closeWebView (and
 * goBack), gotoApp, gotoLightApp and defback first (OperationUtils); the other names go to the
 * "xuntong:" table (DefaultBridgeModule), ui.navigate to the "gardavex://" one.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBridgeTest {

    /**
     * Backend paths asked by startLightApp (the undertakers and their URL) and by
     * gotoOpenAppRangeView (the app's info, and its permission for type 1).
     */
    private static final String UNDERTAKERS_PATH = "/openapi/client/v1/actionundertaker/getactionundertakers";
    private static final String UNDERTAKER_URL_PATH = "/openapi/client/v1/intent/getundertakerurl";
    private static final String APP_INFO_PATH = "/mtp-open-service/app/getLightInfo";
    private static final String APP_AUTH_PATH = "/openaccess/lightapp/getOpenAppAuth";

    private LocalBackend backend;
    /**
     * Every screen page() opened, so that teardown destroys each of them, including when a test
     * opens two pages.
     */
    private final List<ActivityController<WebActivity>> pages = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        // Fixed replies chosen by path; a path not listed gets null.
        backend = new LocalBackend((path, body) -> {
            switch (path) {
                case UNDERTAKERS_PATH:
                    // One undertaker, app 10151, which startLightApp's second request must then
                    // name.
                    return "{\"success\":true,\"data\":{\"undertakers\":[{\"appId\":\"10151\",\"name\":\"Leave\",\"extras\":\"form=2\"}]}}";
                case UNDERTAKER_URL_PATH:
                    return "{\"success\":true,\"data\":{\"url\":\"https://leave.example/apply?sn=s1\",\"extras\":\"\"}}";
                case APP_INFO_PATH:
                    return "{\"success\":true,\"data\":{\"appId\":\"10151\",\"appName\":\"Leave\"}}";
                case APP_AUTH_PATH:
                    // The permission reply; its orgIds d151 must reach the type 1 range screen's
                    // detail.
                    return "{\"success\":true,\"data\":{\"auto\":0,\"openType\":\"2\",\"orgIds\":[\"d151\"]}}";
                default:
                    return null;
            }
        });
        Me.get().id = "u651";
        Me.get().openId = "o651";
        // open_eid e651 is the value the undertakers request is checked to carry.
        Me.get().open_eid = "e651";
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits, with a limit of 10000, for background work matching these prefixes before the
        // pages and the backend go.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Takes each opened page through the rest of its lifecycle.
        for (ActivityController<WebActivity> page : pages) {
            page.pause().stop().destroy();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        // Unregisters the IM client from the default EventBus, which rejects a second registration
        // of the same subscriber, so the next test's Application can register it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** A page in the web screen; the guard forgets its opening tap, as a user's later tap would be. */
    private WebActivity page() throws Exception {
        ActivityController<WebActivity> page = WebPages.open("https://page.example/app/nav.html");
        pages.add(page);
        TapGuard.forgetLastTap();
        return page.get();
    }

    private static WebParams webParams(Intent open) {
        // The screen's WebParams travels as a Serializable extra under "WebParams", and carries
        // the address, title and app id.
        return (WebParams) open.getSerializableExtra("WebParams");
    }

    @Test
    public void closeAndCloseWebViewEndThePage() throws Exception {
        WebActivity closed = page();
        // No answer is checked for close; only the page's end is.
        WebPages.call(closed, "close", 3, "{}");
        // The page finishes after the call has returned, so the test waits rather than asserting
        // at once.
        ShownTexts.await(closed::isFinishing);
        assertTrue(closed.isFinishing());

        WebActivity webViewClosed = page();
        WebPages.call(webViewClosed, "closeWebView", 4, "{}");
        // closeWebView answers success, and the page then finishes.
        assertEquals("true", WebPages.answerJson(webViewClosed, 4).getString("success"));
        ShownTexts.await(webViewClosed::isFinishing);
        assertTrue(webViewClosed.isFinishing());
    }

    @Test
    public void defbackTakesTheBackKeyAndTellsThePage() throws Exception {
        WebActivity web = page();
        // intercept true asks the page to take the back key itself.
        WebPages.call(web, "defback", 13, "{\"intercept\":true}");
        // The call's operation runs on the bridge's threads.
        ThreadPoolExecutor pool = ((JsBridgeHelper) web.getWebControl().get()).getThreadPool();
        // Waits until every task submitted to the pool has completed, so the intercept is in place
        // before back is pressed.
        ShownTexts.await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        web.onBackPressed();
        // The back press is reported under the defback call's id, 13, and the screen stays open.
        assertEquals("true", WebPages.answerJson(web, 13).getString("success"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void refreshWebViewAndNavigateReloadThePage() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "refreshWebView", 5, "{}");
        assertEquals("true", WebPages.answerJson(web, 5).getString("success"));
        // The reload count is read from the page's shadow WebView.
        assertEquals(1, WebPages.page(web).getReloadInvocations());

        // The page's ui.navigate goes through its "gardavex://" bridge: type 2 reloads.
        WebPages.callNamespaced(web, "ui", "navigate", 6, "{\"type\":2}");
        assertEquals("true", WebPages.result(WebPages.namespacedAnswer(web, 6)).getString("success"));
        // The count is cumulative, so the second reload makes 2.
        assertEquals(2, WebPages.page(web).getReloadInvocations());
    }

    @Test
    public void loadUrlOpensThePageInANewWebScreen() throws Exception {
        WebActivity web = page();
        // The new address and its title are passed to loadUrl, and the page is answered at once.
        WebPages.call(web, "loadUrl", 7, "{\"url\":\"https://page.example/other.html\",\"title\":\"Other\"}");
        assertEquals("true", WebPages.answerJson(web, 7).getString("success"));
        Intent open = WebPages.started(web, null);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // getUrlParams holds the address to load.
        assertEquals("https://page.example/other.html", webParams(open).getUrlParams());
        assertEquals("Other", webParams(open).getTitle());
    }

    @Test
    public void loadUrlWithoutAnAddressIsAnsweredWithAnError() throws Exception {
        WebActivity web = page();
        // The call has a title but no url.
        WebPages.call(web, "loadUrl", 14, "{\"title\":\"Other\"}");
        JSONObject answer = WebPages.answerJson(web, 14);
        assertEquals("false", answer.getString("success"));
        // The failure carries errorCode 1.
        assertEquals(1, answer.getInt("errorCode"));
        // Sleeps 300 ms on the real clock and then drains the main looper, so that a screen start
        // from another thread would have arrived before the test checks that none did.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void gotoLightAppOpensItsPage() throws Exception {
        WebActivity web = page();
        // The address is passed as urlParam, and appName becomes the new screen's title.
        WebPages.call(web, "gotoLightApp", 8, "{\"urlParam\":\"https://page.example/light.html\",\"appName\":\"Light\"}");
        assertEquals("true", WebPages.answerJson(web, 8).getString("success"));
        Intent open = WebPages.started(web, null);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://page.example/light.html", webParams(open).getUrlParams());
        assertEquals("Light", webParams(open).getTitle());
    }

    /** A page opens a screen of the app by the app's own link, with no app id: the screen opens and the page is answered. */
    @Test
    public void gotoLightAppWithTheAppsOwnLinkOpensItsScreenAndAnswers() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "gotoLightApp", 15, "{\"urlParam\":\"gardavex://appcategory?tagid=t651&tagname=Finance\"}");
        Intent open = WebPages.started(web, null);
        assertEquals(AppCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("true", WebPages.answerJson(web, 15).getString("success"));
    }

    @Test
    public void commonRouteOpensTheScreenAndAnswersWhenItReports() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "commonRoute", 9, "{\"uri\":\"gardavex://group/select/data/back\"}");
        Intent open = WebPages.started(web, null);
        // The route's target is checked by its class name as a string.
        assertEquals("com.dornemex.eas.eclite.ui.GroupSelectListActivity", open.getComponent().getClassName());
        // The screen reports its pick under the route's callback id, as GroupSelectListActivity does.
        CommonRouter.notifySuccess(open.getStringExtra("callback_id"), null);
        // The page is answered only after the screen reports.
        assertEquals("true", WebPages.answerJson(web, 9).getString("success"));
    }

    @Test
    public void commonRouteAnswersAFailureWhenTheScreenIsLeftWithoutAPick() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "commonRoute", 17, "{\"uri\":\"gardavex://dredgeApp/selectRole\"}");
        Intent open = WebPages.started(web, null);
        assertEquals(DredgeAppSelectRoleActivity.class.getName(), open.getComponent().getClassName());
        // The user leaves the role screen by its back button; its finish reports the route as failed.
        ActivityController<DredgeAppSelectRoleActivity> roles = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class, open).setup();
        // Leaving by the title bar's top-left button ends the screen without a pick.
        roles.get().getTitleBar().getTopLeftBtn().performClick();
        assertEquals("false", WebPages.answerJson(web, 17).getString("success"));
        // The role screen is destroyed after the answer has been checked.
        roles.pause().stop().destroy();
    }

    @Test
    public void gotoAppOpensTheOtherAppWithTheLinksParameters() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "gotoApp", 10, "{\"data\":\"otherapp://p?form=leave&days=2\"}");
        Intent open = WebPages.started(web, null);
        assertEquals("otherapp://", open.getDataString());
        assertEquals("leave", open.getStringExtra("form"));
        assertEquals("2", open.getStringExtra("days"));
        assertEquals("true", WebPages.answerJson(web, 10).getString("success"));
    }

    @Test
    public void startLightAppOpensTheAppTheBackendNamesForTheAction() throws Exception {
        WebActivity web = page();
        // The action and sn go to the backend, which names the app to open.
        WebPages.call(web, "startLightApp", 11, "{\"action\":\"approve\",\"sn\":\"s1\"}");
        // The second request needs the first reply's app id, so waiting for the second means both
        // have been sent.
        ShownTexts.await(() -> backend.request(UNDERTAKER_URL_PATH) != null);
        // The undertakers request carries the signed-in open_eid.
        assertTrue(backend.request(UNDERTAKERS_PATH), backend.request(UNDERTAKERS_PATH).contains("eid=e651"));
        String urlAsked = backend.request(UNDERTAKER_URL_PATH);
        // The URL request names app 10151 from the first reply and sn s1 from the page.
        assertTrue(urlAsked, urlAsked.contains("id=10151") && urlAsked.contains("sn=s1"));
        assertEquals("true", WebPages.answerJson(web, 11).getString("success"));
        Intent open = WebPages.started(web, null);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The new web screen opens for the app id the backend named.
        assertEquals("10151", webParams(open).getAppId());
    }

    @Test
    public void gotoOpenAppRangeViewShowsTheAppsRangeScreen() throws Exception {
        WebActivity web = page();
        WebPages.call(web, "gotoOpenAppRangeView", 12, "{\"appId\":\"10151\"}");
        // The app's info is asked of the backend before the screen can open.
        ShownTexts.await(() -> backend.request(APP_INFO_PATH) != null);
        assertEquals("10151", new JSONObject(backend.request(APP_INFO_PATH)).getString("appId"));
        assertEquals("true", WebPages.answerJson(web, 12).getString("success"));
        Intent open = WebPages.started(web, null);
        assertEquals(DredgeAppActivity.class.getName(), open.getComponent().getClassName());
        // The portal's name, Leave, comes from the app info reply.
        assertEquals("Leave", ((PortalModel) open.getSerializableExtra("extra_app_portal")).getAppName());
    }

    /**
     * A page asks for an app's range screen with who may use it (type 1): the backend is asked for
     * the app's permission, the screen opens with it, and the page is answered.
     */
    @Test
    public void gotoOpenAppRangeViewOfType1ShowsWhoMayUseTheApp() throws Exception {
        WebActivity web = page();
        // type 1 adds the permission lookup to the call.
        WebPages.call(web, "gotoOpenAppRangeView", 16, "{\"appId\":\"10151\",\"type\":1}");
        Intent open = WebPages.started(web, DredgeAppActivity.class);
        // The permission request carries the page's appId.
        assertEquals("10151", new JSONObject(backend.request(APP_AUTH_PATH)).getString("appId"));
        GetOpenAppAuthResp.GetOpenAppAuthRespParams detail =
                (GetOpenAppAuthResp.GetOpenAppAuthRespParams) open.getSerializableExtra("extra_app_permission_detail");
        // The detail's orgIds are those of the permission reply.
        assertEquals(Collections.singletonList("d151"), detail.getOrgIds());
        assertEquals("true", WebPages.answerJson(web, 16).getString("success"));
    }
}
