/*
 * Drives a group file's move end to end under Robolectric against a LocalBackend that picks its
 * answer by request path and form body. Each next screen is built by hand from the Intent the
 * previous one started, and that same picker Intent is later handed back with the result. The
 * `moved` flag links the two backend answers: once the move request arrives, listing "fo-designs"
 * no longer returns the file, which the last step checks. Teardown destroys the picker before the
 * folder screen and waits for background work before closing the backend and databases.
 */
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
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dailog.GroupFilePopUpWindow;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group file moved into another folder: in a group's folder the more menu's batch operation, a file
 * picked and the move button (GFSceneUnity's move) open the folder picker, which lists the group's
 * folders from the backend; the file's own folder cannot take it, another folder opened and "move here"
 * sends the move, hands the folder back and the folder screen lists its files again.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMoveFolderActivityTest {

    private static final String LIST_PATH = "/docrest/v1/group/groupfile/list/type";
    private static final String MOVE_PATH = "/docrest/v1/group/file/move";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    /**
     * The list answer only fills in folders and files for this group id; any other group gets
     * empty lists.
     */
    private static final String GROUP_ID = "gf-1410";

    /**
     * 365 * 24 * 3600 * 1000 = 31,536,000,000 ms, so the listed file's expireDate is a year after
     * the test starts.
     */
    private final long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
    private LocalBackend backend;
    /**
     * Written by moveAnswer and read by listAnswer; volatile so the write is seen whichever thread
     * answers the later listing.
     */
    private volatile boolean moved;
    /**
     * Kept in fields so endProcess can destroy whichever screens were built; each stays null if
     * the test stopped before building it.
     */
    private ActivityController<FolderDetailActivity> folderScreen;
    private ActivityController<SelectMoveFolderActivity> pickerScreen;

    @Before
    public void startBackend() throws Exception {
        TapGuard.forgetLastTap();
        // Dispatches on the request path only; any path other than these three gets null from the
        // lambda.
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path) ? listAnswer(body)
                : MOVE_PATH.equals(path) ? moveAnswer()
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        if (pickerScreen != null) {
            // The picker sits on top of the folder screen, so it is torn down first.
            pickerScreen.pause().stop().destroy();
        }
        if (folderScreen != null) {
            folderScreen.pause().stop().destroy();
        }
        // Waits, with a limit of 10000, for background work under these prefixes to end before the
        // backend it talks to is closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.chatfile.");
        // Runs callbacks that work posted to the main looper while the databases are still open.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // EventBus.getDefault() outlives the test, so the IM client is unregistered to let the
        // next test's Application register it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private String moveAnswer() {
        moved = true;
        return "{\"success\":true,\"data\":{}}";
    }

    /**
     * Parses a form body, e.g. "groupId=gf-1410&type=allfolder" into {groupId=gf-1410,
     * type=allfolder}; the split limit of 2 keeps any later '=' in the value, a pair without '='
     * maps to "", a repeated key keeps its last value, and an empty body yields one entry {""=""}.
     */
    private static Map<String, String> query(String body) throws Exception {
        Map<String, String> asked = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            asked.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8.name()),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) : "");
        }
        return asked;
    }

    /**
     * The group's root holds the folders "Designs" and "Archive"; "Designs" holds the file "Style
     * guide.pdf" until it is moved; "Archive" holds no folder.
     */
    private String listAnswer(String body) {
        try {
            Map<String, String> asked = query(body);
            JSONArray folders = new JSONArray();
            JSONArray files = new JSONArray();
            // A listing without folderId is treated as the root, "0".
            String folderId = asked.containsKey("folderId") ? asked.get("folderId") : "0";
            if (GROUP_ID.equals(asked.get("groupId"))) {
                // Only the root listing of type allfolder returns folders, so opening "Archive"
                // (fo-archive) gets two empty lists.
                if ("allfolder".equals(asked.get("type")) && "0".equals(folderId)) {
                    folders.put(new JSONObject().put("fileId", "fo-designs").put("fileName", "Designs")
                            .put("isDir", true).put("fatherId", "0"));
                    folders.put(new JSONObject().put("fileId", "fo-archive").put("fileName", "Archive")
                            .put("isDir", true).put("fatherId", "0"));
                } else if ("doc".equals(asked.get("type")) && "fo-designs".equals(folderId) && !moved) {
                    files.put(new JSONObject().put("fileId", "f-guide").put("fileName", "Style guide.pdf")
                            .put("fileExt", "pdf").put("length", 1048576).put("messageId", "m-guide")
                            .put("ownerName", "Mira Holt").put("eid", "e1410").put("expireDate", nextYear)
                            .put("folderId", "fo-designs"));
                }
            }
            // Offsets equal the counts returned: the root listing gives folderOffset 2 and
            // fileOffset 0.
            JSONObject data = new JSONObject()
                    .put("groupFolderAndFilesVO", new JSONObject()
                            .put("myGroupFolderVOList", folders).put("myGroupFileVOList", files))
                    .put("fileOffset", files.length()).put("folderOffset", folders.length());
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            // Any JSON or decoding failure becomes an unchecked exception instead of a missing
            // answer.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFileIsMovedIntoAnotherFolderPickedInTheFolderPicker() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The signed-in user; open_eid matches the listed file's eid.
        Me.get().id = "u1410";
        Me.get().openId = "ou1410";
        Me.get().open_eid = "e1410";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-u1410", "secret-u1410");

        // The group's folder as the group file page opens it for a group manager.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The Intent is started from a plain host activity and taken back from its shadow on the
        // next line.
        FolderDetailActivity.startWithNoTips(from, "fo-designs", true, "Designs", GROUP_ID, 103);
        folderScreen = Robolectric.buildActivity(FolderDetailActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
        FolderDetailActivity folder = folderScreen.get();
        RecyclerView files = folder.findViewById(R.id.fileListRv);
        awaitText(files, "Style guide.pdf");

        // More, batch operation, the file picked, move.
        folder.findViewById(R.id.fd_nav_more).performClick();
        // The tap shows the more menu as the application's latest popup window.
        GroupFilePopUpWindow menu = (GroupFilePopUpWindow) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.ensureListView();
        // Exactly one item is offered here, and it is the one tapped as the batch operation.
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Runs the switch to batch mode that the item click posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShownTexts.laidOutTexts(files);
        rowShowing(files, "Style guide.pdf").findViewById(R.id.item_gf_root).performClick();
        folder.findViewById(R.id.move_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity consumes the Intent; `pick` is reused as the request Intent when
        // the result is handed back.
        Intent pick = Shadows.shadowOf(folder).getNextStartedActivity();
        assertNotNull("the folder picker opened", pick);
        assertEquals(SelectMoveFolderActivity.class.getName(), pick.getComponent().getClassName());
        pickerScreen = Robolectric.buildActivity(SelectMoveFolderActivity.class, pick).setup();
        SelectMoveFolderActivity picker = pickerScreen.get();
        RecyclerView folders = picker.findViewById(R.id.fileListRv);
        List<String> shown = awaitText(folders, "Archive");
        assertTrue(shown.toString(), shown.contains("Designs"));
        // The picker's first listing asked for all folders.
        assertTrue(backend.request(LIST_PATH).contains("type=allfolder"));

        // The file's own folder cannot take it.
        rowShowing(folders, "Designs").findViewById(R.id.item_gf_root).performClick();
        // Waiting until "Archive" is gone shows the picker has left the root and opened "Designs".
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(folders).contains("Archive"));
        View moveHere = picker.findViewById(R.id.tvBottomMoveHere);
        assertEquals(View.VISIBLE, moveHere.getVisibility());
        // Shown but disabled, because the picked file already lives in "Designs".
        assertFalse(moveHere.isEnabled());

        // Back up to the group's folders, "Archive" opened: empty, and the file can go there.
        picker.onBackPressed();
        awaitText(folders, "Archive");
        // Back from a subfolder goes up a level instead of closing the picker.
        assertFalse(picker.isFinishing());
        rowShowing(folders, "Archive").findViewById(R.id.item_gf_root).performClick();
        // The empty view appears because listAnswer returns nothing for fo-archive.
        ShownTexts.await(() -> picker.findViewById(R.id.rl_move_folder_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_move_folder_empty).getVisibility());
        assertTrue(moveHere.isEnabled());
        moveHere.performClick();
        // The picker finishes only after the move request has been answered.
        BackgroundWork.awaitAnswer(picker::isFinishing);

        Map<String, String> move = query(backend.request(MOVE_PATH));
        assertEquals(GROUP_ID, move.get("groupId"));
        assertEquals("fo-archive", move.get("toFileId"));
        // ids arrives as a JSON array string, one entry per picked file.
        JSONObject movedFile = new JSONArray(move.get("ids")).getJSONObject(0);
        assertEquals("f-guide", movedFile.getString("fileId"));
        assertEquals("m-guide", movedFile.getString("messageId"));
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("fo-archive", result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TO_FOLDER_ID));
        assertEquals("Archive", result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TO_FOLDER_NAME));

        // Handed back, the folder screen leaves batch mode and lists its files again, without the moved one.
        Shadows.shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, result);
        // The relisting after the result runs with `moved` set, so "Designs" comes back without
        // the file.
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(files).contains("Style guide.pdf"));
        assertFalse(ShownTexts.laidOutTexts(files).contains("Style guide.pdf"));
        // The bottom bar gone means the screen has left batch mode.
        assertEquals(View.GONE, folder.findViewById(R.id.ll_bottom).getVisibility());
    }
}
