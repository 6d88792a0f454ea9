/*
 * Drives a full chat screen from stored data: openStoredGroup writes a group and its messages into
 * the user's store, opens the chat through the search router and starts the activity from the
 * intent that router produced. The tests then read what the message list shows, either by laying
 * it out at a fixed phone size and collecting visible texts or through the shared text helpers.
 * They send a typed text, or feed reaction changes through the same handler a server push uses.
 * Each test drains the main looper after every step that posts work. The after-step waits for
 * background work before resetting the store and closing both databases, so the next test opens a
 * fresh store.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.contact.personselected.PersonContactsSelectActivityTest;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.entity.MessageChange;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A group chat: a group kept in the user's database opens through the chat route with its kept
 * messages in the list, and a text typed and sent joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // EventBus refuses a second registration of the same subscriber, so the client the
        // Application registered is removed before the next test's process registers it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Waits, with a limit of 5000, for IM, cache and common work, so nothing writes to the
        // store after it is reset and closed.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.", "com.dornemex.eas.eclite.cache.", "com.galvonex.common.");
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Every message is from u2, which none of these tests signs in as, and msgType is fixed at 2
     * for all of them.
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
     * Depth-first, children in order. A visible TextView's text is taken and an invisible one is
     * skipped, but only the TextView's own visibility is checked, so text inside a hidden
     * container is still collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A RecyclerView binds its rows only during layout, so the list is measured and laid out at
     * 1080 by 1920 before its texts are read; rows beyond that height are not collected.
     */
    private static List<String> shownTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        return texts;
    }

    /**
     * A group kept in the user's database with its messages, opened as the group pages open a chat
     * (FlutterGroupUtils): the group read from the store goes to the chat route.
     */
    public static ChatActivity openStoredGroup(String groupId, String name, RecMessageItem... messages) {
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = name;
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // Written to the message store first, because the router below is given the group that
        // Cache.loadGroupById reads back from it.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        for (RecMessageItem message : messages) {
            // Each message goes into the group's message cache before the chat opens, so the chat
            // finds them when it loads.
            MsgCacheItem.insertOrUpdate(null, groupId, message, true);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only starts an activity. Robolectric records the intent instead of launching
        // it, and the next line takes that intent.
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        // Built from that intent so the chat gets exactly the extras the route put in; the idle
        // then runs the loading the chat posted to the main thread.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void aStoredGroupOpensWithItsMessagesAndASentTextJoinsThem() {
        Me.get().id = "u3";
        Me.get().openId = "o3";
        // Kept from yesterday: the first message's time header names the day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
        ChatActivity chat = openStoredGroup("design-1", "Design team",
                message("m1", yesterday + " 10:00:00", "Good morning"),
                message("m2", yesterday + " 10:01:00", "The plan is ready"));
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        List<String> texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Good morning"));
        assertTrue(texts.toString(), texts.contains("The plan is ready"));
        // The header word is read through the chat's own resources, so the check matches the
        // locale the list uses.
        assertTrue(texts.toString(), texts.contains(chat.getString(R.string.core_foundation_yesterday)));

        // Text is set on the bound input box and the send button is clicked, as a user would do;
        // the idle runs what the send posted before the list is read again.
        binding.fagXtChatBottom.inputBoxLayout.setText("See you at ten");
        binding.fagXtChatBottom.sendButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Laid out again because the new row is bound only during layout.
        texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("See you at ten"));
    }

    /** A reaction change for the message as the server pushes it (the IM link's directPush of type msgChg). */
    private static void pushReaction(String groupId, String msgId, String action, String personId) throws Exception {
        // Built with the keys the change holds: group, message, the quickExpr data key, the msgChg
        // type and a data array with one entry that gives the action, the reaction text and the
        // person.
        JSONObject change = new JSONObject().put("groupId", groupId).put("msgId", msgId).put("dataKey", "quickExpr")
                .put("type", "msgChg").put("data", new JSONArray().put(new JSONObject().put("action", action)
                        .put("quickExpr", "[赞]").put("personId", personId)));
        // Goes through the same handler a pushed change reaches; the idle then runs the list
        // update the handler posts.
        MessageChangeDataHelper.handleOneQuickExprActionDataFlow(new MessageChange(change), "direct push arrive");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A colleague's reaction pushed while the chat is open shows on its message with her name; its removal takes it off. */
    @Test
    public void aPushedReactionShowsOnItsMessageAndItsRemovalTakesItOff() throws Exception {
        Me.get().id = "u1401";
        Me.get().openId = "o1401";
        // Stored so that the person id u1402 in the pushed reaction resolves to a name shown
        // beside it.
        PersonContactsSelectActivityTest.store(StoredPeople.person("u1402", "Nora Vale"));
        ChatActivity chat = openStoredGroup("react-1401", "Review team",
                message("m1401", "2026-12-01 10:00:00", "The draft is up"),
                message("m1402", "2026-12-01 10:01:00", "Reading it now"));
        RecyclerView list = ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
        // Waits until the first stored message is on screen, since its row may be bound after the
        // idle that opened the chat.
        ShownTexts.awaitText(list, "The draft is up");
        // Before any push, the reaction row of the message is hidden.
        assertEquals(View.GONE, ShownTexts.rowShowing(list, "The draft is up").findViewById(R.id.flow_quick_expr).getVisibility());

        pushReaction("react-1401", "m1401", "add", "u1402");
        // Laid out again so the row is bound again and shows the reaction.
        List<String> texts = ShownTexts.laidOutTexts(list);
        View reactions = ShownTexts.rowShowing(list, "The draft is up").findViewById(R.id.flow_quick_expr);
        assertEquals(View.VISIBLE, reactions.getVisibility());
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(reactions, shown);
        // The reaction (no picture for it here, so its text) with who put it.
        assertEquals(shown.toString(), 2, shown.size());
        assertEquals("[赞]", shown.get(0));
        assertTrue(shown.toString(), shown.get(1).startsWith("Nora Vale"));
        // Only the message it was put on shows it; the same push again adds no second one.
        assertEquals(View.GONE, ShownTexts.rowShowing(list, "Reading it now").findViewById(R.id.flow_quick_expr).getVisibility());
        // The identical add is pushed a second time; the row must still hold two texts and must
        // not list the name twice.
        pushReaction("react-1401", "m1401", "add", "u1402");
        ShownTexts.laidOutTexts(list);
        shown.clear();
        ShownTexts.collectTexts(ShownTexts.rowShowing(list, "The draft is up").findViewById(R.id.flow_quick_expr), shown);
        assertEquals(shown.toString(), 2, shown.size());
        assertFalse(shown.toString(), shown.get(1).startsWith("Nora Vale, Nora Vale"));

        // A del for the same person and reaction removes it, so the row hides and the reaction
        // text leaves the list.
        pushReaction("react-1401", "m1401", "del", "u1402");
        texts = ShownTexts.laidOutTexts(list);
        assertEquals(View.GONE, ShownTexts.rowShowing(list, "The draft is up").findViewById(R.id.flow_quick_expr).getVisibility());
        assertFalse(texts.toString(), texts.contains("[赞]"));
    }
}
