package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * A light-app page asks the app about the user's public accounts through the bridge: the stored
 * public-account chats (getPublicList), a page of an account's messages (getPublicMessages), an
 * account's chat marked read (markPublicRead) and every public account's unread count cleared
 * (markAllRead); and the page's title set (setWebViewTitle) and a date and time picked for it
 * (dateTimePicker).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBridgeTest {

    private static final String MARK_READ_PATH = "/xuntong/ecLite/convers/updateState.action";
    private static final String CLEAR_PATH = "/xuntong/ecLite/convers/clearpunread";

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("731", "https://page.example/app/public.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /** A public account's chat, stored as the app stores one. */
    private static void storePublicChat(String groupId, String name, int unread) {
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = name;
        stored.groupType = Group.PUBLIC_GROUP;
        stored.unreadCount = unread;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    /** A public account's text message, stored as the app stores one. */
    private static void storeMessage(String groupId, String msgId, String sendTime, String content) {
        RecMessageItem message = new RecMessageItem();
        message.msgId = msgId;
        message.sendTime = sendTime;
        message.content = content;
        message.fromUserId = "pub731";
        message.msgType = 2;
        message.direction = 0;
        MsgCacheItem.insertOrUpdate(null, groupId, message, true);
    }

    private static Group storedChat(String groupId) {
        return new XTMessageDataHelper(RuntimeEnvironment.getApplication()).findGroupById(groupId);
    }

    @Test
    public void getPublicListAnswersTheStoredPublicAccounts() throws Exception {
        storePublicChat("pub-731", "Company News", 2);
        JSONObject answer = page.ask("getPublicList", 3, "{}");
        assertEquals("true", answer.getString("success"));
        JSONArray list = answer.getJSONObject("data").getJSONArray("pubList");
        JSONObject chat = null;
        for (int i = 0; i < list.length(); i++) {
            if ("pub-731".equals(list.getJSONObject(i).getString("groupId"))) {
                chat = list.getJSONObject(i);
            }
        }
        assertNotNull(list.toString(), chat);
        assertEquals("Company News", chat.getString("groupName"));
        assertEquals(2, chat.getInt("unreadCount"));
    }

    @Test
    public void getPublicMessagesAnswersAPageNewestFirst() throws Exception {
        storePublicChat("pub-732", "Company News", 0);
        storeMessage("pub-732", "m7321", "2026-12-01 09:00:00", "Office closed Friday");
        storeMessage("pub-732", "m7322", "2026-12-02 09:00:00", "New canteen menu");
        JSONObject answer = page.ask("getPublicMessages", 4, "{\"groupId\":\"pub-732\",\"pageNo\":0,\"pageSize\":20}");
        assertEquals("true", answer.getString("success"));
        JSONArray msgs = answer.getJSONObject("data").getJSONArray("msgs");
        assertEquals(2, msgs.length());
        assertEquals("m7322", msgs.getJSONObject(0).getString("msgId"));
        assertEquals("New canteen menu", msgs.getJSONObject(0).getString("content"));
        assertEquals("m7321", msgs.getJSONObject(1).getString("msgId"));
        assertEquals("pub-732", msgs.getJSONObject(1).getString("groupId"));
    }

    @Test
    public void getPublicMessagesAnswersAFailureWhenTheServerCannotGiveTheMessages() throws Exception {
        storePublicChat("pub-734", "Company News", 0);
        JSONObject answer = page.ask("getPublicMessages", 9, "{\"groupId\":\"pub-734\",\"pageNo\":0,\"pageSize\":20}");
        assertEquals("false", answer.getString("success"));
    }

    @Test
    public void markPublicReadClearsTheChatsUnreadCount() throws Exception {
        page.answers.put(MARK_READ_PATH, "{\"success\":true}");
        storePublicChat("pub-733", "Company News", 3);
        JSONObject answer = page.ask("markPublicRead", 5, "{\"groupId\":\"pub-733\"}");
        assertEquals("true", answer.getString("success"));
        assertEquals("pub-733", new JSONObject(page.backend.request(MARK_READ_PATH)).getString("groupId"));
        assertEquals(0, storedChat("pub-733").unreadCount);
    }

    @Test
    public void markAllReadAsksTheBackendToClearThePublicUnreadCounts() throws Exception {
        page.answers.put(CLEAR_PATH, "{\"success\":true}");
        JSONObject answer = page.ask("markAllRead", 6, "{}");
        assertEquals("true", answer.getString("success"));
        assertTrue(new JSONObject(page.backend.request(CLEAR_PATH)).has("lastUpdateTime"));
    }

    @Test
    public void setWebViewTitleShowsTheTitleAndAnswersItsTaps() throws Exception {
        WebActivity screen = page.web.get();
        TitleBar bar = screen.findViewById(R.id.titlebar);
        WebPages.call(screen, "setWebViewTitle", 7, "{\"title\":\"News\",\"titleSelected\":\"Read\"}");
        ShownTexts.await(() -> "News".equals(bar.getTopTitle()));
        assertEquals("News", bar.getTopTitle());

        // A tap on the title selects it and tells the page.
        bar.getCenterLayout().performClick();
        assertTrue(WebPages.answerJson(screen, 7).getJSONObject("data").getBoolean("selected"));
        assertEquals("Read", bar.getTopTitle());
    }

    @Test
    public void dateTimePickerAnswersThePickedDateAndTime() throws Exception {
        WebActivity screen = page.web.get();
        WebPages.call(screen, "dateTimePicker", 8, "{\"type\":0,\"select\":\"2026-12-24 09:30\",\"title\":\"Meeting\"}");
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The header's last button submits the picked date and time.
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertEquals("2026-12-24 09:30", WebPages.answerJson(screen, 8).getJSONObject("data").getString("dateTime"));
    }

    @Test
    public void dateTimePickerAnswersTodaysMonthAndDayInNextYear() throws Exception {
        String nextYear = LocalDate.now().plusYears(1).toString();
        WebActivity screen = page.web.get();
        WebPages.call(screen, "dateTimePicker", 10, "{\"type\":0,\"select\":\"" + nextYear + " 09:30\",\"title\":\"Meeting\"}");
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertEquals(nextYear + " 09:30", WebPages.answerJson(screen, 10).getJSONObject("data").getString("dateTime"));
    }
}
