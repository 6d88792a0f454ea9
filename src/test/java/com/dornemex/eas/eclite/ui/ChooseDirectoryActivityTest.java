/*
 * A Robolectric test drives a chat file's move from its menu through the folder picker, against a
 * local backend. Setup starts that backend, and teardown takes the picker down, waits for network
 * work, then closes the backend and databases. The backend's handler builds the folder listing
 * from the parsed form body. The test later reads the recorded move request with the same query
 * parser. The steps run in order: sign in, open the menu and tap move, build the picker from the
 * captured intent, try move with nothing picked, then pick "Archive" and move.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.baseview.impl.ChatFileMenuDialog;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A chat file moved into a group folder: the file menu's move item opens the folder picker, which
 * lists the group's folders from the backend; move with nothing picked asks for a folder, a folder
 * picked and move sends the file there and hands the folder back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDirectoryActivityTest {

    private static final String LIST_PATH = "/docrest/v1/group/file/list";
    private static final String MOVE_PATH = "/docrest/v1/group/file/move";
    private static final String GROUP_ID = "gf-1420";

    private LocalBackend backend;
    private ActivityController<ChooseDirectoryActivity> pickerScreen;

    @Before
    public void startBackend() throws Exception {
        // The last tap is forgotten here and again in teardown, so a tap left over from another
        // test cannot bear on this test's taps.
        TapGuard.forgetLastTap();
        // The handler routes by path: the list path gets the listing built from the request body,
        // the move path a bare success, and any other path null.
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path) ? listAnswer(body)
                : MOVE_PATH.equals(path) ? "{\"success\":true,\"data\":{}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        // The field stays null if the test fails before building the picker, so only a built
        // picker is taken through pause, stop and destroy.
        if (pickerScreen != null) {
            pickerScreen.pause().stop().destroy();
        }
        // Waits, with a limit of 10000, for background work under these name prefixes to end, so
        // no request is still running when the backend and databases close beneath it.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.melvenix.android.network.");
        // Runs whatever that background work posted back to the main thread before the backend
        // closes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The group holds the folders "Designs" and "Archive" and, beside them, the file "Notes.txt". */
    private String listAnswer(String body) {
        try {
            JSONArray content = new JSONArray();
            // Only the first page (offset 0) of type 5 for this group gets entries; any other
            // query still answers success, with an empty content array. A body without groupId
            // makes get return null and equals throw, which the catch wraps in
            // IllegalStateException.
            if (query(body).get("groupId").equals(GROUP_ID) && "5".equals(query(body).get("type"))
                    && "0".equals(query(body).get("offset"))) {
                content.put(new JSONObject().put("fileId", "fo-designs").put("fileName", "Designs").put("isDir", true));
                content.put(new JSONObject().put("fileId", "fo-archive").put("fileName", "Archive").put("isDir", true));
                // The one non-directory entry lets the test check that the picker lists only
                // entries whose isDir is true.
                content.put(new JSONObject().put("fileId", "f-notes").put("fileName", "Notes.txt").put("isDir", false));
            }
            return new JSONObject().put("success", true).put("data", new JSONObject().put("content", content)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits a form-encoded body into decoded name/value pairs. For example,
     * "groupId=gf-1420&type=5" gives groupId to gf-1420 and type to 5. A pair without "=" maps to
     * "", and a repeated name keeps its last value.
     */
    private static Map<String, String> query(String body) throws Exception {
        Map<String, String> asked = new HashMap<>();
        for (String pair : body.split("&")) {
            // The limit of 2 keeps everything after the first "=" as the value.
            String[] parts = pair.split("=", 2);
            asked.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8.name()),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) : "");
        }
        return asked;
    }

    @Test
    public void aChatFileIsMovedIntoTheFolderPickedFromItsMenu() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1420";
        Me.get().openId = "ou1420";
        Me.get().open_eid = "e1420";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-u1420", "secret-u1420");

        // The file's menu in the group's file list, and its move item.
        ActivityController<FragmentActivity> fromScreen = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so the menu's AppCompat AlertDialog can be built on this
        // plain FragmentActivity.
        fromScreen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity from = fromScreen.setup().get();
        KdFileInfo file = new KdFileInfo("f-report", "Report.pdf", "pdf", 2048, "");
        file.setMsgId("m-report");
        String[] items = {from.getString(R.string.rename), from.getString(R.string.move), from.getString(R.string.cancel)};
        ChatFileMenuDialog.showFileMenu(from, items, file, GROUP_ID, "Team 1420", null);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the move entry of the items array (rename, move, cancel), clicked through
        // its row view with id 1.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // Idling runs the posted click handling, which starts the picker for a result.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the folder picker opened", started);
        Intent pick = started.intent;
        assertEquals(ChooseDirectoryActivity.class.getName(), pick.getComponent().getClassName());
        // Request code 101 is what the caller will see the picker's result come back under.
        assertEquals(101, started.requestCode);
        // The picker is built from the exact captured intent, so it receives whatever extras the
        // menu put on it.
        pickerScreen = Robolectric.buildActivity(ChooseDirectoryActivity.class, pick).setup();
        ChooseDirectoryActivity picker = pickerScreen.get();
        RecyclerView folders = picker.findViewById(R.id.recyclerView);
        // Waits until "Archive" is shown and returns the texts then shown, which the next two
        // checks search.
        List<String> shown = awaitText(folders, "Archive");
        assertTrue(shown.toString(), shown.contains("Designs"));
        assertFalse(shown.toString(), shown.contains("Notes.txt"));

        // Move with no folder picked: asked to choose one, nothing sent.
        Dialog before = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_move).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Comparing with the dialog captured before the tap proves a new dialog opened, rather
        // than an earlier one still showing.
        assertTrue(ask != before && ask.isShowing());
        List<String> asked = new ArrayList<>();
        ShownTexts.collectTexts(ask.getWindow().getDecorView(), asked);
        assertTrue(asked.toString(), asked.contains(picker.getString(R.string.choose_dir)));
        // A null request means the backend recorded no call to the move path.
        assertNull(backend.request(MOVE_PATH));
        ask.dismiss();

        // "Archive" picked and moved into.
        rowShowing(folders, "Archive").findViewById(R.id.common_list_item).performClick();
        picker.findViewById(R.id.tv_move).performClick();
        // The move runs off the main thread, so the test polls until the picker is finishing
        // before reading what the backend recorded.
        BackgroundWork.awaitAnswer(picker::isFinishing);

        Map<String, String> move = query(backend.request(MOVE_PATH));
        assertEquals(GROUP_ID, move.get("groupId"));
        assertEquals("fo-archive", move.get("toFileId"));
        // The ids field holds a JSON array as a string. Its first object must pair the file id
        // with the message id set on the file before the menu opened.
        JSONObject moved = new JSONArray(move.get("ids")).getJSONObject(0);
        assertEquals("f-report", moved.getString("fileId"));
        assertEquals("m-report", moved.getString("messageId"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // The result extras hand back the picked folder's id and name exactly as the listing gave
        // them.
        assertEquals("fo-archive", result.getStringExtra("direct_directory_id"));
        assertEquals("Archive", result.getStringExtra("direct_directory_name"));
    }
}
