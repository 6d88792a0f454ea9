package com.galvonex.contact.navorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.selectedOrgs.BottomSelectedPersonData;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Searching the organisation from the tree: the tree opened in select mode, as the person selector
 * opens it, starts the org search from its search header; a typed name is searched in the
 * department the tree shows (the server's contact search, on this machine, and the stored colleagues), the found
 * colleague is picked, and confirming hands the pick back to the tree's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganSearchActivityTest {

    private static final String ORG_PATH = "/openorg/access/v2/contacts/getOrtOrgCasvirPersons";
    private static final String SEARCH_PATH = "/user-search-service/user/v2/search";

    /** The search requests' bodies, in order. */
    private final List<JSONObject> searches = new CopyOnWriteArrayList<>();
    private LocalBackend backend;
    private ActivityController<OrganStructureActivity> tree;
    private ActivityController<OrganSearchActivity> search;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (ORG_PATH.equals(path)) {
                    boolean sales = "org-sales".equals(new JSONObject(body).optString("orgId"));
                    return new JSONObject().put("success", true).put("data", sales ? sales() : root()).toString();
                }
                if (SEARCH_PATH.equals(path)) {
                    return searchAnswer(new JSONObject(body)).toString();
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
        if (tree != null) {
            tree.pause().stop().destroy();
        }
        backend.close();
        // The searches, the tree's requests and the rows built from them end before the databases
        // close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.",
                "com.galvonex.contact.navorg.", "com.galvonex.search.", "com.melvenix.android.dao.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tree keeps its selection in a holder the app clears with the selection.
        BottomSelectedPersonData.getInstance().clear();
        IntentExtraData.getInstance().clear();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static JSONObject root() throws Exception {
        return new JSONObject().put("id", "org-root").put("name", "Northwind")
                .put("parentId", JSONObject.NULL)
                .put("children", new JSONArray().put(new JSONObject().put("id", "org-sales")
                        .put("name", "Sales").put("parentId", "org-root").put("personCount", "2")
                        .put("isParent", false)))
                .put("person", new JSONArray()
                        .put(new JSONObject().put("personId", "p150").put("name", "Dora Lane")
                                .put("job", "Director").put("isLeader", 1)));
    }

    private static JSONObject sales() throws Exception {
        return new JSONObject().put("id", "org-sales").put("name", "Sales").put("parentId", "org-root")
                .put("person", new JSONArray()
                        .put(new JSONObject().put("personId", "p151").put("name", "Ada Quinn")
                                .put("job", "Seller").put("isLeader", 0)));
    }

    /** The server's contact search of the company: the colleagues whose names hold the word. */
    private JSONObject searchAnswer(JSONObject request) throws Exception {
        searches.add(request);
        JSONArray found = new JSONArray();
        if ("e15".equals(request.optString("eid")) && "Vito Brandt".contains(request.optString("word"))) {
            found.put(new JSONObject().put("id", "p152").put("name", "Vito Brandt")
                    .put("department", "Sales").put("jobTitle", "Account lead").put("status", 3));
        }
        return new JSONObject().put("success", true)
                .put("data", new JSONObject().put("hasMore", false).put("list", found));
    }

    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            ShownTexts.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void aTypedNameFindsTheColleagueAndThePickGoesBackToTheTree() throws Exception {
        Me.get().id = "u15";
        Me.get().openId = "o15";
        Me.get().open_eid = "e15";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        List<PersonDetail> colleagues = new ArrayList<>();
        colleagues.add(StoredPeople.person("p150", "Dora Lane"));
        colleagues.add(StoredPeople.person("p151", "Ada Quinn"));
        XTPersonDataHelper.getInstance().insertOrUpdateList(colleagues, false);

        // The person selector opens the tree in select mode (PersonContactSelectPresenter.openOrgStructure),
        // handing over its selection, empty here.
        Intent open = new Intent().setClassName("com.ocrm.im", OrganStructureActivity.class.getName());
        open.putExtra("is_multiple_choice", true);
        open.putExtra("intent_is_selectmodel", true);
        open.putExtra("intent_is_from_person_select", true);
        open.putExtra("fromwhere", "organization");
        open.putExtra("intent_maxselect_person_count", -1);
        IntentExtraData.getInstance().setData(new ArrayList<PersonDetail>());
        tree = Robolectric.buildActivity(OrganStructureActivity.class, open).setup();
        OrganStructureActivity treeScreen = tree.get();
        RecyclerView treeList = treeScreen.findViewById(R.id.mOrganListview);
        ShownTexts.awaitText(treeList, "Sales");
        // Into the Sales department, where the search then looks.
        tap(rowShowing(treeList, "Sales"));
        ShownTexts.awaitText(treeList, "Ada Quinn");

        // Its search header starts the org search for a result.
        View header = treeScreen.findViewById(R.id.search_header_organ);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(treeScreen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(OrganSearchActivity.class.getName(), started.intent.getComponent().getClassName());
        search = Robolectric.buildActivity(OrganSearchActivity.class, started.intent).setup().visible();
        OrganSearchActivity searchScreen = search.get();

        EditText word = searchScreen.findViewById(R.id.yzj_search_editext);
        word.setText("Vito");
        ListView results = searchScreen.findViewById(R.id.search_listview);
        List<String> shown = ShownTexts.awaitText(results, "Vito Brandt");
        assertTrue(shown.toString(), shown.contains("Vito Brandt"));
        assertTrue(shown.toString(), shown.contains("Sales/Account lead"));
        assertEquals(1, searches.size());
        assertEquals("Vito", searches.get(0).getString("word"));
        assertEquals("org-sales", searches.get(0).getString("orgId"));

        // A tapped colleague is picked: the bar at the bottom counts the pick.
        View found = rowShowing(results, "Vito Brandt");
        int position = results.getPositionForView(found);
        results.performItemClick(found, position, results.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = searchScreen.findViewById(R.id.confirm_btn);
        assertEquals(View.VISIBLE, searchScreen.findViewById(R.id.bottom_select_persons).getVisibility());
        assertTrue(confirm.isEnabled());
        assertEquals(searchScreen.getString(R.string.personcontactselect_btn_text_with_size_confirm, 1),
                confirm.getText().toString());

        // Confirming closes the search; the tree takes the pick into its selection.
        confirm.performClick();
        assertTrue(searchScreen.isFinishing());
        ShadowActivity searchShadow = Shadows.shadowOf(searchScreen);
        Shadows.shadowOf(treeScreen).receiveResult(started.intent, searchShadow.getResultCode(),
                searchShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tree's bottom bar counts the pick.
        TextView treeCount = treeScreen.findViewById(R.id.contact_bottom_selected_tv_count);
        assertEquals(View.VISIBLE, treeCount.getVisibility());
        assertEquals("1", treeCount.getText().toString());
        List<String> picked = new ArrayList<>();
        for (Object person : (List<?>) BottomSelectedPersonData.getInstance().getSelectedData()) {
            picked.add(((PersonDetail) person).id);
        }
        assertEquals(List.of("p152"), picked);
    }
}
