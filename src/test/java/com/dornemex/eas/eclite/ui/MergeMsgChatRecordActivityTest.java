/*
 * Checks that a merged-forward message in a group chat opens a record screen, which loads the
 * merged messages from a local socket backend. The first test caches the message, opens the group
 * chat, taps the card and builds the record screen from the captured intent. It then checks the
 * request's mergeId, the title and the rows, and taps the nested record's card to check the intent
 * for the next level. The second test replaces the backend with one that answers a single file
 * record and opens the screen through the merge listener's callback. Each test ends by waiting for
 * the named background work, idling the looper, closing the backend and shutting the shared
 * databases.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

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

/**
 * A merged-forward chat record received in a group chat: its card shows the record's title and
 * content; a tap opens the record screen, which asks the backend (a socket on this machine) for the
 * merged messages and shows each with its sender; a record merged inside it opens a level deeper.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeMsgChatRecordActivityTest {

    /**
     * The backend compares the request path with this exact string; any other path gets null.
     */
    private static final String MERGE_GET_PATH = "/msgassist/message/merge/get.json";

    /**
     * Not final: the second test replaces it, and endProcess closes whichever backend the field
     * holds at the end.
     */
    private LocalBackend backend;

    /** The backend: answers the merged record with two texts, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> MERGE_GET_PATH.equals(path) ? mergedRecords() : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The record's request and the senders' look-ups end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.request.",
                "com.melvenix.android.ui.adapter.MergeMsgAdapter", "com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity",
                "com.dornemex.eas.eclite.cache.");
        // Runs the callbacks that the finished background work posted to the main thread, so that
        // none of them touch the databases after they close.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The merged messages as the server lists them: each with its sender, time and media. */
    private static String mergedRecords() {
        // JSONObject.put declares a checked JSONException, so the build is wrapped in a try and
        // rethrown unchecked; a lambda could not throw the checked exception.
        try {
            // Sender and content are fields of each record: personId and title give the sender,
            // and media carries the text, msgId and sendTime. The updateTime values are 60000 ms
            // (one minute) apart.
            JSONArray records = new JSONArray()
                    .put(new JSONObject().put("groupId", "merge-51").put("personId", "p52").put("sourceId", "s521")
                            .put("title", "Ann Lee").put("updateTime", 1764579600000L)
                            .put("media", new JSONObject().put("type", 1).put("text", "The draft is up")
                                    .put("msgId", "s521").put("sendTime", "2025-12-01 09:00:00")))
                    .put(new JSONObject().put("groupId", "merge-51").put("personId", "p53").put("sourceId", "s522")
                            .put("title", "Bo Park").put("updateTime", 1764579660000L)
                            .put("media", new JSONObject().put("type", 1).put("text", "Reviewed, two notes")
                                    .put("msgId", "s522").put("sendTime", "2025-12-01 09:01:00")))
                    // A merged record forwarded inside this one: its card opens it a level deeper.
                    .put(new JSONObject().put("groupId", "merge-51").put("personId", "p53").put("sourceId", "s523")
                            .put("title", "Bo Park").put("updateTime", 1764579720000L)
                            .put("media", new JSONObject().put("type", 6).put("text", "[聊天记录]")
                                    .put("msgId", "s523").put("sendTime", "2025-12-01 09:02:00")
                                    .put("param", new JSONObject().put("mergeId", "mg-50").put("title", "Earlier notes")
                                            .put("content", "Cy Dunn: Budget agreed").toString())));
            // The records are wrapped as {"success":true,"data":[...]}, which is the shape the
            // record screen parses.
            return new JSONObject().put("success", true).put("data", records).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aStoredMergedRecordTappedInTheChatShowsTheMergedTexts() throws Exception {
        // A device with shared storage, as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        // Each test sets its own user ids, so that nothing from another test's user is carried
        // over in the Me singleton.
        Me.get().id = "u51";
        Me.get().openId = "o51";
        Group stored = new Group();
        stored.groupId = "merge-51";
        stored.groupName = "Review team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // The group is stored so that Cache.loadGroupById("merge-51") at the chat's opening finds
        // it.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // A merged forward as the server sends it: msgType 16, its id, title and content in param.
        RecMessageItem merged = RecMessageItem.parse(new JSONObject()
                .put("msgId", "m51")
                .put("fromUserId", "p52")
                .put("nickname", "Ann Lee")
                .put("sendTime", "2026-12-01 09:10:00")
                .put("content", "[聊天记录]")
                .put("msgLen", 0)
                .put("msgType", 16)
                .put("direction", 0)
                .put("param", new JSONObject().put("mergeId", "mg-51").put("title", "Chat records of Ann Lee and Bo Park")
                        .put("content", "Ann Lee: The draft is up\nBo Park: Reviewed, two notes")));
        // The message is cached under "merge-51", so that the chat shows it as a card when it
        // loads.
        MsgCacheItem.insertOrUpdate(null, "merge-51", merged, true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("merge-51"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the chat's posted loading, so that the card is bound before its texts are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        List<String> cardTexts = laidOutTexts(list);
        assertTrue(cardTexts.toString(), cardTexts.contains("Chat records of Ann Lee and Bo Park"));
        // The card shows the content as plain text, its lines run together.
        assertTrue(cardTexts.toString(), cardTexts.contains("Ann Lee: The draft is up Bo Park: Reviewed, two notes"));

        View card = list.findViewById(R.id.fag_chatting_msg_item_mergemsg);
        // The card starts the record screen at once, so a single getNextStartedActivity call is
        // enough here, with no polling.
        card.performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(MergeMsgChatRecordActivity.class.getName(), open.getComponent().getClassName());

        MergeMsgChatRecordActivity record = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, open).setup().get();
        ListView records = record.findViewById(R.id.common_listView);
        // The merged messages arrive through a background request, so the test waits until
        // "Reviewed, two notes" shows and keeps the texts found.
        List<String> texts = awaitText(records, "Reviewed, two notes");

        // The request body is JSON, and its mergeId "mg-51" comes from the tapped message's param.
        assertEquals("mg-51", new JSONObject(backend.request(MERGE_GET_PATH)).getString("mergeId"));
        // The title bar takes the message param's title rather than any text from the backend.
        assertEquals("Chat records of Ann Lee and Bo Park", record.getTitleBar().getTopTitle());
        assertTrue(texts.toString(), texts.contains("Ann Lee"));
        assertTrue(texts.toString(), texts.contains("The draft is up"));
        assertTrue(texts.toString(), texts.contains("Bo Park"));
        assertTrue(texts.toString(), texts.contains("Reviewed, two notes"));
        // The nested record's param is put as a JSON string (toString), yet its title and content
        // still show on its card.
        assertTrue(texts.toString(), texts.contains("Earlier notes"));
        assertTrue(texts.toString(), texts.contains("Cy Dunn: Budget agreed"));

        // The inner record's card opens the record screen again, for the inner record, a level deeper.
        records.findViewById(R.id.fag_chatting_msg_item_mergemsg).performClick();
        Intent inner = Shadows.shadowOf(record).getNextStartedActivity();
        assertNotNull(inner);
        assertEquals(MergeMsgChatRecordActivity.class.getName(), inner.getComponent().getClassName());
        // The extras repeat the inner param's mergeId and title. getIntExtra defaults to 0, so a
        // missing level fails the level assertion.
        assertEquals("mg-50", inner.getStringExtra("mergeId"));
        assertEquals("Earlier notes", inner.getStringExtra("title"));
        assertEquals(2, inner.getIntExtra("curMergeMsgLevel", 0));
    }

    /**
     * Opens the record screen without a chat and checks that a file record which has not expired
     * yet shows its size at full opacity.
     */
    @Test
    public void aMergedFileThatExpiresTomorrowShowsItsSizeUndimmed() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u51b";
        Me.get().openId = "o51b";
        // The merged record holds one file from the user's cloud space, valid for one more day.
        long tomorrow = System.currentTimeMillis() + 24L * 3600 * 1000;
        // The file record carries the file's data twice: in media (header, icon, text, uri with
        // fileid f524 and filesize 1048576) and in fileInfo (id, name, ext, length).
        String fileRecords = new JSONObject().put("success", true).put("data", new JSONArray()
                .put(new JSONObject().put("groupId", "merge-52").put("personId", "p52").put("sourceId", "s524")
                        .put("title", "Ann Lee").put("updateTime", 1764579600000L)
                        .put("media", new JSONObject().put("type", 3).put("msgId", "s524")
                                .put("sendTime", "2025-12-01 09:00:00").put("header", "Plan.pdf").put("icon", "pdf")
                                .put("text", "Plan.pdf 1.0MB").put("expireDate", tomorrow)
                                .put("uri", "gardavex://filepreview?fileid=f524&filename=Plan.pdf&fileext=pdf&filesize=1048576"))
                        .put("fileInfo", new JSONObject().put("fileId", "f524").put("fileName", "Plan.pdf")
                                .put("fileExt", "pdf").put("length", 1048576)))).toString();
        // endProcess closes only the backend that the field holds at the end, so the one from
        // @Before is closed here before it is replaced.
        backend.close();
        backend = new LocalBackend((path, body) -> MERGE_GET_PATH.equals(path) ? fileRecords : null);

        // The chat's merged-record card opens the record screen.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // No group is stored for this message, because the card is not shown; the listener is
        // given the message directly.
        RecMessageItem merged = RecMessageItem.parse(new JSONObject().put("msgId", "m52").put("fromUserId", "p52")
                .put("sendTime", "2026-12-01 09:10:00").put("content", "[聊天记录]").put("msgType", 16)
                .put("param", new JSONObject().put("mergeId", "mg-52").put("title", "Plan of Ann Lee")
                        .put("content", "Ann Lee: [文件] Plan.pdf")));
        // Calls the merge listener's click callback on a wrapped message, which starts the record
        // screen from the bare activity just as a card tap would.
        new MergeMsgListener(chat).msgCallBack.onMergeMsgClick(new MergeMsgEntitiy(merged));
        MergeMsgChatRecordActivity record = Robolectric.buildActivity(MergeMsgChatRecordActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView records = record.findViewById(R.id.common_listView);
        List<String> texts = awaitText(records, "Plan.pdf");

        // The length 1048576 is exactly 1 MB, so the size shows as "1.0MB".
        assertTrue(texts.toString(), texts.contains("1.0MB"));
        // A delta of 0 requires an alpha of exactly 1: the name is shown undimmed while the file
        // still has a day left.
        assertEquals(1f, records.findViewById(R.id.fileName).getAlpha(), 0f);
    }
}
