package com.dornemex.eas.eclite.ui;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A group renamed from its settings: the group-name row opens the name screen on the group's name
 * (request 3), the typed name comes back to the settings, which send it to the backend (a socket on
 * this machine) and, on its answer, store the group under the new name and show it; a name the
 * backend refuses leaves the group as it was, with the refusal shown. The user's nickname row opens the
 * same screen in nickname mode (request 119), which sends the typed nickname itself and, on the
 * backend's answer, stores it as the user's in the group; the settings then show it. A refused
 * nickname's reason is shown on the screen, which stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingGroupNameModifyActivityTest {

    private static final String RENAME_PATH = "/xuntong/ecLite/convers/updateGroupName.action";
    private static final String NICKNAME_PATH = "/xuntong/ecLite/convers/updateGroupNickname.action";

    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The settings' database reads and requests end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.", "com.galvonex.networksdk.", "okhttp3.",
                "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The settings of a stored group, opened from its chat as a chat-detail link opens them. */
    private GroupSettingActivity openSettings() throws Exception {
        Me.get().id = "u131";
        Me.get().openId = "o131";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p131", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p132", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "rename-13";
        stored.groupName = "Design crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p131", "o131p", ""));
        stored.newParticipantIds.add(new ComUserIds("p132", "o132p", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat("rename-13", "m131").get();
        await(() -> screenTexts(setting).contains("Design crew"));
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Design crew"));
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Group name"));
        return setting;
    }

    /**
     * The group's name row tapped, the name screen opened on the group's name, a new name typed and
     * saved, and the screen's result handed back to the settings.
     */
    private GroupSettingActivity renameFromSettings(String typed) throws Exception {
        GroupSettingActivity setting = openSettings();
        setting.findViewById(R.id.ll_group_name).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(3, open.requestCode);

        ChatSettingGroupNameModifyActivity nameScreen = Robolectric.buildActivity(
                ChatSettingGroupNameModifyActivity.class, open.intent).setup().get();
        assertTrue(screenTexts(nameScreen).toString(), screenTexts(nameScreen).containsAll(List.of("Group name", "Save")));
        EditText name = nameScreen.findViewById(R.id.et_group_name);
        assertEquals("Design crew", name.getText().toString());
        name.setText(typed);
        nameScreen.findViewById(R.id.btn_right).performClick();
        assertTrue(nameScreen.isFinishing());
        ShadowActivity shadowName = Shadows.shadowOf(nameScreen);
        assertEquals(Activity.RESULT_OK, shadowName.getResultCode());
        Shadows.shadowOf(setting).receiveResult(open.intent, shadowName.getResultCode(), shadowName.getResultIntent());

        BackgroundWork.awaitAnswer(() -> backend.request(RENAME_PATH) != null && ShadowToast.getLatestToast() != null);
        JSONObject sent = new JSONObject(backend.request(RENAME_PATH));
        assertEquals("rename-13", sent.getString("groupId"));
        assertEquals("Launch crew", sent.getString("name"));
        return setting;
    }

    @Test
    public void aTypedNameRenamesTheGroup() throws Exception {
        backend = new LocalBackend((path, body) -> RENAME_PATH.equals(path)
                ? "{\"success\":true,\"errorCode\":0,\"error\":\"\",\"data\":{}}" : null);
        GroupSettingActivity setting = renameFromSettings("  Launch crew ");

        await(() -> screenTexts(setting).contains("Launch crew"));
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Launch crew"));
        assertFalse(screenTexts(setting).contains("Design crew"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Launch crew", Cache.loadGroupById("rename-13").groupName);
    }

    /** The backend refuses the name: the settings show the refusal and keep the stored name. */
    @Test
    public void aRefusedNameKeepsTheGroupsName() throws Exception {
        backend = new LocalBackend((path, body) -> RENAME_PATH.equals(path)
                ? "{\"success\":false,\"errorCode\":1,\"error\":\"Only managers may rename the group\"}" : null);
        GroupSettingActivity setting = renameFromSettings("Launch crew");

        // The refusal is shown in the app's words for the rename's error code: for a code it has no
        // text for, the app's general error text (FlutterMultiLangModel.getErrorMessage).
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modules_errorcode_ort), ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Design crew"));
        assertEquals("Design crew", Cache.loadGroupById("rename-13").groupName);
    }

    /**
     * The user's nickname row (not set yet) tapped, the same screen opened in nickname mode (request
     * 119) on the stored nickname, a nickname typed and saved: the screen sends it to the backend.
     */
    private ChatSettingGroupNameModifyActivity nicknameFromSettings(GroupSettingActivity setting) throws Exception {
        await(() -> screenTexts(setting).contains("Not set"));
        setting.findViewById(R.id.group_nickname).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(119, open.requestCode);

        ChatSettingGroupNameModifyActivity nameScreen = Robolectric.buildActivity(
                ChatSettingGroupNameModifyActivity.class, open.intent).setup().get();
        assertTrue(screenTexts(nameScreen).toString(), screenTexts(nameScreen).containsAll(List.of("Enter nickname", "Save")));
        EditText name = nameScreen.findViewById(R.id.et_group_name);
        assertEquals("", name.getText().toString());
        name.setText(" Mimi ");
        nameScreen.findViewById(R.id.btn_right).performClick();
        return nameScreen;
    }

    /** The sent nickname, on the backend's answer, is stored as the user's in the group and shown on the row. */
    @Test
    public void aTypedNicknameIsTheUsersInTheGroup() throws Exception {
        backend = new LocalBackend((path, body) -> NICKNAME_PATH.equals(path)
                ? "{\"success\":true,\"errorCode\":0,\"error\":\"\",\"data\":null}" : null);
        GroupSettingActivity setting = openSettings();
        ChatSettingGroupNameModifyActivity nameScreen = nicknameFromSettings(setting);

        BackgroundWork.awaitAnswer(() -> backend.request(NICKNAME_PATH) != null && nameScreen.isFinishing());
        JSONObject sent = new JSONObject(backend.request(NICKNAME_PATH));
        assertEquals("rename-13", sent.getString("groupId"));
        assertEquals("Mimi", sent.getString("nickname"));
        assertEquals("Mimi", GroupNicknameStore.getNicknameByGroupIdPersonId("rename-13", "u131"));
        ShadowActivity shadowName = Shadows.shadowOf(nameScreen);
        assertEquals(Activity.RESULT_OK, shadowName.getResultCode());
        Shadows.shadowOf(setting).receiveResult(nameScreen.getIntent(), shadowName.getResultCode(), shadowName.getResultIntent());

        await(() -> screenTexts(setting).contains("Mimi"));
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Mimi"));
        assertFalse(screenTexts(setting).contains("Not set"));
    }

    /** The backend refuses the nickname: its reason is shown, the screen stays open and nothing is stored. */
    @Test
    public void aRefusedNicknameStaysUnset() throws Exception {
        backend = new LocalBackend((path, body) -> NICKNAME_PATH.equals(path)
                ? "{\"success\":false,\"errorCode\":1,\"error\":\"Nickname not allowed\"}" : null);
        GroupSettingActivity setting = openSettings();
        ChatSettingGroupNameModifyActivity nameScreen = nicknameFromSettings(setting);

        BackgroundWork.awaitAnswer(() -> backend.request(NICKNAME_PATH) != null && ShadowToast.getLatestToast() != null);
        assertEquals("Nickname not allowed", ShadowToast.getTextOfLatestToast());
        assertFalse(nameScreen.isFinishing());
        assertEquals("", GroupNicknameStore.getNicknameByGroupIdPersonId("rename-13", "u131"));
    }
}
