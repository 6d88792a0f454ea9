/*
 * Robolectric tests that send bridge calls to a light-app web screen and check both the answer the
 * page gets and what the screen shows. Each test opens a fresh page in the setup method, with a
 * user identity already set. It sends a call by name with a callback id and JSON parameters
 * through WebPages, then reads the answer stored under that id and inspects toasts, dialogs, views
 * and window flags through shadows. Teardown has a fixed order: wait for background network work,
 * drain the main looper, destroy any prompt screen and then the web screen, and unregister the IM
 * client from EventBus. This keeps anything from one test out of the next.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.activity.InGroupCauseActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A light-app page in the web screen works the screen through its bridge: a toast ("ui.toast"), a
 * prompt whose typed text comes back ("mtp.prompt"), a loading dialog shown and closed
 * ("showLoading"), the title bar made transparent ("ui.changeNavStyle") and its more button reset
 * ("resetTitlePopAndDefBack"), the status bar hidden and shown ("hideAppStatus", "showAppStatus"),
 * the screen turned ("rotateUI"), and the watermark texts the app keeps ("getWaterMarkText").
 */
@RunWith(RobolectricTestRunner.class)
public class PageUiBridgeTest {

    /**
     * Kept as a controller rather than only the activity, so teardown can drive the screen through
     * pause, stop and destroy.
     */
    private ActivityController<WebActivity> web;
    /**
     * Null except in the prompt test, which builds the prompt screen itself; teardown checks it
     * before destroying.
     */
    private ActivityController<InGroupCauseActivity> prompt;
    private WebActivity page;

    @Before
    public void openPage() throws Exception {
        // The page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        // The shared Me singleton gets a user before the page opens, so the screen is created with
        // ids in place; the values are test identities only.
        Me.get().id = "u661";
        Me.get().openId = "o661";
        Me.get().open_eid = "e661";
        // The call returns the controller; the activity under test is taken from it on the next
        // line and used by every call and check.
        web = WebPages.open("https://page.example/app/ui.html");
        page = web.get();
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits, bounded by 10000, for background work under the given name prefixes to finish.
        // Without it a late network callback could land after the screen is destroyed or in the
        // next test.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        // Runs tasks already posted to the main thread before the screens are torn down.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (prompt != null) {
            // The prompt was started over the web screen, so it is destroyed first.
            prompt.pause().stop().destroy();
        }
        web.pause().stop().destroy();
        // Runs whatever the destroy calls posted, so none of it spills into the next test.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Clears the last tap again, so the next test's page open is not taken for a second tap.
        TapGuard.forgetLastTap();
        // Stops the default EventBus from holding the IM client that this process's Application
        // registered.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The page's answer to its call: the result between the callback id and the last flag. */
    private JSONObject answer(int callbackId) throws Exception {
        // Finds the answer the page received for this callback id and parses its JSON.
        return WebPages.answerJson(page, callbackId);
    }

