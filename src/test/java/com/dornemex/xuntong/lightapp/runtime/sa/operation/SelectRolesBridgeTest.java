/*
 * Drives the bridge's selectRoles and signaturePad calls from a BridgePage's web screen. The role
 * screens' backend answers are canned JSON in page.answers, and page.backend.request gives back
 * the body a screen sent to a path. Robolectric does not start the screens itself, so each test
 * takes the intent the bridge started (page.started), builds that screen with buildActivity and
 * works its views. It then hands the finished screen's result code and intent to the opener with
 * receiveResult; the web screen answers the page's callback only once that result arrives. Picking
 * roles has two such hops: the group screen returns its picks to the picker, and the picker
 * returns the final list to the web screen.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.contact.role.activitys.RoleAllPersonsActivity;
import com.galvonex.contact.role.activitys.RoleGroupInfoActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A light-app page picks the company's roles ("selectRoles": the role groups from the backend, a
 * group's roles, the people of a role, roles found by the picker's search, the page's preselected
 * and ignored roles) and asks for a hand-drawn signature ("signaturePad": drawn on the pad,
 * answered as a PNG in Base64). No page in the tree sends either name; the keys are the class
 * names', as the bridge table's other keys are.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectRolesBridgeTest {

    /**
     * The paths the role screens post to. A test stores an answer under a path before the screen
     * asks, and afterwards reads the body sent there to check what was asked.
     */
    private static final String GROUPS_PATH = "/openaccess/roletag/getRoleTagGroup";
    private static final String ROLES_PATH = "/openaccess/roletag/getRoleByGroupIdForMobile";
    private static final String PERSONS_PATH = "/openaccess/roletag/getPersonByRoleId";
    private static final String SEARCH_PATH = "/openaccess/roletag/searchRoleTagForMobile";

    /**
     * A fresh page for each test, built from an id and the page's address; endProcess closes it so
     * no page or backend outlives its test.
     */
    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("971", "https://page.example/app/roles.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /**
     * A role in the shape the page sends in "selected" and "ignore". The answered roles carry the
     * same keys, roleId, roleName and personCount.
     */
    private static JSONObject role(String id, String name, int count) throws Exception {
        return new JSONObject().put("roleId", id).put("roleName", name).put("personCount", count);
    }

    /** The backend's role groups (one group of two role tags) and the roles of the tag "g972". */
    private void backendRoles() throws Exception {
        // One group object whose roleTagList holds two tags. The picker lists each tag by its
        // reoleName, so "Finance roles" is the text the helpers wait for and tap; its roleId g972
        // is what the group screen posts as groupId.
        page.answers.put(GROUPS_PATH, new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                .put("roleTagList", new JSONArray()
                        .put(new JSONObject().put("roleId", "g972").put("reoleName", "Finance roles").put("appId", "a971")
                                .put("belongRoleType", "Finance").put("roleTagCount", 3))
                        .put(new JSONObject().put("roleId", "g973").put("reoleName", "Sales roles").put("appId", "a971")
                                .put("belongRoleType", "Finance").put("roleTagCount", 1))))).toString());
        // The group's three roles come back with id, rolename and personCount as a string, in this
        // order. The answer to the page carries roleId and roleName, e.g. Controller answered as
        // r974 with personCount 3.
        JSONArray roles = new JSONArray();
        String[][] held = {{"r972", "Auditor", "2"}, {"r973", "Cashier", "1"}, {"r974", "Controller", "3"}};
        for (String[] one : held) {
            roles.put(new JSONObject().put("id", one[0]).put("rolename", one[1]).put("personCount", one[2]).put("appId", "a971"));
        }
        page.answers.put(ROLES_PATH, new JSONObject().put("success", true).put("data", roles).toString());
    }

    /** The role picker the page's call opens, once its groups are listed. */
    private RoleGroupsMainActivity picker(Intent open) throws Exception {
        // Waiting for the group's name means the groups request has been answered and the list
        // filled before a test reads the request body or taps a row.
        RoleGroupsMainActivity picker = Robolectric.buildActivity(RoleGroupsMainActivity.class, open).setup().visible().get();
        ShownTexts.awaitText(picker.findViewById(R.id.mListView), "Finance roles");
        return picker;
    }

    /** The row of the list showing the text, tapped. */
    private static void tap(ListView list, String text) {
        // performItemClick needs the row's adapter position, taken from the row's view, so the tap
        // reaches the list's item listener the same way a finger's tap would.
        View row = ShownTexts.rowShowing(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The group "Finance roles" opened from the picker, once its roles are listed; gives the intent that opened it. */
    private Intent openFinanceRoles(RoleGroupsMainActivity picker, RoleGroupInfoActivity[] opened) throws Exception {
        tap(picker.findViewById(R.id.mListView), "Finance roles");
        // The picker only records the intent for the group screen, so the test checks that
        // intent's target and builds the screen from it.
        Intent open = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(RoleGroupInfoActivity.class.getName(), open.getComponent().getClassName());
        // The screen goes back through opened[0] because the method's return value is the intent,
        // which answeredRoles needs later to route the group's result to the picker. Waiting for
        // "Controller", the last of the three roles, means every row is listed.
        opened[0] = Robolectric.buildActivity(RoleGroupInfoActivity.class, open).setup().visible().get();
        ShownTexts.awaitText(opened[0].findViewById(R.id.mListView), "Controller");
        return open;
    }

    /** The picked roles handed from the group to the picker (confirmed there) and from the picker to the page. */
    private JSONArray answeredRoles(Intent openPicker, RoleGroupsMainActivity picker, Intent openGroup, RoleGroupInfoActivity group,
            int callbackId) throws Exception {
        // The group's confirm button finishes it with its picks as the result.
        group.findViewById(R.id.tv_department_bottom_btn_new).performClick();
        assertTrue(group.isFinishing());
        ShadowActivity shadowGroup = Shadows.shadowOf(group);
        // Delivering that result to the picker as if the group had returned makes the picker
        // finish as well; pickerAnswer asserts this.
        Shadows.shadowOf(picker).receiveResult(openGroup, shadowGroup.getResultCode(), shadowGroup.getResultIntent());
        return pickerAnswer(openPicker, picker, callbackId);
    }

    /** The roles picked in the picker (which has closed), answered to the page. */
    private JSONArray pickerAnswer(Intent openPicker, RoleGroupsMainActivity picker, int callbackId) throws Exception {
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        // Only once the web screen receives the picker's result does it answer the page's
        // callback, which answerJson then reads back by its id.
        Shadows.shadowOf(page.web.get()).receiveResult(openPicker, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        JSONObject answer = WebPages.answerJson(page.web.get(), callbackId);
        assertEquals("true", answer.getString("success"));
        return answer.getJSONObject("data").getJSONArray("roles");
    }

    @Test
    public void selectRolesAnswersTheRolesPickedInAGroup() throws Exception {
        backendRoles();
        page.answers.put(PERSONS_PATH, new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                .put("id", "u975").put("eid", "e971").put("name", "Nora Vale").put("jobTitle", "Chief controller"))).toString());
        // Auditor is preselected and Cashier ignored. The appIds value a971 is passed on to the
        // groups request.
        WebPages.call(page.web.get(), "selectRoles", 21, new JSONObject().put("isMulti", true).put("appIds", "a971")
                .put("selected", new JSONArray().put(role("r972", "Auditor", 2)))
                .put("ignore", new JSONArray().put(role("r973", "Cashier", 1))).toString());
        Intent openPicker = page.started(RoleGroupsMainActivity.class);
        RoleGroupsMainActivity picker = picker(openPicker);
        // The groups request's body carries the page's appIds and an eid.
        JSONObject asked = new JSONObject(page.backend.request(GROUPS_PATH));
        assertEquals("a971", asked.getString("appIds"));
        assertEquals("e971", asked.getString("eid"));
        // The page's preselected role is picked already.
        assertEquals("Confirm(1)", ((TextView) picker.findViewById(R.id.tv_department_bottom_btn_new)).getText().toString());

        RoleGroupInfoActivity[] opened = new RoleGroupInfoActivity[1];
        Intent openGroup = openFinanceRoles(picker, opened);
        RoleGroupInfoActivity group = opened[0];
        // The tapped group's tag id g972 is what the roles request sends as groupId.
        assertEquals("g972", new JSONObject(page.backend.request(ROLES_PATH)).getString("groupId"));
        ListView roles = group.findViewById(R.id.mListView);
        List<String> shown = ShownTexts.laidOutTexts(roles);
        assertTrue(shown.contains("Auditor"));
        // The role the page ignores is not offered.
        assertFalse(shown.contains("Cashier"));

        // A role's row opens the people who hold it, from the backend.
        tap(roles, "Controller");
        // Tapping a role's row itself, rather than its check area, starts the people screen for
        // that role. It asks the backend with the role's id r974 and shows the role's name as its
        // title.
        Intent openPeople = Shadows.shadowOf(group).getNextStartedActivity();
        RoleAllPersonsActivity people = Robolectric.buildActivity(RoleAllPersonsActivity.class, openPeople).setup().visible().get();
        ShownTexts.awaitText(people.findViewById(R.id.mListView), "Nora Vale");
        assertEquals("r974", new JSONObject(page.backend.request(PERSONS_PATH)).getString("roleId"));
        assertEquals("Controller", people.getTitleBar().getTopTitle());

        // Its check area picks it beside the preselected one.
        ShownTexts.rowShowing(roles, "Controller").findViewById(R.id.ll_check_root).performClick();
        // The count of 2 is the preselected Auditor plus Controller, so the picker's picks carry
        // over into the group screen.
        assertEquals("Confirm(2)", ((TextView) group.findViewById(R.id.tv_department_bottom_btn_new)).getText().toString());

        // The preselected role comes first and the role picked in the group second, each with the
        // id, name and number of people from the backend's role list.
        JSONArray picked = answeredRoles(openPicker, picker, openGroup, group, 21);
        assertEquals(2, picked.length());
        assertEquals("r972", picked.getJSONObject(0).getString("roleId"));
        assertEquals("Auditor", picked.getJSONObject(0).getString("roleName"));
        assertEquals(2, picked.getJSONObject(0).getInt("personCount"));
        assertEquals("r974", picked.getJSONObject(1).getString("roleId"));
        assertEquals("Controller", picked.getJSONObject(1).getString("roleName"));
        assertEquals(3, picked.getJSONObject(1).getInt("personCount"));
    }

    @Test
    public void aSingleRolePickReplacesTheOneBefore() throws Exception {
        backendRoles();
        // The call sends only isMulti false, with no appIds.
        WebPages.call(page.web.get(), "selectRoles", 22, new JSONObject().put("isMulti", false).toString());
        Intent openPicker = page.started(RoleGroupsMainActivity.class);
        // With no appIds in the call, the picker is opened with "SYS" as its app ids.
        assertEquals("SYS", openPicker.getStringExtra("intent_req_appids"));
        RoleGroupsMainActivity picker = picker(openPicker);
        RoleGroupInfoActivity[] opened = new RoleGroupInfoActivity[1];
        Intent openGroup = openFinanceRoles(picker, opened);
        RoleGroupInfoActivity group = opened[0];
        // In single pick the select-all row is hidden.
        assertEquals(View.GONE, group.findViewById(R.id.ll_selectall_root).getVisibility());
        ListView roles = group.findViewById(R.id.mListView);
        // Checking Cashier after Auditor leaves one pick, Confirm(1), and the answer holds only
        // Cashier (r973). No ignore list is sent here, so Cashier is offered.
        ShownTexts.rowShowing(roles, "Auditor").findViewById(R.id.ll_check_root).performClick();
        ShownTexts.rowShowing(roles, "Cashier").findViewById(R.id.ll_check_root).performClick();
        assertEquals("Confirm(1)", ((TextView) group.findViewById(R.id.tv_department_bottom_btn_new)).getText().toString());

        JSONArray picked = answeredRoles(openPicker, picker, openGroup, group, 22);
        assertEquals(1, picked.length());
        assertEquals("r973", picked.getJSONObject(0).getString("roleId"));
        assertEquals("Cashier", picked.getJSONObject(0).getString("roleName"));
    }

    @Test
    public void roleGroupsTheBackendRefusesShowTheEmptyHint() throws Exception {
        // The groups request is refused, so the picker has nothing to list.
        page.answers.put(GROUPS_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"no roles\"}");
        WebPages.call(page.web.get(), "selectRoles", 23, new JSONObject().put("isMulti", true).toString());
        RoleGroupsMainActivity picker = Robolectric.buildActivity(RoleGroupsMainActivity.class,
                page.started(RoleGroupsMainActivity.class)).setup().visible().get();
        // A refused groups request shows the empty-role layout and leaves the list with 0 rows.
        View empty = picker.findViewById(R.id.layout_empty_role);
        ShownTexts.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((ListView) picker.findViewById(R.id.mListView)).getCount());
    }

    @Test
    public void aCanceledRolePickerAnswersTheCallWithAFailure() throws Exception {
        // The picker screen is never built here. A RESULT_CANCELED with no intent, handed straight
        // to the web screen, answers callback 27 with success "false", and no backend answer is
        // needed.
        WebPages.call(page.web.get(), "selectRoles", 27, new JSONObject().put("isMulti", true).toString());
        Intent openPicker = page.started(RoleGroupsMainActivity.class);
        Shadows.shadowOf(page.web.get()).receiveResult(openPicker, Activity.RESULT_CANCELED, null);
        JSONObject answer = WebPages.answerJson(page.web.get(), 27);
        assertEquals("false", answer.getString("success"));
    }

    /** The picker's search box given the key, once the search has answered. */
    private static ListView search(RoleGroupsMainActivity picker, String key) throws Exception {
        ((EditText) picker.findViewById(R.id.txtSearchedit)).setText(key);
        // Setting the text switches the views straight away: the search list shows and the group
        // list hides, before the search's answer arrives.
        ListView found = picker.findViewById(R.id.mListView_Search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.mListView).getVisibility());
        return found;
    }

    @Test
    public void aRoleFoundBySearchIsPickedAndAnswered() throws Exception {
        backendRoles();
        // The search answer is an array with one object whose roleTags hold the found roles, each
        // with id, rolename, a string personCount, its type and appId.
        page.answers.put(SEARCH_PATH, new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                .put("roleTags", new JSONArray()
                        .put(new JSONObject().put("id", "r1031").put("rolename", "Treasurer").put("personCount", "4")
                                .put("belongRoleType", "Finance").put("appId", "a971"))
                        .put(new JSONObject().put("id", "r1032").put("rolename", "Tax clerk").put("personCount", "2")
                                .put("belongRoleType", "Finance").put("appId", "a971"))))).toString());
        WebPages.call(page.web.get(), "selectRoles", 25, new JSONObject().put("isMulti", true).put("appIds", "a971").toString());
        Intent openPicker = page.started(RoleGroupsMainActivity.class);
        RoleGroupsMainActivity picker = picker(openPicker);

        ListView found = search(picker, "Trea");
        ShownTexts.awaitText(found, "Tax clerk");
        // The picker posts the typed key as keyWord, together with the page's appIds.
        JSONObject asked = new JSONObject(page.backend.request(SEARCH_PATH));
        assertEquals("Trea", asked.getString("keyWord"));
        assertEquals("a971", asked.getString("appIds"));
        assertTrue(ShownTexts.laidOutTexts(found).contains("Treasurer"));

        // A found role's row, tapped, picks it; the picker's confirm answers it to the page.
        ShownTexts.rowShowing(found, "Treasurer").findViewById(R.id.ll_search_clicked_root).performClick();
        // The picker's own confirm answers the found role without any group screen, so
        // pickerAnswer takes over straight from the picker's result.
        TextView confirm = picker.findViewById(R.id.tv_department_bottom_btn_new);
        assertEquals("Confirm(1)", confirm.getText().toString());
        confirm.performClick();
        JSONArray picked = pickerAnswer(openPicker, picker, 25);
        assertEquals(1, picked.length());
        assertEquals("r1031", picked.getJSONObject(0).getString("roleId"));
        assertEquals("Treasurer", picked.getJSONObject(0).getString("roleName"));
        assertEquals(4, picked.getJSONObject(0).getInt("personCount"));
    }

    @Test
    public void aSearchTheBackendRefusesShowsTheSearchHint() throws Exception {
        backendRoles();
        // A refused search leaves the search list empty.
        page.answers.put(SEARCH_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"search failed\"}");
        WebPages.call(page.web.get(), "selectRoles", 26, new JSONObject().put("isMulti", true).toString());
        RoleGroupsMainActivity picker = picker(page.started(RoleGroupsMainActivity.class));
        ListView found = search(picker, "Trea");
        // The refused search shows the empty-data hint, leaves 0 rows and toasts the backend's
        // error text.
        View hint = picker.findViewById(R.id.tv_empty_data);
        ShownTexts.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, found.getCount());
        assertEquals("search failed", ShadowToast.getTextOfLatestToast());
    }

    /** A stroke drawn across the pad, as a finger draws it. */
    private static void draw(View pad) {
        // Five points make one stroke: DOWN at the first, UP at the last and MOVE between, 20 ms
        // apart and all sharing one down time. Each event is recycled after dispatch because
        // MotionEvent.obtain hands out pooled objects.
        long down = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {90, 80}, {140, 70}, {190, 110}, {240, 90}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void signaturePadAnswersTheDrawnSignatureAsPng() throws Exception {
        // The call's selectedColor and selectedPen reach the pad screen as the serialized
        // Parameter's color and pen, both 2 here.
        WebPages.call(page.web.get(), "signaturePad", 24, new JSONObject().put("selectedColor", 2).put("selectedPen", 2).toString());
        Intent openPad = page.started(SignaturePadActivity.class);
        SignaturePadActivity.Parameter asked = (SignaturePadActivity.Parameter) openPad.getSerializableExtra("parameter");
        assertEquals(2, asked.color);
        assertEquals(2, asked.pen);
        SignaturePadActivity padScreen = Robolectric.buildActivity(SignaturePadActivity.class, openPad).setup().visible().get();
        View ok = padScreen.findViewById(R.id.tv_ok);
        // The OK button stays disabled until something is drawn, and the pen color 2 from the call
        // is shown as the active swatch.
        assertFalse(ok.isEnabled());
        assertTrue(padScreen.findViewById(R.id.iv_color2).isActivated());

        // The hint layer is clicked before the stroke is drawn on the pad.
        padScreen.findViewById(R.id.fl_hint).performClick();
        SignaturePad pad = padScreen.findViewById(R.id.signature_pad);
        draw(pad);
        assertFalse(pad.isEmpty());
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The screen finishes after OK, which the test waits for before reading the result.
        ShownTexts.await(padScreen::isFinishing);
        assertTrue(padScreen.isFinishing());

        ShadowActivity shadowPad = Shadows.shadowOf(padScreen);
        assertEquals(Activity.RESULT_OK, shadowPad.getResultCode());
        Shadows.shadowOf(page.web.get()).receiveResult(openPad, shadowPad.getResultCode(), shadowPad.getResultIntent());
        JSONObject answer = WebPages.answerJson(page.web.get(), 24);
        assertEquals("true", answer.getString("success"));
        // The PNG is decoded with inJustDecodeBounds, which reads only its size. That size must
        // equal the pad view's width and height.
        byte[] png = Base64.decode(answer.getJSONObject("data").getString("base64"), Base64.DEFAULT);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(png, 0, png.length, size);
        assertEquals(pad.getWidth(), size.outWidth);
        assertEquals(pad.getHeight(), size.outHeight);
    }
}
