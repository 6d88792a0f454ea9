/*
 * Robolectric tests that call a bridge page's user and session functions with page.ask and check
 * the JSON answers. There is no @Before: each test opens its own page, some as an app opened by id
 * and name, others at a plain address. profile() fills the Me user before the calls that read it.
 * Backend replies for the token, ticket and app-info paths are registered in page.answers before
 * the call, and page.backend.request shows what was sent. endProcess waits for named background
 * work to end, then closes the page, and the features test puts the login and token prefs back in
 * a finally block.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.WebPages;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a light-app page asks of the app about its user and session through the web screen's own
 * bridge table: a store in memory kept per app while the app runs (mtp.setMemoryItem, getMemoryItem,
 * removeMemoryItem, clearMemory), the signed-in user's profile (mtp.getLoginUserInfo, getUserInfo,
 * getNewUserInfo), and the tokens and tickets the backend gives for the user (getSsoToken,
 * mtp.getTicketHybrid, mtp.getQingTicket), what the user may use (getFeatures), and the params a
 * light app was opened with (getClientParmas).
 */
@RunWith(RobolectricTestRunner.class)
public class UserBridgeTest {

    /** The code of a done call in the answer to an "mtp." function. */
    private static final int DONE = 100200;
    /**
     * Both mtp.getTicketHybrid and mtp.getQingTicket send their request to this one path.
     */
    private static final String TICKET_PATH = "/ticket/v1/user-ticket/generate";

    /**
     * Every test must assign this before it ends, because endProcess calls close on it.
     */
    private BridgePage page;

    @After
    public void endProcess() throws Exception {
        // The app info asked for a ticket is stored in the background.
        BackgroundWork.awaitEnd(10000, "com.galvonex.web.ui.AppInfoService", "com.melvenix.android.dao.XTAppChooseDaoHelper");
        page.close();
    }

    /** The signed-in user's profile, as the login sets it on the user. */
    private static void profile() {
        // These fields are what the answers echo back. jobNo comes back as jobNo and usercode, and
        // name comes back as name and username.
        Me me = Me.get();
        me.name = "Chen Jing";
        me.userName = "Chen Jing";
        me.jobNo = "A801";
        me.email = "chen.jing@northwind.example";
        me.department = "Sales";
        me.jobTitle = "Manager";
        me.oId = "o801";
    }

    @Test
    public void anAppKeepsItsMemoryItemsUntilItRemovesOrClearsThem() throws Exception {
        // The page is opened as the app app801, and its memory items belong to that app.
        page = new BridgePage("801", () -> WebPages.openApp("app801", "Notes"));
        JSONObject set = page.ask("mtp.setMemoryItem", 1, "{\"key\":\"draft\",\"value\":\"Buy milk\"}");
        assertEquals(DONE, set.getInt("code"));
        // The answer to a set call echoes the stored value.
        assertEquals("Buy milk", set.getJSONObject("data").getString("value"));
        assertEquals(DONE, page.ask("mtp.setMemoryItem", 2, "{\"key\":\"list\",\"value\":\"groceries\"}").getInt("code"));
        assertEquals("Buy milk", page.ask("mtp.getMemoryItem", 3, "{\"key\":\"draft\"}").getJSONObject("data").getString("value"));

        assertEquals(DONE, page.ask("mtp.removeMemoryItem", 4, "{\"key\":\"draft\"}").getInt("code"));
        // After removal, getMemoryItem answers an empty string rather than an error, while list is
        // still kept.
        assertEquals("", page.ask("mtp.getMemoryItem", 5, "{\"key\":\"draft\"}").getJSONObject("data").getString("value"));
        assertEquals("groceries", page.ask("mtp.getMemoryItem", 6, "{\"key\":\"list\"}").getJSONObject("data").getString("value"));
        // clearMemory drops the remaining key list as well.
        assertEquals(DONE, page.ask("mtp.clearMemory", 7, "{}").getInt("code"));
        assertEquals("", page.ask("mtp.getMemoryItem", 8, "{\"key\":\"list\"}").getJSONObject("data").getString("value"));
    }

