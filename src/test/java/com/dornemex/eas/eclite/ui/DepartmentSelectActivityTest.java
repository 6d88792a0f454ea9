package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * A light-app page picks departments: its bridge call "selectOrgs" opens the department selector,
 * which asks the backend for each level of the organisation (the company at the top, then the parts
 * of a tapped department); the departments checked are handed back and answered into the page, and
 * backing out of the selector answers the page with a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    private static final String ORGS_PATH = "/contact-service/contact/orgs";

    /** The sub-departments the backend keeps, by parent id; "" asks for the top. */
    private final Map<String, JSONArray> parts = new ConcurrentHashMap<>();
    /** The org ids asked for, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private LocalBackend backend;
    private ActivityController<WebActivity> web;
    private ActivityController<DepartmentSelectActivity> screen;
    private ShadowActivity.IntentForResult openSelect;

    @Before
    public void startBackend() throws Exception {
        // The page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        Me.get().id = "u14";
        Me.get().openId = "o14";
        Me.get().open_eid = "e14";
        parts.put("", new JSONArray().put(org("org-root", "Northwind", "", true, "4")));
        parts.put("org-root", new JSONArray()
                .put(org("org-sales", "Northwind/Sales", "org-root", true, "2"))
                .put(org("org-lab", "Northwind/Lab", "org-root", false, "1")));
        parts.put("org-sales", new JSONArray()
                .put(org("org-east", "Northwind/Sales/East", "org-sales", false, "1"))
                .put(org("org-west", "Northwind/Sales/West", "org-sales", false, "1")));
        backend = new LocalBackend((path, body) -> ORGS_PATH.equals(path) ? orgsAnswer(body) : null);
    }

    /** A department as the server lists it; its code path is its id without "org-". */
    private static JSONObject org(String id, String namePath, String parentId, boolean parent, String count) throws Exception {
        return new JSONObject().put("id", id).put("name", namePath.substring(namePath.lastIndexOf('/') + 1))
                .put("parentId", parentId).put("isParent", parent).put("personCount", count)
                .put("codePath", id.substring(4)).put("codeNamePath", namePath);
    }

    /** The asked department's parts, as the server answers them. */
    private String orgsAnswer(String body) {
        try {
            String orgId = new JSONObject(body).optString("orgId");
            asked.add(orgId);
            return new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("result", parts.getOrDefault(orgId, new JSONArray()))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (web != null) {
            web.pause().stop().destroy();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The page's "selectOrgs" call; the selector it opens, showing the company from the backend. */
    private DepartmentSelectActivity openSelector(String params) throws Exception {
        web = WebPages.open("https://page.example/admin/orgs.html");
        WebPages.call(web.get(), "selectOrgs", 12, params);
        // The operation runs on the bridge's thread pool; the web screen's own start (also in the
        // started-for-result queue) is passed over.
        ShownTexts.await(() -> {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(web.get()).getNextStartedActivityForResult();
            if (started != null && DepartmentSelectActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                openSelect = started;
            }
            return openSelect != null;
        });
        assertNotNull(openSelect);

        screen = Robolectric.buildActivity(DepartmentSelectActivity.class, openSelect.intent).setup();
        DepartmentSelectActivity select = screen.get();
        ShownTexts.awaitText(select.findViewById(R.id.department_list_view), "Northwind");
        assertEquals("", asked.get(0));
        assertTrue(ShownTexts.screenTexts(select).contains("Organization"));
        return select;
    }

    /** The department's row tapped, and the list once it shows the text. */
    private static void tapThenAwait(ListView list, String row, String text) throws InterruptedException {
        ShownTexts.rowShowing(list, row).performClick();
        ShownTexts.awaitText(list, text);
    }

    /** The selector's result handed back to the web screen, and the page's answer. */
    private JSONObject pageAnswer(DepartmentSelectActivity select) throws Exception {
        ShadowActivity shadowSelect = Shadows.shadowOf(select);
        Shadows.shadowOf(web.get()).receiveResult(openSelect.intent, shadowSelect.getResultCode(), shadowSelect.getResultIntent());
        return WebPages.answerJson(web.get(), 12);
    }

    @Test
    public void aPagePicksTwoDepartmentsAndGetsThem() throws Exception {
        DepartmentSelectActivity select = openSelector(new JSONObject().put("isMulti", true).toString());
        ListView list = select.findViewById(R.id.department_list_view);
        assertFalse(select.findViewById(R.id.tv_department_bottom_btn_new).isEnabled());

        // The company opens into its parts; Lab (with no parts) is checked, Sales opened and East checked.
        tapThenAwait(list, "Northwind", "Lab");
        assertEquals("org-root", asked.get(1));
        ShownTexts.rowShowing(list, "Lab").performClick();
        tapThenAwait(list, "Sales", "East");
        assertEquals("org-sales", asked.get(2));
        ShownTexts.rowShowing(list, "East").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView picked = select.findViewById(R.id.listview_department_bottom);
        assertEquals(List.of("Lab", "East"), ShownTexts.laidOutTexts(picked));

        select.findViewById(R.id.tv_department_bottom_btn_new).performClick();
        assertTrue(select.isFinishing());
        JSONObject answer = pageAnswer(select);
        assertEquals("true", answer.getString("success"));
        JSONArray orgs = answer.getJSONObject("data").getJSONArray("orgs");
        assertEquals(2, orgs.length());
        assertEquals("org-lab", orgs.getJSONObject(0).getString("orgId"));
        assertEquals("Lab", orgs.getJSONObject(0).getString("orgName"));
        assertEquals("org-east", orgs.getJSONObject(1).getString("orgId"));
        assertEquals("East", orgs.getJSONObject(1).getString("orgName"));
        assertEquals("east", orgs.getJSONObject(1).getString("codePath"));
        assertEquals("Northwind/Sales/East", orgs.getJSONObject(1).getString("codeNamePath"));
    }

    @Test
    public void backingOutOfTheSelectorAnswersThePageWithACancel() throws Exception {
        DepartmentSelectActivity select = openSelector("{}");
        ListView list = select.findViewById(R.id.department_list_view);

        // The breadcrumb's company, tapped a level down, goes back to the company's parts; the title
        // bar's back walks up from there to the top, and from the top leaves the selector with nothing picked.
        tapThenAwait(list, "Northwind", "Lab");
        tapThenAwait(list, "Sales", "East");
        ViewGroup crumbs = select.findViewById(R.id.listview_department);
        ShownTexts.laidOutTexts(crumbs);
        ShownTexts.rowShowing(crumbs, "Northwind").findViewById(R.id.ll_dept_tree_bg).performClick();
        ShownTexts.awaitText(list, "Lab");
        assertEquals("org-root", asked.get(3));
        View back = select.getTitleBar().getTopLeftBtn();
        back.performClick();
        ShownTexts.await(() -> asked.size() == 5);
        assertEquals("", asked.get(4));
        assertFalse(select.isFinishing());
        back.performClick();
        assertTrue(select.isFinishing());

        JSONObject answer = pageAnswer(select);
        assertEquals("false", answer.getString("success"));
        // The bridge's code for a call the user cancelled.
        assertEquals(2, answer.getInt("errorCode"));
        assertEquals(0, answer.getJSONObject("data").length());
    }
}
