/*
 * Robolectric tests long-press a stored text in a group chat and use two items of its message
 * menu. The more-apps list is checked to start the web screen for the tapped app, with the
 * message's ids in its URL. The IT report is checked to post the message to the backend and toast
 * its success. longPressStoredText stores a person, a group and a message, opens the chat from a
 * plain activity, then sends a touch down and a long click on the shown text. tapMenuItem searches
 * every window for the menu item by its text. Teardown also clears the app cache and the tap
 * guard, so a later test sees neither this test's apps nor its last tap.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A long-pressed message's menu offers more apps; its app list shows the apps the user may send
 * the message to, and the app tapped opens in the web screen with the message in its URL. The same
 * menu's IT report sends the message to the backend (a socket on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFastAppListActivityTest {

    private static final String ITSM_PATH = "/xuntong/ecLite/convers/recordItsm.action";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    /** The backend: takes the IT report, keeps the session valid, fails anything else. */
    @Before
    public void startBackend() throws Exception {
        // The IT report gets success with null data and the session refresh gets success inside
        // responseBody; any other path gets null from the handler.
        backend = new LocalBackend((path, body) -> ITSM_PATH.equals(path) ? "{\"success\":true,\"data\":null}"
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Work from each of these packages is awaited, so none still touches the backend or the
        // databases closed below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.", "com.dornemex.eas.eclite.cache.", "com.galvonex.web.",
                "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.", "com.galvonex.contact.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Clears the apps stored by the more-apps test, so a later test does not list them.
        IMSP.setMsgFastAppCache("");
        TapGuard.forgetLastTap();
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * An app in the form the cache keeps: its appUrl carries the app id and the page, the page
     * encoded so its ':' and '/' stay inside one query value.
     */
    private static JSONObject app(String fid, String name, String appId, String page) throws Exception {
        return new JSONObject().put("groupAppFID", fid).put("appName", name).put("appType", 1)
                .put("appUrl", "gardavex://lightapp?appid=" + appId + "&urlparam=" + Uri.encode(page))
                .put("iconUrl", "");
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given one; hidden
     * views and their texts are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs from the view to the nearest ancestor with a click listener, since the text often
     * sits inside the clickable row; it assumes such an ancestor exists.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A fixed 1080 by 1920 pass gives the list a size, so it binds and places rows that find and
     * getLocationOnScreen can then use.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Polls for up to five seconds, idling the main looper and sleeping 20 ms between checks,
     * because the start follows work done off the main thread.
     */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent open = null;
        long end = System.currentTimeMillis() + 5000;
        while (open == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            open = Shadows.shadowOf(from).getNextStartedActivity();
        }
        return open;
    }

    /**
     * A stored group chat holding one text from a stored colleague, opened as a search result opens
     * it, and the text long-pressed: returns the chat once its message menu shows.
     */
    private static ChatActivity longPressStoredText() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // The sender is stored first, so the chat shows the message from a known colleague.
        XTPersonDataHelper.getInstance().insertOrUpdate(StoredPeople.person("u-fastapp2", "Ann Lee"));
        Group stored = new Group();
        stored.groupId = "fastapp-1";
        stored.groupName = "Apps team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        RecMessageItem text = new RecMessageItem();
        text.msgId = "fa-m1";
        text.sendTime = "2026-12-01 10:00:00";
        text.content = "Taxi to the airport, 42 EUR";
        text.fromUserId = "u-fastapp2";
        text.msgType = 2;
        // The message is cached under the group's id, so the chat finds it when it opens.
        MsgCacheItem.insertOrUpdate(null, "fastapp-1", text, true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened the way a search result opens a group chat; the chat is then built from the
        // intent that call recorded.
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("fastapp-1"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The chat fragment's view is data-bound, and its binding holds the message list.
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView messages = binding.chatRecyclerView;
        layout(messages);
        View shown = find(messages, "Taxi to the airport, 42 EUR");
        assertNotNull("the stored text is shown", shown);
        int[] at = new int[2];
        shown.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        // A real long press begins with a touch down, so one is sent 5 pixels inside the text's
        // top-left corner before the long click.
        messages.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        shown.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Taps the menu item with the text, as the menu shows it. */
    private static void tapMenuItem(int text) {
        String name = RuntimeEnvironment.getApplication().getString(text);
        View item = null;
        // The menu may show in a window other than the chat's, so every root view is searched and
        // the first match kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (item == null) {
                item = find(window, name);
            }
        }
        assertNotNull("the message menu offers " + name, item);
        clickable(item).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreAppsListsTheAppsAndTheTappedOneOpensWithTheMessage() throws Exception {
        Me.get().id = "u-fastapp";
        Me.get().openId = "o-fastapp";
        // The apps a message can be sent to, as the app keeps them for the user.
        IMSP.setMsgFastAppCache(new JSONArray()
                .put(app("fa-expense", "Expense claim", "10201", "https://apps.example/expense"))
                .put(app("fa-leave", "Leave request", "10202", "https://apps.example/leave")).toString());
        ChatActivity chat = longPressStoredText();
        tapMenuItem(R.string.longclick_menu_more_apps);

        // The more-apps item starts the app list screen, built here from the recorded intent.
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgFastAppListActivity.class.getName(), open.getComponent().getClassName());
        MsgFastAppListActivity list = Robolectric.buildActivity(MsgFastAppListActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = list.findViewById(R.id.recycler_view);
        layout(apps);
        List<String> texts = ShownTexts.screenTexts(list);
        assertTrue(texts.toString(), texts.contains("Expense claim"));
        assertTrue(texts.toString(), texts.contains("Leave request"));

        // The double-tap guard reads the device's uptime: a device has been up longer than its half second.
        TapGuard.forgetLastTap();
        // Advancing the main looper's clock by a second puts more than the guard's half second
        // before the tap below.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickable(find(apps, "Leave request")).performClick();

        // The web screen's start is awaited, because it follows work on other threads after the
        // tap.
        Intent web = awaitStarted(list);
        assertNotNull("the tapped app opens", web);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebParams params = (WebParams) web.getSerializableExtra("WebParams");
        assertEquals("10202", params.getAppId());
        String url = params.getUrlParams();
        // The page URL gets '?&params=' followed by the message as JSON.
        assertTrue(url, url.startsWith("https://apps.example/leave?&params="));
        // The JSON is read from just after 'params=', the index of that text plus its seven
        // characters.
        JSONObject message = new JSONObject(url.substring(url.indexOf("params=") + "params=".length()));
        assertEquals("fa-m1", message.getString("message_id"));
        assertEquals("fastapp-1", message.getString("group_id"));
    }

    /** The same menu's IT report sends the message to the backend and says it was submitted. */
    @Test
    public void itReportSendsTheMessageAndSaysItWasSubmitted() throws Exception {
        Me.get().id = "u-fastapp";
        Me.get().openId = "o-fastapp";
        longPressStoredText();
        tapMenuItem(R.string.longclick_menu_itsm);

        String submitted = RuntimeEnvironment.getApplication().getString(R.string.it_self_service_submit_success_tip);
        // The toast comes after the backend answers, so it is awaited before being read.
        ShownTexts.await(() -> submitted.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(submitted, String.valueOf(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(backend.request(ITSM_PATH));
        assertEquals("fastapp-1", sent.getString("groupId"));
        assertEquals("fa-m1", sent.getJSONArray("msgIds").getString(0));
        // Exactly one message id is sent, the long-pressed one.
        assertEquals(1, sent.getJSONArray("msgIds").length());
    }
}
