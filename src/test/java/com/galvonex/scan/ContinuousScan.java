/*
 * Shared set-up for the continuous-scan tests. The constructor signs in a user, starts a local
 * backend that answers every path with null, and grants the camera permission. manualInput then
 * opens a page, makes its scanCodeContinuously call, builds the scan screen that call started and
 * opens that screen's manual input. The fields it fills are read by the tests and by
 * answerThePage, so answerThePage needs manualInput to run first. close belongs at each test's end
 * and still works when no screen was built.
 */
package com.galvonex.scan;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.scan.dialog.ManualInputNumberByScanDialogFragment;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A signed-in user's page calling scanCodeContinuously: the scan screen it opens (the camera here
 * finds nothing) and that screen's manual input; close() ends the app's process state.
 */
final class ContinuousScan<T extends FragmentActivity> {

    /**
     * Kept only so close can shut it; its handler answers null for every path.
     */
    private final LocalBackend backend;
    ActivityController<WebActivity> web;
    ActivityController<T> scan;
    /**
     * The intent and request code the page started the scan screen with; answerThePage hands the
     * result back under this intent.
     */
    ShadowActivity.IntentForResult opened;

    ContinuousScan(String user) throws Exception {
        // Cleared here and again in close, so each test begins with no last tap on record.
        TapGuard.forgetLastTap();
        // The user string is prefixed, so "1808" gives id u1808 and openId o1808.
        Me.get().id = "u" + user;
        Me.get().openId = "o" + user;
        backend = new LocalBackend((path, body) -> null);
        QRCodeScanActivityTest.playsTheBeep();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The page's call with its params, the scan screen it opens and its manual input opened: the input's view. */
    View manualInput(Class<T> screen, String page, String params) throws Exception {
        web = WebPages.open(page);
        // Callback id 1 is the one WebPages.answerJson reads back in the tests.
        WebPages.call(web.get(), "scanCodeContinuously", 1, params);
        opened = WebPages.startedForResult(web.get(), screen);
        scan = Robolectric.buildActivity(screen, opened.intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        scan.get().findViewById(R.id.ivManualOperationInputNumber).performClick();
        // Advances the main looper by one second, so work the tap posted with a delay runs before
        // the dialog is looked up by its tag.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ManualInputNumberByScanDialogFragment input = (ManualInputNumberByScanDialogFragment)
                scan.get().getSupportFragmentManager().findFragmentByTag("fileChatTime");
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(input.requireView(), shown);
        assertTrue(shown.toString(), shown.contains("Enter the code") && shown.contains("Submit"));
        return input.requireView();
    }

    /** The scan screen's result handed back to the page. */
    void answerThePage() {
        ShadowActivity shown = Shadows.shadowOf(scan.get());
        Shadows.shadowOf(web.get()).receiveResult(opened.intent, shown.getResultCode(), shown.getResultIntent());
    }

    void close() throws Exception {
        // Background threads whose names start with these prefixes are awaited, for up to 10000
        // ms, before the screens are destroyed and the databases closed under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.scan.", "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Null when manualInput never reached the build, so close still runs the rest of its
        // clean-up.
        if (scan != null) {
            scan.pause().stop().destroy();
        }
        if (web != null) {
            web.pause().stop().destroy();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
