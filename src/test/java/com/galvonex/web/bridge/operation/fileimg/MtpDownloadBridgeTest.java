package com.galvonex.web.bridge.operation.fileimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.web.download.MtpDownloadActivity;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A light-app page's download through the bridge (mtp.download): the download screen fetches the
 * file the page names, shows its name and the download done, and the page is answered with where the
 * file is kept and its size; a file that is not the one the page named (another md5) shows the error
 * and the page is answered with the failure when the user leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MtpDownloadBridgeTest {

    /** The page names a file on the web (the bridge refuses this machine's and private addresses). */
    private static final String FILE_URL = "http://files.u1081.test/docs/plan1081.txt";

    private BridgePage page;
    private ActivityController<MtpDownloadActivity> download;

    @Before
    public void open() throws Exception {
        page = new BridgePage("1081", "https://page.example/app/downloads.html");
        // The device's HTTP proxy is this machine's backend, which answers the file's address.
        URI backend = URI.create(ShellContextParamsModule.getInstance().getOpenEndpoint());
        System.setProperty("http.proxyHost", backend.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        page.answers.put(FILE_URL, "the plan for the year");
    }

    @After
    public void close() throws Exception {
        if (download != null) {
            download.pause().stop().destroy();
        }
        page.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The page's call made and the download screen it starts, with the screen's progress line. */
    private TextView downloadStarted(JSONObject params) throws Exception {
        WebPages.call(page.web.get(), "mtp.download", 3, params.put("url", FILE_URL).toString());
        download = Robolectric.buildActivity(MtpDownloadActivity.class, page.started(MtpDownloadActivity.class)).setup();
        return download.get().findViewById(R.id.mtp_download_progress_text);
    }

    @Test
    public void downloadFetchesTheFileAndAnswersWhereItIsKept() throws Exception {
        TextView progress = downloadStarted(new JSONObject());
        ShownTexts.await(() -> "Downloaded".contentEquals(progress.getText()));
        assertEquals("Downloaded", progress.getText().toString());
        assertEquals("plan1081.txt",
                ((TextView) download.get().findViewById(R.id.mtp_download_file_name)).getText().toString());
        assertEquals(100, ((ProgressBar) download.get().findViewById(R.id.mtp_download_progress)).getProgress());
        assertTrue(download.get().findViewById(R.id.mtp_download_btn_open).isEnabled());
        JSONObject answer = WebPages.answerJson(page.web.get(), 3);
        // The mtp bridge's success code.
        assertEquals(100200, answer.getInt("code"));
        // Kept in the device's Downloads (under the name the media store gives it), as the backend sent it.
        JSONObject data = answer.getJSONObject("data");
        File kept = new File(data.getString("filePath"));
        assertEquals("Download", kept.getParentFile().getName());
        assertTrue(kept.getName(), kept.getName().startsWith("plan1081"));
        assertEquals("the plan for the year", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertEquals(kept.length(), data.getLong("fileSize"));
        assertNotNull(page.backend.request(FILE_URL));
    }

    @Test
    public void aFileOfAnotherMd5ShowsTheErrorAndAnswersTheFailure() throws Exception {
        downloadStarted(new JSONObject().put("md5", "0123456789abcdef0123456789abcdef"));
        TextView error = download.get().findViewById(R.id.mtp_download_error);
        ShownTexts.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Download failed", error.getText().toString());
        assertFalse(download.get().findViewById(R.id.mtp_download_btn_open).isEnabled());
        download.get().onBackPressed();
        JSONObject answer = WebPages.answerJson(page.web.get(), 3);
        // The mtp bridge's failure code, with the screen's reason.
        assertEquals(100400, answer.getInt("code"));
        assertEquals("publish to Downloads failed", answer.getString("message"));
        assertTrue(download.get().isFinishing());
    }
}
