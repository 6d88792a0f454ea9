package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The help for a text code that does not come: the phone code screen (opened as
 * ECRegisterRealActivityTest opens it) and its "did not receive the code" entry tapped, the help
 * screen's contact button offering the customer service number in a dialog, and its dial button
 * opening the phone's dialler on that number.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckCodeHelpActivityTest {

    /** The code screen's backend, its start and its tear-down. */
    private final ECRegisterRealActivityTest codeScreen = new ECRegisterRealActivityTest();

    @Before
    public void startBackend() throws Exception {
        codeScreen.startBackend();
    }

    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        codeScreen.endProcess();
    }

    @Test
    public void theHelpOffersTheServiceNumberAndDialsIt() throws Exception {
        TapGuard.forgetLastTap();
        codeScreen.screen = Robolectric.buildActivity(ECRegisterRealActivity.class,
                ECRegisterRealActivityTest.forgetByPhone()).setup();
        ECRegisterRealActivity forget = codeScreen.screen.get();
        forget.findViewById(R.id.contct_login_checkcode_receive_help).performClick();
        Intent open = Shadows.shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginCheckCodeHelpActivity.class.getName(), open.getComponent().getClassName());

        LoginCheckCodeHelpActivity help = Robolectric.buildActivity(LoginCheckCodeHelpActivity.class, open).setup().get();
        assertEquals(help.getString(R.string.contact_login_checkconde_text8), help.getTitleBar().getTopTitle());
        help.findViewById(R.id.login_checkcode_help_btn).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(offer.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("4000000001"));

        offer.findViewById(R.id.mydialog_btn_right).performClick();
        Intent dial = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
    }
}