    @Test
    public void thePageGetsTheSignedInUsersProfile() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        profile();
        JSONObject login = page.ask("mtp.getLoginUserInfo", 1, "{}");
        assertEquals(DONE, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        // profile() does not set personId or eid; the expected values carry the 801 the page was
        // opened with.
        assertEquals("u801", data.getString("personId"));
        assertEquals("e801", data.getString("eid"));
        assertEquals("Chen Jing", data.getString("name"));
        assertEquals("A801", data.getString("jobNo"));
        assertEquals("chen.jing@northwind.example", data.getString("email"));
        assertEquals("Sales", data.getString("department"));

        // getUserInfo uses its own key names, usercode and username.
        JSONObject user = page.ask("getUserInfo", 2, "{}").getJSONObject("data");
        assertEquals("A801", user.getString("usercode"));
        assertEquals("Chen Jing", user.getString("username"));
        JSONObject newUser = page.ask("getNewUserInfo", 3, "{}").getJSONObject("data");
        // getNewUserInfo nests again: code 0 sits beside an inner data that holds the user.
        assertEquals(0, newUser.getInt("code"));
        assertEquals("A801", newUser.getJSONObject("data").getString("usercode"));
        // The last three digits are zero, as they would be for a millisecond time built from whole
        // seconds.
        assertTrue(newUser.getJSONObject("data").getString("currentTime").endsWith("000"));
    }

