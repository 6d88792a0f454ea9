package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What a light-app page asks of the app through its bridge beside its own work: its local storage
 * (storage.setItem/getItem/removeItem/clear), kept per user and app on the device across the page's
 * loads and apart from other apps; the clipboard (clipBoard); and the data it hands back to whoever
 * opened it when it closes (setCallBackData).
 */
@RunWith(RobolectricTestRunner.class)
public class PageStorageBridgeTest {

    private LocalBackend backend;
    private ActivityController<WebActivity> web;

    @Before
    public void signIn() throws Exception {
        // Pages are opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        // The app's details are not served: the page stays as the app's id opened it.
        backend = new LocalBackend((path, body) -> null);
        Me.get().id = "u601";
        Me.get().openId = "o601";
        Me.get().open_eid = "e601";
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        close();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private void close() {
        if (web != null) {
            web.pause().stop().destroy();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            web = null;
        }
    }

    /** The light app opened anew (a new load of its page). */
    private WebActivity open(String appId, String name) throws Exception {
        close();
        web = WebPages.openApp(appId, name);
        return web.get();
    }

    /** The page's bridge call and the result it is answered with. */
    private static JSONObject call(WebActivity page, String function, int callbackId, String params) throws Exception {
        WebPages.call(page, function, callbackId, params);
        return WebPages.answerJson(page, callbackId);
    }

    private static String storedValue(WebActivity page, int callbackId, String key) throws Exception {
        JSONObject got = call(page, "storage.getItem", callbackId, "{\"key\":\"" + key + "\"}");
        assertEquals("true", got.getString("success"));
        return got.getJSONObject("data").getString("value");
    }

    @Test
    public void aLightAppKeepsItsOwnDataAcrossLoadsUntilItRemovesOrClearsIt() throws Exception {
        WebActivity notes = open("app-notes", "Notes");
        JSONObject set = call(notes, "storage.setItem", 1, "{\"key\":\"draft\",\"value\":\"Buy milk\"}");
        assertEquals("true", set.getString("success"));
        assertEquals("Buy milk", set.getJSONObject("data").getString("value"));
        assertEquals("true", call(notes, "storage.setItem", 2, "{\"key\":\"list\",\"value\":\"groceries\"}").getString("success"));

        // Another app's page does not see it.
        WebActivity tasks = open("app-tasks", "Tasks");
        assertEquals("", storedValue(tasks, 3, "draft"));

        // The notes page loaded again finds its items; removed, one is gone, cleared, all are.
        notes = open("app-notes", "Notes");
        assertEquals("Buy milk", storedValue(notes, 4, "draft"));
        assertEquals("true", call(notes, "storage.removeItem", 5, "{\"key\":\"draft\"}").getString("success"));
        assertEquals("", storedValue(notes, 6, "draft"));
        assertEquals("groceries", storedValue(notes, 7, "list"));
        assertEquals("true", call(notes, "storage.clear", 8, "{}").getString("success"));
        assertEquals("", storedValue(notes, 9, "list"));
    }

    @Test
    public void aLightAppClearsItsDataWithAClearCallThatHasNoParams() throws Exception {
        WebActivity notes = open("app-notes", "Notes");
        assertEquals("true", call(notes, "storage.setItem", 1, "{\"key\":\"list\",\"value\":\"groceries\"}").getString("success"));
        // The page's call as sent without params: "xuntong:storage.clear:2".
        WebPages.send(notes, "xuntong:storage.clear:2");
        assertEquals("true", WebPages.answerJson(notes, 2).getString("success"));
        assertEquals("", storedValue(notes, 3, "list"));
    }

    @Test
    public void aLightAppKeepsAValueWithAPlusSentThroughItsNamespacedCall() throws Exception {
        WebActivity notes = open("app-notes", "Notes");
        WebPages.callNamespaced(notes, "storage", "setItem", 1, "{\"key\":\"sum\",\"value\":\"1+1=2\"}");
        JSONObject set = WebPages.result(WebPages.namespacedAnswer(notes, 1));
        assertEquals("1+1=2", set.getJSONObject("data").getString("value"));
        assertEquals("1+1=2", storedValue(notes, 2, "sum"));
    }

    @Test
    public void aPageThatIsNoLightAppHasNoStoreOfItsOwn() throws Exception {
        web = WebPages.open("https://page.example/notes/index.html");
        JSONObject set = call(web.get(), "storage.setItem", 1, "{\"key\":\"draft\",\"value\":\"Buy milk\"}");
        assertEquals("false", set.getString("success"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.js_bridge_9), set.getString("error"));
    }

    @Test
    public void aPageCopiesTextToTheClipboardAndReadsWhatIsThere() throws Exception {
        WebActivity page = open("app-notes", "Notes");
        assertEquals("true", call(page, "clipBoard", 1, "{\"type\":\"setString\",\"string\":\"Room 4, 10:00\"}").getString("success"));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Room 4, 10:00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Another app copies; the page reads it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Bring the slides"));
        JSONObject got = call(page, "clipBoard", 2, "{\"type\":\"getString\"}");
        assertEquals("Bring the slides", got.getJSONObject("data").getString("string"));
    }

    @Test
    public void aLightAppHandsItsDataBackWhenItCloses() throws Exception {
        WebActivity signing = open("app-sign", "Sign");
        assertEquals("true", call(signing, "setCallBackData", 1, "{\"callBackData\":\"signed\"}").getString("success"));

        // The title bar's close button.
        signing.findViewById(R.id.btn_close).performClick();
        assertTrue(signing.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(signing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("app-sign", result.getStringExtra("light_app_id"));
        assertEquals("signed", new JSONObject(result.getStringExtra("extra_light_app_call_back")).getString("callBackData"));
    }
}
