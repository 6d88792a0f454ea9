package com.galvonex.chatfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.upm.UpmPersonPerms;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group's folder: the folder screen opened as the group file page's folder row opens it (that
 * page's list shows the file search's results, so no shown row starts it; the test does), listing
 * the folder's sub-folder and files from the backend (a socket on this machine); the sub-folder
 * tapped opens in place with its own files, back returns to the folder, and a file tapped opens the
 * file preview.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderDetailActivityTest {

    private static final String LIST_PATH = "/docrest/v1/group/groupfile/list/type";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String GROUP_ID = "gf-51";

    private final long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
    private LocalBackend backend;
    private ActivityController<FolderDetailActivity> screen;

    @Before
    public void startBackend() throws Exception {
        TapGuard.forgetLastTap();
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path) ? listAnswer(body)
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.chatfile.",
                "com.galvonex.utils.FilePreviewDelegate", "com.galvonex.im.chat.present.FilePresent");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private JSONObject file(String id, String name, String ext, long size, String owner, String folderId)
            throws Exception {
        return new JSONObject().put("fileId", id).put("fileName", name).put("fileExt", ext).put("length", size)
                .put("messageId", "m-" + id).put("ownerName", owner).put("eid", "e51").put("expireDate", nextYear)
                .put("folderId", folderId);
    }

    /**
     * The group's folder "Designs" holds the sub-folder "Drafts" and a file; "Drafts" holds one
     * file. Other groups and folders hold nothing.
     */
    private String listAnswer(String query) {
        try {
            Map<String, String> asked = new HashMap<>();
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                asked.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8.name()),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) : "");
            }
            JSONArray folders = new JSONArray();
            JSONArray files = new JSONArray();
            if (GROUP_ID.equals(asked.get("groupId")) && "doc".equals(asked.get("type"))) {
                if ("fo-designs".equals(asked.get("folderId"))) {
                    folders.put(new JSONObject().put("fileId", "fo-drafts").put("fileName", "Drafts")
                            .put("isDir", true).put("fatherId", "fo-designs"));
                    files.put(file("f-guide", "Style guide.pdf", "pdf", 1048576, "Mira Holt", "fo-designs"));
                } else if ("fo-drafts".equals(asked.get("folderId"))) {
                    files.put(file("f-logo", "Logo sketch.docx", "docx", 2048, "Jon Ferris", "fo-drafts"));
                }
            }
            JSONObject data = new JSONObject()
                    .put("groupFolderAndFilesVO", new JSONObject()
                            .put("myGroupFolderVOList", folders).put("myGroupFileVOList", files))
                    .put("fileOffset", files.length()).put("folderOffset", folders.length());
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theFoldersFilesShowASubFolderOpensInPlaceAndAFileOpensItsPreview() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u51";
        Me.get().openId = "ou51";
        Me.get().open_eid = "e51";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-u51", "secret-u51");
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u51");
        perms.setPermissions(List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        // As the group file page opens a tapped folder row (request code 103).
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FolderDetailActivity.startWithNoTips(from, "fo-designs", false, "Designs", GROUP_ID, 103);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(open);
        screen = Robolectric.buildActivity(FolderDetailActivity.class, open).setup();
        FolderDetailActivity folder = screen.get();
        RecyclerView list = folder.findViewById(R.id.fileListRv);
        TextView title = folder.findViewById(R.id.fd_tv_title);

        List<String> shown = awaitText(list, "Style guide.pdf");
        assertEquals("Designs", title.getText().toString());
        assertTrue(shown.toString(), shown.contains("Drafts"));
        assertTrue(shown.toString(), shown.contains("Style guide.pdf"));
        assertTrue(shown.toString(), shown.contains("Mira Holt"));
        assertFalse(shown.toString(), shown.contains("Logo sketch.docx"));
        assertTrue(backend.request(LIST_PATH).contains("folderId=fo-designs"));

        // The sub-folder opens in this screen, titled with its name, showing its own files.
        rowShowing(list, "Drafts").findViewById(R.id.item_gf_root).performClick();
        shown = awaitText(list, "Logo sketch.docx");
        assertTrue(shown.toString(), shown.contains("Jon Ferris"));
        assertFalse(shown.toString(), shown.contains("Style guide.pdf"));
        assertEquals("Drafts", title.getText().toString());

        // Back goes up to the folder first, not out of the screen.
        folder.onBackPressed();
        shown = awaitText(list, "Style guide.pdf");
        assertTrue(shown.toString(), shown.contains("Drafts"));
        assertEquals("Designs", title.getText().toString());
        assertFalse(folder.isFinishing());

        // A file tapped: its details are asked of the backend for a web preview, which it does not
        // give, so the preview screen opens with the file's name and size.
        rowShowing(list, "Style guide.pdf").findViewById(R.id.item_gf_root).performClick();
        ShownTexts.await(() -> Shadows.shadowOf(folder).peekNextStartedActivity() != null);
        Intent preview = Shadows.shadowOf(folder).getNextStartedActivity();
        assertNotNull("a screen opened for the tapped file", preview);
        assertEquals(FileSamplePreviewActivity.class.getName(), preview.getComponent().getClassName());
        FileSamplePreviewActivity shownFile = Robolectric.buildActivity(FileSamplePreviewActivity.class, preview).setup().get();
        assertEquals("Style guide.pdf", ((TextView) shownFile.findViewById(R.id.fileName)).getText().toString());
        assertEquals("1MB", ((TextView) shownFile.findViewById(R.id.fileSize)).getText().toString());
    }
}
