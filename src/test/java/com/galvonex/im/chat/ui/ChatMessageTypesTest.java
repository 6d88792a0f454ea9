package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat with a system notice and a received picture, file, voice message, app share card,
 * news article and reply to the picture: each shows in its own row, the notice with its text, the
 * file with its name, size and type icon, the voice message with its length, the picture in an
 * image view, the card and the article with their title and text, the reply with its text and the
 * quoted picture; a business card with the person's name and department. In the English UI, a
 * text whose English part the server gives shows with that part in English.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTypesTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** A message as RecMessageItem.parse reads it from the server's JSON (msgLen, msgType, param). */
    private static RecMessageItem received(String msgId, String sendTime, int msgType, int msgLen,
                                           String content, JSONObject param) throws Exception {
        JSONObject json = new JSONObject()
                .put("msgId", msgId)
                .put("fromUserId", "u2")
                .put("nickname", "Ann")
                .put("sendTime", sendTime)
                .put("content", content)
                .put("msgLen", msgLen)
                .put("msgType", msgType)
                .put("direction", 0)
                .putOpt("param", param);
        return RecMessageItem.parse(json);
    }

    /** The visible texts, and the ids of the visible image views that show a picture. */
    private static void collect(View view, List<String> texts, List<Integer> pictures) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView) {
            if (((ImageView) view).getDrawable() != null) {
                pictures.add(view.getId());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, pictures);
            }
        }
    }

    @Test
    public void storedNoticePictureFileVoiceCardNewsAndReplyShowInTheirRows() throws Exception {
        storeMediaGroup();
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        MsgCacheItem.insertOrUpdate(null, "media-1", received("y1", "2026-12-01 08:59:00", 0, 0, "Ann joined the group", null), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("p1", "2026-12-01 09:00:00", 8, 0, "[图片]",
                new JSONObject().put("file_id", "img-1").put("name", "site.png").put("ext", "png")
                        .put("size", "80640").put("ftype", 1).put("picWidth", 640).put("picHeight", 480)
                        .put("expireDate", nextYear)), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("f1", "2026-12-01 09:01:00", 8, 0, "Budget 2027.xlsx",
                new JSONObject().put("file_id", "file-1").put("name", "Budget 2027.xlsx").put("ext", "xlsx")
                        .put("size", "2621440").put("ftype", 0).put("expireDate", nextYear)), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("v1", "2026-12-01 09:02:00", 3, 12, "[语音]",
                new JSONObject().put("file_id", "voice-1")), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("s1", "2026-12-01 09:03:00", 7, 0, "Quarterly review",
                new JSONObject().put("title", "Quarterly review").put("content", "Slides for Friday")
                        .put("appName", "Docs").put("webpageUrl", "https://docs.invalid/q4")), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("n1", "2026-12-01 09:04:00", 6, 0, "Office move",
                new JSONObject().put("model", 2).put("list", new JSONArray().put(new JSONObject()
                        .put("title", "Office move").put("date", "12-01").put("text", "We move on Monday")
                        .put("url", "https://news.invalid/move")))), true);
        MsgCacheItem.insertOrUpdate(null, "media-1", received("r1", "2026-12-01 09:05:00", 2, 0, "Looks good",
                new JSONObject().put("replyMsgId", "p1").put("replyType", 2).put("replyPersonName", "Ann")
                        .put("replySummary", "[图片]").put("replyRootMsgId", "p1")
                        .put("replyImgUrl", "https://files.invalid/microblog/filesvr/img-1")), true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("media-1"));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);
        List<String> texts = new ArrayList<>();
        List<Integer> pictures = new ArrayList<>();
        collect(list, texts, pictures);

        assertTrue(texts.toString(), texts.contains("Ann joined the group"));
        assertTrue(texts.toString(), texts.contains("Budget 2027.xlsx"));
        assertTrue(texts.toString(), texts.contains("2.5MB"));
        ImageView fileIcon = list.findViewById(R.id.fileIcon);
        assertSame(chat.getDrawable(R.drawable.float_icon_xls_big).getConstantState(),
                fileIcon.getDrawable().getConstantState());
        assertTrue(texts.toString(), texts.contains("12\""));
        assertTrue(texts.toString(), texts.contains("Quarterly review"));
        assertTrue(texts.toString(), texts.contains("Slides for Friday"));
        assertTrue(texts.toString(), texts.contains("Office move"));
        assertTrue(texts.toString(), texts.contains("We move on Monday"));
        assertTrue(texts.toString(), texts.contains("Looks good"));
        assertTrue(pictures.contains(R.id.chatting_msg_item_image));
        assertTrue(pictures.contains(R.id.reply_img));
    }

    /** A stored system notice whose param holds "keywords": null still shows its text. */
    @Test
    public void aNoticeWithNullKeywordsShowsItsText() throws Exception {
        storeMediaGroup();
        MsgCacheItem.insertOrUpdate(null, "media-1", received("y1", "2026-12-01 08:59:00", 0, 0, "Ann joined the group",
                new JSONObject().put("keywords", JSONObject.NULL)), true);

        RecyclerView list = openMediaChat();
        List<String> texts = ShownTexts.laidOutTexts(list);

        assertTrue(texts.toString(), texts.contains("Ann joined the group"));
    }

    /** Tapping the text of a received voice-call message whose link names no userIds does not crash. */
    @Test
    public void tappingAVoiceCallWithoutUserIdsDoesNotCrash() throws Exception {
        storeMediaGroup();
        MsgCacheItem.insertOrUpdate(null, "media-1", received("c1", "2026-12-01 09:00:00", 1, 0, "Voice call",
                new JSONObject().put("desc", "Voice call").put("uri", "x://createVoiceMeeting?groupId=g")), true);

        RecyclerView list = openMediaChat();
        ShownTexts.laidOutTexts(list);
        TextView callText = list.findViewById(R.id.tv_call_content);
        assertEquals("Voice call", callText.getText().toString());

        // The text view takes taps from touch events only (its performClick does nothing).
        long now = SystemClock.uptimeMillis();
        callText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        callText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shared business card shows the person's name and, below it, the department the card names. */
    @Test
    public void aBusinessCardShowsThePersonsDepartment() throws Exception {
        storeMediaGroup();
        MsgCacheItem.insertOrUpdate(null, "media-1", received("b1", "2026-12-01 09:00:00", 7, 0, "Sales",
                new JSONObject().put("customStyle", 3).put("extUserId", "u9").put("title", "Bob Lee")
                        .put("appName", "Business card")), true);

        List<String> texts = ShownTexts.laidOutTexts(openMediaChat());

        assertTrue(texts.toString(), texts.contains("Bob Lee"));
        assertTrue(texts.toString(), texts.contains("Sales"));
    }

    /** Stores the group "media-1" for the user u7. */
    private static void storeMediaGroup() {
        Me.get().id = "u7";
        Me.get().openId = "o7";
        Group stored = new Group();
        stored.groupId = "media-1";
        stored.groupName = "Media team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    /** Opens the stored group's chat as the search result opens it, and returns its message list. */
    private static RecyclerView openMediaChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("media-1"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
    }

    /**
     * The user, in the English UI, opens a chat holding a text whose English part starts after its
     * beginning: the row shows the text with that part in English.
     */
    @Test
    public void aTextsEnglishPartShowsInTheEnglishUi() throws Exception {
        // The test device runs in English, and the app follows it: the English UI.
        Me.get().id = "u7";
        Me.get().openId = "o7";
        Group stored = new Group();
        stored.groupId = "notes-1";
        stored.groupName = "Finance team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        MsgCacheItem.insertOrUpdate(null, "notes-1", received("t1", "2026-12-01 09:00:00", 2, 0, "Budget review: 已完成",
                new JSONObject().put("reply", new JSONObject().put("start", 15).put("length", 3).put("en", "done"))), true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("notes-1"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
        List<String> texts = ShownTexts.laidOutTexts(list);

        assertTrue(texts.toString(), texts.contains("Budget review: done"));
    }
}
