package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BridgePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A light-app page asks the app about the user's public accounts through the bridge: the stored
 * public-account chats (getPublicList), ...
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBridgeTest {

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

    @Test
    public void getPublicListAnswersTheStoredPublicAccounts() throws Exception {
        storePublicChat("pub-731", "Company News", 2);
        JSONObject answer = page.ask("getPublicList", 3, "{}");
        assertEquals("true", answer.getString("success"));
        JSONArray list = answer.getJSONObject("data").getJSONArray("pubList");
        assertEquals(1, list.length());
        assertEquals("pub-731", list.getJSONObject(0).getString("groupId"));
        assertEquals("Company News", list.getJSONObject(0).getString("groupName"));
        assertEquals(2, list.getJSONObject(0).getInt("unreadCount"));
    }
}
