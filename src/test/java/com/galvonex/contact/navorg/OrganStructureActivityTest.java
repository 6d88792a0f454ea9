package com.galvonex.contact.navorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Browsing the organisation tree: the screen opened as the contacts tab opens it shows the root
 * department's sub-departments and persons, and a tapped sub-department opens in its place. The
 * screen asks the server for each department (OrgPersonsRequest); the backend here is on this
 * machine, on a free port the open endpoint setting points at, and keeps the tree as the server
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganStructureActivityTest {

    private static final String ORG_PATH = "/openorg/access/v2/contacts/getOrtOrgCasvirPersons";

    /** The departments the backend keeps, by id; "" asks for the root. */
    private final Map<String, JSONObject> departments = new ConcurrentHashMap<>();
    /** The org ids asked for, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private LocalBackend backend;
    private ActivityController<OrganStructureActivity> screen;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> ORG_PATH.equals(path) ? orgAnswer(body) : null);
        // A remark changed by an earlier test would have the screen ask its department again as it resumes.
        XTPersonDataHelper.getInstance().setRemarkUpdated(false);
    }

    /** The asked department of the asked company, as the server answers it. */
    private String orgAnswer(String body) {
        try {
            JSONObject request = new JSONObject(body);
            String orgId = request.optString("orgId");
            asked.add(orgId);
            JSONObject department = "e14".equals(request.optString("eid")) ? departments.get(orgId) : null;
            if (department == null) {
                return new JSONObject().put("success", false).put("errorCode", 1)
                        .put("error", "no such department").toString();
            }
            return new JSONObject().put("success", true).put("data", department).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        backend.close();
        // The screen's requests and the rows built from them (which read the user's persons) end
        // before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.",
                "com.galvonex.contact.navorg.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static JSONObject person(String id, String name, String job, boolean leader) throws Exception {
        return new JSONObject().put("personId", id).put("name", name).put("job", job)
                .put("isLeader", leader ? 1 : 0);
    }

    /** A colleague as the app stores the persons it fetched. */
    private static PersonDetail stored(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = 3;
        person.hasOpened = 1;
        return person;
    }

    private static JSONObject child(String id, String name, String parentId, String count) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("parentId", parentId)
                .put("personCount", count).put("isParent", false);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of each row the list shows. */
    private static List<List<String>> shownRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (!texts.isEmpty()) {
                rows.add(texts);
            }
        }
        return rows;
    }

    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void awaitAsked(int count, RecyclerView list, String shownText) throws InterruptedException {
        for (int i = 0; i < 100 && (asked.size() < count || rowShowing(list, shownText) == null); i++) {
            idle(100);
            shownRows(list);
        }
    }

    /** The signed-in user, the colleagues the app stored, and the tree the backend keeps. */
    private void signedInWithTree() throws Exception {
        Me.get().id = "u14";
        Me.get().openId = "o14";
        Me.get().open_eid = "e14";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        List<PersonDetail> colleagues = new ArrayList<>();
        colleagues.add(stored("p140", "Dora Lane"));
        colleagues.add(stored("p141", "Ada Quinn"));
        colleagues.add(stored("p142", "Ben Ortiz"));
        colleagues.add(stored("p143", "Cleo Marsh"));
        XTPersonDataHelper.getInstance().insertOrUpdateList(colleagues, false);
        JSONObject root = new JSONObject().put("id", "org-root").put("name", "Northwind")
                .put("parentId", JSONObject.NULL)
                .put("children", new JSONArray()
                        .put(child("org-sales", "Sales", "org-root", "2"))
                        .put(child("org-lab", "Lab", "org-root", "1")))
                .put("person", new JSONArray()
                        .put(person("p140", "Dora Lane", "Director", true))
                        .put(person("p141", "Ada Quinn", "Office manager", false)));
        // The server answers an empty org id with the root department.
        departments.put("", root);
        departments.put("org-root", root);
        departments.put("org-sales", new JSONObject().put("id", "org-sales").put("name", "Sales")
                .put("parentId", "org-root")
                .put("person", new JSONArray()
                        .put(person("p142", "Ben Ortiz", "Account lead", false))
                        .put(person("p143", "Cleo Marsh", "Seller", false))));
    }

    @Test
    public void theRootDepartmentListsItsPartsAndATappedPartOpens() throws Exception {
        signedInWithTree();
        // The contacts tab opens the tree so (XTColleagueFragment.openOrgStructure).
        Intent open = new Intent().setClassName("com.ocrm.im", OrganStructureActivity.class.getName());
        open.putExtra("intent_is_org_hidden_mode", true);
        screen = Robolectric.buildActivity(OrganStructureActivity.class, open).setup();
        RecyclerView list = screen.get().findViewById(R.id.mOrganListview);
        awaitAsked(1, list, "Ada Quinn");

        assertEquals("", asked.get(0));
        List<List<String>> rows = shownRows(list);
        assertTrue(rows.toString(), rows.contains(List.of("Sales", "2")));
        assertTrue(rows.toString(), rows.contains(List.of("Lab", "1")));
        // The head gets the managers' row; the others are listed with their jobs.
        assertTrue(rows.toString(), rows.contains(List.of("Dora Lane")));
        assertTrue(rows.toString(), rows.contains(List.of("Ada Quinn", "Office manager")));

        View sales = rowShowing(list, "Sales");
        tap(sales);
        awaitAsked(2, list, "Cleo Marsh");

        assertEquals("org-sales", asked.get(1));
        rows = shownRows(list);
        assertTrue(rows.toString(), rows.contains(List.of("Ben Ortiz", "Account lead")));
        assertTrue(rows.toString(), rows.contains(List.of("Cleo Marsh", "Seller")));
        assertFalse(rows.toString(), rows.toString().contains("Ada Quinn"));
        assertFalse(rows.toString(), rows.toString().contains("Lab"));
    }

    @Test
    public void anOrgListLinkOpensItsDepartmentAndBackWalksUpToTheRoot() throws Exception {
        signedInWithTree();

        // A link with the orglist host opens the tree at the department it names.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://orglist?id=org-sales", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(OrganStructureActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(OrganStructureActivity.class, open).setup();
        OrganStructureActivity tree = screen.get();
        RecyclerView list = tree.findViewById(R.id.mOrganListview);
        awaitAsked(1, list, "Cleo Marsh");
        assertEquals("org-sales", asked.get(0));

        // Back opens the parent department, and back at the root closes the screen.
        tree.onBackPressed();
        awaitAsked(2, list, "Ada Quinn");
        assertEquals("org-root", asked.get(1));
        List<List<String>> rows = shownRows(list);
        assertTrue(rows.toString(), rows.contains(List.of("Sales", "2")));
        assertFalse(rows.toString(), rows.toString().contains("Cleo Marsh"));
        assertFalse(tree.isFinishing());
        tree.onBackPressed();
        assertTrue(tree.isFinishing());
    }
}
