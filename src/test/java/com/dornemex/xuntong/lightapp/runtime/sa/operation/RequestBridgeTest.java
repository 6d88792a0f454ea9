package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.MiniApps;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A light-app page in the web screen asks the app, through its bridge, to make requests for it: its
 * own request to its server (cloudoffice.request, and cloudoffice.requestV2 with the answer's status
 * and headers), a ticket for the signed-in user (getTicket, and one the backend refuses), whether the
 * user may use an app (cloudoffice.checkAppAuth), and which bridge functions the app has (checkJsApi).
 * A mini app's page has its request made (miniapp.request) and aborts another one while the server
 * has not answered (miniapp.request.action).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBridgeTest {

    private static final String TICKET_PATH = "/ticket/v1/user-ticket/generate";
    private static final String AUTH_PATH = "/3gol/appPersonIsAuth.action";
    private static final String EXPORT_PATH = "/crm/api/export";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Holds the backend's answer to the export until the page has aborted it. */
    private final CountDownLatch aborted = new CountDownLatch(1);
    private LocalBackend backend;
    private ActivityController<WebActivity> web;
    private MiniApps miniApps;
    private ActivityController<MiniAppActivity> miniApp;

    @Before
    public void startBackend() throws Exception {
        TapGuard.forgetLastTap();
        backend = new LocalBackend((path, body) -> {
            if (EXPORT_PATH.equals(path)) {
                try {
                    aborted.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return answers.containsKey(path) ? answers.get(path) : miniApps == null ? null : miniApps.answer("30123", path);
        });
        Me.get().id = "u641";
        Me.get().openId = "o641";
        Me.get().open_eid = "e641";
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.xuntong.lightapp.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (web != null) {
            web.pause().stop().destroy();
        }
        if (miniApp != null) {
            miniApp.pause().stop().destroy();
            miniApps.close();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The page's call of the function, answered once the backend has been asked at the path. */
    private JSONObject askThroughBackend(String function, int callbackId, String params, String path) throws Exception {
        web = WebPages.open("https://page.example/crm/index.html");
        WebPages.call(web.get(), function, callbackId, params);
        BackgroundWork.awaitAnswer(() -> backend.request(path) != null);
        return WebPages.answerJson(web.get(), callbackId);
    }

    @Test
    public void aPageRequestGoesToItsServerAndItsAnswerBackToThePage() throws Exception {
        answers.put("/crm/api/customers", "{\"success\":true,\"data\":{\"rows\":[{\"name\":\"Contoso\"}]}}");
        answers.put("/crm/api/orders", "{\"total\":3}");
        // cloudoffice.request: a JSON body posted to a path of the app's server; the answer's data.
        JSONObject answer = askThroughBackend("cloudoffice.request", 3,
                "{\"url\":\"/crm/api/customers\",\"method\":\"POST\",\"data\":{\"page\":2}}", "/crm/api/customers");
        assertEquals(2, new JSONObject(backend.request("/crm/api/customers")).getInt("page"));
        assertEquals("true", answer.getString("success"));
        assertEquals("Contoso", answer.getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("name"));

        // cloudoffice.requestV2: a GET with the data as its query; the whole answer, its status and headers.
        WebPages.callNamespaced(web.get(), "cloudoffice", "requestV2", 4,
                "{\"url\":\"/crm/api/orders\",\"method\":\"GET\",\"data\":{\"customer\":\"Contoso\"}}");
        BackgroundWork.awaitAnswer(() -> backend.request("/crm/api/orders") != null);
        assertEquals("customer=Contoso", backend.request("/crm/api/orders"));
        JSONObject v2 = WebPages.result(WebPages.namespacedAnswer(web.get(), 4)).getJSONObject("data");
        assertEquals(200, v2.getInt("statusCode"));
        assertEquals(3, v2.getJSONObject("data").getInt("total"));
        assertTrue(v2.getJSONObject("responseHeader").has("Content-Type"));
    }

    @Test
    public void aPageGetsATicketForItsUser() throws Exception {
        answers.put(TICKET_PATH, "{\"success\":true,\"data\":{\"ticket\":\"T-641\"}}");
        JSONObject answer = askThroughBackend("getTicket", 5, "{}", TICKET_PATH);
        assertEquals("true", answer.getString("success"));
        assertEquals("T-641", answer.getJSONObject("data").getString("ticket"));
    }

    @Test
    public void aTicketTheBackendRefusesIsAnsweredAsAFailure() throws Exception {
        answers.put(TICKET_PATH, "{\"success\":false,\"errorCode\":1001,\"error\":\"No ticket for this app\"}");
        JSONObject answer = askThroughBackend("getTicket", 6, "{}", TICKET_PATH);
        assertEquals("false", answer.getString("success"));
        assertFalse(answer.getJSONObject("data").has("ticket"));
    }

    @Test
    public void aPageAsksWhetherTheUserMayUseAnApp() throws Exception {
        answers.put(AUTH_PATH, "{\"success\":true,\"data\":{\"auth\":true}}");
        web = WebPages.open("https://page.example/crm/index.html");
        WebPages.callNamespaced(web.get(), "cloudoffice", "checkAppAuth", 7, "{\"appId\":\"10641\"}");
        BackgroundWork.awaitAnswer(() -> backend.request(AUTH_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(AUTH_PATH));
        assertEquals("u641", sent.getString("personId"));
        assertEquals("10641", sent.getString("appId"));
        JSONObject answer = WebPages.result(WebPages.namespacedAnswer(web.get(), 7));
        assertEquals("true", answer.getString("success"));
        assertTrue(answer.getJSONObject("data").getBoolean("auth"));
    }

    @Test
    public void aPageAsksWhichBridgeFunctionsTheAppHas() throws Exception {
        web = WebPages.open("https://page.example/crm/index.html");
        WebPages.call(web.get(), "checkJsApi", 8, "{\"jsApiList\":[\"getTicket\",\"cloudoffice.request\",\"noSuchApi\"]}");
        JSONObject has = WebPages.answerJson(web.get(), 8).getJSONObject("data");
        assertTrue(has.getBoolean("getTicket"));
        assertTrue(has.getBoolean("cloudoffice.request"));
        assertFalse(has.getBoolean("noSuchApi"));
    }

    @Test
    public void aMiniAppsRequestIsMadeAndAnotherAborted() throws Exception {
        answers.put("/crm/api/orders", "{\"total\":3}");
        miniApps = new MiniApps("<html><body><h1>Orders</h1></body></html>");
        miniApp = MiniApps.openByLink("30123");
        MiniAppActivity page = miniApp.get();
        ShownTexts.await(() -> MiniApps.pageUrl("30123").equals(WebPages.page(page).getLastLoadedUrl()));
        String server = MelvenixConfiguration.openEndpoint;

        // miniapp.request: the JSON posted to the full address; the answer's status, headers and body.
        WebPages.call(page, "miniapp.request", 11,
                "{\"id\":\"r1\",\"url\":\"" + server + "/crm/api/orders\",\"method\":\"POST\",\"data\":{\"customer\":\"Contoso\"}}");
        BackgroundWork.awaitAnswer(() -> backend.request("/crm/api/orders") != null);
        assertEquals("Contoso", new JSONObject(backend.request("/crm/api/orders")).getString("customer"));
        JSONObject answer = WebPages.answerJson(page, 11);
        assertEquals("true", answer.getString("success"));
        assertEquals(200, answer.getJSONObject("data").getInt("statusCode"));
        assertEquals(3, new JSONObject(answer.getJSONObject("data").getString("data")).getInt("total"));

        // miniapp.request.action: the page aborts its request r2 while the server has not answered.
        WebPages.call(page, "miniapp.request", 12, "{\"id\":\"r2\",\"url\":\"" + server + EXPORT_PATH + "\",\"data\":{\"format\":\"csv\"}}");
        ShownTexts.await(() -> backend.request(EXPORT_PATH) != null);
        assertEquals("format=csv", backend.request(EXPORT_PATH));
        WebPages.call(page, "miniapp.request.action", 13, "{\"id\":\"r2\",\"type\":\"abort\"}");
        String abortedAnswer = WebPages.answer(page, 12);
        aborted.countDown();
        assertEquals("false", WebPages.result(abortedAnswer).getString("success"));
    }
}
