package com.dornemex.eas.eclite.ui;

import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group's QR code opened from its settings: the code's link and description asked of the backend
 * (a socket on this machine), the code drawn and shown under the group's name and member count, and
 * the code made permanent by its radio, which the backend is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQRCodeActivityTest {

    private static final String SHARE_INFO_PATH = "/groupassist/invite/innerGroupQrcode/shareInfo";
    private static final String UPDATE_PATH = "/groupassist/invite/innerGroupQrcode/updateShareInfo";

    private LocalBackend backend;

    /** The backend: the group's code and its description, and a granted validity change. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (SHARE_INFO_PATH.equals(path)) {
                return "{\"success\":true,\"data\":{\"url\":\"https://join.invalid/group?qrcode=QR81&t=1\","
                        + "\"desc\":\"Valid for 7 days (QR81)\",\"unlimited\":0,\"validDays\":0,\"expireTime\":0}}";
            }
            if (UPDATE_PATH.equals(path)) {
                return "{\"success\":true,\"data\":true}";
            }
            return null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests, database reads and the code's drawing end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.networksdk.",
                "com.galvonex.qrcode.", "com.galvonex.scan.", "com.bumptech.glide.load.engine.DecodeJob",
                "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void theGroupsCodeFromItsSettingsShowsAndIsMadePermanent() throws Exception {
        Me.get().id = "u81";
        Me.get().openId = "o81";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p81", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p82", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "qr-81";
        stored.groupName = "Design crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p81", "o81p", ""));
        stored.newParticipantIds.add(new ComUserIds("p82", "o82p", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The group's settings, opened from its chat as a chat-detail link opens them (SchemeUtil);
        // their QR code row opens the code.
        GroupSettingActivity setting = GroupSettings.openFromChat("qr-81", "m81").get();
        await(() -> screenTexts(setting).contains("Design crew"));
        setting.findViewById(R.id.ll_groupQRcode).performClick();
        Intent open = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(GroupQRCodeActivity.class.getName(), open.getComponent().getClassName());

        GroupQRCodeActivity qr = Robolectric.buildActivity(GroupQRCodeActivity.class, open).setup().get();
        ImageView preview = qr.findViewById(R.id.im_qrcode_preview);
        await(() -> preview.getDrawable() instanceof BitmapDrawable);

        assertEquals("groupId=qr-81", backend.request(SHARE_INFO_PATH));
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        List<String> texts = screenTexts(qr);
        assertTrue(texts.toString(), texts.contains("Design crew(3)"));
        assertTrue(texts.toString(), texts.contains("Valid for 7 days (QR81)"));

        // The permanent radio: the backend is told the code no longer expires.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.qrcode.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        qr.findViewById(R.id.tv_permanent_valid_time).performClick();
        await(() -> String.valueOf(backend.request(UPDATE_PATH)).contains("unlimited=1"));
        String asked = backend.request(UPDATE_PATH);
        assertTrue(asked, asked.contains("qrcode=QR81"));
        assertTrue(asked, asked.contains("unlimited=1"));
    }
}
