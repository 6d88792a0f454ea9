package com.galvonex.search.forwardingselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.SearchParam;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group found by a typed name in the group picker's search: the picker opened as a chat
 * classify opens it to choose chats for the classify, its search header starts the common
 * search for groups; a typed word is searched by the server's group search (a socket on this
 * machine, answering from the groups it holds), the found group is tapped and confirmed, and
 * the picker takes it into its chosen chats, which it then sends as the classify's chats.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCommonActivityTest {

    private static final String SEARCH_PATH = "/im-search/groupUser";
    private static final String SET_PATH = "/groupassist/classify/setGroupClassify_v2";

    /** The groups the server holds: id and name. */
    private static final String[][] GROUPS = {{"ggs1", "Harbour project"}, {"ggs2", "Supplier desk"}};

    private LocalBackend backend;
    private ActivityController<GroupSelectListActivity> picker;
    private ActivityController<SearchCommonActivity> search;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (SEARCH_PATH.equals(path)) {
                    return searchAnswer(new JSONObject(body)).toString();
                }
                if (SET_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject()).toString();
                }
                return null;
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
        // The search's requests, the picker's reads and the rows built from them end before the
        // databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.search.",
                "com.galvonex.im.group.filter.", "com.dornemex.eas.eclite.", "com.melvenix.android.dao.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        IntentExtraData.getInstance().clear();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The server's group search: the user's groups whose names hold the criteria. */
    private static JSONObject searchAnswer(JSONObject request) throws Exception {
        JSONArray found = new JSONArray();
        String word = request.optString("criteria");
        for (String[] group : GROUPS) {
            if ("u-gsearch".equals(request.optString("currentUserId")) && !word.isEmpty()
                    && group[1].toLowerCase().contains(word.toLowerCase())) {
                found.put(new JSONObject().put("groupId", group[0]).put("groupName", group[1])
                        .put("groupType", Group.MULTI_GROUP).put("status", 1 | (1 << 17)));
            }
        }
        return new JSONObject().put("success", true)
                .put("result", new JSONObject().put("hasMore", false).put("list", found));
    }

    private static void storeGroup(String groupId, String name) {
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = name;
        stored.groupType = Group.MULTI_GROUP;
        // Bit 17: robots may be added (the group picker lists only such groups).
        stored.status = 1 | (1 << 17);
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    @Test
    public void aGroupFoundByNameIsChosenForTheClassify() throws Exception {
        Me.get().id = "u-gsearch";
        Me.get().openId = "o-gsearch";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        for (String[] group : GROUPS) {
            storeGroup(group[0], group[1]);
        }

        // The classify screen opens the picker to choose its chats (GroupClassifyEditActivity),
        // handing over the chats it holds, none here.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class);
        open.putExtra("filter_group_choose", true);
        open.putExtra("intent_extra_extfriend", true);
        open.putExtra("filter_group_choose_classify_id", "cgs-1");
        IntentExtraData.getInstance().setData(new ArrayList<PersonDetail>());
        picker = Robolectric.buildActivity(GroupSelectListActivity.class, open).setup().visible();
        GroupSelectListActivity pickerScreen = picker.get();
        RecyclerView groups = pickerScreen.findViewById(R.id.act_group_list_rv);
        ShownTexts.awaitText(groups, "Supplier desk");

        // The search header at the top of its list starts the group search for a result.
        groups.findViewById(R.id.txtSearchedit).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(pickerScreen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SearchCommonActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchParam param = started.intent.getParcelableExtra("search_param");
        assertTrue(param.isSearchGroup());
        search = Robolectric.buildActivity(SearchCommonActivity.class, started.intent).setup().visible();
        SearchCommonActivity searchScreen = search.get();

        EditText word = searchScreen.findViewById(R.id.txtSearchedit);
        word.setText("supplier");
        ListView results = searchScreen.findViewById(R.id.search_listview);
        List<String> shown = ShownTexts.awaitText(results, "Supplier desk");
        assertTrue(shown.toString(), shown.contains("Supplier desk"));
        assertTrue(shown.toString(), !shown.contains("Harbour project"));
        JSONObject sent = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals("supplier", sent.getString("criteria"));

        // The tapped group is chosen: the bar at the bottom counts it; confirming closes the search.
        View found = ShownTexts.rowShowing(results, "Supplier desk");
        int position = results.getPositionForView(found);
        results.performItemClick(found, position, results.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = searchScreen.findViewById(R.id.confirm_btn);
        assertEquals(View.VISIBLE, searchScreen.findViewById(R.id.bottom_select_persons).getVisibility());
        assertTrue(confirm.isEnabled());
        assertEquals("Confirm (1)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(searchScreen.isFinishing());

        // The picker takes the found group into its chosen chats and sends them for the classify.
        ShadowActivity searchShadow = Shadows.shadowOf(searchScreen);
        Shadows.shadowOf(pickerScreen).receiveResult(started.intent, searchShadow.getResultCode(),
                searchShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BottomSelectedLayout chosen = pickerScreen.findViewById(R.id.act_group_list_bsl);
        chosen.getTvConfirm().performClick();
        ShownTexts.await(() -> pickerScreen.isFinishing());
        assertTrue(pickerScreen.isFinishing());

        JSONObject set = new JSONObject(backend.request(SET_PATH)).getJSONArray("list").getJSONObject(0);
        assertEquals("cgs-1", set.getString("id"));
        assertEquals("ggs2", set.getString("groupId"));
        assertEquals("1", set.getString("operation"));
        assertEquals("cgs-1", Cache.loadGroupById("ggs2").classifyId);
    }
}
