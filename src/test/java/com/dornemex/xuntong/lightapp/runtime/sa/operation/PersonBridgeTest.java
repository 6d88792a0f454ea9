/*
 * Robolectric tests of the bridge calls that look up people, run through BridgePage. BridgePage
 * opens the web screen for a user and a page URL, and answers backend requests from canned bodies
 * put into answers by path. It keeps each request sent by path in backend, and ask(name,
 * callbackId, params) returns the page's JSON answer. Each test puts its canned answers before
 * asking. It then checks the answer, the request sent to the backend and, for the card calls, the
 * user-info screen the web screen starts. close() in teardown ends the page after every test.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.ocrm.im.BridgePage;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A light-app page asks the app about people through the bridge: a colleague's card opened by open
 * id or job number (personInfo, personInfoV2, extPersonInfo), a colleague's ids found by job number
 * (getPersonInfoByUserCode), the user's own department (getPersonDepartment) and the company's
 * administrators (getAdminOpenId), each asked of the backend and answered into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonBridgeTest {

    /**
     * The contact lookup by oid. Every card call ends here, which is how the card learns the
     * person's id.
     */
    private static final String OID_PATH = "/contact-service/client/contact/user/oid";
    private static final String JOB_NO_PATH = "/contact-service/user/getPersonInfoByJobNo";

    private BridgePage page;

    @Before
    public void startBackend() throws Exception {
        // The ids the tests expect later, u611 and e611, carry the same 611 given here.
        page = new BridgePage("611", "https://page.example/app/people.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /** The card the web screen opens next (the user-info page), once it has opened. */
    private Map<?, ?> openedCard() throws InterruptedException {
        // Waits for the web screen to start the user-info activity and returns its intent.
        Intent card = page.started(FlutterUserInfoActivity.class);
        // The card is a Flutter container routed to "userInfo"; its arguments travel as a
        // serializable map under EXTRA_URL_PARAM.
        assertEquals("userInfo", card.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        return (Map<?, ?>) card.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
    }

    /** The backend's answer of one colleague to the open-id lookup. */
    private static String person(String id, String name, String openId) throws Exception {
        // Builds {"success":true,"data":[{id, name, eid "e611", openId, status 3}]}, a one-person
        // list in the shape the oid lookup returns.
        return new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                .put("id", id).put("name", name).put("eid", "e611").put("openId", openId).put("status", 3))).toString();
    }

    @Test
    public void personInfoOpensTheCardByOpenIdOrJobNumber() throws Exception {
        page.answers.put(OID_PATH, person("u612", "Lin Mei", "o612"));
        JSONObject answer = page.ask("personInfo", 3, "{\"openId\":\"o612\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("u612", openedCard().get("personId"));
        // The open id from the page is sent to the lookup as the "oids" field.
        assertEquals("o612", new JSONObject(page.backend.request(OID_PATH)).getString("oids"));

        // A second later (the web screen starts no screen twice within 900 ms of the wall clock), by
        // job number: the number is looked up first, then the colleague by the oid it gives.
        Thread.sleep(1000);
        page.answers.put("/linkspace/v2/spaceUser/getUserByJobNo",
                "{\"success\":true,\"data\":[{\"oId\":\"oid613\",\"openId\":\"o613\",\"id\":\"u613\",\"eid\":\"e611\"}]}");
        page.answers.put(OID_PATH, person("u613", "Wu Hao", "o613"));
        answer = page.ask("personInfoV2", 4, "{\"jobNo\":\"A613\"}");
        assertEquals("true", answer.getString("success"));
        // The job number is sent as the first element of a "jobNos" array.
        assertEquals("A613", new JSONObject(page.backend.request("/linkspace/v2/spaceUser/getUserByJobNo")).getJSONArray("jobNos").get(0));
        // The second lookup is sent the oId from the job-number answer (oid613), not its openId
        // (o613).
        assertEquals("oid613", new JSONObject(page.backend.request(OID_PATH)).getString("oids"));
        assertEquals("u613", openedCard().get("personId"));
    }

    @Test
    public void extPersonInfoOpensTheCard() throws Exception {
        page.answers.put(OID_PATH, person("u614", "Zhao Yu", "o614"));
        JSONObject answer = page.ask("extPersonInfo", 5, "{\"openId\":\"o614\"}");
        assertEquals("true", answer.getString("success"));
        // The card map carries the eid from the backend's answer as well as the person id.
        Map<?, ?> card = openedCard();
        assertEquals("u614", card.get("personId"));
        assertEquals("e611", card.get("eid"));
    }

    @Test
    public void getPersonInfoByUserCodeAnswersTheColleaguesIds() throws Exception {
        page.answers.put(JOB_NO_PATH, "{\"success\":true,\"data\":[{\"oId\":\"oid615\",\"openId\":\"o615\",\"id\":\"u615\"}]}");
        JSONObject answer = page.ask("getPersonInfoByUserCode", 6, "{\"userCode\":\"A615\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("oid615", answer.getJSONObject("data").getString("oid"));
        assertEquals("o615", answer.getJSONObject("data").getString("openId"));
        // This lookup sends form fields, so the raw body holds eid=e611 and the job number only
        // shows once URL-decoded.
        assertTrue(page.backend.request(JOB_NO_PATH).contains("eid=e611"));
        // The job number travels as a JSON object {"array":["A615"]} inside a form field.
        assertTrue(URLDecoder.decode(page.backend.request(JOB_NO_PATH), "UTF-8").contains("{\"array\":[\"A615\"]}"));
    }

    @Test
    public void aUserCodeTheBackendRefusesIsAnsweredWithItsCode() throws Exception {
        page.answers.put(JOB_NO_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"no such job number\"}");
        JSONObject answer = page.ask("getPersonInfoByUserCode", 6, "{\"userCode\":\"A699\"}");
        assertEquals("false", answer.getString("success"));
        // The backend's own errorCode 500 is not passed on; the page receives 2091.
        assertEquals(2091, answer.getInt("errorCode"));
    }

    @Test
    public void getPersonDepartmentAnswersTheUsersDepartment() throws Exception {
        page.answers.put("/contact-service/contact/person-info-by-id", "{\"success\":true,\"data\":[{\"id\":\"u611\",\"orgId\":\"org-sales\","
                + "\"department\":\"Sales\",\"fulldepartment\":\"Northwind/Sales\"}]}");
        // No parameters are needed; the user's own id is sent, as the request check at the end
        // shows.
        JSONObject answer = page.ask("getPersonDepartment", 7, "{}");
        assertEquals("true", answer.getString("success"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("org-sales", data.getString("orgId"));
        assertEquals("Sales", data.getString("department"));
        assertEquals("Northwind/Sales", data.getString("fulldepartment"));
        // The ids field holds a JSON array as a string, here the single id "u611".
        assertEquals("[\"u611\"]", new JSONObject(page.backend.request("/contact-service/contact/person-info-by-id")).getString("ids"));
    }

    @Test
    public void getAdminOpenIdAnswersTheAdministrators() throws Exception {
        // The company's network, as the login stores it with the token.
        String networkBefore = UserPrefs.getNetworkId();
        // Token and secret are written back as they were; only the network changes to e611.
        UserPrefs.saveTokenAndNetwork(UserPrefs.getToken(), UserPrefs.getTokenSecret(), "e611");
        try {
            page.answers.put("/openaccess/newrest/getAdminByEid", "{\"success\":true,\"data\":[{\"openId\":\"o616\"},{\"openId\":\"o617\"}]}");
            JSONObject answer = page.ask("getAdminOpenId", 8, "{}");
            assertEquals("true", answer.getString("success"));
            // The admins' open ids are joined with commas, with no spaces, in the order the
            // backend listed them.
            assertEquals("o616,o617", answer.getJSONObject("data").getString("adminOpenIds"));
            assertEquals("e611", new JSONObject(page.backend.request("/openaccess/newrest/getAdminByEid")).getString("eid"));
        } finally {
            // Restored even when an assertion fails, so later tests see the network as it was.
            UserPrefs.saveTokenAndNetwork(UserPrefs.getToken(), UserPrefs.getTokenSecret(), networkBefore);
        }
    }
}
