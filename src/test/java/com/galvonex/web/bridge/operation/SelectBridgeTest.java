/*
 * Drives three people-related bridge calls on a page opened by BridgePage and checks what each one
 * starts or answers. Each test calls the method on the page's web screen with a callback id. It
 * then reads the answer for that id with WebPages.answerJson, or the launched Intent with
 * page.started. The picker test hands the chosen person back through IntentExtraData before it
 * feeds the activity result to the screen. The other two tests first store a colleague in the
 * person table, and the job-number test also registers the contact-info reply and checks the body
 * the app sent for it.
 */
package com.galvonex.web.bridge.operation;

import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BridgePage;
import com.ocrm.im.WebPages;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A light-app page's calls about people that the web screen's own bridge handler (OperationUtils)
 * takes: "selectPersons" (and "selectPersonsV2", the same operation) opens the person picker and
 * answers the picked people; "openChatSession" opens a colleague's chat; "openPersonInfoByJobNo"
 * opens the card of the colleague the backend finds by job number.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBridgeTest {

    /**
     * Reassigned before each test and closed after it, so each test works on its own page.
     */
    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        // page.web, page.started, page.answers and page.backend below all belong to the page
        // opened here.
        page = new BridgePage("711", "https://page.example/app/select.html");
    }

    @After
    public void endProcess() throws Exception {
        // Runs after every test, pass or fail, so the next test opens a fresh BridgePage.
        page.close();
    }

    /** A colleague in the person table, as a sign-in brings the tables up to date and stores one. */
    private static void storeColleague(String id, String name) {
        // The cache is reset only when a migration is pending, so the insert below goes into
        // up-to-date tables.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail colleague = person(id, name);
        colleague.eid = "e711";
        // The openId is the id without its first character: "u713" gives "o713". An empty id would
        // throw here.
        colleague.oid = "o" + id.substring(1);
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague);
    }

    @Test
    public void selectPersonsAnswersThePickedColleague() throws Exception {
        // Callback id 11 ties the later answer to this call; needEmail false is why the answer
        // must not carry an email.
        WebPages.call(page.web.get(), "selectPersons", 11, new JSONObject().put("isMulti", true).put("needEmail", false)
                .put("title", "Pick a reviewer").toString());
        Intent picker = page.started(PersonContactsSelectActivity.class);
        assertEquals(true, picker.getBooleanExtra("is_multiple_choice", false));

        // The picker hands the picked people back through the shared slot, as its confirm does.
        PersonDetail mara = person("u712", "Mara Quill");
        mara.oid = "o712";
        mara.eid = "e711";
        IntentExtraData.getInstance().setData(Collections.singletonList(mara));
        // Handing RESULT_OK back for the picker's Intent makes the screen answer with the list
        // placed in IntentExtraData, so setData must come before this call.
        Shadows.shadowOf(page.web.get()).receiveResult(picker, Activity.RESULT_OK, new Intent());
        JSONObject answer = WebPages.answerJson(page.web.get(), 11);
        assertEquals("true", answer.getString("success"));
        // Each person carries oid as openId, id as personId and name as name.
        JSONArray persons = answer.getJSONObject("data").getJSONArray("persons");
        assertEquals(1, persons.length());
        assertEquals("o712", persons.getJSONObject(0).getString("openId"));
        assertEquals("u712", persons.getJSONObject(0).getString("personId"));
        assertEquals("Mara Quill", persons.getJSONObject(0).getString("name"));
        assertFalse(persons.getJSONObject(0).has("email"));
    }

    @Test
    public void openChatSessionOpensTheStoredColleaguesChat() throws Exception {
        storeColleague("u713", "Odo Brandt");
        // Only userId is passed, so the chat's title must come from the stored colleague's name;
        // that is why storeColleague runs first.
        WebPages.call(page.web.get(), "openChatSession", 12, new JSONObject().put("userId", "u713").toString());
        assertEquals("true", WebPages.answerJson(page.web.get(), 12).getString("success"));
        Intent chat = page.started(ChatActivity.class);
        assertEquals("u713", chat.getStringExtra("userId"));
        assertEquals("Odo Brandt", chat.getStringExtra("title"));
    }

    @Test
    public void openPersonInfoByJobNoOpensTheColleaguesCard() throws Exception {
        storeColleague("u714", "Ines Rook");
        // The reply for the contact-info path lists one person whose id matches the stored
        // colleague.
        page.answers.put("/contact-service/client/contact/info", new JSONObject().put("success", true).put("data", new JSONArray()
                .put(new JSONObject().put("id", "u714").put("name", "Ines Rook").put("eid", "e711").put("oid", "o714")
                        .put("status", 3))).toString());
        WebPages.call(page.web.get(), "openPersonInfoByJobNo", 13, new JSONObject().put("jobNo", "A714").toString());
        Intent card = page.started(FlutterUserInfoActivity.class);
        // The job number goes out as a one-element JSON array in userNos, read from the body the
        // app sent to that path.
        assertEquals("[\"A714\"]", new JSONObject(page.backend.request("/contact-service/client/contact/info")).getString("userNos"));
        // The card is a Flutter page: its route name comes in EXTRA_URL and its parameters as a
        // serializable Map in EXTRA_URL_PARAM.
        assertEquals("userInfo", card.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertEquals("u714", ((Map<?, ?>) card.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM)).get("personId"));
    }
}
