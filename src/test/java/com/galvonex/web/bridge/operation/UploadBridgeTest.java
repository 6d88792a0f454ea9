package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.BridgePage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A light-app page's files through the bridge: a file on the device uploaded to the page's address
 * with its fields (uploadSingleFile) and the backend's answer handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBridgeTest {

    private BridgePage page;

    @Before
    public void open() throws Exception {
        page = new BridgePage("721", "https://page.example/app/files.html");
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    /** A file of the page's on the device. */
    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String backendUrl(String path) {
        return ShellContextParamsModule.getInstance().getOpenEndpoint() + path;
    }

    @Test
    public void uploadSingleFileSendsTheFileAndAnswersTheBackendsReply() throws Exception {
        File report = file("report.txt", "quarterly figures");
        page.answers.put("/upload/one", "{\"fileId\":\"f721\"}");
        JSONObject answer = page.ask("uploadSingleFile", 3, new JSONObject()
                .put("uploadUrl", backendUrl("/upload/one")).put("filePath", report.getPath()).put("name", "file")
                .put("params", new JSONObject().put("folder", "q3")).toString());
        assertEquals("true", answer.getString("success"));
        assertEquals("f721", answer.getJSONObject("data").getString("fileId"));
        // One multipart form: the page's field and the file under the page's name.
        String sent = page.backend.request("/upload/one");
        assertTrue(sent.contains("name=\"folder\"") && sent.contains("q3"));
        assertTrue(sent.contains("name=\"file\"; filename=\"report.txt\"") && sent.contains("quarterly figures"));
    }
}
