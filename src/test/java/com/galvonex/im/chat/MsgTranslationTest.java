/*
 * Drives the chat screen under Robolectric against a LocalBackend that answers only the translate
 * path. Each test stores a group with one colleague's text, opens it through the search route,
 * long-presses the text and taps a menu item. The tests then check the laid-out texts, the request
 * body, the toast and the message's stored translationState. These tests show state 1 while
 * translating, 2 when translated, 3 when failed and 4 when hidden. The answer and its hold are
 * fields that the test sets and the backend's thread reads. After each test, background work is
 * awaited and the singletons and databases are reset.
 */
package com.galvonex.im.chat;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * Translating a chat's text: a long-pressed text's menu item "translate" asks the backend (a
 * socket on this machine) for the translation, which is stored with the message and shown under
 * its text, with a feedback that opens the translation's appraisal; the menu's "hide translation"
 * hides it again. A failed answer shows its error and no translation.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTranslationTest {

    /**
     * The only path the backend handler answers; every other path gets null from it.
     */
    private static final String TRANSLATE_PATH = "/thirdparty/language/query/translate";

    private LocalBackend backend;
    /** The backend's answer to a translation. */
    private volatile String translateAnswer;
    /** While set, the answer waits for the release, as an answer takes its time over a network. */
    private volatile boolean holdAnswer;
    /**
     * A single count, released once by a test; JUnit makes a new test instance for each test, so
     * each test starts with an unreleased latch.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startBackend() throws Exception {
        // The handler runs on the backend's own thread, which is why the two fields it reads are
        // volatile.
        backend = new LocalBackend((path, body) -> {
            if (!TRANSLATE_PATH.equals(path)) {
                return null;
            }
            try {
                // While held, the answer waits for release for at most 10 seconds and then goes
                // out anyway.
                if (holdAnswer) {
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the backend's thread still
                // sees the interrupt.
                Thread.currentThread().interrupt();
            }
            // Read after the wait, so it is whatever the test has set by the time the answer goes
            // out.
            return translateAnswer;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits up to 10000 ms for background work from these package prefixes to end, so no
        // request or store write reaches into the next test.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.", "com.galvonex.networksdk.",
                "com.galvonex.request.", "com.dornemex.eas.eclite.cache.", "com.melvenix.android.dao.");
        // Runs callbacks that the finished work posted to the main thread while the backend is
        // still open.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // Lets the next test's Application register the IM client again; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        // A new process has no device id yet: the request fetched one into the manager for its
        // user agent (a later start test expects a new device).
        Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
        // The field is private and static; setting it to null through reflection gives the next
        // test an empty manager.
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
        // Closed so that the next test opens its databases anew.
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; only the
     * view's own visibility is checked, not its parents'. Gives null when nothing matches.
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

    /** A stored group with a colleague's text in it, opened through the chat route. */
    private static ChatActivity openChat(String groupId, String msgId, String content) {
        // The device's storage, where the request's user agent reads the device id.
        ShadowEnvironment.addExternalDir("sdcard");
        // Upserted at 196 so that Cache.loadGroupById at 206 finds the group.
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = "Travel team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.sendTime = "2026-12-01 10:00:00";
        item.content = content;
        // A sender other than the ids the tests set on Me, so the text is a colleague's.
        item.fromUserId = "u2";
        item.msgType = 2;
        MsgCacheItem.insertOrUpdate(null, groupId, item, true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        // Builds the chat with the recorded intent, and the idle lets its messages load and show.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static RecyclerView messageList(ChatActivity chat) {
        // The list is taken from the data binding of the chat fragment's view.
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        return binding.chatRecyclerView;
    }

    /** A long press on the shown text, then a tap on the named item of the message menu. */
    private static void pickFromMenu(RecyclerView list, String text, String itemKey) {
        laidOutTexts(list);
        View shown = find(list, text);
        assertNotNull(text + " is shown", shown);
        int[] at = new int[2];
        // Screen coordinates of the text; the down event lands 5 px inside its top-left corner, so
        // a text at (100, 200) is pressed at (105, 205).
        shown.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        // The list gets a down event on the text before the long click, as it would from a real
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        shown.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The menu item's label, resolved from the key with no arguments, which is how the menu is
        // matched.
        String name = FlutterMultiLangModel.getFormattedText(itemKey, null);
        View item = null;
        // Every window is searched, since the menu can be in a window of its own; the first match
        // is kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (item == null) {
                item = find(window, name);
            }
        }
        assertNotNull("the message menu offers " + name, item);
        // The label may sit inside a clickable parent, so the search climbs until it reaches a
        // view that has a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextTranslatedFromItsMenuShowsTheStoredTranslationUnderItUntilHidden() throws Exception {
        Me.get().id = "u71";
        Me.get().openId = "o71";
        // A granted answer whose data.translation array holds the one translated line.
        translateAnswer = new JSONObject().put("success", true).put("data", new JSONObject()
                .put("translation", new JSONArray().put("The train leaves at nine"))).toString();
        ChatActivity chat = openChat("trans-71", "m71", "火车九点出发");
        RecyclerView list = messageList(chat);
        // Set after the chat is open, so only the translate request is held and the translating
        // row can be seen.
        holdAnswer = true;

        pickFromMenu(list, "火车九点出发", "longclick_menu_translate");
        // While the backend translates, the row says so and the message is stored as translating.
        String translating = RuntimeEnvironment.getApplication().getString(R.string.xiaoyun_translation_ing);
        await(() -> laidOutTexts(list).contains(translating) && MsgCacheItem.loadMsg("trans-71", "m71").translationState == 1);
        // Asserted again so that a failure message lists the texts that were shown.
        assertTrue(laidOutTexts(list).toString(), laidOutTexts(list).contains(translating));
        // Releases the held answer; the translation should then replace the translating row.
        release.countDown();
        List<String> texts = awaitText(list, "The train leaves at nine");
        assertTrue(texts.toString(), texts.contains("火车九点出发"));
        assertTrue(texts.toString(), texts.contains("The train leaves at nine"));
        // The body of the request to the translate path: q carries the original text and to
        // carries the app's language code.
        JSONObject asked = new JSONObject(backend.request(TRANSLATE_PATH));
        assertEquals("火车九点出发", asked.getString("q"));
        assertEquals(MsgTranslationManager.getAppLanguageCode(), asked.getString("to"));
        RecMessageItem stored = MsgCacheItem.loadMsg("trans-71", "m71");
        // After the answer, the stored state is 2 and the translation is kept with the message.
        assertEquals(2, stored.translationState);
        assertEquals("The train leaves at nine", stored.translation);

        // Under the translation, its feedback opens the appraisal of the original and its translation.
        find(list, RuntimeEnvironment.getApplication().getString(R.string.translation_appraise_entry)).performClick();
        // The feedback starts TranslationAppraiseActivity with the original and the translation as
        // extras.
        Intent appraise = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(TranslationAppraiseActivity.class.getName(), appraise.getComponent().getClassName());
        assertEquals("火车九点出发", appraise.getStringExtra("msgContent"));
        assertEquals("The train leaves at nine", appraise.getStringExtra("translationContent"));

        pickFromMenu(list, "火车九点出发", "longclick_menu_hide_translate");
        texts = laidOutTexts(list);
        assertTrue(texts.toString(), texts.contains("火车九点出发"));
        assertFalse(texts.toString(), texts.contains("The train leaves at nine"));
        // Hiding is visible at once, but the stored state reaches 4 only later, so it is awaited.
        await(() -> MsgCacheItem.loadMsg("trans-71", "m71").translationState == 4);
        assertEquals(4, MsgCacheItem.loadMsg("trans-71", "m71").translationState);
    }

    @Test
    public void aFailedTranslationShowsItsErrorAndNoTranslation() throws Exception {
        Me.get().id = "u72";
        Me.get().openId = "o72";
        // A refusal with error code 1001, which the expected toast at 293 carries as its argument.
        translateAnswer = new JSONObject().put("success", false).put("errorCode", 1001).toString();
        RecyclerView list = messageList(openChat("trans-72", "m72", "会议改到明天"));

        pickFromMenu(list, "会议改到明天", "longclick_menu_translate");
        String error = FlutterMultiLangModel.getFormattedArgs("translation_error_fail", null, 1001);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The request was sent, so the toast comes from the backend's answer.
        assertNotNull(backend.request(TRANSLATE_PATH));
        List<String> texts = laidOutTexts(list);
        assertTrue(texts.toString(), texts.contains("会议改到明天"));
        // Neither the translation label nor the translating label stays on the row.
        assertFalse(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.xiaoyun_translation)));
        assertFalse(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.xiaoyun_translation_ing)));
    }

    @Test
    public void aFailedTranslationOfATextWithALinkShowsItsErrorAndStoresTheFailure() throws Exception {
        // A link is kept out of the translation as a placeholder; a failed answer has no text to put it back into.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            Me.get().id = "u73";
            Me.get().openId = "o73";
            translateAnswer = new JSONObject().put("success", false).put("errorCode", 1001).toString();
            String text = "会议改到明天 https://www.example.com";
            RecyclerView list = messageList(openChat("trans-73", "m73", text));

            pickFromMenu(list, text, "longclick_menu_translate");
            String error = FlutterMultiLangModel.getFormattedArgs("translation_error_fail", null, 1001);
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // The background work ends before the stored state is read, so the failure's write has
            // finished.
            BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.", "com.galvonex.networksdk.");
            await(() -> MsgCacheItem.loadMsg("trans-73", "m73").translationState == 3);
            // State 3 is the stored failure.
            assertEquals(3, MsgCacheItem.loadMsg("trans-73", "m73").translationState);
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            // Restores RxJava's default handler even when an assertion fails, because the plugin
            // is global.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
