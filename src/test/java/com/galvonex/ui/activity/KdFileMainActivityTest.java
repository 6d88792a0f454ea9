/*
 * Robolectric tests open the file picker as the chat's file panel does: started for a result from
 * a plain activity. They check the first page of the user's files, the choice of one file to send
 * back, and the opening of a folder in its own list screen. fileList stands in as the file server,
 * answering from the query's type, folder id, offset and limit. The backend records each query so
 * the tests can assert what was asked. openPicker is shared with other tests in this package and
 * sets the signed-in user before the picker starts.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.domain.KdFileInfo;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The user's files as the chat's file panel opens them (ChatFileViewHolder.openFileUpload: the
 * picker started for a result): the "my files" tab asks the file server (a socket on this machine)
 * for its first page, and its folder and files show in the list; a file tapped is chosen and the
 * send button returns it to the chat; a folder tapped opens that folder's files.
 */
@RunWith(RobolectricTestRunner.class)
public class KdFileMainActivityTest {

    private static final String FILE_LIST_PATH = "/docrest/tp/file/list";

    private LocalBackend backend;

    /**
     * The file server: the files of the user's store (type 1) at the top level, or in the folder
     * asked for (pfolder_id), from offset up to limit.
     */
    @Before
    public void startBackend() throws Exception {
        // Only the list path is answered; the handler's second argument is the raw query string
        // that fileList reads.
        backend = new LocalBackend((path, query) -> FILE_LIST_PATH.equals(path) ? fileList(query) : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Network and HTTP work is awaited before the backend closes, and the looper idled after
        // it, so no late answer reaches a closed socket or a finished screen.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /**
     * isDir false marks a file row; its length is what the list shows as a size.
     */
    private static JSONObject file(String id, String name, String ext, long length) throws Exception {
        return new JSONObject().put("fileId", id).put("fileName", name).put("fileExt", ext).put("length", length)
                .put("uploadTime", "2026-12-01T09:00:00.000+0000").put("fType", 0).put("isDir", false);
    }

    /**
     * A folder is keyed by tpFileId, the id the folder screen later sends as pfolder_id, as the
     * folder test checks with dir-46.
     */
    private static JSONObject folder(String tpId, String name) throws Exception {
        return new JSONObject().put("tpFileId", tpId).put("fileName", name).put("isDir", true)
                .put("uploadTime", "2026-12-01T08:00:00.000+0000");
    }

    private static String fileList(String query) {
        try {
            // Prefixing '?' lets Uri parse the raw query as one, so getQueryParameter can read its
            // fields.
            Uri asked = Uri.parse("?" + query);
            String folderId = asked.getQueryParameter("pfolder_id");
            JSONArray store = new JSONArray();
            // Only type 1, the user's own store, holds entries; any other type gets an empty page.
            if (!"1".equals(asked.getQueryParameter("type"))) {
                // nothing is shared with the user, nothing public
            } else if (folderId == null) {
                store.put(folder("dir-46", "Contracts"))
                        .put(file("f461", "Budget 2027.xlsx", "xlsx", 2621440))
                        .put(file("f462", "Minutes.docx", "docx", 10240));
            } else if ("dir-46".equals(folderId)) {
                store.put(file("f463", "Lease 2026.pdf", "pdf", 524288));
            }
            // A missing offset or limit makes parseInt throw, which surfaces as the
            // IllegalStateException below.
            int offset = Integer.parseInt(asked.getQueryParameter("offset"));
            int limit = Integer.parseInt(asked.getQueryParameter("limit"));
            JSONArray page = new JSONArray();
            // The page is the store's entries from offset up to offset plus limit, clipped to the
            // store; offset 0 and limit 20 over three entries return all three.
            for (int i = offset; i < store.length() && i < offset + limit; i++) {
                page.put(store.get(i));
            }
            return new JSONObject().put("errCode", 0).put("data", page).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows now attached as children are searched, so the text must already be shown when
        // this is called.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The picker as the chat's file panel starts it, with the user's files listed. */
    static KdFileMainActivity openPicker(Activity from, String userId) throws Exception {
        // Each test passes its own user id, and the open id is derived from it.
        Me.get().id = userId;
        Me.get().openId = "o-" + userId;
        // A device with shared storage, as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        // Request code 100 is the one passed here; under Robolectric the start is only recorded,
        // so the picker is built from the intent by hand.
        KdFileMainActivity.startForResult(from, 100);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(KdFileMainActivity.class.getName(), open.getComponent().getClassName());
        KdFileMainActivity picker = Robolectric.buildActivity(KdFileMainActivity.class, open).setup().get();
        // Idling lets the picker's first page request start before the caller waits for rows.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void theUsersFilesShowAndATappedOneIsSentBack() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity picker = openPicker(from, "u46");
        RecyclerView list = picker.findViewById(R.id.fileListRv);
        List<String> texts = awaitText(list, "Minutes.docx");

        // The recorded query of the first page: the user's store, from offset 0, 20 entries at
        // most.
        Uri asked = Uri.parse("?" + backend.request(FILE_LIST_PATH));
        assertEquals("1", asked.getQueryParameter("type"));
        assertEquals("0", asked.getQueryParameter("offset"));
        assertEquals("20", asked.getQueryParameter("limit"));
        assertTrue(texts.toString(), texts.contains("Contracts"));
        assertTrue(texts.toString(), texts.contains("Budget 2027.xlsx"));
        assertTrue(texts.toString(), texts.contains("Minutes.docx"));
        // 2621440 bytes is 2.5 times 1048576, shown as 2.5MB.
        assertTrue(texts.toString(), texts.contains("2.5MB"));
        // The upload time is shown by its date alone, without the hour.
        assertTrue(texts.toString(), texts.contains("2026/12/01"));
        // Send stays disabled until a file is chosen.
        assertFalse(picker.getTitleBar().getTopRightBtn().isEnabled());

        // Tapping a file chooses it rather than opening it, and that enables send.
        row(list, "Budget 2027.xlsx").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getTitleBar().getTopRightBtn().isEnabled());
        picker.getTitleBar().getTopRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // The chosen files come back as a serializable list under fileList, which the chat reads.
        List<KdFileInfo> sent = (List<KdFileInfo>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("fileList");
        assertEquals(1, sent.size());
        assertEquals("f461", sent.get(0).getFileId());
        assertEquals("Budget 2027.xlsx", sent.get(0).getFileName());
    }

    @Test
    public void aTappedFolderOpensItsFiles() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity picker = openPicker(from, "u46b");
        RecyclerView list = picker.findViewById(R.id.fileListRv);
        awaitText(list, "Contracts");

        // A folder tap starts the folder list screen instead of choosing the folder.
        row(list, "Contracts").performClick();
        Intent open = Shadows.shadowOf(picker).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(KdNormalFileListActivity.class.getName(), open.getComponent().getClassName());
        KdNormalFileListActivity folder = Robolectric.buildActivity(KdNormalFileListActivity.class, open).setup().get();
        RecyclerView files = folder.findViewById(R.id.fileListRv);
        List<String> texts = awaitText(files, "Lease 2026.pdf");

        Uri asked = Uri.parse("?" + backend.request(FILE_LIST_PATH));
        // The folder screen asks for the folder's own files by the tpFileId of the tapped row.
        assertEquals("dir-46", asked.getQueryParameter("pfolder_id"));
        assertEquals("1", asked.getQueryParameter("type"));
        assertTrue(texts.toString(), texts.contains("Lease 2026.pdf"));
        // The top level's files are not in the folder's list.
        assertFalse(texts.toString(), texts.contains("Minutes.docx"));
        // The folder screen is titled with the tapped folder's name.
        assertEquals("Contracts", folder.getTitleBar().getTopTitleView().getText().toString());
    }
}
