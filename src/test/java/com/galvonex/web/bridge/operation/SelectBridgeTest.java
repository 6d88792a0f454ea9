package com.galvonex.web.bridge.operation;

import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BridgePage;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A light-app page's calls about people that the web screen's own bridge handler (OperationUtils)
 * takes: "selectPersons" (and "selectPersonsV2", the same operation) opens the person picker and
 * answers the picked people.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBridgeTest {

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("711", "https://page.example/app/select.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /** The screen of the class the web screen started for a result, once it has. */
    private ShadowActivity.IntentForResult startedForResult(Class<?> screen) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ShownTexts.await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult();
            if (next != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull("a screen started", started[0]);
        return started[0];
    }

    @Test
    public void selectPersonsAnswersThePickedColleague() throws Exception {
        WebPages.call(page.web.get(), "selectPersons", 11, new JSONObject().put("isMulti", true).put("needEmail", false)
                .put("title", "Pick a reviewer").toString());
        ShadowActivity.IntentForResult picker = startedForResult(PersonContactsSelectActivity.class);
        assertEquals(true, picker.intent.getBooleanExtra("is_multiple_choice", false));

        // The picker hands the picked people back through the shared slot, as its confirm does.
        PersonDetail mara = person("u712", "Mara Quill");
        mara.oid = "o712";
        mara.eid = "e711";
        IntentExtraData.getInstance().setData(Collections.singletonList(mara));
        Shadows.shadowOf(page.web.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        JSONObject answer = WebPages.answerJson(page.web.get(), 11);
        assertEquals("true", answer.getString("success"));
        JSONArray persons = answer.getJSONObject("data").getJSONArray("persons");
        assertEquals(1, persons.length());
        assertEquals("o712", persons.getJSONObject(0).getString("openId"));
        assertEquals("u712", persons.getJSONObject(0).getString("personId"));
        assertEquals("Mara Quill", persons.getJSONObject(0).getString("name"));
        assertFalse(persons.getJSONObject(0).has("email"));
    }
}
