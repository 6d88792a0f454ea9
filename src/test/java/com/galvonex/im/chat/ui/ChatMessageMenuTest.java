/*
 * Opens stored group chats through the search route and long-presses message rows to test the
 * message menu, which shows in a window of its own. Each test stores a group and one message,
 * opens the chat, lays the list out at phone size and finds the message by its visible text. It
 * sends a finger-down event at that point, then long-clicks the text itself or, for the file, the
 * nearest view around it that takes a long press. Menu items are looked up by their
 * string-resource labels across every window the window manager holds, and clicked through the
 * closest ancestor with a click listener. The after-step waits for chat and cache work before
 * resetting the store and closing the databases.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.ocrm.im.R;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A long press on a stored text message in a group chat opens the message menu, and its copy
 * item puts the message's text on the clipboard; a long-pressed file opens the menu too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Waits, with a limit of 5000, only for chat and cache work, so no store write is in
        // flight when the store is reset and the databases close.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.chat.", "com.dornemex.eas.eclite.cache.");
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Every message is from u2, which none of these tests signs in as, and msgType is fixed at 2
     * for each.
     */
    private static RecMessageItem message(String msgId, String sendTime, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.sendTime = sendTime;
        item.content = content;
        item.fromUserId = "u2";
        item.msgType = 2;
        return item;
    }

    /**
     * Written straight to the message store; openChat reads the group back through
     * Cache.loadGroupById, so this must run first.
     */
    private static void storeGroup(String groupId, String groupName) {
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = groupName;
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    /** The group's chat, opened as the search opens it. */
    private static ChatActivity openChat(String groupId) {
        // Unlike openStoredGroup in the chat tests, the started intent is used without checking
        // its target.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Runs what the new chat posted to the main thread, such as loading the stored messages,
        // before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The chat's message list, laid out on a phone-sized screen. */
    private static RecyclerView messageList(ChatActivity chat) {
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        layout(list);
        return list;
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given text.
     * Returns null when no view matches, and a match inside a hidden container can still be found.
     */
    public static View find(View view, String text) {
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
     * Measures and lays out at exactly 1080 by 1920, which makes a RecyclerView bind the rows that
     * fit that size.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aLongPressedTextShowsTheMenuAndItsCopyItemCopiesTheText() {
        Me.get().id = "u16";
        Me.get().openId = "o16";
        storeGroup("menu-16", "Menu team");
        MsgCacheItem.insertOrUpdate(null, "menu-16", message("m1", "2026-12-01 10:00:00", "Lunch at noon"), true);

        RecyclerView list = messageList(openChat("menu-16"));

        View text = find(list, "Lunch at noon");
        assertNotNull("the stored text is shown", text);
        // A finger goes down on the text and stays: the view's long-press check then long-clicks it.
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        // ACTION_DOWN lands 5 pixels inside the text's top-left corner on screen, and it is sent
        // to the list so touch state on the path down to the text is set before the long click.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        text.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The menu is a window of its own, over the chat; it offers copy among the message's actions.
        String copyName = RuntimeEnvironment.getApplication().getString(R.string.longclick_menu_copy);
        View copy = null;
        // Every window the global window manager holds is searched, the chat's own included, and
        // only the first match is kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (copy == null) {
                copy = find(window, copyName);
            }
        }
        assertNotNull("a long press shows the message menu with copy", copy);
        // A menu label may not take clicks itself, so the loop climbs from the label until it
        // reaches the view that has a click listener.
        while (!copy.hasOnClickListeners()) {
            copy = (View) copy.getParent();
        }
        copy.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text exactly.
        assertEquals("Lunch at noon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Once an item is picked, the menu's view is no longer attached to any window.
        assertTrue("picking an item closes the menu", !copy.isAttachedToWindow());
    }

    @Test
    public void aLongPressedFileShowsTheMenuWithDeleteAndNoCopy() throws Exception {
        Me.get().id = "u20";
        Me.get().openId = "o20";
        storeGroup("menu-20", "Files team");
        // A year ahead in milliseconds, used as the file's expiry. The 365L makes the product a
        // long: 365 × 24 × 3600 × 1000 is 31,536,000,000, which is more than an int holds.
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        // Parsed from JSON like a message from the server, with msgType 8 and a param that gives
        // the file's id, name, extension, size and expiry.
        RecMessageItem file = RecMessageItem.parse(new JSONObject()
                .put("msgId", "f20").put("fromUserId", "u2").put("nickname", "Ann")
                .put("sendTime", "2026-12-01 09:01:00").put("content", "Budget 2027.xlsx")
                .put("msgLen", 0).put("msgType", 8).put("direction", 0)
                .put("param", new JSONObject().put("file_id", "file-20").put("name", "Budget 2027.xlsx")
                        .put("ext", "xlsx").put("size", "2621440").put("ftype", 0).put("expireDate", nextYear)));
        MsgCacheItem.insertOrUpdate(null, "menu-20", file, true);

        RecyclerView list = messageList(openChat("menu-20"));

        View name = find(list, "Budget 2027.xlsx");
        assertNotNull("the stored file is shown", name);
        // The finger goes down on the file's name; the long press lands on the nearest view around
        // it that takes one.
        int[] at = new int[2];
        name.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        View pressed = name;
        // Climbs from the name label to the first ancestor with a long-click listener; the walk
        // ends at null if the parent is not a View.
        while (pressed != null && !pressed.hasOnLongClickListeners()) {
            pressed = pressed.getParent() instanceof View ? (View) pressed.getParent() : null;
        }
        assertNotNull("a view around the file takes a long press", pressed);
        // performLongClick returns true only when a listener takes the press.
        assertTrue("the long press is taken", pressed.performLongClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        String deleteName = RuntimeEnvironment.getApplication().getString(R.string.longclick_menu_delete);
        String copyName = RuntimeEnvironment.getApplication().getString(R.string.longclick_menu_copy);
        View delete = null;
        View copy = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (delete == null) {
                delete = find(window, deleteName);
            }
            if (copy == null) {
                copy = find(window, copyName);
            }
        }
        assertNotNull("a long-pressed file shows the message menu with delete", delete);
        // No window holds a copy item, not just the first window searched.
        assertNull("a file has no text to copy", copy);
    }

    @Test
    public void aTextMentioningTwoMembersMadeATaskTagsEachMentionOnce() throws Exception {
        // Gives the app an external directory named sdcard before the chat opens.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u24";
        Me.get().openId = "o24";
        storeGroup("menu-24", "Lunch team");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail ann = StoredPeople.person("p-ann", "Ann");
        // Each job number shows in brackets after the person's name in the task content, as the
        // last assertion checks.
        ann.jobNo = "101";
        PersonDetail bob = StoredPeople.person("p-bob", "Bob");
        bob.jobNo = "102";
        XTPersonDataHelper.getInstance().insertOrUpdate(ann);
        XTPersonDataHelper.getInstance().insertOrUpdate(bob);
        RecMessageItem text = message("m24", "2026-12-01 11:00:00", "@Ann @Bob lunch");
        // Each mention gives a person id in data plus a start and length in the text: "@Ann" runs
        // from 0 for 4 characters, and "@Bob" starts at 5, after the space, and is also 4 long.
        text.paramJson = new JSONObject().put("desc", new JSONArray()
                .put(new JSONObject().put("data", "p-ann").put("start", 0).put("length", 4))
                .put(new JSONObject().put("data", "p-bob").put("start", 5).put("length", 4))).toString();
        MsgCacheItem.insertOrUpdate(null, "menu-24", text, true);
        // Turned on for this test only; the finally clause sets it back to false whether the test
        // passes or fails.
        UserPrefs.setAppTaskEnable(true);
        try {
            ChatActivity chat = openChat("menu-24");
            RecyclerView list = messageList(chat);

            View shown = find(list, "@Ann @Bob lunch");
            assertNotNull("the stored text is shown", shown);
            int[] at = new int[2];
            shown.getLocationOnScreen(at);
            long downTime = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            shown.performLongClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            String taskName = RuntimeEnvironment.getApplication().getString(R.string.longclick_menu_todo_task);
            View task = null;
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (task == null) {
                    task = find(window, taskName);
                }
            }
            assertNotNull("the message menu offers a task", task);
            while (!task.hasOnClickListeners()) {
                task = (View) task.getParent();
            }
            // A device has been up longer than the double-tap guard of the page's start.
            TapGuard.forgetLastTap();
            // Moves the main looper's clock on by one second, running anything due in that time,
            // before the click.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            task.performClick();

            // The task's content is made on the database thread; the task page starts from a coroutine.
            Intent[] page = new Intent[1];
            // Polls until the chat has started an activity; the assignment inside the condition
            // keeps the intent that ended the wait.
            ShownTexts.await(() -> (page[0] = Shadows.shadowOf(chat).getNextStartedActivity()) != null);
            assertNotNull("the task page opened", page[0]);
            WebParams params = (WebParams) page[0].getSerializableExtra("WebParams");
            // Each mention becomes the name followed by its job number in brackets, exactly once,
            // and the text after the mentions is kept as it was.
            assertEquals("@Ann[101] @Bob[102] lunch", params.getExtraParams().get("contentWithAtSignInfo"));
        } finally {
            UserPrefs.setAppTaskEnable(false);
        }
    }
}
