package com.galvonex.ui.activity.chatSetting;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.ecosystem.ui.linkspace.EcoLinkSpaceActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * A stored group whose manager is the user: its settings' admin row opens the admin settings, which
 * show the group's switches and manager count; a switch changed there is sent to the backend (a
 * socket on this machine) and the group's new status stored, and a change the backend refuses puts
 * the switch back. A link-space group's row counts its linked spaces and opens the link-space
 * selection; a space picked there is sent for the group and counted on the row.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingActivityTest {

    private static final String SET_STATUS_PATH = "/xuntong/ecLite/convers/setGroupStatus";

    /** Bits of Group.status: only managers add members (6), all are muted (7). */
    private static final int ONLY_MANAGER_ADD = 1 << 6;
    private static final int BANNED = 1 << 7;

    private static final String SET_SPACES_PATH = "/linkspace/groupChat/pc/setSpaceGroup";
    /** The backend's link spaces: the group's own, and those the user may link, by path. */
    private static final Map<String, String> LINK_SPACES = Map.of(
            "/linkspace/groupChat/pc/getSpaceGroup",
            "{\"success\":true,\"data\":{\"groupId\":\"adm-91\",\"spaces\":[\"s1181\"],\"leagues\":[]}}",
            "/linkspace/groupChat/pc/getSpaceList", "{\"success\":true,\"data\":{\"list\":["
                    + "{\"id\":\"s1181\",\"name\":\"Harbour Circle\"},{\"id\":\"s1182\",\"name\":\"Supplier Ring\"}]}}",
            "/api/league/linkleague/pc/listByUser",
            "{\"success\":true,\"data\":{\"list\":[{\"id\":\"l1181\",\"name\":\"Coast League\"}]}}",
            SET_SPACES_PATH, "{\"success\":true}");

    private LocalBackend backend;
    private volatile boolean refuse;
    private String groupClass;

    /** The backend: a status change is granted with the status the request asks for, or refused. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (LINK_SPACES.containsKey(path)) {
                return LINK_SPACES.get(path);
            }
            if (!SET_STATUS_PATH.equals(path)) {
                return null;
            }
            if (refuse) {
                return "{\"success\":false,\"errorCode\":1001,\"error\":\"Not allowed\"}";
            }
            int status = 1;
            if (body.contains("key=addusermark") && body.contains("value=1")) {
                status |= ONLY_MANAGER_ADD;
            }
            return "{\"success\":true,\"data\":{\"groupId\":\"adm-91\",\"status\":" + status + "}}";
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.ecosystem.", "com.galvonex.networksdk.",
                "com.galvonex.concurrent.", "com.dornemex.eas.eclite.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The group's settings, opened from its chat; their admin row opens the admin settings. */
    private AdminSettingActivity openAdminSettings(int status) throws Exception {
        Me.get().id = "u193";
        Me.get().openId = "oa193";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p91", "Mira Holt"));
        Group stored = new Group();
        stored.groupId = "adm-91";
        stored.groupName = "Ops desk";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = status;
        stored.groupClass = groupClass;
        stored.managerIds = "[\"u193\"]";
        stored.newParticipantIds.add(new ComUserIds("p91", "o91p", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat("adm-91", "m91").get();
        View adminRow = setting.findViewById(R.id.group_admin_setting);
        await(() -> screenTexts(setting).contains("Ops desk") && adminRow.getVisibility() == View.VISIBLE);
        adminRow.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        Intent open = started.intent;
        assertEquals(AdminSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        return Robolectric.buildActivity(AdminSettingActivity.class, open).setup().get();
    }

    private static int storedStatus() {
        return Cache.loadGroupById("adm-91").status;
    }

    @Test
    public void onlyManagersAddMembersIsSentAndStored() throws Exception {
        AdminSettingActivity admin = openAdminSettings(1);
        SwitchCompat onlyManagersAdd = admin.findViewById(R.id.switch_open_addmember_by_manager);
        View approval = admin.findViewById(R.id.vg_add_member_approve_container);
        List<String> texts = screenTexts(admin);
        assertTrue(texts.toString(), texts.contains("Admin settings"));
        assertTrue(texts.toString(), texts.contains("Only managers can add members"));
        assertTrue(texts.toString(), texts.contains("1/" + Group.MAX_MANAGER_COUNT));
        assertFalse(onlyManagersAdd.isChecked());
        assertEquals(View.VISIBLE, approval.getVisibility());

        onlyManagersAdd.performClick();
        await(() -> approval.getVisibility() == View.GONE);

        String asked = backend.request(SET_STATUS_PATH);
        assertTrue(asked, asked.contains("groupId=adm-91"));
        assertTrue(asked, asked.contains("key=addusermark"));
        assertTrue(asked, asked.contains("value=1"));
        assertTrue(onlyManagersAdd.isChecked());
        assertEquals(1 | ONLY_MANAGER_ADD, storedStatus());
    }

    @Test
    public void aMuteTheBackendRefusesGoesBack() throws Exception {
        refuse = true;
        AdminSettingActivity admin = openAdminSettings(1);
        SwitchCompat banned = admin.findViewById(R.id.switch_banned);
        assertFalse(banned.isChecked());

        banned.performClick();
        assertTrue(banned.isChecked());
        await(() -> ShadowToast.getTextOfLatestToast() != null && !banned.isChecked());

        String asked = backend.request(SET_STATUS_PATH);
        assertTrue(asked, asked.contains("key=banned"));
        assertTrue(asked, asked.contains("value=1"));
        assertFalse(banned.isChecked());
        assertEquals(1, storedStatus());
    }

    @Test
    public void aLinkSpacePickedIsSentAndCounted() throws Exception {
        groupClass = Group.GROUP_CLASS_LINKSPACE;
        AdminSettingActivity admin = openAdminSettings(1);
        TextView count = admin.findViewById(R.id.tv_linkspace_count);
        await(() -> "1".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.group_manager_link_space_root).getVisibility());

        // The row routes to the selection, its linked space preselected.
        admin.findViewById(R.id.group_manager_link_space).performClick();
        Intent toSelect = Shadows.shadowOf(admin).getNextStartedActivity();
        assertEquals(EcoLinkSpaceActivity.class.getName(), toSelect.getComponent().getClassName());
        EcoLinkSpaceActivity select =
                Robolectric.buildActivity(EcoLinkSpaceActivity.class, toSelect).setup().visible().get();
        RecyclerView list = select.findViewById(R.id.eco_space_select_list);
        List<String> shown = awaitText(list, "Coast League");
        assertTrue(shown.toString(), shown.contains("Harbour Circle"));
        rowShowing(list, "Supplier Ring").performClick();
        select.findViewById(R.id.eco_bottom_confirm).performClick();
        assertTrue(select.isFinishing());

        // Both spaces are sent for the group and counted on the row.
        await(() -> "2".contentEquals(count.getText()));
        JSONObject sent = new JSONObject(backend.request(SET_SPACES_PATH));
        assertEquals("adm-91", sent.getString("groupId"));
        assertEquals("[\"s1181\",\"s1182\"]", sent.getJSONArray("spaceIds").toString());
        assertEquals("[]", sent.getJSONArray("leagueIds").toString());
    }
}
