package com.galvonex.chatfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * A group's files: the group file screen opened through its route (as the in-group search's file
 * tab opens it) for a stored group, its file page listing the group's files as the backend finds
 * them, each with its size and sender, and one file tapped opening the file preview. The backend
 * is on this machine, on a free port the open endpoint setting points at, and keeps the group's
 * file messages as the server does: it answers the file search (by group and word, leaving out the
 * extensions the request excludes) and the group's file list (by the group the query names).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFileMainActivityTest {

    public static final String SEARCH_PATH = "/xuntong/ecLite/convers/v2/fileInGroup/search.action";
    private static final String LIST_PATH = "/docrest/v1/group/groupfile/list/type";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String GROUP_ID = "gf-41";

    /** One file message the backend keeps; its send time as the file search gives it (with milliseconds). */
    private static final class Kept {
        final String groupId;
        final String msgId;
        final String fromUserId;
        final String sendTime;
        final String name;
        final String ext;
        final long size;

        Kept(String groupId, String msgId, String fromUserId, String sendTime, String name, String ext, long size) {
            this.groupId = groupId;
            this.msgId = msgId;
            this.fromUserId = fromUserId;
            this.sendTime = sendTime;
            this.name = name;
            this.ext = ext;
            this.size = size;
        }
    }

    private final List<Kept> kept = new ArrayList<>();
    private final long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
    public LocalBackend backend;
    public ActivityController<GroupFileMainActivity> screen;
    public TabCommonFileWithSearchPage page;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? searchAnswer(body)
                : LIST_PATH.equals(path) ? listAnswer(body)
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The screen's requests, their parsing (which reads the senders) and the file's detail
        // request end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.chatfile.",
                "com.galvonex.utils.FilePreviewDelegate", "com.galvonex.im.chat.present.FilePresent");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private JSONObject param(Kept file) throws Exception {
        return new JSONObject().put("file_id", "file-" + file.msgId).put("name", file.name).put("ext", file.ext)
                .put("size", String.valueOf(file.size)).put("eid", "e41").put("expireDate", nextYear);
    }

    /**
     * The kept files of the asked group whose name holds the asked word (any name for the filters'
     * all-files word) and, when a file type filter is asked, whose extension is one it names;
     * newest first, a page of "count".
     */
    private String searchAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            String word = asked.getString("word").toLowerCase(Locale.ROOT);
            List<String> excluded = Arrays.asList(asked.optString("notFileExt").split(","));
            List<String> types = Arrays.asList(asked.optString("fileExt").split(","));
            int count = Integer.parseInt(asked.getString("count"));
            int page = Integer.parseInt(asked.getString("page"));
            List<Kept> found = new ArrayList<>();
            for (int i = kept.size() - 1; i >= 0; i--) {
                Kept file = kept.get(i);
                if (file.groupId.equals(asked.getString("groupId")) && !excluded.contains(file.ext)
                        && (asked.optString("fileExt").isEmpty() || types.contains(file.ext))
                        && (word.equals("all#file#by#sender") || file.name.toLowerCase(Locale.ROOT).contains(word))) {
                    found.add(file);
                }
            }
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
                Kept file = found.get(i);
                list.put(new JSONObject()
                        .put("message", new JSONObject()
                                .put("msgId", file.msgId)
                                .put("fromUserId", file.fromUserId)
                                .put("sendTime", file.sendTime)
                                .put("content", file.name)
                                .put("msgLen", 0)
                                .put("msgType", 8)
                                .put("direction", 0)
                                .put("param", param(file)))
                        .put("group", new JSONObject().put("groupId", file.groupId)));
            }
            JSONObject data = new JSONObject().put("count", found.size())
                    .put("hasMore", found.size() > page * count).put("list", list);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The kept files of the group the query names (the group's root holds no folders here). */
    private String listAnswer(String query) {
        try {
            Map<String, String> asked = new HashMap<>();
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                asked.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8.name()),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) : "");
            }
            JSONArray files = new JSONArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                Kept file = kept.get(i);
                if (file.groupId.equals(asked.get("groupId"))) {
                    files.put(new JSONObject().put("fileId", "file-" + file.msgId).put("fileName", file.name)
                            .put("fileExt", file.ext).put("length", file.size)
                            .put("messageId", file.msgId).put("ownerId", file.fromUserId).put("eid", "e41")
                            .put("expireDate", nextYear).put("folderId", asked.get("folderId")));
                }
            }
            JSONObject data = new JSONObject()
                    .put("groupFolderAndFilesVO", new JSONObject()
                            .put("myGroupFolderVOList", new JSONArray()).put("myGroupFileVOList", files))
                    .put("fileOffset", files.length()).put("folderOffset", 0);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of each row the list shows. */
    private static List<List<String>> shownRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /**
     * Signed in as the user, with the team's file permissions as the permission request caches
     * them; the group and its members stored, the backend keeping the group's files; the group's
     * files opened through their route, as the in-group search's file tab opens them. Returns the
     * file page's list once the files the backend finds show in it.
     */
    public RecyclerView openGroupFiles(String userId) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = userId;
        Me.get().openId = "o" + userId;
        Me.get().open_eid = "e41";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-" + userId, "secret-" + userId);
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId(userId);
        perms.setPermissions(List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p411", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p412", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = "Design team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p411", "o411", ""));
        stored.newParticipantIds.add(new ComUserIds("p412", "o412", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        kept.add(new Kept(GROUP_ID, "m411", "p411", "2026-12-01 09:00:00.000", "Style guide.pdf", "pdf", 1048576));
        kept.add(new Kept("gf-other", "m412", "p411", "2026-12-01 09:30:00.000", "Other team plan.docx", "docx", 2048));
        kept.add(new Kept(GROUP_ID, "m413", "p412", "2026-12-02 10:15:00.000", "Budget 2027.xlsx", "xlsx", 2621440));
        kept.add(new Kept(GROUP_ID, "m414", "p412", "2026-12-02 11:00:00.000", "Walkthrough.mp4", "mp4", 5242880));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openChatFiles(from, GROUP_ID, false);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GroupFileMainActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(GroupFileMainActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabCommonFileWithSearchPage) {
                page = (TabCommonFileWithSearchPage) fragment;
            }
        }
        assertNotNull("the file page", page);
        RecyclerView list = page.getView().findViewById(R.id.fileListRv);
        waitForRows(list, 2);
        return list;
    }

    /** Lets the requests and their answers reach the main thread and the list. */
    public static List<List<String>> waitForRows(RecyclerView list, int count) throws InterruptedException {
        List<List<String>> rows = shownRows(list);
        for (int i = 0; i < 200 && rows.size() != count; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            rows = shownRows(list);
        }
        return rows;
    }

    @Test
    public void theGroupsFilesShowAndATappedFileOpensItsPreview() throws Exception {
        RecyclerView list = openGroupFiles("u41");
        GroupFileMainActivity files = screen.get();
        List<List<String>> rows = shownRows(list);

        JSONObject asked = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals(GROUP_ID, asked.getString("groupId"));
        assertEquals("", asked.getString("word"));
        assertEquals("1", asked.getString("page"));
        assertTrue(list.isShown());
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Budget 2027.xlsx"));
        assertTrue(rows.toString(), rows.get(0).contains("2.5M"));
        assertTrue(rows.toString(), rows.get(0).contains("10:15"));
        assertTrue(rows.toString(), rows.get(0).contains("Jon Ferris"));
        assertTrue(rows.toString(), rows.get(1).contains("Style guide.pdf"));
        assertTrue(rows.toString(), rows.get(1).contains("1.0M"));
        assertTrue(rows.toString(), rows.get(1).contains("09:00"));
        assertTrue(rows.toString(), rows.get(1).contains("Mira Holt"));
        assertFalse(rows.toString(), rows.toString().contains("Other team plan.docx"));
        assertFalse(rows.toString(), rows.toString().contains("Walkthrough.mp4"));

        // One file tapped: its details are asked of the backend for a web preview, which it does
        // not give, so the preview screen opens with the file's name and size.
        list.getChildAt(0).findViewById(R.id.item_gf_root).performClick();
        Intent preview = Shadows.shadowOf(files).getNextStartedActivity();
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            preview = Shadows.shadowOf(files).getNextStartedActivity();
        }
        assertNotNull("a screen opened for the tapped file", preview);
        assertEquals(FileSamplePreviewActivity.class.getName(), preview.getComponent().getClassName());
        FileSamplePreviewActivity shown = Robolectric.buildActivity(FileSamplePreviewActivity.class, preview).setup().get();
        assertEquals("Budget 2027.xlsx", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());
        assertEquals("2.5MB", ((TextView) shown.findViewById(R.id.fileSize)).getText().toString());
    }

    /**
     * A word typed in the file page's search box (searched once typing rests) asks the backend for
     * the group's files whose names hold it, and their first page replaces the list.
     */
    @Test
    public void aTypedWordNarrowsTheListToTheFilesThatHoldIt() throws Exception {
        RecyclerView list = openGroupFiles("u41b");

        EditText box = page.getView().findViewById(R.id.search_in_group_et);
        box.setText("guide");
        List<List<String>> rows = waitForRows(list, 1);

        JSONObject asked = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals("guide", asked.getString("word"));
        assertEquals(GROUP_ID, asked.getString("groupId"));
        assertEquals("1", asked.getString("page"));
        assertTrue(list.isShown());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Style guide.pdf"));
        assertTrue(rows.toString(), rows.get(0).contains("Mira Holt"));
    }
}
