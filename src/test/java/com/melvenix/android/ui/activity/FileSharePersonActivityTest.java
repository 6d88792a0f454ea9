package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.DeviceIDManager;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Who downloaded a file: the file preview of a file received in a group chat asks the backend (a
 * socket on this machine) for the file's details and shows how often it was downloaded; tapping
 * that row opens the screen of the people who downloaded it, asked of the backend as open ids and
 * named from the stored people; a person tapped opens the person card. A failed answer is toasted.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSharePersonActivityTest {

    private static final String DETAIL_PATH = "/docrest/doc/user/finddetailinfo";
    private static final String READERS_PATH = "/docrest/doc/user/showallreadusers";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;
    /** The answer to the readers' request; null answers with a failure. */
    private volatile String readersAnswer;
    private ActivityController<FilePreviewActivity> preview;
    private ActivityController<FileSharePersonActivity> readers;

    @Before
    public void startBackend() throws Exception {
        readersAnswer = new JSONObject().put("success", true)
                .put("data", new JSONArray().put("o-fs2").put("o-fs3")).toString();
        String detail = new JSONObject().put("success", true).put("data", new JSONObject()
                .put("fileId", "file-fs").put("fileName", "Budget 2027.xlsx").put("fileExt", "xlsx")
                .put("fileLength", 2621440).put("uploadCount", 1).put("readCount", 3)
                .put("users", new JSONArray().put("o-fs1"))).toString();
        backend = new LocalBackend((path, body) -> DETAIL_PATH.equals(path) ? detail
                : READERS_PATH.equals(path) ? readersAnswer
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (readers != null) {
            readers.pause().stop().destroy();
        }
        if (preview != null) {
            preview.pause().stop().destroy();
        }
        // The preview's and the screen's requests and reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.dornemex.eas.eclite.support.net.", "com.galvonex.networksdk.", "okhttp3.",
                "com.galvonex.request.", "com.dornemex.eas.eclite.cache.", "com.dornemex.eas.eclite.message.",
                "com.melvenix.android.dao.", "com.melvenix.android.util.ActivityIntentTools",
                "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        // A new process has no device id yet: the requests fetched one into the manager for their
        // user agent (a later start test expects a new device).
        Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static PersonDetail colleague(String id, String name) {
        PersonDetail colleague = person(id, name);
        colleague.setOpenId("o-" + id);
        colleague.eid = "e-fs";
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague);
        return colleague;
    }

    /**
     * Signed in, with the file's sender and two colleagues stored: the preview of the sender's file
     * received in a group chat, its download count row tapped. Returns the screen it opens.
     */
    private FileSharePersonActivity openReadersFromThePreview() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u-fs";
        Me.get().openId = "o-u-fs";
        Me.get().open_eid = "e-fs";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-fs", "secret-fs");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail sender = colleague("fs1", "Ann Lee");
        colleague("fs2", "Ada Brook");
        colleague("fs3", "Ben Carr");

        // The file message's file as the chat's file row reads it, and its sender: the extras the
        // preview screen reads (PREVIEW_FILE, FROM_FILE_DETAIL).
        KdFileInfo file = KdFileInfo.parseFileJson(new JSONObject().put("file_id", "file-fs")
                .put("name", "Budget 2027.xlsx").put("ext", "xlsx").put("size", "2621440").put("eid", "e-fs")
                .put("expireDate", System.currentTimeMillis() + 365L * 24 * 3600 * 1000).toString(),
                "fs1", "m-fs", "files-fs");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class);
        open.putExtra(FilePreviewActivity.PREVIEW_FILE, file);
        open.putExtra(FilePreviewActivity.FROM_FILE_DETAIL, sender);
        preview = Robolectric.buildActivity(FilePreviewActivity.class, open).setup();
        FilePreviewActivity shown = preview.get();
        assertEquals("Budget 2027.xlsx", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());

        View countRow = shown.findViewById(R.id.layout_readcount);
        await(() -> countRow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, countRow.getVisibility());
        assertEquals("Downloaded 3 times", ((TextView) shown.findViewById(R.id.tv_readcount)).getText().toString());
        JSONObject asked = new JSONObject(backend.request(DETAIL_PATH));
        assertEquals("file-fs", asked.getString("fileId"));
        assertEquals("m-fs", asked.getString("messageId"));

        countRow.performClick();
        Intent list = Shadows.shadowOf(shown).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(FileSharePersonActivity.class.getName(), list.getComponent().getClassName());
        readers = Robolectric.buildActivity(FileSharePersonActivity.class, list).setup();
        return readers.get();
    }

    @Test
    public void theDownloadCountOpensWhoDownloadedTheFileAndOnesCard() throws Exception {
        FileSharePersonActivity screen = openReadersFromThePreview();
        GridView grid = screen.findViewById(R.id.fileshare_persons_grid);
        List<String> texts = awaitText(grid, "Ben Carr");

        assertTrue(texts.toString(), texts.contains("Ada Brook"));
        assertTrue(texts.toString(), texts.contains("Ben Carr"));
        assertFalse(texts.toString(), texts.contains("Ann Lee"));
        assertTrue(screenTexts(screen).toString(), screenTexts(screen).contains("Downloaded by"));
        JSONObject asked = new JSONObject(backend.request(READERS_PATH));
        assertEquals("files-fs", asked.getString("threadId"));
        assertEquals("file-fs", asked.getString("fileId"));
        assertEquals("m-fs", asked.getString("messageId"));
        assertEquals(0, asked.getInt("pageIndex"));
        assertEquals(80, asked.getInt("pageSize"));
        assertTrue(asked.getBoolean("queryAll"));

        View row = rowShowing(grid, "Ben Carr");
        int position = grid.getPositionForView(row);
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        Intent card = Shadows.shadowOf(screen).getNextStartedActivity();
        for (int i = 0; i < 100 && card == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            card = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("a person card opened", card);
        // The person card is the user-info page (the intent the screen builds for the native card
        // is handed on only for XT-/EXT_ ids, which the screen never opens).
        assertEquals(FlutterUserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("userInfo", card.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Map<?, ?> params = (Map<?, ?>) card.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        assertEquals("fs3", params.get("personId"));
        assertEquals("Ben Carr", params.get("name"));
    }

    @Test
    public void aFailedAnswerIsToastedAndListsNoOne() throws Exception {
        readersAnswer = null;
        FileSharePersonActivity screen = openReadersFromThePreview();
        await(() -> "Failed to get the people".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Failed to get the people", ShadowToast.getTextOfLatestToast());
        assertEquals("file-fs", new JSONObject(backend.request(READERS_PATH)).getString("fileId"));
        GridView grid = screen.findViewById(R.id.fileshare_persons_grid);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void anEncryptedFileReceivedInAChatCannotBeDownloadedFromItsPreview() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u-fs";
        Me.get().openId = "o-u-fs";
        Me.get().open_eid = "e-fs";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-fs", "secret-fs");
        KdFileInfo file = KdFileInfo.parseFileJson(new JSONObject().put("file_id", "file-fs")
                .put("name", "Budget 2027.xlsx").put("ext", "xlsx").put("size", "2621440").put("eid", "e-fs")
                .put("expireDate", System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
                .put("isEncrypted", true).toString(), "fs1", "m-fs", "files-fs");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class);
        open.putExtra(FilePreviewActivity.PREVIEW_FILE, file);
        preview = Robolectric.buildActivity(FilePreviewActivity.class, open).setup();
        FilePreviewActivity shown = preview.get();
        assertEquals("Budget 2027.xlsx", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());

        assertFalse("an encrypted file's download button is off", shown.findViewById(R.id.actionBtn).isEnabled());
    }
}
