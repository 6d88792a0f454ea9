/*
 * Drives the company join and creation screens under Robolectric against a LocalBackend that
 * answers each request by its path and returns null for any path it does not know. openCreation,
 * openSearch, searchFor and openFound must run in that order, because each one builds the next
 * screen from the intent its predecessor started. The backend's lambda reads the volatile refusal
 * field on its own thread, so a test that sets refusal before it taps join changes the apply
 * answer. keptPhone is captured when the test instance is built, and endProcess restores it along
 * with the other singletons it resets before the databases close.
 */
package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.ShowIndustryAndTypesActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a company: the company creation, opened by a `createteam` link, offers the join entry,
 * which opens the company finder; its search box opens the company search, where a typed name is
 * searched at the backend; a company found opened, the application sent with the typed note leaves
 * it waiting for its managers (stored so, the managers named), and the dialog's OK goes back to the
 * home. A name that finds nothing shows the hint; a refused application shows the backend's reason.
 * Creating a company: its team type and industry and its scale picked from the backend's lists and
 * handed back, with the members, into the creation sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FindCompanyActivityTest {

    /**
     * These paths are the only ones the backend's answer function matches on.
     */
    private static final String SEARCH_PATH = "/openaccess/newrest/searchNetworks";
    private static final String APPLY_PATH = "/openaccess/newrest/applyJoinNetwork";
    private static final String TYPES_PATH = "/openaccess/newrest/getTeamTypeAndIndustry";
    private static final String LIST_PATH = "/openaccess/newrest/getunderlinebycode";
    private static final String CREATE_PATH = "/openaccess/newrest/createcompanyForV9";
    /**
     * Compared against the class names that the waiting dialog's OK starts.
     */
    private static final String HOME = HomeMainFragmentActivity.class.getName();

    /**
     * A new backend is created before each test and closed in endProcess.
     */
    private LocalBackend backend;
    /** The user's phone as the earlier tests left it (the profile screens read it). */
    private final String keptPhone = Me.get().defaultPhone;
    /** The reason the backend refuses an application with, or null to take it. */
    private volatile String refusal;

    @Before
    public void startBackend() throws Exception {
        // Cleared here and in endProcess, so the first tap of a test starts with no tap remembered
        // from an earlier test.
        TapGuard.forgetLastTap();
        // The answer is chosen per request: LIST_PATH is answered only when the body contains
        // "scale", and APPLY_PATH reads refusal at request time, so a null refusal gives success
        // and a set refusal gives success false with the refusal as the error.
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? search(body)
                : TYPES_PATH.equals(path) ? "{\"success\":true,\"data\":[{\"type\":\"Enterprise\",\"industries\":["
                        + "{\"name\":\"Retail\",\"id\":\"ind941\"},{\"name\":\"Logistics\",\"id\":\"ind942\"}]}]}"
                : LIST_PATH.equals(path) && body.contains("scale") ? "{\"success\":true,\"data\":[{\"name\":\"1-50\"},{\"name\":\"51-200\"}]}"
                : CREATE_PATH.equals(path) ? "{\"success\":true,\"data\":{\"eid\":\"e942\"}}"
                : APPLY_PATH.equals(path) ? (refusal == null
                        ? "{\"success\":true,\"errorCode\":100030}"
                        : "{\"success\":false,\"errorCode\":100032,\"error\":\"" + refusal + "\"}")
                : null);
    }

    /** The companies whose name holds the keywords: for "Harbor" one, with its managers; else none. */
    private static String search(String body) {
        // Matches the exact JSON fragment, so "Harbor" gives one company with two managers and
        // "Nowhere" gives an empty data array, which is what the search hint waits for.
        return !body.contains("\"keywords\":\"Harbor\"") ? "{\"success\":true,\"data\":[]}"
                : "{\"success\":true,\"data\":[{\"networkId\":\"n941\",\"eid\":\"e941\",\"networkName\":\"Harbor Works\","
                + "\"userCount\":\"38\",\"regdate\":\"2019-04-02\",\"managers\":[{\"name\":\"Ada Quill\"},{\"name\":\"Ben Roe\"}]}]}";
    }

    /** The company creation as a `createteam` link opens it. */
    private CreateEnterpriseActivity openCreation() {
        // Other tests here note that the request user agent reads a device id kept on external
        // storage.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u941";
        Me.get().openId = "o941";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's name parameter "Quay" is carried into the creation, and the creation test
        // later finds it as companyname.
        SchemeUtil.handleScheme(from, "gardavex://createteam?name=Quay", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(CreateEnterpriseActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CreateEnterpriseActivity.class, open).setup().get();
    }

    /** The company search, opened from the finder that the creation's join entry opens. */
    private FindCompanySearchActivity openSearch(CreateEnterpriseActivity creation) {
        // This view is the creation's join entry, and tapping it starts the finder.
        creation.findViewById(R.id.tv_already_have_commany).performClick();
        Intent find = Shadows.shadowOf(creation).getNextStartedActivity();
        assertEquals(FindCompanyActivity.class.getName(), find.getComponent().getClassName());
        FindCompanyActivity finder = Robolectric.buildActivity(FindCompanyActivity.class, find).setup().get();
        // The finder's search box only starts the search screen when tapped. Text is typed into
        // the search screen's own box.
        finder.findViewById(R.id.txtSearchedit).performClick();
        Intent search = Shadows.shadowOf(finder).getNextStartedActivity();
        assertEquals(FindCompanySearchActivity.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(FindCompanySearchActivity.class, search).setup().get();
    }

    /** The name typed and searched from the keyboard. */
    private static void searchFor(FindCompanySearchActivity search, String name) {
        EditText input = search.findViewById(R.id.txtSearchedit);
        input.setText(name);
        // This fires the keyboard's search action, which is what sends the search request.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The found company's row tapped, and its details opened. */
    private static CompanyDetailsActivity openFound(FindCompanySearchActivity search) throws Exception {
        ListView list = search.findViewById(R.id.find_company_search_listview);
        // Waits until the backend's answer is listed, then checks the user count through the same
        // string resource the row uses.
        List<String> found = awaitText(list, "Harbor Works");
        assertTrue(found.toString(), found.contains(search.getString(R.string.find_company_item_usercount, "38")));
        View row = ShownTexts.rowShowing(list, "Harbor Works");
        // Position 0 because the "Harbor" answer has exactly one company.
        list.performItemClick(row, 0, 0);
        Intent details = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(CompanyDetailsActivity.class, details).setup().get();
    }

    @Test
    public void aFoundCompanyIsAppliedToAndWaitsForItsManagers() throws Exception {
        CreateEnterpriseActivity creation = openCreation();
        FindCompanySearchActivity search = openSearch(creation);
        searchFor(search, "Harbor");
        CompanyDetailsActivity details = openFound(search);
        List<String> shown = screenTexts(details);
        // The details screen shows the name, a manager, the user count and the registration date
        // from the search answer, with no second request.
        assertTrue(shown.toString(), shown.containsAll(List.of("Harbor Works", "Ada Quill", "38", "2019-04-02")));
        View join = details.findViewById(R.id.company_details_btn_join);
        ((EditText) details.findViewById(R.id.company_details_edit_description)).setText(" I run the docks ");
        // The note has spaces around it, and the sent message below has them trimmed.
        join.performClick();
        // Polls until the backend has recorded the apply request.
        BackgroundWork.awaitAnswer(() -> backend.request(APPLY_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(APPLY_PATH));
        assertEquals("n941", sent.getString("networkId"));
        // The channel is SEARCH because the details were reached through the search screen.
        assertEquals("SEARCH", sent.getString("channel"));
        assertEquals("I run the docks", sent.getString("message"));

        // Waiting for the managers: the join button gone, the waiting row naming them, stored so.
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog appearing shows that the answer was handled before these view checks run.
        assertEquals(View.GONE, join.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.company_details_layout_validating).getVisibility());
        // The managers are joined with "、" in the order the search answer listed them.
        assertEquals(details.getString(R.string.find_company_details_tips_validating, "Ada Quill、Ben Roe"),
                ((TextView) details.findViewById(R.id.find_company_tips_validating)).getText().toString());
        List<CompanyContact> stored = new MyCompanyDataHelper(details).queryAll();
        // The first stored company must be the applied one, with status APPLYED spelled as the
        // helper stores it.
        assertEquals("n941 APPLYED", stored.get(0).networkId + " " + stored.get(0).unstatus);

        Dialog waiting = ShadowDialog.getLatestDialog();
        List<String> told = new ArrayList<>();
        ShownTexts.collectTexts(waiting.getWindow().getDecorView(), told);
        assertTrue(told.toString(), told.contains(details.getString(R.string.company_validate_dialog_tips_manager, "Ada Quill、Ben Roe")));
        // Its OK goes back to the creation the join started from, which opens the home.
        waiting.findViewById(R.id.mydialog_btn_right).performClick();
        // Runs the starts that the dialog's OK posted to the main looper before they are drained.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains every start recorded on the details screen, not only the latest one.
        for (Intent next; (next = Shadows.shadowOf(details).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // Exactly two starts, going back to the creation and then to the home, and the creation is
        // left finishing.
        assertEquals(started.toString(), 2, started.size());
        assertTrue(started.toString(), started.containsAll(List.of(CreateEnterpriseActivity.class.getName(), HOME)));
        assertTrue(creation.isFinishing());
    }

    @Test
    public void anEmptySearchShowsTheHintAndARefusedApplicationItsReason() throws Exception {
        // Set before any request is made, so the apply answer is a refusal carrying this text.
        refusal = "Harbor Works takes no applications this month";
        FindCompanySearchActivity search = openSearch(openCreation());
        // "Nowhere" matches no company, so the empty list makes the search hint visible.
        searchFor(search, "Nowhere");
        View hint = search.findViewById(R.id.find_company_search_null);
        BackgroundWork.awaitAnswer(() -> hint.getVisibility() == View.VISIBLE);

        // The same search screen is searched again and now finds the company.
        searchFor(search, "Harbor");
        CompanyDetailsActivity details = openFound(search);
        details.findViewById(R.id.company_details_btn_join).performClick();
        // The toast shows the backend's reason word for word, while the join button stays and the
        // details screen stays open.
        BackgroundWork.awaitAnswer(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.company_details_btn_join).getVisibility());
        assertFalse(details.isFinishing());
    }

    /** What the picker set as its result, handed to the creation that started it. */
    private static void handBack(Activity creation, ShadowActivity.IntentForResult started, Activity picker) {
        // Delivers the picker's own result code and result intent to the creation, as
        // onActivityResult would receive them.
        Shadows.shadowOf(creation).receiveResult(started.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void aCompanyIsCreatedWithItsChosenIndustryAndScale() throws Exception {
        // The user's phone has to be the first member sent with the creation. endProcess restores
        // it from keptPhone.
        Me.get().defaultPhone = "13900000941";
        UserPrefs.setLoginAccount("13900000941");
        CreateEnterpriseActivity creation = openCreation();

        // The type row opens the team types with their industries; the one tapped is handed back.
        creation.findViewById(R.id.rl_leixing).performClick();
        // Taken as a start for result so the picker's result can be routed back with the same
        // request.
        ShadowActivity.IntentForResult chose = Shadows.shadowOf(creation).getNextStartedActivityForResult();
        ChoseTeamTypeAndIndustryActivity types = Robolectric.buildActivity(ChoseTeamTypeAndIndustryActivity.class, chose.intent).setup().get();
        RecyclerView grid = types.findViewById(R.id.rv_type_list);
        // The industry row and its team type header are both listed from the TYPES_PATH answer.
        assertTrue(awaitText(grid, "Logistics").contains("Enterprise"));
        ShownTexts.rowShowing(grid, "Logistics").performClick();
        // Tapping an industry sets the result and finishes the picker.
        assertTrue(types.isFinishing());
        handBack(creation, chose, types);
        assertEquals("Logistics", ((TextView) creation.findViewById(R.id.tv_leixing)).getText().toString());

        // The scale row opens the scales from the backend; the one tapped is handed back.
        creation.findViewById(R.id.rl_guimo).performClick();
        ShadowActivity.IntentForResult scale = Shadows.shadowOf(creation).getNextStartedActivityForResult();
        // The scales come from LIST_PATH, whose body contains "scale".
        ShowIndustryAndTypesActivity scales = Robolectric.buildActivity(ShowIndustryAndTypesActivity.class, scale.intent).setup().get();
        ListView list = scales.findViewById(R.id.listview);
        awaitText(list, "51-200");
        View row = ShownTexts.rowShowing(list, "51-200");
        // The click uses the row's real position, because the list holds two scales.
        list.performItemClick(row, list.getPositionForView(row), 0);
        handBack(creation, scale, scales);
        assertEquals("51-200", ((TextView) creation.findViewById(R.id.tv_guimo)).getText().toString());

        // Two members picked in the phone-contact selector (MobileContactSelectorActivityTest), handed back.
        creation.findViewById(R.id.iv_to_addpeoples).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(creation).getNextStartedActivityForResult();
        // The chosen contacts are put into the shared holder before the OK result arrives. The
        // three persons sent below show that the creation read these two from it.
        IntentExtraData.getInstance().setData(new ArrayList<>(List.of(StoredPeople.phoneContact("p941", "Li Ming", "L",
                "Li Ming", "13600000941", "ACTIVE"), StoredPeople.phoneContact("p942", "Zhou Yi", "Z", "Zhou Yi", "13600000942", "ACTIVE"))));
        Shadows.shadowOf(creation).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("intent_is_confirm_to_end", true));

        creation.findViewById(R.id.input_complete).performClick();
        // Waits until the creation's answer eid "e942" has been set on the shell params.
        BackgroundWork.awaitAnswer(() -> "e942".equals(ShellContextParamsModule.getInstance().getCust3gNo()));
        JSONObject sent = new JSONObject(backend.request(CREATE_PATH));
        assertEquals("Quay", sent.getString("companyname"));
        JSONObject info = sent.getJSONObject("info");
        assertEquals("51-200", info.getString("scale"));
        assertEquals("Logistics", info.getString("industry"));
        assertEquals("contactAd", sent.getString("fromWhere"));
        JSONArray persons = sent.getJSONArray("persons");
        // Three persons: the user first at index 0, then the two picked contacts, so index 2 is
        // the second pick.
        assertEquals(persons.toString(), 3, persons.length());
        assertEquals("13900000941", persons.getJSONObject(0).getString("phone"));
        assertEquals("13600000942", persons.getJSONObject(2).getString("phone"));
    }

    @Test
    public void aCancelledMemberPickKeepsTheUserFirstAmongTheMembers() throws Exception {
        Me.get().defaultPhone = "13900000941";
        UserPrefs.setLoginAccount("13900000941");
        CreateEnterpriseActivity creation = openCreation();
        RecyclerView members = creation.findViewById(R.id.lv_add_members);
        // The member count and first row are taken before the pick so they can be compared after
        // it.
        int count = members.getAdapter().getItemCount();
        String first = ShownTexts.laidOutTexts(members).get(0);

        creation.findViewById(R.id.iv_to_addpeoples).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(creation).getNextStartedActivityForResult();
        // A cancelled pick returns a null intent, and the members must stay exactly as they were.
        Shadows.shadowOf(creation).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertEquals(count, members.getAdapter().getItemCount());
        assertEquals(first, ShownTexts.laidOutTexts(members).get(0));
    }

    @Test
    public void aCompanyStoredWithTheUsersRoleIsReadBackWithIt() {
        // Sets the current user before the company is saved and read back.
        Me.get().id = "u943";
        CompanyContact company = new CompanyContact();
        company.networkId = "n943";
        company.eid = "e943";
        company.networkName = "Quay Works";
        company.userRole = 1;
        MyCompanyDataHelper companies = new MyCompanyDataHelper(RuntimeEnvironment.getApplication());
        // saveJoined stores the company as JOINED, and the line below joins networkId, unstatus
        // and userRole.
        companies.saveJoined(company);

        List<String> stored = new ArrayList<>();
        for (CompanyContact read : companies.queryAll()) {
            stored.add(read.networkId + " " + read.unstatus + " " + read.userRole);
        }
        // "n943 JOINED 1" shows that both the status and the role 1 come back from the store.
        assertTrue(stored.toString(), stored.contains("n943 JOINED 1"));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        // Waits up to 10000 ms for background threads from these packages, so no request or store
        // read is still running when the backend and databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.",
                "com.dornemex.eas.eclite.support.net.", "okhttp3.", "com.melvenix.android.dao.");
        backend.close();
        // Runs callbacks that were posted while that work ended.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // What the creation left in memory: a new process reads the company from the prefs again.
        RuntimeConfig.isCreateCompanyLogin = false;
        ShellContextParamsModule.getInstance().setCust3gNo(null);
        Me.get().defaultPhone = keptPhone;
        IntentExtraData.getInstance().setData(null);
        // The Application registers the IM client once per process, and each test starts a new
        // application.
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        // Closing both databases lets the next test open them again for its own process.
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
