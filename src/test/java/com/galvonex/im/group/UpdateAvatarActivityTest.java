package com.galvonex.im.group;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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
 * A stored group's avatar changed from its settings: the editor opened from the avatar row shows
 * the members' avatars switch, the text and colour of a generated avatar and the picture choice;
 * a text avatar in a picked colour is uploaded for audit and set as the group's header on the
 * backend (a socket on this machine), and the settings take the new header on the result.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAvatarActivityTest {

    private static final String AUDIT_PATH = "/docrest/avatar/audit";
    private static final String HEADER_PATH = "/xuntong/ecLite/convers/updateGroupHeaderId.action";
    private static final String HEADER_URL = "https://files.invalid/photo?id=f-121&is_custom_avatar=1";

    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The editor's file write and requests, and the screens' database reads, end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.", "com.galvonex.networksdk.", "com.galvonex.oppobiz.",
                "com.bumptech.glide.load.engine.DecodeJob", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The settings of a stored group with two members, opened from its chat as a chat-detail link opens them. */
    private GroupSettingActivity openSettings() throws Exception {
        Me.get().id = "u121";
        Me.get().openId = "o121";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p121", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p122", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "avatar-12";
        stored.groupName = "Design crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p121", "o121p", ""));
        stored.newParticipantIds.add(new ComUserIds("p122", "o122p", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat("avatar-12", "m121").get();
        await(() -> screenTexts(setting).contains("Design crew"));
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Design crew"));
        return setting;
    }

    /** The editor as the settings' avatar row opens it (request 120). */
    private static ShadowActivity.IntentForResult openEditorRequest(GroupSettingActivity setting) {
        setting.findViewById(R.id.ll_group_avatar).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(UpdateAvatarActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(120, open.requestCode);
        return open;
    }

    /** Opens the editor, turns the members' avatars off, types the avatar's text, picks the third colour and taps Done. */
    private static UpdateAvatarActivity saveTextAvatar(Intent open) {
        UpdateAvatarActivity editor = Robolectric.buildActivity(UpdateAvatarActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = screenTexts(editor);
        assertTrue(texts.toString(), texts.contains("Group avatar"));
        assertTrue(texts.toString(), texts.contains("Done"));
        assertTrue(texts.toString(), texts.contains("Use the members' avatars"));
        assertTrue(texts.toString(), texts.contains("Text"));
        assertTrue(texts.toString(), texts.contains("Colour"));
        assertTrue(texts.toString(), texts.contains("Choose a picture"));
        // A group without a custom avatar shows its members' avatars, the text fields locked.
        SwitchCompat memberSwitch = editor.findViewById(R.id.member_avatar_switch);
        assertTrue(memberSwitch.isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.disabled_cover).getVisibility());

        memberSwitch.performClick();
        assertFalse(memberSwitch.isChecked());
        assertEquals(View.GONE, editor.findViewById(R.id.disabled_cover).getVisibility());
        ((EditText) editor.findViewById(R.id.name_edit)).setText("DC");
        ((ViewGroup) editor.findViewById(R.id.color_chooser)).getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) editor.findViewById(R.id.avatar_image)).getDrawable() != null);

        editor.findViewById(R.id.btn_right).performClick();
        return editor;
    }

    @Test
    public void aTextAvatarInAPickedColourBecomesTheGroupsAvatar() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (AUDIT_PATH.equals(path)) {
                return "{\"success\":true,\"data\":{\"fileId\":\"f-121\"}}";
            }
            if (HEADER_PATH.equals(path)) {
                return "{\"success\":true,\"data\":{\"headerUrl\":\"" + HEADER_URL + "\"}}";
            }
            return null;
        });
        GroupSettingActivity setting = openSettings();
        ShadowActivity.IntentForResult open = openEditorRequest(setting);
        UpdateAvatarActivity editor = saveTextAvatar(open.intent);
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // The drawn avatar went up for audit as a file, and the file's id was set as the group's header with its text and colour.
        String upload = backend.request(AUDIT_PATH);
        assertTrue(upload, upload.contains("name=\"bizkey\"") && upload.contains("gavatar"));
        assertTrue(upload, upload.contains("name=\"file\""));
        JSONObject header = new JSONObject(backend.request(HEADER_PATH));
        assertEquals("avatar-12", header.getString("groupId"));
        assertEquals("f-121", header.getString("headerId"));
        assertEquals("DC", header.getString("photoName"));
        assertEquals("#00c00e", header.getString("photoColor"));

        // The settings take the result: the group's header is the new URL, the avatar shows the saved file.
        ShadowActivity shadowEditor = Shadows.shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadowEditor.getResultCode());
        Intent result = shadowEditor.getResultIntent();
        assertEquals(HEADER_URL, result.getStringExtra(UpdateAvatarActivity.CUSTOM_HEAD_URL_INTENT_KEY));
        String savedPath = result.getStringExtra(UpdateAvatarActivity.SUCCESS_SAVE_LOCAL_PATH_INTENT_KEY);
        assertTrue(savedPath, new File(savedPath).exists());
        Shadows.shadowOf(setting).receiveResult(open.intent, Activity.RESULT_OK, result);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The screens refuse a second start within 900 ms of the last (MelveNixFragmentActivity); a user taps later.
        Thread.sleep(1000);

        // Opened again, the editor starts from the new header, the saved file and the chosen text and colour.
        Intent again = openEditorRequest(setting).intent;
        assertEquals(HEADER_URL, again.getStringExtra("init_header_url_intent_key"));
        assertEquals(savedPath, again.getStringExtra("local_image_path_intent_key"));
        assertEquals("DC", again.getStringExtra("group_photo_name_intent_key"));
        assertEquals("#00c00e", again.getStringExtra("group_photo_color_intent_key"));
    }

    /** The backend refuses the new header: the editor stays open with the refusal shown, and returns nothing. */
    @Test
    public void aRefusedHeaderKeepsTheEditorOpen() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (AUDIT_PATH.equals(path)) {
                return "{\"success\":true,\"data\":{\"fileId\":\"f-122\"}}";
            }
            if (HEADER_PATH.equals(path)) {
                return "{\"success\":false,\"errorCode\":1,\"error\":\"Only managers may change the avatar\"}";
            }
            return null;
        });
        GroupSettingActivity setting = openSettings();
        UpdateAvatarActivity editor = saveTextAvatar(openEditorRequest(setting).intent);
        await(() -> backend.request(HEADER_PATH) != null && ShadowToast.getLatestToast() != null);
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The refusal is shown in the app's words for the error code: for a code it has no text for,
        // the app's general error text (FlutterMultiLangModel.getErrorMessage).
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modules_errorcode_ort), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(Shadows.shadowOf(editor).getResultIntent());
    }

    /**
     * The group being created already has a picture as its avatar: the creation screen reopens the
     * editor with the picture's path, no group id and no text. Done without changes keeps the picture.
     */
    @Test
    public void anUnchangedPictureIsKeptForANewGroup() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar-13.png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // As CreateGroupSettingActivity's avatar row starts it once a picture was chosen.
        Activity creating = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateAvatarActivity.startForResult(creating, 120, "", null, null, "", picture.getAbsolutePath(), new ArrayList<>());
        ShadowActivity.IntentForResult open = Shadows.shadowOf(creating).getNextStartedActivityForResult();
        UpdateAvatarActivity editor = Robolectric.buildActivity(UpdateAvatarActivity.class, open.intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchCompat) editor.findViewById(R.id.member_avatar_switch)).isChecked());

        editor.findViewById(R.id.btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Not refused as a blank text avatar: the editor closes with the picture.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), editor.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals(picture.getAbsolutePath(), Shadows.shadowOf(editor).getResultIntent()
                .getStringExtra(UpdateAvatarActivity.SUCCESS_SAVE_LOCAL_PATH_INTENT_KEY));
    }
}
