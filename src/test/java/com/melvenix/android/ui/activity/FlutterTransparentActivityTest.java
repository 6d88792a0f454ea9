/*
 * Tests that a group chat's join notice, when its param has newEnterGroup set to true, shows a
 * summary entry in the chat list. Tapping that entry starts FlutterTransparentActivity with the
 * route msgSummary and a map of the group's id and name, the summary type and the notice's message
 * id; with the flag false, the entry is absent. chatWithNotice seeds the signed-in user, a stored
 * group and the cached notice, then opens the chat through the router. listOf reaches the chat's
 * list through its data binding, and endProcess clears the shared static state after each test.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import com.galvonex.search.router.SearchModuleRouter;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.ShownTexts;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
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
 * The AI summary of what a newcomer missed: a group's notice that someone joined carries the entry
 * that opens the summary's Flutter page over the chat, with the group and the notice it starts after.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterTransparentActivityTest {

    /**
     * The summary entry's text: the first test finds it and taps it, and the second asserts it
     * never appears.
     */
    private static final String SUMMARY = "Summarise the unread messages";

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The looper is idled only after the background work ends, so main-thread work posted by
        // that work runs before the stores and databases are closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.utils.ChatHelper", "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** A stored group holding the system notice, its chat opened through its route: the chat and its laid-out list. */
    private static ChatActivity chatWithNotice(String number, JSONObject param) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The ids derive from the caller's number, so each test signs in as its own user, e.g.
        // "1630" gives u1630 and o1630.
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        Group stored = new Group();
        // With number "1630" this is summary-1630, the groupId the first test expects in the
        // page's map.
        stored.groupId = "summary-" + number;
        stored.groupName = "Launch crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // The notice's id is "m" plus the number, e.g. m1630, which the summary map must return as
        // lastMsgId; the caller's param decides whether the entry shows.
        RecMessageItem notice = RecMessageItem.parse(new JSONObject()
                .put("msgId", "m" + number).put("fromUserId", "XT-system").put("sendTime", "2026-12-01 09:00:00")
                .put("content", "Ana Lind joined the group").put("msgLen", 0).put("msgType", 0).put("direction", 0)
                .put("param", param));
        // The notice is cached for the group before the chat opens, so the chat's list has it to
        // load.
        MsgCacheItem.insertOrUpdate(null, stored.groupId, notice, true);

        // A bare activity stands in as the caller, so the intent the router starts can be read
        // back from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(stored.groupId));
        // The chat is built from the router's own intent, so it gets whatever extras the route
        // set.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling runs the main-thread work queued by setup before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static RecyclerView listOf(ChatActivity chat) {
        // DataBindingUtil.getBinding returns null for a view that was not inflated through data
        // binding.
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        return binding.chatRecyclerView;
    }

    @Test
    public void theJoinNoticesEntryOpensTheSummaryOfWhatWasMissed() throws Exception {
        // Only this flag differs from the second test, so it alone decides whether the summary
        // entry is shown.
        ChatActivity chat = chatWithNotice("1630", new JSONObject().put("newEnterGroup", true));
        RecyclerView list = listOf(chat);
        // awaitText returns the texts shown once SUMMARY appears, and the notice's text must be
        // shown alongside it.
        List<String> shown = ShownTexts.awaitText(list, SUMMARY);
        assertTrue(shown.toString(), shown.contains("Ana Lind joined the group"));

        View row = ShownTexts.rowShowing(list, SUMMARY);
        View entry = MultiImagesFrameActivityTest.findText(row, SUMMARY);
        MultiImagesFrameActivityTest.clickable(entry).performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(FlutterTransparentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("msgSummary", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        // The map extra carries the page's arguments: the group, the summary type, and the notice
        // the summary starts after.
        Map<?, ?> asked = (Map<?, ?>) open.getSerializableExtra("map");
        assertEquals("summary-1630", asked.get("groupId"));
        assertEquals("Launch crew", asked.get("groupName"));
        assertEquals("historyMsgSummary", asked.get("summaryType"));
        assertEquals("m1630", asked.get("lastMsgId"));

        // The page is built from the same intent, and a status bar colour of 0 is fully
        // transparent (ARGB 0x00000000).
        FlutterTransparentActivity page = Robolectric.buildActivity(FlutterTransparentActivity.class, open).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(0, page.getWindow().getStatusBarColor());
    }

    @Test
    public void aNoticeOfNoNewcomerHasNoSummaryEntry() throws Exception {
        // With no summary to wait for, the test waits on the notice's own text instead.
        ChatActivity chat = chatWithNotice("1631", new JSONObject().put("newEnterGroup", false));
        List<String> shown = ShownTexts.awaitText(listOf(chat), "Ana Lind joined the group");
        assertTrue(shown.toString(), shown.contains("Ana Lind joined the group"));
        assertFalse(shown.contains(SUMMARY));
    }
}
