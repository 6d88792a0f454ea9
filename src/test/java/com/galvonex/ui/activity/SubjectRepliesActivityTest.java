package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.laidOutTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolderTest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.recentemoji.RecentEmojiRepo;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Thread replies: a stored group message with stored replies shows its reply count in the chat;
 * tapping the count opens the subject's reply screen with the message and its replies, and a reply
 * typed there and sent goes to the backend's send (a socket on this machine) and joins the thread. A group
 * robot's markdown answer among the replies shows rendered.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRepliesActivityTest {

    private static final String GROUP_ID = "thread-44";
    private static final String SEND_PATH = "/xuntong/ecLite/convers/send.action";
    private static final String REPLY_LIST_PATH = "/xuntong/ecLite/convers/msgReplyList.action";

    private LocalBackend backend;
    private String imHttpUrlBefore;
    /** Replies the server holds that are not stored (none unless a test says), and when it answers with them. */
    private JSONArray serverReplies = new JSONArray();
    private CountDownLatch replyListAnswered = new CountDownLatch(0);

    /** The backend: the thread's reply list (nothing newer than what is stored) and the send. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (REPLY_LIST_PATH.equals(path)) {
                    replyListAnswered.await(10, TimeUnit.SECONDS);
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("groupId", GROUP_ID).put("list", serverReplies)).toString();
                }
                if (SEND_PATH.equals(path)) {
                    JSONObject sent = new JSONObject(body);
                    return new JSONObject().put("success", true).put("data", new JSONObject()
                            .put("groupId", sent.getString("groupId")).put("msgId", "s44")
                            .put("clientMsgId", sent.getString("clientMsgId"))
                            .put("sendTime", "2026-12-01 10:20:00").put("unreadUserCount", 0)).toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The IM client's sends go to the open endpoint that its connect hands the IM SDK (YunIMRemote.connect).
        imHttpUrlBefore = YunIM.HTTP_URL;
        YunIM.HTTP_URL = ShellContextParamsModule.getInstance().getOpenEndpoint() + "/";
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The reply list's request, the send and the caching after it end before the databases close.
        for (int round = 0; round < 2; round++) {
            BackgroundWork.awaitEnd(10000, "com.galvonex.im.msg.", "com.galvonex.imsdk.", "com.galvonex.networksdk.",
                    "com.dornemex.eas.eclite.cache.", "com.melvenix.android.dao.", "com.galvonex.ui.activity.");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        backend.close();
        YunIM.HTTP_URL = imHttpUrlBefore;
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        // The emoji panel opened the process-wide recent-emoji store on this test's Application; a
        // new process would open it anew.
        Field repo = RecentEmojiRepo.class.getDeclaredField("instance");
        repo.setAccessible(true);
        repo.set(null, null);
    }

    /** A message as the server's message list carries it. */
    private static JSONObject message(String msgId, String fromUserId, String nickname, String sendTime,
                                      String content, JSONObject param) throws Exception {
        return new JSONObject().put("msgId", msgId).put("fromUserId", fromUserId).put("nickname", nickname)
                .put("sendTime", sendTime).put("content", content).put("msgType", 2).put("direction", 0)
                .putOpt("param", param == null ? null : param.toString());
    }

    private static JSONObject replyTo(String rootMsgId, String rootContent) throws Exception {
        return new JSONObject().put("replyMsgId", rootMsgId).put("replyRootMsgId", rootMsgId).put("replyType", 1)
                .put("replyPersonName", "Ann").put("replySummary", rootContent);
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The reply row shows a card's frame (this build renders no card template into it), not a robot's answer. */
    private static void assertShowsCard(View row) {
        ViewGroup frame = row.findViewById(R.id.fl_rich_type_container);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        assertNull(frame.findViewById(R.id.chatting_msg_item_tv_content));
    }

    /** Lets background loads and their answers reach the main thread and the list. */
    private static List<String> waitForText(RecyclerView list, String text) throws InterruptedException {
        List<String> texts = laidOutTexts(list);
        for (int i = 0; i < 600 && !texts.contains(text); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = laidOutTexts(list);
        }
        return texts;
    }

    /**
     * Signed in, the group stored with a page of its messages as the server sends it (kept as the chat keeps a
     * pulled page), the chat opened and the reply count under the root tapped; gives the thread's reply screen.
     */
    private static ActivityController<SubjectRepliesActivity> openThread(String groupId, JSONObject root,
                                                                         JSONObject... replies) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = "Launch team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        root.put("extFields", new JSONArray().put(new JSONObject().put("dataKey", "replyCount").put("data", replies.length)));
        JSONArray list = new JSONArray().put(root);
        for (JSONObject reply : replies) {
            list.put(reply);
        }
        JSONObject page = new JSONObject().put("groupId", groupId).put("list", list);
        List<RecMessageItem> pulled = CompatibleUtils.requestMsgList(page.toString(), false).getResult().messageList;
        Cache.cacheMessages(groupId, "", "", pulled, "msg_list");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView chatList = binding.chatRecyclerView;
        String countText = replies.length + " replies";
        waitForText(chatList, countText);
        TextView count = findText(chatList, countText);
        assertNotNull(laidOutTexts(chatList).toString(), count);

        count.performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(SubjectRepliesActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SubjectRepliesActivity.class, open).setup();
    }

    @Test
    public void theReplyCountOpensTheThreadAndATypedReplyIsSentIntoIt() throws Exception {
        Me.get().id = "u44";
        Me.get().openId = "o44";
        ActivityController<SubjectRepliesActivity> screen = openThread(GROUP_ID,
                message("t1", "u2", "Ann", "2026-12-01 10:00:00", "Shall we move the launch?", null),
                message("t2", "u3", "Bob", "2026-12-01 10:05:00", "Yes, to Friday", replyTo("t1", "Shall we move the launch?")),
                message("t3", "u4", "Cid", "2026-12-01 10:06:00", "Friday works for me", replyTo("t1", "Shall we move the launch?")));
        SubjectRepliesActivity replies = screen.get();
        RecyclerView list = replies.findViewById(R.id.recycler_view);
        List<String> texts = waitForText(list, "Friday works for me");
        assertTrue(texts.toString(), texts.contains("Shall we move the launch?"));
        assertTrue(texts.toString(), texts.contains("Yes, to Friday"));
        assertTrue(texts.toString(), texts.contains("Friday works for me"));

        EditText input = replies.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Friday it is");
        replies.findViewById(R.id.chat_bottom_btn_send).performClick();
        texts = waitForText(list, "Friday it is");
        // The reply is shown while it is sent.
        ShownTexts.await(() -> backend.request(SEND_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(SEND_PATH));
        assertEquals(GROUP_ID, sent.getString("groupId"));
        assertEquals("Friday it is", sent.getString("content"));
        assertEquals("t1", new JSONObject(sent.getString("param")).getString("replyRootMsgId"));
        assertTrue(texts.toString(), texts.contains("Friday it is"));
        // Leaving the screen drops its event subscriptions and the chat it was opened from.
        screen.pause().stop().destroy();
    }

    @Test
    public void aGroupRobotsMarkdownAnswerAmongTheRepliesShowsRendered() throws Exception {
        Me.get().id = "u1161";
        Me.get().openId = "o1161";
        String question = "What is the plan this week?";
        JSONObject answer = AIMarkdownMsgHolderTest.answer("t1162", "BOT-1161", AIMarkdownMsgHolderTest.ANSWER);
        answer.put("param", replyTo("t1161", question).put("streamType", 3).put("streamStatus", 4).toString());
        ActivityController<SubjectRepliesActivity> screen = openThread("thread-1161",
                message("t1161", "u1162", "Ann", "2026-12-01 10:00:00", question, null), answer,
                message("t1163", "u1163", "Bob", "2026-12-01 10:02:00", "Thanks, robot", replyTo("t1161", question)));
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        List<String> texts = waitForText(list, "Thanks, robot");
        assertTrue(texts.toString(), texts.contains(question));
        // The first reply's row (after the root and the count) shows the robot's answer rendered as in the chat.
        AIMarkdownMsgHolderTest.assertShowsAnswerRendered(list.findViewHolderForAdapterPosition(2).itemView);
        screen.pause().stop().destroy();
    }

    @Test
    public void aRobotsAnswerAndACardAmongTheRepliesStayShownWhenTheListIsRebound() throws Exception {
        Me.get().id = "u1171";
        Me.get().openId = "o1171";
        String question = "Who joins the offsite?";
        JSONObject answer = AIMarkdownMsgHolderTest.answer("t1173", "BOT-1171", AIMarkdownMsgHolderTest.ANSWER);
        answer.put("sendTime", "2026-12-01 10:02:00")
                .put("param", replyTo("t1171", question).put("streamType", 3).put("streamStatus", 4).toString());
        String cardJson = new JSONObject().put("default", new JSONObject().put("type", "AdaptiveCard")
                .put("body", new JSONArray().put(new JSONObject().put("type", "TextBlock").put("text", "Offsite sign-up")))
                .toString()).toString();
        JSONObject card = message("t1174", "u1173", "Cid", "2026-12-01 10:03:00", "[Card]", replyTo("t1171", question)
                .put("interactiveCard", new JSONObject().put("cardId", "c1171").put("cardJson", cardJson))).put("msgType", 28);
        // The server also holds an earlier reply that this device has not stored; its reply list
        // answers once the stored replies are shown.
        serverReplies.put(message("t1172", "u1172", "Bob", "2026-12-01 10:01:00", "I do", replyTo("t1171", question)));
        replyListAnswered = new CountDownLatch(1);
        ActivityController<SubjectRepliesActivity> screen = openThread("thread-1171",
                message("t1171", "u1171", "Ann", "2026-12-01 10:00:00", question, null), answer, card);
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        ShownTexts.await(() -> list.getAdapter().getItemCount() == 4);
        laidOutTexts(list);
        AIMarkdownMsgHolderTest.assertShowsAnswerRendered(list.findViewHolderForAdapterPosition(2).itemView);
        assertShowsCard(list.findViewHolderForAdapterPosition(3).itemView);

        // The earlier reply comes first; the rows below it now show the robot's answer and the card.
        replyListAnswered.countDown();
        List<String> texts = waitForText(list, "I do");
        assertTrue(texts.toString(), texts.contains("I do"));
        AIMarkdownMsgHolderTest.assertShowsAnswerRendered(list.findViewHolderForAdapterPosition(3).itemView);
        assertShowsCard(list.findViewHolderForAdapterPosition(4).itemView);
        screen.pause().stop().destroy();
    }
}
