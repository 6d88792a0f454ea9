package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
 * A page's continuous scan call (scanCodeContinuously, one code to finish): the multi-code scan
 * screen it opens (the camera here finds nothing), a code typed in its manual input and submitted,
 * and the screen closing with the code answered to the page; the input's submit with no code
 * doing nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiSdkCameraMultiScanCodeActivityTest {

    private ContinuousScan<HuaWeiSdkCameraMultiScanCodeActivity> page;

    @Before
    public void signIn() throws Exception {
        page = new ContinuousScan<>("1807");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    private View manualInput() throws Exception {
        return page.manualInput(HuaWeiSdkCameraMultiScanCodeActivity.class,
                "https://page.example/app/stock1807.html", "{\"typeSelect\":0,\"scanCountFinish\":1}");
    }

    @Test
    public void aTypedCodeIsAnsweredToThePage() throws Exception {
        View input = manualInput();
        ((EditText) input.findViewById(R.id.edit_text)).setText("BOX-1807");
        input.findViewById(R.id.btn_submit).performClick();
        ShownTexts.await(() -> page.scan.get().isFinishing());
        assertTrue(page.scan.get().isFinishing());

        page.answerThePage();
        JSONObject answer = WebPages.answerJson(page.web.get(), 1);
        assertTrue(answer.toString(), answer.toString().contains("BOX-1807"));
    }

    @Test
    public void submitWithNoCodeDoesNothing() throws Exception {
        View input = manualInput();
        input.findViewById(R.id.btn_submit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(input.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(page.scan.get().isFinishing());
        assertEquals(null, Shadows.shadowOf(page.scan.get()).getResultIntent());
    }
}
