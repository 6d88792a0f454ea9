package com.galvonex.web.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.helper.JsBridgeHelper;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.MiniApps;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * A mini app's page asks for its navigation bar through the bridge (AndroidInterface): the bar's
 * colour set, the home button shown and hidden, and an operation sheet created, shown by the bar's
 * more button, and the item the user picks in it answered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppNavigationBarTest {

    private LocalBackend backend;
    private MiniApps miniApps;
    private ActivityController<MiniAppActivity> screen;

    @Before
    public void openMiniApp() throws Exception {
        miniApps = new MiniApps("<html><body><h1>Expenses</h1></body></html>");
        backend = new LocalBackend((path, body) -> miniApps.answer("30871", path));
        Me.get().id = "u871";
        Me.get().openId = "o871";
        Me.get().open_eid = "e871";
        screen = MiniApps.openByLink("30871");
        ShadowWebView page = WebPages.page(screen.get());
        ShownTexts.await(() -> String.valueOf(page.getLastLoadedUrl()).endsWith("/__miniapp__/30871/index.html"));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.xuntong.lightapp.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The store and the user databases are closed with the mini app's server.
        miniApps.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The page's call made, its answer come and the bar's work on the main thread done. */
    private JSONObject ask(String function, int callbackId, String params) throws Exception {
        JSONObject answer = WebPages.ask(screen.get(), function, callbackId, params);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void setNavigationBarColorPaintsTheBar() throws Exception {
        JSONObject answer = ask("setNavigationBarColor", 3, "{\"frontColor\":\"white\",\"backgroundColor\":\"#336699\"}");

        assertEquals(answer.toString(), "true", answer.getString("success"));
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) screen.get().titleBar.getBackground()).getColor());
    }

    @Test
    public void aColourCallWithoutItsParametersIsAnsweredAsFailedAndLeavesTheBar() throws Exception {
        int before = ((ColorDrawable) screen.get().titleBar.getBackground()).getColor();
        JSONObject answer = ask("setNavigationBarColor", 7, "");

        assertEquals(answer.toString(), "false", answer.getString("success"));
        // The parameters' error, in words.
        assertEquals(screen.get().getString(R.string.analyse_params_error), answer.getString("error"));
        assertEquals(before, ((ColorDrawable) screen.get().titleBar.getBackground()).getColor());
    }

    @Test
    public void showAndHideHomeButtonShowAndHideTheBarsHomeButton() throws Exception {
        View home = screen.get().titleBar.getIvHome();
        assertEquals(View.GONE, home.getVisibility());

        assertEquals("true", ask("showHomeButton", 4, "{}").getString("success"));
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("true", ask("hideHomeButton", 5, "{}").getString("success"));
        assertEquals(View.GONE, home.getVisibility());
    }

    @Test
    public void anOperationSheetsPickedItemIsAnsweredToThePage() throws Exception {
        ThreadPoolExecutor bridge = ((JsBridgeHelper) screen.get().getWebControl().get()).getThreadPool();
        long done = bridge.getCompletedTaskCount();
        WebPages.call(screen.get(), "createOperationSheet", 6,
                "{\"itemList\":[{\"text\":\"Export expenses\",\"callbackId\":\"export871\"}]}");
        // The user taps the bar's more button once the bridge has handed the page's sheet to the bar.
        ShownTexts.await(() -> bridge.getCompletedTaskCount() > done);
        screen.get().titleBar.getIvMore().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MiniAppBottomDialog sheet = (MiniAppBottomDialog) screen.get().getSupportFragmentManager()
                .findFragmentByTag(MiniAppBottomDialog.Companion.getTag());
        RecyclerView items = sheet.requireView().findViewById(R.id.rv_mini_app_item_menu);
        assertTrue(ShownTexts.awaitText(items, "Export expenses").contains("Export expenses"));

        ShownTexts.rowShowing(items, "Export expenses").performClick();
        JSONObject answer = WebPages.answerJson(screen.get(), 6);
        assertEquals(answer.toString(), "true", answer.getString("success"));
        assertEquals("export871", answer.getJSONObject("data").getString("callbackId"));
    }
}
