package com.dornemex.eas.eclite.ui;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;
import static com.ocrm.im.WebPages.startedForResult;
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
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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

/**
 * People picked from one of the user's groups in the person selector, as the "+" menu's "create
 * group chat" opens it: its "existing groups" entry opens the group picker, a stored group tapped
 * there opens the group's members, two of them are picked and confirmed, and the selector takes
 * them as its selection and hands them to the group creation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionContactActivityTest {

    private LocalBackend backend;

    /** The screens' requests (the members' details) go to a socket on this machine, which answers none. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' database reads and requests end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.search.",
                "com.galvonex.networksdk.", "com.galvonex.request.", "com.melvenix.android.dao.",
                "com.dornemex.eas.eclite.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        IntentExtraData.getInstance().clear();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** Taps the member row that shows the name. */
    private static void tapMember(ListView members, String name) {
        laidOutTexts(members);
        for (int row = 0; row < members.getChildCount(); row++) {
            List<String> texts = new ArrayList<>();
            collectTexts(members.getChildAt(row), texts);
            if (texts.contains(name)) {
                int position = members.getFirstVisiblePosition() + row;
                members.performItemClick(members.getChildAt(row), position, members.getItemIdAtPosition(position));
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no member row " + name + " in " + laidOutTexts(members));
    }

    @Test
    public void twoMembersPickedFromAGroupBecomeTheSelectorsSelection() throws Exception {
        Me.get().id = "u61";
        Me.get().openId = "o61";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p611", "Nora Vale"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p612", "Owen Price"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p613", "Lena Marsh"));
        Group stored = new Group();
        stored.groupId = "g61";
        stored.groupName = "Harbour crew";
        stored.groupType = Group.MULTI_GROUP;
        // Bit 17: robots may be added (the group picker lists only such groups).
        stored.status = 1 | (1 << 17);
        stored.newParticipantIds.add(new ComUserIds("p611", "o611", ""));
        stored.newParticipantIds.add(new ComUserIds("p612", "o612", ""));
        stored.newParticipantIds.add(new ComUserIds("p613", "o613", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The "+" menu's "create group chat" opens the selector.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivity();
        PersonContactsSelectActivity selector =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, selectIntent).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Its "existing groups" entry opens the group picker.
        selector.findViewById(R.id.message_lxr_huihua_layout).performClick();
        ShadowActivity.IntentForResult toPicker = startedForResult(selector, GroupSelectListActivity.class);
        GroupSelectListActivity picker =
                Robolectric.buildActivity(GroupSelectListActivity.class, toPicker.intent).setup().visible().get();
        RecyclerView groups = picker.findViewById(R.id.act_group_list_rv);
        await(() -> laidOutTexts(groups).contains("Harbour crew"));
        View groupRow = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(groups.getChildAt(i), texts);
            if (texts.contains("Harbour crew")) {
                groupRow = groups.getChildAt(i);
            }
        }
        assertNotNull(laidOutTexts(groups).toString(), groupRow);
        groupRow.performClick();

        // The group's members open for picking.
        ShadowActivity.IntentForResult toMembers = startedForResult(picker, CollectionContactActivity.class);
        CollectionContactActivity members =
                Robolectric.buildActivity(CollectionContactActivity.class, toMembers.intent).setup().visible().get();
        ListView memberList = members.findViewById(R.id.collection_person_list_view);
        await(() -> laidOutTexts(memberList).contains("Lena Marsh"));
        List<String> shown = laidOutTexts(memberList);
        assertTrue(shown.toString(), shown.contains("Nora Vale"));
        assertTrue(shown.toString(), shown.contains("Owen Price"));

        tapMember(memberList, "Nora Vale");
        tapMember(memberList, "Lena Marsh");
        // The screen is titled with the group's name; its bottom bar counts the two picked and
        // confirms with the selector's button text.
        View bottom = members.findViewById(R.id.layout_detail_bottom);
        List<String> bar = new ArrayList<>();
        collectTexts(bottom, bar);
        assertEquals(List.of("2", "Confirm"), bar);
        assertTrue(screenTexts(members).toString(), screenTexts(members).contains("Harbour crew"));
        View confirm = bottom.findViewById(R.id.confirm_btn);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(members.isFinishing());

        // The members' result goes back through the group picker to the selector.
        ShadowActivity membersShadow = Shadows.shadowOf(members);
        Shadows.shadowOf(picker).receiveResult(toMembers.intent, membersShadow.getResultCode(), membersShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        ShadowActivity pickerShadow = Shadows.shadowOf(picker);
        Shadows.shadowOf(selector).receiveResult(toPicker.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The selector shows the two as selected, and, as they were confirmed, hands them to the
        // group creation screen.
        List<String> selected = laidOutTexts(selector.findViewById(R.id.hlv_selected_person));
        assertTrue(selected.toString(), selected.contains("Nora Vale"));
        assertTrue(selected.toString(), selected.contains("Lena Marsh"));
        ShadowActivity.IntentForResult toCreate = startedForResult(selector, CreateGroupActivity.class);
        assertEquals(6, toCreate.requestCode);
        List<String> chosen = new ArrayList<>();
        for (Object ids : (List<?>) toCreate.intent.getSerializableExtra("personIds")) {
            chosen.add(((ComUserIds) ids).getPersonId());
        }
        assertEquals(List.of("p611", "p613"), chosen);
    }
}
