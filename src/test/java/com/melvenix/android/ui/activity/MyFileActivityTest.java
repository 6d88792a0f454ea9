/*
 * Robolectric tests of the "my files" screens that LightAppJump.openMyFile starts, each run
 * against a LocalBackend whose answer function maps a request path (and sometimes its body) to
 * canned JSON. The backend set up before each test answers the recent list with two files, the
 * downloaded list with none, the uploaded list with one file and the session refresh with success.
 * Tests check both what the screens show and the request bodies the backend recorded. The clean-up
 * waits for named background work, runs the main looper, and only then closes the backend and the
 * databases, so late requests and writes still find them open.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.upm.UpmPersonPerms;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * "My files" as a light app's gotoMyFile operation opens them (LightAppJump.openMyFile with
 * "myFile"): the user's recent files asked of the backend (a socket on this machine) and listed,
 * one tapped opening the file preview, and the uploaded files' list opened from its row; an empty
 * list of downloaded files shows its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {

    /**
     * One path serves both the recent and the downloaded lists; the body's "type" tells them apart
     * ("recent" or "download", as the tests assert).
     */
    private static final String RECENT_PATH = "/docrest/doc/user/showmydoc";
    private static final String UPLOADED_PATH = "/docrest/doc/user/myDocs";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    /**
     * Made before each test, replaced by the late-answer test, and closed once after each test.
     */
    private LocalBackend backend;

    /** A file of the user's company (eid), valid for a year. */
    private static JSONObject file(String id, String name, String ext, long length) throws Exception {
        // The expiry is now plus a year in milliseconds: 365 × 24 × 3600 × 1000 = 31,536,000,000.
        // The 365L keeps the product in long arithmetic, since that value does not fit in an int.
        return new JSONObject().put("fileId", id).put("fileName", name).put("fileExt", ext).put("length", length)
                .put("uploadTime", "2026-12-01T09:00:00.000+0000").put("eid", "e55")
                .put("expireDate", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
    }

    /**
     * Wraps the files as {"success":true,"data":{"docInfos":[...]}}; with no files the array is
     * empty, which is how the downloaded list gets nothing to show.
     */
    private static String answer(JSONObject... files) {
        try {
            JSONArray docs = new JSONArray();
            for (JSONObject file : files) {
                docs.put(file);
            }
            return new JSONObject().put("success", true).put("data", new JSONObject().put("docInfos", docs)).toString();
        } catch (Exception e) {
            // Rethrown unchecked so the answer function, which cannot throw JSONException, can
            // call this.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws Exception {
        // The user has opened their files before (the first open is AppCategoryActivityTest's).
        TeamPrefs.setFirstOpenMyFile(false);
        backend = new LocalBackend((path, body) -> {
            try {
                // Checked before the general recent-path case below; in the other order a
                // downloaded-list request would get the two recent files.
                if (RECENT_PATH.equals(path) && new JSONObject(body).getString("type").equals("download")) {
                    return answer();
                }
                if (RECENT_PATH.equals(path)) {
                    return answer(file("f551", "Budget 2027.xlsx", "xlsx", 2621440), file("f552", "Minutes.docx", "docx", 10240));
                }
                if (UPLOADED_PATH.equals(path)) {
                    return answer(file("f553", "Roadmap.pptx", "pptx", 524288));
                }
                if (REFRESH_KEY_PATH.equals(path)) {
                    return "{\"responseBody\":{\"success\":true}}";
                }
                // Every other path gets null from the answer function.
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The list requests and the file's detail request end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.",
                "com.galvonex.utils.FilePreviewDelegate", "com.galvonex.im.chat.present.FilePresent");
        // Runs callbacks that the finished background work posted, while the backend and databases
        // are still open.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void theRecentFilesShowAndATappedOneOpensThePreview() throws Exception {
        // Each test signs in as its own user id (u55, u55b, u55c).
        Me.get().id = "u55";
        Me.get().openId = "o55";
        ShadowEnvironment.addExternalDir("sdcard");
        // Signed in, with the team's file permissions as the permission request caches them.
        Me.get().open_eid = "e55";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-55", "secret-55");
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u55");
        perms.setPermissions(List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        // Stored under the key the permission request caches them by, so the screens find the file
        // permissions without asking the backend.
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.openMyFile(page, "myFile");
        // Robolectric only records a started activity; the test builds MyFileActivity itself from
        // the recorded intent.
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MyFileActivity.class.getName(), open.getComponent().getClassName());
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, open).setup().get();
        ListView list = myFiles.findViewById(R.id.myfile_recent_list);
        List<String> texts = awaitText(list, "Minutes.docx");

        assertTrue(texts.toString(), texts.contains("Budget 2027.xlsx"));
        // 2,621,440 bytes is 2.5 × 1,048,576, shown as "2.5MB".
        assertTrue(texts.toString(), texts.contains("2.5MB"));
        // The body the backend recorded for the recent-list path: the first page is index 0, 20
        // files a page.
        JSONObject asked = new JSONObject(backend.request(RECENT_PATH));
        assertEquals("recent", asked.getString("type"));
        assertEquals(0, asked.getInt("pageIndex"));
        assertEquals(20, asked.getInt("pageSize"));

        // The list's head is its first row, so the first file is at position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The preview is not started at once, so this polls up to 100 times, 50 ms apart (about 5
        // s), running the main looper each time.
        Intent preview = Shadows.shadowOf(myFiles).getNextStartedActivity();
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            preview = Shadows.shadowOf(myFiles).getNextStartedActivity();
        }
        assertNotNull(preview);
        assertEquals(FileSamplePreviewActivity.class.getName(), preview.getComponent().getClassName());
        FileSamplePreviewActivity shown = Robolectric.buildActivity(FileSamplePreviewActivity.class, preview).setup().get();
        assertEquals("Budget 2027.xlsx", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());

        // The uploaded files' row opens their list, its documents asked of the backend.
        list.findViewById(R.id.myfile_upload).performClick();
        Intent uploaded = Shadows.shadowOf(myFiles).getNextStartedActivity();
        assertEquals(MyFileListActivity.class.getName(), uploaded.getComponent().getClassName());
        MyFileListActivity uploads = Robolectric.buildActivity(MyFileListActivity.class, uploaded).setup().get();
        RecyclerView files = uploads.findViewById(R.id.fileListRv);
        texts = awaitText(files, "Roadmap.pptx");
        assertTrue(texts.toString(), texts.contains("Roadmap.pptx"));
        // The uploaded list holds only the uploaded-path answer, not the recent files.
        assertFalse(texts.toString(), texts.contains("Minutes.docx"));
        asked = new JSONObject(backend.request(UPLOADED_PATH));
        // Unlike the recent list, the uploaded list's paging starts at 1; qryType 0 is the
        // documents' tab.
        assertEquals(1, asked.getInt("pageIndex"));
        assertEquals(0, asked.getInt("qryType"));
    }

    @Test
    public void aDocPageAnsweredAfterTheImageTabIsChosenStaysOutOfTheImageGrid() throws Exception {
        Me.get().id = "u55c";
        Me.get().openId = "o55c";
        ShadowEnvironment.addExternalDir("sdcard");
        // A backend slow to answer the uploaded documents: it answers them once the test lets it.
        CountDownLatch docsAnswer = new CountDownLatch(1);
        // The backend made before the test is closed before its port user is replaced; the
        // clean-up closes this new one.
        backend.close();
        backend = new LocalBackend((path, body) -> {
            try {
                if (RECENT_PATH.equals(path)) {
                    return answer(file("f552", "Minutes.docx", "docx", 10240));
                }
                // The documents' answer waits for the latch, at most 10 s; after a timeout it
                // still answers.
                if (UPLOADED_PATH.equals(path) && new JSONObject(body).getInt("qryType") == 0) {
                    docsAnswer.await(10, TimeUnit.SECONDS);
                    return answer(file("f553", "Roadmap.pptx", "pptx", 524288));
                }
                if (UPLOADED_PATH.equals(path)) {
                    return answer(file("f554", "Site.jpg", "jpg", 204800));
                }
                return REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.openMyFile(page, "myFile");
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = myFiles.findViewById(R.id.myfile_recent_list);
        awaitText(list, "Minutes.docx");
        list.findViewById(R.id.myfile_upload).performClick();
        MyFileListActivity uploads = Robolectric.buildActivity(MyFileListActivity.class,
                Shadows.shadowOf(myFiles).getNextStartedActivity()).setup().get();
        // The documents' tab asked first; the image tab is chosen before its answer.
        ShownTexts.await(() -> backend.request(UPLOADED_PATH) != null);
        // Switched to the image tab only once the documents' request has reached the backend, so
        // that request is in flight.
        uploads.findViewById(R.id.search_img).performClick();
        // Released after the tab switch, so the documents' answer comes back late.
        docsAnswer.countDown();
        // Waits until the recorded uploaded-list request is the image tab's (qryType 1), letting
        // its answer come through.
        BackgroundWork.awaitAnswer(() -> backend.request(UPLOADED_PATH).contains("\"qryType\":1"),
                "com.dornemex.eas.eclite.support.net.");

        RecyclerView files = uploads.findViewById(R.id.fileListRv);
        // Data rows are the adapter's count less its header and footer views.
        HeaderAndFooterRecyclerViewAdapter grid = (HeaderAndFooterRecyclerViewAdapter) files.getAdapter();
        // The grid holds the one image, not the late document too.
        assertEquals(1, grid.getItemCount() - grid.getHeaderViewsCount() - grid.getFooterViewsCount());
    }

    @Test
    public void anEmptyDownloadedListShowsItsHint() throws Exception {
        Me.get().id = "u55b";
        Me.get().openId = "o55b";
        ShadowEnvironment.addExternalDir("sdcard");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.openMyFile(page, "myFile");
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = myFiles.findViewById(R.id.myfile_recent_list);
        awaitText(list, "Minutes.docx");

        // The downloaded row; the backend answers its request with an empty list.
        list.findViewById(R.id.myfile_download).performClick();
        Intent downloaded = Shadows.shadowOf(myFiles).getNextStartedActivity();
        assertEquals(MyFileListActivity.class.getName(), downloaded.getComponent().getClassName());
        MyFileListActivity downloads = Robolectric.buildActivity(MyFileListActivity.class, downloaded).setup().get();
        TextView hint = downloads.findViewById(R.id.no_file_hint_text);
        ShownTexts.await(() -> hint.getVisibility() == View.VISIBLE);

        assertEquals("download", new JSONObject(backend.request(RECENT_PATH)).getString("type"));
        assertEquals(downloads.getString(R.string.file_no_download), hint.getText().toString());
        // With nothing to list, the hint shows and the content layout is gone.
        assertEquals(View.GONE, downloads.findViewById(R.id.content_layout).getVisibility());
    }
}
