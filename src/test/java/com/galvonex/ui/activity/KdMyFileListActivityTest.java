package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.client.IMClient;
import com.melvenix.android.domain.KdFileInfo;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * The file picker's own lists of the user's files: the picker, as the chat's file panel starts it
 * (opened as in KdFileMainActivityTest), opens the uploaded files from its "uploaded by me" row;
 * their documents are asked of the backend (a socket on this machine) and listed, one is picked and
 * sent, and the picker hands it on to the chat. An empty list of downloaded files shows its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class KdMyFileListActivityTest {

    private static final String STORE_PATH = "/docrest/tp/file/list";
    private static final String UPLOADED_PATH = "/docrest/doc/user/myDocs";
    private static final String MY_DOCS_PATH = "/docrest/doc/user/showmydoc";

    private LocalBackend backend;

    /** The backend: nothing in the user's store; the uploaded documents; no downloaded ones. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (STORE_PATH.equals(path)) {
                    return new JSONObject().put("errCode", 0).put("data", new JSONArray()).toString();
                }
                JSONArray docs = new JSONArray();
                if (UPLOADED_PATH.equals(path)) {
                    docs.put(new JSONObject().put("fileId", "f571").put("fileName", "Roadmap.pptx").put("fileExt", "pptx")
                            .put("length", 2621440).put("uploadTime", "2026-12-01T09:00:00.000+0000"));
                } else if (!MY_DOCS_PATH.equals(path)) {
                    return null;
                }
                return new JSONObject().put("success", true).put("data", new JSONObject().put("docInfos", docs)).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The picker's row tapped: the list of the user's files it starts for the picker's result. */
    private static Intent listOpenedBy(KdFileMainActivity picker, int row) {
        picker.findViewById(row).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(KdMyFileListActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(KdFileMainActivity.REQ_MYFILE_LIST_INFO, open.requestCode);
        return open.intent;
    }

    @Test
    public void anUploadedFileIsPickedAndHandedOnToTheChat() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity picker = KdFileMainActivityTest.openPicker(chat, "u57");
        Intent open = listOpenedBy(picker, R.id.myfile_upload);
        KdMyFileListActivity uploads = Robolectric.buildActivity(KdMyFileListActivity.class, open).setup().get();

        RecyclerView list = uploads.findViewById(R.id.fileListRv);
        List<String> texts = awaitText(list, "Roadmap.pptx");
        JSONObject asked = new JSONObject(backend.request(UPLOADED_PATH));
        assertEquals("0", asked.getString("docBoxId"));
        assertEquals(1, asked.getInt("pageIndex"));
        assertEquals(21, asked.getInt("pageSize"));
        assertEquals(0, asked.getInt("qryType"));
        assertTrue(texts.toString(), texts.contains("2.5MB"));
        assertFalse(uploads.getTitleBar().getTopRightBtn().isEnabled());

        rowShowing(list, "Roadmap.pptx").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uploads.getTitleBar().getTopRightBtn().isEnabled());
        uploads.getTitleBar().getTopRightBtn().performClick();
        assertTrue(uploads.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(uploads).getResultCode());

        // The list's answer reaches the picker, which hands the picked file on to the chat.
        Shadows.shadowOf(picker).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(uploads).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        List<KdFileInfo> sent = (List<KdFileInfo>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("fileList");
        assertEquals(1, sent.size());
        assertEquals("f571", sent.get(0).getFileId());
        assertEquals("Roadmap.pptx", sent.get(0).getFileName());
    }

    @Test
    public void anEmptyDownloadedListShowsItsHint() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity picker = KdFileMainActivityTest.openPicker(chat, "u57b");
        KdMyFileListActivity downloads = Robolectric.buildActivity(KdMyFileListActivity.class,
                listOpenedBy(picker, R.id.myfile_download)).setup().get();
        TextView hint = downloads.findViewById(R.id.no_file_hint_text);
        ShownTexts.await(() -> hint.getVisibility() == View.VISIBLE);

        JSONObject asked = new JSONObject(backend.request(MY_DOCS_PATH));
        assertEquals("download", asked.getString("type"));
        assertEquals(downloads.getString(R.string.file_no_download), hint.getText().toString());
        assertEquals(View.GONE, downloads.findViewById(R.id.content_layout).getVisibility());
    }
}
