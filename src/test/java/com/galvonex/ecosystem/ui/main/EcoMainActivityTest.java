/*
 * Walks the link-space picker from the person selector down to a picked member, against a
 * LocalBackend whose handler answers each known path with fixed JSON. One test goes from the
 * create-group selector into the ecosystem screen, opens a space, a partner and a member, and
 * checks that the selector shows her. The other opens four levels, recreates the screen, and
 * checks that the restored levels show their lists again and still ask the backend for the right
 * space. Each opened level is a fragment added to the screen's fragment manager, so the last
 * fragment in its list is the level on top. A fresh backend is started before each test, and the
 * process-wide store, databases and IM client registration are torn down after it.
 */
package com.galvonex.ecosystem.ui.main;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.ecosystem.ui.one.space.SpaceOneFragment;
import com.galvonex.ecosystem.ui.second.space.SpaceSecondFragment;
import com.galvonex.ecosystem.ui.user.SpaceUserFragment;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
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
 * The person selector's link-space entry, as the "+" menu's "create group chat" opens the
 * selector: the ecosystem screen lists the spaces the backend gives, a business link space opened
 * shows its role groups and partners, a partner opened shows its departments and members, and a
 * member picked and confirmed is handed back into the selector's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoMainActivityTest {

    /**
     * The handler matches these paths exactly; for any other path it returns null.
     */
    private static final String SHOW_ENTRY_PATH = "/linkspace/spaceUser/app/isShowGroupChat";
    private static final String SPACES_PATH = "/linkspace/groupChat/pc/getSpaceList";
    private static final String ROLE_GROUPS_PATH = "/linkspace/groupChat/pc/listChildRoleGroupByRoleGroupId";
    private static final String PARTNERS_PATH = "/linkspace/groupChat/pc/listPartnerByRoleGroupIdBiz";
    private static final String SPACE_ORGS_PATH = "/linkspace/groupChat/getUserAndOrgInfoByOrgIdBiz";
    private static final String NO_DEPARTMENT_PATH = "/linkspace/groupChat/getDefaultDepartmentUser";
    /**
     * Unlike the other paths, the refresh answer is not wrapped by ok and nests its success flag
     * under responseBody.
     */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    /**
     * Builds the success envelope used for every answer except the refresh; for example, ok(new
     * JSONArray()) gives {"success":true,"data":[]}.
     */
    private static String ok(Object data) throws Exception {
        return new JSONObject().put("success", true).put("data", data).toString();
    }

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                // A string switch needs the exact path, so a path with a prefix or query falls
                // through to default.
                switch (path) {
                    case SHOW_ENTRY_PATH:
                        // Native group chat is on, which makes the selector's link-space entry
                        // become visible; the first test waits for that.
                        return ok(new JSONObject("{\"showGroupChatByNative\":true,\"showGroupChatByH5\":false}"));
                    case SPACES_PATH:
                        // Three spaces: s71 is flagged bizLinkSpace, s73 is flagged mainEnterprise
                        // and s72 has neither flag; the first test opens s71 and the second opens
                        // s73.
                        return ok(new JSONObject("{\"list\":[{\"id\":\"s71\",\"name\":\"Harbour Partners\","
                                + "\"bizLinkSpace\":true},{\"id\":\"s72\",\"name\":\"Supplier Circle\"},"
                                + "{\"id\":\"s73\",\"name\":\"Head Office\",\"mainEnterprise\":true}]}"));
                    case ROLE_GROUPS_PATH:
                        return ok(new JSONObject("{\"children\":[{\"id\":\"rg71\",\"name\":\"Carriers\","
                                + "\"spaceId\":\"s71\"}]}"));
                    case PARTNERS_PATH:
                        // One partner, pt71, in space s71; both tests open it.
                        return ok(new JSONObject("{\"list\":[{\"id\":\"pt71\",\"partnerName\":\"Northwind Freight\","
                                + "\"userCount\":2,\"spaceId\":\"s71\"}]}"));
                    case SPACE_ORGS_PATH:
                        // One department and two members; the second member carries only ids and a
                        // name, and the test still expects that name to be listed.
                        return ok(new JSONObject("{\"orgs\":[{\"id\":\"org71\",\"name\":\"Logistics\"}],"
                                + "\"users\":[{\"userId\":\"eu711\",\"personId\":\"p711\",\"openId\":\"o711\","
                                + "\"oid\":\"oid711\",\"eid\":\"e71\",\"name\":\"Mia Ford\",\"department\":\"Sales\","
                                + "\"jobTitle\":\"Lead\"},{\"userId\":\"eu712\",\"personId\":\"p712\","
                                + "\"openId\":\"o712\",\"name\":\"Theo Grant\"}]}"));
                    case NO_DEPARTMENT_PATH:
                        // An empty array here, so no extra people without a department are added
                        // to the member level.
                        return ok(new org.json.JSONArray());
                    case REFRESH_KEY_PATH:
                        return "{\"responseBody\":{\"success\":true}}";
                    default:
                        return null;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Background work under these package prefixes is awaited first, so none of it runs
        // against the store and databases closed below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.search.",
                "com.galvonex.networksdk.", "com.galvonex.request.", "com.melvenix.android.dao.",
                "com.dornemex.eas.eclite.", "com.galvonex.ecosystem.", "okhttp3.",
                "com.bumptech.glide.load.engine.DecodeJob");
        // Runs any main-thread tasks that this work posted before the backend is closed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The default EventBus rejects a subscriber registered twice, and IMClient.getInstance()
        // is registered by each test's Application, so it is unregistered here.
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The list of the level the screen shows on top. */
    private static RecyclerView topList(EcoMainActivity eco) {
        // For example, after a space and then a partner are opened the list holds three fragments,
        // and index 2 is the partner level.
        List<androidx.fragment.app.Fragment> fragments = eco.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView().findViewById(R.id.eco_fm_child_rv);
    }

    /** Whether the screen shows its level-th level (the spaces being the first) with its list. */
    private static boolean levelShown(EcoMainActivity eco, int level) {
        List<androidx.fragment.app.Fragment> fragments = eco.getSupportFragmentManager().getFragments();
        // Level n counts as shown only when exactly n fragments exist and the nth has built its
        // view; a fragment that is added but not yet created returns a null view.
        return fragments.size() == level && fragments.get(level - 1).getView() != null;
    }

    @Test
    public void aMemberOfALinkSpaceIsPickedIntoTheSelector() throws Exception {
        // The current user's ids are set before any screen reads them.
        Me.get().id = "u71";
        Me.get().openId = "o71";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }

        // The "+" menu's "create group chat" opens the selector; the backend offers its link-space entry.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        // Robolectric does not launch started activities, so the selector is built by hand from
        // the intent the helper started.
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivity();
        PersonContactsSelectActivity selector =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, selectIntent).setup().visible().get();
        View entry = selector.findViewById(R.id.ll_linkspace_root);
        // The entry is shown only after the backend answers on the show-entry path, so the click
        // waits for it.
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();

        Intent toEco = Shadows.shadowOf(selector).getNextStartedActivity();
        assertNotNull(toEco);
        // The link-space entry must start the ecosystem screen, which is then built by hand from
        // that intent.
        assertEquals(EcoMainActivity.class.getName(), toEco.getComponent().getClassName());
        EcoMainActivity eco = Robolectric.buildActivity(EcoMainActivity.class, toEco).setup().visible().get();

        // The spaces the backend gives are listed; the business link space is opened.
        RecyclerView spaces = topList(eco);
        // One name is awaited and the returned list of shown texts is then checked for the others,
        // which covers all the spaces in one wait.
        List<String> shown = awaitText(spaces, "Supplier Circle");
        assertTrue(shown.toString(), shown.contains("Harbour Partners"));
        // Harbour Partners is s71, the business link space, whose level shows role groups and
        // partners together.
        rowShowing(spaces, "Harbour Partners").performClick();

        // Its role groups and partners, asked of the backend for the space; the partner is opened.
        await(() -> levelShown(eco, 2));
        RecyclerView partners = topList(eco);
        shown = awaitText(partners, "Northwind Freight");
        assertTrue(shown.toString(), shown.contains("Carriers"));
        // The partner request body carries the opened space's id, s71.
        assertEquals("s71", new JSONObject(backend.request(PARTNERS_PATH)).getString("spaceId"));
        rowShowing(partners, "Northwind Freight").performClick();

        // The partner's departments and members, asked of the backend for the partner.
        await(() -> levelShown(eco, 3));
        RecyclerView members = topList(eco);
        shown = awaitText(members, "Mia Ford");
        assertTrue(shown.toString(), shown.contains("Logistics"));
        assertTrue(shown.toString(), shown.contains("Theo Grant"));
        JSONObject asked = new JSONObject(backend.request(SPACE_ORGS_PATH));
        // The member request names the opened partner, pt71, with userType "1".
        assertEquals("pt71", asked.getString("id"));
        assertEquals("1", asked.getString("userType"));
        // The breadcrumbs name the levels opened.
        List<String> crumbs = laidOutTexts(eco.findViewById(R.id.eco_act_main_rv_navigation));
        crumbs.removeIf(String::isEmpty);
        // The root crumb reads "Spaces", and one crumb follows for each level opened, in order.
        assertEquals(List.of("Spaces", "Harbour Partners", "Northwind Freight"), crumbs);

        // One member picked, shown in the bottom bar, and confirmed.
        rowShowing(members, "Mia Ford").performClick();
        // Runs pending main-thread work so that the bottom bar lays out the picked member before
        // it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Mia Ford"), laidOutTexts(eco.findViewById(R.id.eco_bottom_rv)));
        eco.findViewById(R.id.eco_bottom_confirm).performClick();
        assertTrue(eco.isFinishing());

        // The selector takes the member into its selection.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper has run, the selector's selected-person strip lists the member and
        // its confirm button is enabled.
        List<String> selected = laidOutTexts(selector.findViewById(R.id.hlv_selected_person));
        assertTrue(selected.toString(), selected.contains("Mia Ford"));
        assertTrue(selector.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void theOpenedLevelsShowTheirListsAgainWhenTheScreenIsRecreated() throws Exception {
        Me.get().id = "u71";
        Me.get().openId = "o71";
        // The controller is kept so the activity can be recreated later; it is built with no
        // intent, unlike in the first test.
        ActivityController<EcoMainActivity> controller = Robolectric.buildActivity(EcoMainActivity.class).setup().visible();
        EcoMainActivity eco = controller.get();

        // The main enterprise's space opened to its role groups, and a partner there to its members.
        RecyclerView spaces = topList(eco);
        awaitText(spaces, "Head Office");
        // Head Office is s73, the main enterprise; its level is a ListView of role groups, not a
        // RecyclerView, hence the cast below.
        rowShowing(spaces, "Head Office").performClick();
        await(() -> levelShown(eco, 2));
        ListView spaceLevel = (ListView) eco.getSupportFragmentManager().getFragments().get(1).getView();
        // Position 0 is clicked on the ListView itself with no row view; this opens the first role
        // group's partner level as level three.
        spaceLevel.performItemClick(null, 0, 0);
        await(() -> levelShown(eco, 3));
        RecyclerView partners = topList(eco);
        awaitText(partners, "Northwind Freight");
        rowShowing(partners, "Northwind Freight").performClick();
        // Four levels are now open: spaces, the Head Office space, its partners and the partner's
        // members.
        await(() -> levelShown(eco, 4));
        awaitText(topList(eco), "Mia Ford");

        // The screen is rotated: the system makes the opened levels anew, and each shows its list.
        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<androidx.fragment.app.Fragment> levels = controller.get().getSupportFragmentManager().getFragments();
        // Only partner and member levels are counted, and the test needs at least one of each to
        // show its list.
        int lists = 0;
        for (androidx.fragment.app.Fragment level : levels) {
            if (level instanceof SpaceSecondFragment) {
                RecyclerView list = level.getView().findViewById(R.id.eco_fm_child_rv);
                // Failure messages print the list's current texts, which helps when the awaited
                // name appears but the other entry is missing.
                assertTrue(laidOutTexts(list).toString(), awaitText(list, "Northwind Freight").contains("Carriers"));
                lists++;
            } else if (level instanceof SpaceUserFragment) {
                RecyclerView list = level.getView().findViewById(R.id.eco_fm_child_rv);
                assertTrue(laidOutTexts(list).toString(), awaitText(list, "Mia Ford").contains("Logistics"));
                lists++;
            }
        }
        assertTrue(levels.toString(), lists >= 2);

        // The space's level made anew still opens its role groups, asked of the backend for the space.
        androidx.fragment.app.Fragment spaceLevelAnew = null;
        for (androidx.fragment.app.Fragment level : levels) {
            // The null check keeps the first SpaceOneFragment in fragment order.
            if (level instanceof SpaceOneFragment && spaceLevelAnew == null) {
                spaceLevelAnew = level;
            }
        }
        // The earlier role-group request is forgotten, so the wait below sees only the request
        // made by the recreated level.
        backend.forget(ROLE_GROUPS_PATH);
        ((ListView) spaceLevelAnew.getView()).performItemClick(null, 0, 0);
        await(() -> backend.request(ROLE_GROUPS_PATH) != null);
        // s73 is Head Office, so the recreated level still asks for the role groups of the space
        // that was opened before recreation.
        assertEquals("s73", new JSONObject(backend.request(ROLE_GROUPS_PATH)).getString("spaceId"));
    }
}