    @Test
    public void getSsoTokenAnswersTheBackendsTokenForTheUser() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        profile();
        // The reply nests ssoToken under responseBody.data. The answer lifts it into data.token
        // and adds usercode.
        page.answers.put("/login-service/v2/lapp/getSsoToken", "{\"status\":\"ok\",\"responseBody\":{\"code\":\"0\","
                + "\"success\":true,\"data\":{\"ssoToken\":\"sso-801\"}}}");
        JSONObject answer = page.ask("getSsoToken", 1, "{}");
        assertEquals("true", answer.getString("success"));
        assertEquals("sso-801", answer.getJSONObject("data").getString("token"));
        assertEquals("A801", answer.getJSONObject("data").getString("usercode"));
        // The request to the backend carries the user's job number.
        assertTrue(page.backend.request("/login-service/v2/lapp/getSsoToken").contains("A801"));
    }

    @Test
    public void getTicketHybridAnswersATicketForAHybridApp() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        // This app-info reply has isEnableHybrid set to true. The no-hybrid test below answers
        // false and gets no ticket.
        page.answers.put("/mtp-open-service/app/getLightInfo", "{\"success\":true,\"data\":{\"appId\":\"app802\","
                + "\"appName\":\"Leave\",\"isEnableHybrid\":true,\"hybridInfo\":{}}}");
        page.answers.put(TICKET_PATH, "{\"success\":true,\"data\":{\"ticket\":\"t-802\"}}");
        JSONObject answer = page.ask("mtp.getTicketHybrid", 1, "{\"appId\":\"app802\"}");
        assertEquals(DONE, answer.getInt("code"));
        assertEquals("t-802", answer.getJSONObject("data").getString("ticket"));
        assertTrue(page.backend.request(TICKET_PATH).contains("app802"));
    }

    @Test
    public void getQingTicketAnswersTheBackendsTicket() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        // expires is part of the reply, but only the ticket is checked.
        page.answers.put(TICKET_PATH, "{\"success\":true,\"data\":{\"ticket\":\"q-803\",\"expires\":7200}}");
        JSONObject answer = page.ask("mtp.getQingTicket", 1, "{\"appId\":\"app803\"}");
        assertEquals(DONE, answer.getInt("code"));
        assertEquals("q-803", answer.getJSONObject("data").getString("ticket"));
        // The request names the app as appid=app803.
        assertTrue(page.backend.request(TICKET_PATH).contains("appid=app803"));
    }

    @Test
    public void anAppThatIsNoHybridAppGetsNoTicket() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        page.answers.put("/mtp-open-service/app/getLightInfo", "{\"success\":true,\"data\":{\"appId\":\"app804\","
                + "\"appName\":\"News\",\"isEnableHybrid\":false}}");
        JSONObject answer = page.ask("mtp.getTicketHybrid", 1, "{\"appId\":\"app804\"}");
        // 100400 is the failure code. The message is the string resource js_bridge_22, and the
        // null request shows that no ticket was requested.
        assertEquals(100400, answer.getInt("code"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.js_bridge_22), answer.getString("message"));
        assertNull(page.backend.request(TICKET_PATH));
    }

    @Test
    public void aTicketTheBackendRefusesIsAnsweredWithItsReason() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        // The backend refuses with success false; its error text becomes the answer's message
        // under the same 100400 code.
        page.answers.put(TICKET_PATH, "{\"success\":false,\"errorCode\":403,\"error\":\"app not authorised\"}");
        JSONObject answer = page.ask("mtp.getQingTicket", 1, "{\"appId\":\"app805\"}");
        assertEquals(100400, answer.getInt("code"));
        assertEquals("app not authorised", answer.getString("message"));
    }

    @Test
    public void getFeaturesAnswersWhatTheUserMayUse() throws Exception {
        page = new BridgePage("801", "https://page.example/app/user.html");
        // Signed in (the state is put back after: a later page's start would refresh the session
        // key), with the user's permissions as their request stores them.
        boolean loggedInBefore = AppPrefs.isLoggedIn();
        String tokenBefore = UserPrefs.getToken();
        String tokenSecretBefore = UserPrefs.getTokenSecret();
        // These values are set only for this call; the finally block puts the earlier ones back
        // even if an assertion fails.
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-801", "secret-801");
        try {
            UpmPersonPerms perms = new UpmPersonPerms();
            perms.setPersonId("u801");
            // Two permissions are stored for u801 under the upm_person_perms key; MOBILE_MEETING
            // is not among them.
            perms.setPermissions(List.of("MOBILE_VOICE", "MOBILE_FILE"));
            GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

            // Four features are asked for. With these permissions, audio is 1 and video and live
            // are 0. upm answers a map with one entry per permission: 1 when granted, 0 otherwise.
            JSONObject answer = page.ask("getFeatures", 1, "{\"features\":[\"audio\",\"video\",\"live\",\"upm\"]}");
            assertEquals("true", answer.getString("success"));
            JSONObject data = answer.getJSONObject("data");
            assertEquals(1, data.getInt("audio"));
            assertEquals(0, data.getInt("video"));
            assertEquals(0, data.getInt("live"));
            assertEquals(1, data.getJSONObject("upm").getInt("MOBILE_FILE"));
            assertEquals(0, data.getJSONObject("upm").getInt("MOBILE_MEETING"));
        } finally {
            AppPrefs.setLoggedIn(loggedInBefore);
            UserPrefs.saveToken(tokenBefore, tokenSecretBefore);
        }
    }

    @Test
    public void theTaskAppGetsTheParamsItWasOpenedWith() throws Exception {
        // The message tab's + menu opens the task app to add a task (NewMsgFragment's createTaskParams).
        Map<String, String> params = Map.of("openPageType", "add", "createSource", "plusSign");
        // openMapWeb opens the app with the params map. getClientParmas answers the same entries
        // in data.
        page = new BridgePage("801", () -> WebPages.open(from -> LightAppUIHelper.openMapWeb(from, params)));
        JSONObject answer = page.ask("getClientParmas", 1, "{}");
        assertEquals("true", answer.getString("success"));
        assertEquals("add", answer.getJSONObject("data").getString("openPageType"));
        assertEquals("plusSign", answer.getJSONObject("data").getString("createSource"));
    }
}
