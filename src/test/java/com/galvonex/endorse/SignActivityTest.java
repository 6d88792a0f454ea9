/*
 * Drives the iAppRevision bridge call from a BridgePage: a call that carries pen and record
 * settings must start SignActivity with extras copied from its JSON. Closing that screen with the
 * title bar's left button must return RESULT_CANCELED, and once this result is fed back to the web
 * host, the answer for the same callback id reports failure. A call whose parameters are the
 * literal "undefined" is answered with errorCode 1 and starts nothing. A new page is made before
 * each test and closed after it.
 */
package com.galvonex.endorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.WebPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A light-app page asks for a signature ("iAppRevision"): the signature screen opens with the
 * page's pen and record, and closing it answers the page that the user cancelled; a call without
 * parameters is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("1650", "https://page.example/app/revision.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    @Test
    public void theSignatureScreenOpensForThePageAndClosingAnswersCancelled() throws Exception {
        // 31 is the callback id; the answer is later looked up by this same id.
        WebPages.call(page.web.get(), "iAppRevision", 31, new JSONObject().put("penColor", "#FF0000").put("penWidth", 6)
                .put("recordId", "rec1650").put("fieldName", "Approval").put("userName", "Ada Lind").toString());
        Intent open = page.started(SignActivity.class);
        assertEquals("#FF0000", open.getStringExtra("extra_pen_color"));
        // The JSON number 6 becomes an int extra; the default of 0 would show that the extra is
        // missing.
        assertEquals(6, open.getIntExtra("extra_pen_width", 0));
        assertEquals("rec1650", open.getStringExtra("extra_record_id"));
        assertEquals("Approval", open.getStringExtra("extra_field_name"));

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, open).setup().visible().get();
        TitleBar bar = sign.findViewById(R.id.titlebar);
        assertEquals("Signature", bar.getTopTitle());
        assertTrue(sign.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignFragment);
        assertFalse(sign.isFinishing());

        // The title bar's close button leaves the screen, and the page is told the user cancelled.
        bar.getTopLeftBtn().performClick();
        assertTrue(sign.isFinishing());
        ShadowActivity shadowSign = Shadows.shadowOf(sign);
        assertEquals(Activity.RESULT_CANCELED, shadowSign.getResultCode());
        // Robolectric does not deliver activity results, so the sign screen's result code and
        // intent are handed to the web host by hand.
        Shadows.shadowOf(page.web.get()).receiveResult(open, shadowSign.getResultCode(), shadowSign.getResultIntent());
        JSONObject answer = WebPages.answerJson(page.web.get(), 31);
        // getString reads success whether it is stored as a boolean or a string.
        assertEquals("false", answer.getString("success"));
        assertEquals(sign.getString(R.string.user_cancel), answer.getString("error"));
    }

    @Test
    public void aCallWithoutParametersIsRefused() throws Exception {
        // ask returns the answer directly, unlike call, whose answer is read later; 32 keeps this
        // callback id apart from the other test's.
        JSONObject answer = WebPages.ask(page.web.get(), "iAppRevision", 32, "undefined");
        assertEquals("false", answer.getString("success"));
        assertEquals(1, answer.getInt("errorCode"));
        // A refused call must start no activity at all.
        assertEquals(null, Shadows.shadowOf(page.web.get()).getNextStartedActivity());
    }
}
