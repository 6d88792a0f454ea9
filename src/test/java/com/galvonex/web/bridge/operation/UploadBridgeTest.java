/*
 * Robolectric tests that open one bridge page per test, register canned backend replies by path in
 * page.answers, make one bridge call with page.ask, and check both the JSON answer and what went
 * out. file() writes the files to upload into the app's cache directory. backendUrl builds
 * addresses from the shell's open endpoint plus the same path that was registered. The upload
 * tests read back the request body with page.backend.request and look for the multipart parts in
 * it. The share tests read the extras of the next activity the web screen started.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.ocrm.im.BridgePage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A light-app page's files through the bridge: files on the device uploaded to the page's address
 * with its fields and the backend's reply handed back (uploadSingleFile, uploadMultiFiles), a file
 * fetched and kept on the device (downloadFile), a file shared as a chat message through the forward
 * picker (shareFile) and the page shared to a chat as a card through the contact picker (shareH5ToChat).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBridgeTest {

    /**
     * Opened before each test and closed after it.
     */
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
        // Files.write creates the file or truncates an existing one, so a second call with the
        // same name replaces the earlier contents.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String backendUrl(String path) {
        // The path appended must match the key put in page.answers; for example, /upload/one
        // becomes the endpoint followed by /upload/one.
        return ShellContextParamsModule.getInstance().getOpenEndpoint() + path;
    }

    @Test
    public void uploadSingleFileSendsTheFileAndAnswersTheBackendsReply() throws Exception {
        File report = file("report.txt", "quarterly figures");
        // This reply is registered before the call, and its fileId comes back in the answer's
        // data.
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

    @Test
    public void uploadMultiFilesSendsTheFilesAndAnswersTheBackendsReply() throws Exception {
        File one = file("one.txt", "first sheet");
        File two = file("two.txt", "second sheet");
        page.answers.put("/upload/many", "{\"fileIds\":[\"f1\",\"f2\"]}");
        // filePaths is a JSON array, and every file goes under the same field name, files.
        JSONObject answer = page.ask("uploadMultiFiles", 4, new JSONObject()
                .put("uploadUrl", backendUrl("/upload/many")).put("name", "files")
                .put("filePaths", new JSONArray().put(one.getPath()).put(two.getPath()))
                .put("params", new JSONObject().put("folder", "q4")).toString());
        assertEquals("true", answer.getString("success"));
        // The reply comes with its status and headers.
        JSONObject reply = answer.getJSONObject("data");
        assertEquals(200, reply.getInt("statusCode"));
        assertEquals("f2", reply.getJSONObject("data").getJSONArray("fileIds").getString(1));
        String sent = page.backend.request("/upload/many");
        assertTrue(sent.contains("name=\"folder\"") && sent.contains("q4"));
        assertTrue(sent.contains("name=\"files\"; filename=\"one.txt\"") && sent.contains("first sheet"));
        assertTrue(sent.contains("name=\"files\"; filename=\"two.txt\"") && sent.contains("second sheet"));
    }

    @Test
    public void downloadFileKeepsTheFileAndAnswersWhereItIs() throws Exception {
        // The registered path must equal the path of the url, so the download gets this body.
        page.answers.put("/files/minutes.txt", "minutes of the meeting");
        JSONObject answer = page.ask("downloadFile", 5,
                new JSONObject().put("url", backendUrl("/files/minutes.txt")).toString());
        assertEquals("true", answer.getString("success"));
        // localPath names the written file. Its name is the url's last segment, minutes.txt, and
        // its contents are the reply body.
        File kept = new File(answer.getJSONObject("data").getString("localPath"));
        assertEquals("minutes.txt", kept.getName());
        assertEquals("minutes of the meeting", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadFileWithoutAnAddressIsAnsweredWithAnError() throws Exception {
        // Only a name is given, with no url.
        JSONObject answer = page.ask("downloadFile", 8, new JSONObject().put("name", "minutes.txt").toString());
        assertEquals("false", answer.getString("success"));
        // The bridge's parameter-error code.
        assertEquals(1, answer.getInt("errorCode"));
    }

    @Test
    public void shareFileOpensTheForwardPickerWithTheFileMessage() throws Exception {
        // filesList holds a single file described by fileId, fileName, fileExt, fileSize and
        // fileTime.
        JSONObject answer = page.ask("shareFile", 6, new JSONObject().put("filesList", new JSONArray().put(new JSONObject()
                .put("fileId", "f722").put("fileName", "plan.pdf").put("fileExt", "pdf").put("fileSize", "2048")
                .put("fileTime", "2026-12-17 06:00"))).toString());
        assertEquals("true", answer.getString("success"));
        // The shadow of the web screen gives the intent it started next, which here is the forward
        // picker.
        Intent picker = Shadows.shadowOf(page.web.get()).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), picker.getComponent().getClassName());
        SendMessageItem message = (SendMessageItem) picker.getSerializableExtra("ShareMsg");
        assertEquals(8, message.msgType);
        // param holds the file as JSON under other keys: fileId becomes file_id, fileName becomes
        // name, and fileSize becomes size, kept as the string 2048.
        JSONObject file = new JSONObject(message.param);
        assertEquals("f722", file.getString("file_id"));
        assertEquals("plan.pdf", file.getString("name"));
        assertEquals("2048", file.getString("size"));
    }

    @Test
    public void shareH5ToChatOpensThePickerWithThePageCard() throws Exception {
        // title, mobileLinkUrl and contentText reach the picker as the extras title, webpageUrl
        // and cellContent. source and appId are sent but not checked.
        JSONObject answer = page.ask("shareH5ToChat", 7, new JSONObject().put("title", "Q4 plan")
                .put("mobileLinkUrl", "https://page.example/app/plan.html").put("contentText", "the plan for Q4")
                .put("source", "Files").put("appId", "101721").toString());
        assertEquals("true", answer.getString("success"));
        Intent picker = Shadows.shadowOf(page.web.get()).getNextStartedActivity();
        assertEquals(PersonContactsSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Q4 plan", picker.getStringExtra("title"));
        assertEquals("https://page.example/app/plan.html", picker.getStringExtra("webpageUrl"));
        assertEquals("the plan for Q4", picker.getStringExtra("cellContent"));
        // toChat defaults to false when absent, so true shows that the bridge set it.
        assertTrue(picker.getBooleanExtra("toChat", false));
    }
}
