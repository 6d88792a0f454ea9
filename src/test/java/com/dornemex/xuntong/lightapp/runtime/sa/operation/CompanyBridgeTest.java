/*
 * Robolectric tests send a light-app page's company and calling bridge calls through a BridgePage
 * fixture, which is created before each test and closed after it. Each test makes a call by name,
 * with a callback id and JSON parameters, then checks the JSON answer and the intent the page
 * started. The freeCall tests first store a canned backend reply under the open-id lookup path, so
 * the call finds a colleague. switchesTo holds the shared check that the switch screen opened for
 * a company and the page then finished.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.WebPages;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A light-app page asks the app to switch the user's company (switchCompany, and joinBandCallback
 * once the user has joined one), to hand a number to the dialer (phoneCall) and to call a colleague
 * free (freeCall, the colleague asked of the backend), each answered into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyBridgeTest {

    /**
     * Serves two purposes: it is the key for the canned reply in page.answers, and it is used to
     * read back the request body the backend received.
     */
    private static final String OID_PATH = "/contact-service/client/contact/user/oid";

    private BridgePage page;

    @Before
    public void startBackend() throws Exception {
        // A fresh fixture for each test keeps the answers, started screens and backend requests of
        // one test out of the next.
        page = new BridgePage("671", "https://page.example/app/company.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /** The switch screen started for the company, and the page closed behind it. */
    private void switchesTo(String eid) throws InterruptedException {
        // Null asks for no particular screen class, unlike the class argument NavigationBridgeTest
        // passes to WebPages.started.
        Intent open = page.started(null);
        assertEquals(SwitchCompanyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(eid, open.getStringExtra(SwitchCompanyActivity.NETWORKID));
        // Advances the main looper by 300 ms of simulated time, so that delayed work posted by the
        // call has run before isFinishing is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page.web.get().isFinishing());
    }

    @Test
    public void switchCompanyOpensTheSwitchToTheCompany() throws Exception {
        // Without a company the page is told its parameter is wrong, and nothing is started.
        JSONObject answer = page.ask("switchCompany", 1, "{}");
        // getString checks that success is sent as the string "false", the form every answer here
        // uses.
        assertEquals("false", answer.getString("success"));
        // The error text must equal the app's js_bridge_2 string, read through the page's own
        // screen so that the same resources are used.
        assertEquals(page.web.get().getString(R.string.js_bridge_2), answer.getString("error"));

        // A new callback id, 2, keeps this answer apart from the first call's answer under id 1.
        answer = page.ask("switchCompany", 2, "{\"eid\":\"e672\"}");
        assertEquals("true", answer.getString("success"));
        switchesTo("e672");
    }

    @Test
    public void joinBandCallbackSwitchesToTheJoinedCompany() throws Exception {
        // Sent straight to the web screen rather than through ask, and no answer is checked; the
        // company id travels in data.eId, with a capital I.
        WebPages.call(page.web.get(), "joinBandCallback", 3, "{\"success\":true,\"data\":{\"eId\":\"e672\"}}");
        switchesTo("e672");
    }

    @Test
    public void phoneCallHandsTheNumberToTheDialer() throws Exception {
        // The number keeps its plus sign and spaces: the dial intent's data is "tel:" followed by
        // the number unchanged.
        JSONObject answer = page.ask("phoneCall", 4, "{\"phone\":\"+86 755 0671\"}");
        assertEquals("true", answer.getString("success"));
        Intent dial = page.started(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+86 755 0671", dial.getDataString());

        // A number of one space counts as empty, so the page gets success "false" and the
        // phone_is_empty text.
        answer = page.ask("phoneCall", 5, "{\"phone\":\" \"}");
        assertEquals("false", answer.getString("success"));
        assertEquals(page.web.get().getString(com.ocrm.im.R.string.phone_is_empty), answer.getString("error"));
    }

    /** The backend's answer of one colleague to the open-id lookup. */
    private static String colleague(String phone) throws Exception {
        // Builds a success reply whose data array holds one record; only defaultPhone varies, so a
        // test can give the colleague a phone or none.
        return new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                .put("id", "u672").put("name", "Lin Mei").put("eid", "e671").put("openId", "o672")
                .put("defaultPhone", phone))).toString();
    }

    @Test
    public void freeCallCallsTheColleagueOnTheirPhone() throws Exception {
        // The reply is registered before the call, since freeCall asks the backend while the call
        // runs.
        page.answers.put(OID_PATH, colleague("13800000672"));
        JSONObject answer = page.ask("freeCall", 6, "{\"openId\":\"o672\"}");
        assertEquals("true", answer.getString("success"));
        // The lookup's request body carries the page's openId in its oids field.
        assertEquals("o672", new JSONObject(page.backend.request(OID_PATH)).getString("oids"));
        Intent waiting = page.started(null);
        assertEquals(FreeCallWaitingActivity.class.getName(), waiting.getComponent().getClassName());
        // The phone and receiver id come from the backend's record (defaultPhone and id), not from
        // the page's parameters.
        assertEquals("13800000672", waiting.getStringExtra("extra_calling_phone"));
        assertEquals("u672", waiting.getStringExtra("extra_calling_receiverId"));
    }

    @Test
    public void aColleagueWithoutAPhoneIsNotCalled() throws Exception {
        // The page asks for o673, while the canned reply is the same o672 record with an empty
        // defaultPhone.
        page.answers.put(OID_PATH, colleague(""));
        JSONObject answer = page.ask("freeCall", 7, "{\"openId\":\"o673\"}");
        assertEquals("false", answer.getString("success"));
        // The failure carries errorCode 11902 as a number, alongside success "false".
        assertEquals(11902, answer.getInt("errorCode"));
        // No screen at all was started for this call.
        assertEquals(null, Shadows.shadowOf(page.web.get()).getNextStartedActivity());
    }
}
