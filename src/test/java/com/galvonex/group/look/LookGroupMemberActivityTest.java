package com.galvonex.group.look;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored group's member list, opened as the group settings' member area opens it: it lists the
 * stored members and the user by name, the group's manager first, and its search box narrows the
 * list to the matching member.
 */
@RunWith(RobolectricTestRunner.class)
public class LookGroupMemberActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // The screen's database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.group.", "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The texts the member list shows, after the screen's background reads reach the main thread. */
    private static List<String> listTexts(Activity activity, String awaited, boolean present) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View list = activity.findViewById(R.id.act_group_member_rv);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            texts.clear();
            collectTexts(list, texts);
            if (texts.contains(awaited) == present) {
                break;
            }
            Thread.sleep(50);
        }
        return texts;
    }

    @Test
    public void theMembersOfAStoredGroupAreListedAndFoundBySearch() throws Exception {
        Me.get().id = "u9";
        Me.get().openId = "o9";
        Me.get().name = "Ada Quill";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p91", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p92", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "team-9";
        stored.groupName = "Design team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p91", "o91", ""));
        stored.newParticipantIds.add(new ComUserIds("p92", "o92", ""));
        stored.managerIds = "[\"p92\"]";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // As the group settings' member area starts it for a stored group (SettingParticipantsViewGroup).
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = LookGroupMemberActivity.getStartIntent(from, "team-9", "", false);
        LookGroupMemberActivity members = Robolectric.buildActivity(LookGroupMemberActivity.class, open).setup().get();

        List<String> texts = listTexts(members, "Jon Ferris", true);
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));
        assertTrue(texts.toString(), texts.contains("Ada Quill"));
        // The group's manager heads the list, the others follow in letter order.
        assertTrue(texts.toString(), texts.indexOf("Jon Ferris") < texts.indexOf("Ada Quill"));
        assertTrue(texts.toString(), texts.indexOf("Ada Quill") < texts.indexOf("Mira Holt"));
        // The title counts the stored members and the user.
        List<String> shown = new ArrayList<>();
        collectTexts(members.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Group members (3)"));

        EditText search = members.findViewById(R.id.txtSearchedit);
        search.setText("Mira");
        texts = listTexts(members, "Jon Ferris", false);
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
        assertFalse(texts.toString(), texts.contains("Jon Ferris"));
        assertFalse(texts.toString(), texts.contains("Ada Quill"));
    }
}
