package com.galvonex.search.forwardingselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The forward picker's search: a stored text forwarded from a chat, the picker's search header
 * opening the forward search, a typed word searched by the server's group search (a socket on this
 * machine), the found group tapped and handed back to the picker, and the forward confirmed into
 * that group's chat; and a word that finds nothing showing the search's hint.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchForwardingSelectActivityTest {

    private static final String SEARCH_PATH = "/im-search/groupUser";

    /** The user's groups, stored and known to the server: id and name. */
    private static final String[][] GROUPS = {{"fs-design", "Design team"}, {"fs-harbour", "Harbour project"}};

    private LocalBackend backend;
    private ActivityController<ForwardingSelectActivity> picker;
    private ActivityController<SearchForwardingSelectActivity> search;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                return SEARCH_PATH.equals(path) ? searchAnswer(new JSONObject(body)).toString() : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (search != null) {
            search.pause().stop().destroy();
        }
        if (picker != null) {
            picker.pause().stop().destroy();
        }
        backend.close();
        // The searches, the send and the rows built from them end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.search.", "com.galvonex.im.msg.",
                "com.galvonex.im.forward.", "com.dornemex.eas.eclite.", "com.melvenix.android.dao.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The server's group search: the groups whose names hold the criteria. */
    private static JSONObject searchAnswer(JSONObject request) throws Exception {
        JSONArray found = new JSONArray();
        String word = request.optString("criteria").toLowerCase();
        for (String[] group : GROUPS) {
            if (!word.isEmpty() && group[1].toLowerCase().contains(word)) {
                found.put(new JSONObject().put("groupId", group[0]).put("groupName", group[1])
                        .put("groupType", Group.MULTI_GROUP).put("status", 1));
            }
        }
        return new JSONObject().put("success", true)
                .put("result", new JSONObject().put("hasMore", false).put("list", found));
    }

    /** The picker opened as a chat's long-press "forward" opens it on a stored text, its search started from its header. */
    private SearchForwardingSelectActivity openSearch() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Earlier tests' signed-in screens connected the IM client and signed the HTTP stacks; this
        // process starts as a new one does, with neither, so the send waits for the link.
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        Me.get().id = "u-fs";
        Me.get().openId = "o-fs";
        XTMessageDataHelper groups = new XTMessageDataHelper(RuntimeEnvironment.getApplication());
        for (String[] stored : GROUPS) {
            Group group = new Group();
            group.groupId = stored[0];
            group.groupName = stored[1];
            group.groupType = Group.MULTI_GROUP;
            group.status = 1;
            groups.upsertGroup(group);
        }
        RecMessageItem text = new RecMessageItem();
        text.msgId = "fs1";
        text.sendTime = "2026-12-01 10:00:00";
        text.content = "The quay plan is ready";
        text.fromUserId = "u2";
        text.msgType = 2;
        MsgCacheItem.insertOrUpdate(null, "fs-design", text, true);

        Group source = Cache.loadGroupById("fs-design");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.forwardRecMessageToSelect(chat, MsgCacheItem.loadMsg("fs-design", "fs1"), 0, source,
                !source.isExtGroup(), ForwardingSelectActivity.OPERATION_FROM_MESSAGE);
        picker = Robolectric.buildActivity(ForwardingSelectActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().visible();
        RecyclerView list = picker.get().findViewById(R.id.act_forward_rv);
        ShownTexts.laidOutTexts(list);
        list.findViewById(R.id.search_header).performClick();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(SearchForwardingSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchForwardingSelectActivity.class, started.intent).setup().visible();
        return search.get();
    }

    @Test
    public void aGroupFoundBySearchIsPickedAndTheTextForwardedIntoIt() throws Exception {
        SearchForwardingSelectActivity searchScreen = openSearch();
        ((EditText) searchScreen.findViewById(R.id.txtSearchedit)).setText("harb");
        ListView results = searchScreen.findViewById(R.id.search_listview);
        List<String> shown = ShownTexts.awaitText(results, "Harbour project");
        assertFalse(shown.toString(), shown.contains("Design team"));
        assertEquals("harb", new JSONObject(backend.request(SEARCH_PATH)).getString("criteria"));

        // The tapped group goes back to the picker, which asks to confirm the forward into it.
        View found = ShownTexts.rowShowing(results, "Harbour project");
        int position = results.getPositionForView(found);
        results.performItemClick(found, position, results.getItemIdAtPosition(position));
        assertTrue(searchScreen.isFinishing());
        ShadowActivity searchShadow = Shadows.shadowOf(searchScreen);
        Shadows.shadowOf(picker.get()).receiveResult(searchScreen.getIntent(), searchShadow.getResultCode(),
                searchShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        ((ForwardDialog) dialog).getSendView().performClick();

        // The text is kept in the found group's chat as sent by the user, and the picker closes.
        RecMessageItem[] sent = new RecMessageItem[1];
        ShownTexts.await(() -> (sent[0] = MsgCacheItem.loadGroupLatestMsgs("fs-harbour", 10).stream()
                .filter(item -> "The quay plan is ready".equals(item.content)).findFirst().orElse(null)) != null);
        assertNotNull("the text is kept in the harbour project's chat", sent[0]);
        assertEquals("u-fs", sent[0].fromUserId);
        // Sending (3) while the IM link is down, sent (1) once the server took it.
        assertTrue("status " + sent[0].status, sent[0].status == 3 || sent[0].status == 1);
        ShownTexts.await(() -> picker.get().isFinishing());
        assertTrue("the picker closes after the send", picker.get().isFinishing());
    }

    @Test
    public void aWordThatFindsNothingShowsTheHint() throws Exception {
        SearchForwardingSelectActivity searchScreen = openSearch();
        ((EditText) searchScreen.findViewById(R.id.txtSearchedit)).setText("quarry");
        BackgroundWork.awaitAnswer(() -> backend.request(SEARCH_PATH) != null);

        assertEquals("quarry", new JSONObject(backend.request(SEARCH_PATH)).getString("criteria"));
        assertEquals(View.GONE, searchScreen.findViewById(R.id.search_listview).getVisibility());
        assertTrue(ShownTexts.screenTexts(searchScreen).toString(),
                ShownTexts.screenTexts(searchScreen).contains("No results"));
    }
}