    @Test
    public void aToastShowsThePagesMessage() throws Exception {
        WebPages.call(page, "ui.toast", 1, "{\"message\":\"Saved\"}");
        // The bridge reports success as the string "true", not a JSON boolean, so the check
        // compares strings.
        assertEquals("true", answer(1).getString("success"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aToastWithoutAMessageIsRefused() throws Exception {
        WebPages.call(page, "ui.toast", 12, "{\"message\":\"\"}");
        JSONObject answer = answer(12);
        assertEquals("false", answer.getString("success"));
        // An empty message shows no toast at all, not even an empty one.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPromptAsksForATextAndHandsItToThePage() throws Exception {
        WebPages.call(page, "mtp.prompt", 2, "{\"title\":\"Leave request\",\"subtitle\":\"Tell your manager why\",\"placeHolder\":\"Reason\"}");
        ShadowActivity.IntentForResult[] open = new ShadowActivity.IntentForResult[1];
        // Polls the screens started for a result. Any started screen that is not the prompt is
        // taken off the queue and skipped, and polling stops once the prompt's intent is captured.
        ShownTexts.await(() -> {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
            if (started != null && InGroupCauseActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                open[0] = started;
            }
            return open[0] != null;
        });
        assertNotNull(open[0]);
        // Robolectric does not launch the started screen, so the test builds the prompt from the
        // captured intent and runs it through setup.
        prompt = Robolectric.buildActivity(InGroupCauseActivity.class, open[0].intent).setup();
        InGroupCauseActivity cause = prompt.get();
        List<String> shown = ShownTexts.screenTexts(cause);
        assertTrue(shown.toString(), shown.contains("Leave request") && shown.contains("Tell your manager why"));
        EditText input = cause.findViewById(R.id.editTextCause);
        assertEquals("Reason", input.getHint().toString());
        input.setText("A family visit");
        // Tapping the right-hand dialog button confirms the typed text and finishes the prompt
        // with its result.
        cause.findViewById(R.id.corefoundation_dialog_right).performClick();
        assertTrue(cause.isFinishing());

        ShadowActivity shadowCause = Shadows.shadowOf(cause);
        // The prompt's result code and intent are handed back to the web screen against the intent
        // it started, as the system would do on return.
        Shadows.shadowOf(page).receiveResult(open[0].intent, shadowCause.getResultCode(), shadowCause.getResultIntent());
        JSONObject answer = answer(2);
        // A confirmed prompt answers with code 100200, the type "confirm" and the text as typed.
        assertEquals(100200, answer.getInt("code"));
        assertEquals("confirm", answer.getJSONObject("data").getString("type"));
        assertEquals("A family visit", answer.getJSONObject("data").getString("text"));
    }

    @Test
    public void aLoadingDialogShowsUntilThePageClosesIt() throws Exception {
        WebPages.call(page, "showLoading", 3, "{\"show\":true,\"title\":\"Saving the form\"}");
        // The dialog is shown from a posted task, so the test waits until the latest dialog exists
        // and is showing.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        // Gathers the texts of every view in the dialog's window, so the title is found wherever
        // it sits in the layout.
        ShownTexts.collectTexts(loading.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Saving the form"));

        // Closing it answers the call that showed it.
        WebPages.call(page, "showLoading", 4, "{\"show\":false}");
        // The answer is read under callback 3, the showing call, not callback 4, the closing one.
        JSONObject answer = answer(3);
        assertFalse(loading.isShowing());
        assertEquals("true", answer.getJSONObject("data").getString("onFlashPopDismiss"));
    }

    /** The title bar's more button's icon. */
    private static int moreIcon(TitleBar bar) {
        // Index 2 of the compound drawables is the button's right-hand drawable. Its source
        // resource id lets the test compare icons by resource.
        return Shadows.shadowOf(((TextView) bar.getPopUpBtn()).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void theTitleBarMadeTransparentAndItsMoreButtonReset() throws Exception {
        TitleBar bar = page.findViewById(R.id.titlebar);
        // The bar's sibling at index 1 is the page frame. At first it is laid out below the bar,
        // as the next line checks.
        View frame = ((ViewGroup) bar.getParent()).getChildAt(1);
        assertEquals(bar.getId(), ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRule(RelativeLayout.BELOW));
        assertEquals(R.drawable.selector_nav_btn_more, moreIcon(bar));

        // The ui namespace's calls come as "gardavex://ui:<callback id>/changeNavStyle?<params>";
        // style 0 lays the page under a transparent bar.
        WebPages.send(page, "gardavex://ui:5/changeNavStyle?" + URLEncoder.encode("{\"style\":0}", "UTF-8"));
        // The layout change is posted, so the test waits for the frame's BELOW rule to clear to 0.
        // The frame then starts at the top of the screen, under the bar.
        ShownTexts.await(() -> ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRule(RelativeLayout.BELOW) == 0);
        assertEquals(0, ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRule(RelativeLayout.BELOW));
        // Style 0 also makes the status bar transparent.
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());

        // The reset gives the more button the icon for the bar it is now on.
        WebPages.call(page, "resetTitlePopAndDefBack", 6, "{}");
        assertEquals("true", answer(6).getString("success"));
        // After the bar turns transparent, the reset swaps the icon from selector_nav_btn_more to
        // the white variant.
        assertEquals(R.drawable.selector_nav_white_btn_more, moreIcon(bar));
        assertEquals(View.VISIBLE, bar.getPopUpBtn().getVisibility());
    }

    @Test
    public void theStatusBarHiddenAndShownAgain() throws Exception {
        View decor = page.getWindow().getDecorView();
        WebPages.call(page, "hideAppStatus", 8, "{}");
        assertEquals("true", answer(8).getString("success"));
        // The flag is applied after the answer, so the test waits for SYSTEM_UI_FLAG_FULLSCREEN to
        // appear on the decor view.
        ShownTexts.await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        WebPages.call(page, "showAppStatus", 9, "{}");
        assertEquals("true", answer(9).getString("success"));
        ShownTexts.await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Showing the bar clears only the FULLSCREEN flag. LAYOUT_FULLSCREEN stays set, so content
        // still lays out under the status bar.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    @Test
    public void theScreenTurnsAsThePageAsks() throws Exception {
        WebPages.call(page, "rotateUI", 10, "{\"orientation\":\"landscape\"}");
        // The answer echoes the callback id as the string "10" in data.callBackId.
        assertEquals("10", answer(10).getJSONObject("data").getString("callBackId"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void theWatermarkTextsTheAppKeeps() throws Exception {
        // The watermark texts are saved in TeamPrefs before the call, and the answer reads them
        // back unchanged.
        TeamPrefs.setFirstWatermark("Northwind");
        TeamPrefs.setSecondWatermark("Ann 0661");
        WebPages.call(page, "getWaterMarkText", 11, "{}");
        JSONObject data = answer(11).getJSONObject("data");
        assertEquals("Northwind", data.getString("firstWatermark"));
        assertEquals("Ann 0661", data.getString("secondWatermark"));
        // No light-app watermark has been switched on, so the flag comes back false.
        assertFalse(data.getBoolean("lightAppWaterMarkEnable"));
    }
}
