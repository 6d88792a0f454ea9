/*
 * Drives the multi-code scan screen through ContinuousScan with typeSelect 2. A code typed and
 * submitted in the manual input, followed by the done button, must finish the screen and reach the
 * page's callback 1. With a single-report target of three codes, done after one confirmed code
 * still answers the page. With no code, done leaves the screen open and sets no result.
 */
package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A page's continuous scan call for the code list screen (scanCodeContinuously, typeSelect 2): the
 * multi-code scan screen it opens (the camera here finds nothing), a code typed in its manual input,
 * and its done button closing it with the code answered to the page; done with no code leaving
 * the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiCameraMultiCodeScanActivityTest {

    /**
     * Rebuilt before each test and closed after it, so screens, backend and databases never carry
     * over between tests.
     */
    private ContinuousScan<HuaWeiCameraMultiCodeScanActivity> page;

    @Before
    public void signIn() throws Exception {
        page = new ContinuousScan<>("1808");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    private View manualInput() throws Exception {
        return page.manualInput(HuaWeiCameraMultiCodeScanActivity.class,
                "https://page.example/app/stock1808.html", "{\"typeSelect\":2}");
    }

    @Test
    public void aTypedCodeIsAnsweredToThePageOnDone() throws Exception {
        View input = manualInput();
        ((EditText) input.findViewById(R.id.edit_text)).setText("CASE-1808");
        // Submitting hands the typed code to the scan screen; idling runs its posted work before
        // done is tapped.
        input.findViewById(R.id.btn_submit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.scan.get().findViewById(R.id.btn_right).performClick();
        assertTrue(page.scan.get().isFinishing());

        // The finished screen's result is handed back to the page before callback 1's answer is
        // read.
        page.answerThePage();
        JSONObject answer = WebPages.answerJson(page.web.get(), 1);
        assertTrue(answer.toString(), answer.toString().contains("CASE-1808"));
    }

    @Test
    public void doneBeforeTheTargetCountAnswersThePageWithTheConfirmedCodes() throws Exception {
        // needSingleReport with scanCountFinish 3 sets a target of three codes; only one is given
        // before done.
        View input = page.manualInput(HuaWeiCameraMultiCodeScanActivity.class,
                "https://page.example/app/stock1808.html",
                "{\"typeSelect\":2,\"needSingleReport\":true,\"scanCountFinish\":3}");
        ((EditText) input.findViewById(R.id.edit_text)).setText("CASE-1");
        input.findViewById(R.id.btn_submit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The page confirms the code on callback 2; the screen shows the message in its
        // check-status text, which is awaited below.
        WebPages.call(page.web.get(), "scanCodeCheckResult", 2, "{\"checkResult\":true,\"message\":\"Saved\"}");
        TextView status = page.scan.get().findViewById(R.id.tvScanCheckStatus);
        ShownTexts.await(() -> "Saved".contentEquals(status.getText()));
        page.scan.get().findViewById(R.id.btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.scan.get().isFinishing());

        // Unlike the first test, answerThePage is not called here before callback 1's answer is
        // read.
        JSONObject answer = WebPages.answerJson(page.web.get(), 1);
        assertEquals(2000, answer.getInt("errorCode"));
        assertTrue(answer.toString(), answer.toString().contains("CASE-1"));
    }

    @Test
    public void doneWithNoCodeLeavesTheScanOpen() throws Exception {
        // The input is closed with nothing typed, so the screen holds no code when done is tapped.
        manualInput().findViewById(R.id.iv_close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.scan.get().findViewById(R.id.btn_right).performClick();

        assertFalse(page.scan.get().isFinishing());
        assertEquals(null, Shadows.shadowOf(page.scan.get()).getResultIntent());
    }
}
