/*
 * Robolectric tests call a light-app page's file and picture bridge functions, either in the web
 * screen or in a mini app's screen. Each test checks the answer delivered to the page's callback,
 * the screen started and the requests a local backend received. Before each test the backend
 * starts with one handler that routes by path: a settable file detail, a fixed download body,
 * picture bodies named after /pic/ paths, an upload reply, and the mini app server for everything
 * else. Setup also signs a user in and caches the user's file permissions. Teardown waits for the
 * listed background work, destroys the screen, then closes the backend and the mini app server in
 * that order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.filemanager.FEConst;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.utils.YZJFileUtils;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.MiniApps;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ru.truba.touchgallery.bean.Picture;

/**
 * The file and picture functions a light-app page calls through the bridge (AndroidInterface), each
 * answered into the page: a file shown in its online preview (and a preview the backend refuses),
 * pictures shown in the gallery, a picture saved to the album, a picture of the file service and a
 * picture by its address downloaded, the user's files opened; in a mini app's page, a file and a
 * picture chosen and handed to the page, and a file uploaded to the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBridgeTest {

    /**
     * These backend paths are answered by the handler, and the tests read back the requests sent
     * to them.
     */
    private static final String DETAIL_PATH = "/docrest/doc/user/finddetailinfo";
    private static final String DOWNLOAD_PATH = "/docrest/doc/user/downloadfile";
    private static final String UPLOAD_PATH = "/miniapp/upload";

    private LocalBackend backend;
    /** The backend's answer to a file's detail. */
    private volatile String detailAnswer;
    /**
     * Serves the mini app's package, whose page is the given HTML, and answers every path the
     * other routes leave.
     */
    private MiniApps miniApps;
    /** The screen the page is in: the web screen, or a mini app's. */
    private ActivityController<? extends Activity> screen;

    @Before
    public void startBackend() throws Exception {
        // The tap guard's last tap is cleared at both ends of each test, so a tap recorded in one
        // test does not carry into the next.
        TapGuard.forgetLastTap();
        miniApps = new MiniApps("<html><body><h1>Expenses</h1></body></html>");
        // Routes are tried in order. The detail path returns whatever detailAnswer holds, and the
        // download path returns a fixed body. Any /pic/<name> path returns "picture <name>":
        // substring(5) drops "/pic/", so /pic/c.png gives "picture c.png". The upload path returns
        // uploaded "true" only if the posted body contains "Receipt 631". Every other path goes to
        // the mini app server for app 30631.
        backend = new LocalBackend((path, body) -> DETAIL_PATH.equals(path) ? detailAnswer
                : DOWNLOAD_PATH.equals(path) ? "picture of img631"
                : path.startsWith("/pic/") ? "picture " + path.substring(5)
                : UPLOAD_PATH.equals(path) ? "{\"uploaded\":\"" + body.contains("Receipt 631") + "\"}"
                : miniApps.answer("30631", path));
        // Signed in, with the team's file permissions as the permission request caches them.
        Me.get().id = "u631";
        // The ids, logged-in flag and token are set directly rather than through a sign-in, and
        // the person id u631 matches the permissions below.
        Me.get().openId = "o631";
        Me.get().open_eid = "e631";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-631", "secret-631");
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u631");
        // The two permission names the file functions look for in the cached permissions of person
        // u631.
        perms.setPermissions(List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits, with a limit of 10000, for background work matching these package and class
        // prefixes, so that it has ended before the screen, backend and databases go.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.utils.FilePreviewDelegate",
                "com.bumptech.glide.load.engine.DecodeJob", "com.dornemex.xuntong.lightapp.", "com.galvonex.web.miniapp.source.",
                "com.galvonex.web.helper.UnZipUtils", "com.galvonex.web.ui.AppInfoService", "com.melvenix.android.dao.XTAppChooseDaoHelper");
        // Runs the callbacks already posted to the main thread before the screen is destroyed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            // Takes the screen through the rest of its lifecycle while the backend is still up.
            screen.pause().stop().destroy();
        }
        // Runs whatever the destroy posted, before the backend closes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The store and the user databases are closed with the mini app's server.
        miniApps.close();
        TapGuard.forgetLastTap();
        // Unregisters the IM client from the default EventBus, which rejects a second registration
        // of the same subscriber, so the next test's Application can register it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** A light-app page in the web screen. */
    private Activity webPage() throws Exception {
        // Kept in screen, so that answer() and teardown use the same screen.
        screen = WebPages.open("https://page.example/app/files.html");
        return screen.get();
    }

    /** A mini app's page, opened by its link and loaded from its package. */
    private Activity miniAppPage() throws Exception {
        screen = MiniApps.openByLink("30631");
        ShadowWebView page = WebPages.page(screen.get());
        // String.valueOf turns a null before the first load into "null", so the wait keeps polling
        // instead of throwing in endsWith.
        ShownTexts.await(() -> String.valueOf(page.getLastLoadedUrl()).endsWith("/__miniapp__/30631/index.html"));
        return screen.get();
    }

    private static String pictureUrl(String name) {
        // Addresses sit on the configured open endpoint, where the backend's /pic/ route serves
        // them; pictureUrl("c.png") ends in /pic/c.png.
        return MelvenixConfiguration.openEndpoint + "/pic/" + name;
    }

    /** The page's answer to its call: the result object handed to its callback. */
    private JSONObject answer(int callbackId) throws Exception {
        // Looks up the answer by the callback id the test gave its call.
        return WebPages.answerJson(screen.get(), callbackId);
    }

    /** A picture file in the app's cache. */
    private static File pictureFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a real 4x3 PNG with ImageIO, so that code decoding the file gets a valid image.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void showFileOpensTheFilesOnlinePreview() throws Exception {
        String preview = MelvenixConfiguration.openEndpoint + "/preview/view.html?fileId=f631";
        // The backend's detail for f631, with a preview address on the open endpoint; fileLength
        // 1024 matches the fileSize the page passes.
        detailAnswer = new JSONObject().put("success", true).put("data", new JSONObject().put("fileId", "f631")
                .put("fileName", "Plan 2027.docx").put("fileExt", "docx").put("fileLength", 1024)
                .put("previewURL", preview)).toString();
        // The page's parameters only name the file; the file's details come from the backend.
        WebPages.call(webPage(), "showFile", 3, "{\"fileId\":\"f631\",\"fileName\":\"Plan 2027.docx\",\"fileSize\":1024}");

        assertEquals(WebFilePreviewActivity.class.getName(), WebPages.started(screen.get(), null).getComponent().getClassName());
        // The detail request carries the page's fileId.
        assertEquals("f631", new JSONObject(backend.request(DETAIL_PATH)).getString("fileId"));
        assertEquals("true", answer(3).getString("success"));
    }

    @Test
    public void aPreviewTheBackendRefusesIsAnsweredAsFailed() throws Exception {
        // A refusal carries success false with an error code and text; the test checks only the
        // "false" answer and that no screen started.
        detailAnswer = "{\"success\":false,\"errorCode\":1001,\"error\":\"This file cannot be previewed online\"}";
        WebPages.call(webPage(), "showFile", 4, "{\"fileId\":\"f632\",\"fileName\":\"Plan 2027.docx\"}");

        assertEquals("false", answer(4).getString("success"));
        assertEquals("f632", new JSONObject(backend.request(DETAIL_PATH)).getString("fileId"));
        assertNull(Shadows.shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void previewImageShowsThePicturesInTheGallery() throws Exception {
        // Two pictures, with the second named as current.
        WebPages.call(webPage(), "previewImage", 5, new JSONObject()
                .put("urls", new JSONArray().put(pictureUrl("a.png")).put(pictureUrl("b.png")))
                .put("current", pictureUrl("b.png")).toString());

        Intent open = WebPages.started(screen.get(), null);
        assertEquals(MultiImagesFrameActivity.class.getName(), open.getComponent().getClassName());
        // current is matched to its place in urls, so b.png gives 1; -1 is only the default when
        // the extra is absent.
        assertEquals(1, open.getIntExtra("click_positon", -1));
        // Each address becomes a Picture whose original_pic is that address, kept in the order of
        // urls.
        List<?> shown = (List<?>) open.getSerializableExtra("pictures");
        assertEquals(pictureUrl("a.png"), ((Picture) shown.get(0)).original_pic);
        assertEquals(2, shown.size());
        assertEquals("true", answer(5).getString("success"));
    }

    @Test
    public void savePicPutsThePictureIntoTheAlbum() throws Exception {
        WebPages.call(webPage(), "savePic", 6, new JSONObject().put("url", pictureUrl("c.png")).toString());

        assertEquals("true", answer(6).getString("success"));
        // The saved picture lands in DCIM/Camera on external storage; exactly one file is there,
        // holding the backend's body for /pic/c.png.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertEquals("picture c.png", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadImageFetchesTheFileServicesPictureForThePage() throws Exception {
        // isShowProgressTips 0 asks for no progress tips during the download.
        WebPages.call(webPage(), "downloadImage", 7, "{\"serverId\":\"img631\",\"isShowProgressTips\":0}");

        JSONObject answer = answer(7);
        // The first argument puts the whole answer in the failure message.
        assertEquals(answer.toString(), "true", answer.getString("success"));
        // localId is the same id the page passed as serverId.
        assertEquals("img631", answer.getJSONObject("data").getString("localId"));
        assertTrue(backend.request(DOWNLOAD_PATH).contains("fileId=img631"));
        // getImageWebViewPath ends in a separator, as the check in the mini app picture test
        // shows, so the id is appended directly as the file name.
        File local = new File(YZJFileUtils.getImageWebViewPath(null) + "img631");
        assertEquals("picture of img631", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadPicFetchesThePicture() throws Exception {
        Activity web = webPage();
        WebPages.send(web, "gardavex://cloudoffice:8/downloadPic?"
                + URLEncoder.encode(new JSONObject().put("picUrl", pictureUrl("d.png")).toString(), "UTF-8"));
        ShadowWebView page = WebPages.page(web);
        // The answer comes only as evaluated script, so the test waits for the script that calls
        // GardaVexJSBridge.callback with id 8.
        ShownTexts.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("javascript:GardaVexJSBridge.callback(8,"));

        String answer = page.getLastEvaluatedJavascript();
        // Success appears as the string "true" inside the script text.
        assertTrue(answer, answer.contains("\"success\":\"true\""));
        // The picture was fetched from the backend's /pic/d.png route.
        assertNotNull(backend.request("/pic/d.png"));
    }

    @Test
    public void gotoMyFileOpensTheUsersFiles() throws Exception {
        // The user has opened their files before (the first open is AppCategoryActivityTest's).
        TeamPrefs.setFirstOpenMyFile(false);
        // The tag myFile asks for the user's files screen.
        WebPages.call(webPage(), "gotoMyFile", 9, "{\"tag\":\"myFile\"}");

        assertEquals(MyFileActivity.class.getName(), WebPages.started(screen.get(), null).getComponent().getClassName());
    }

    @Test
    public void aMiniAppsChosenFileIsHandedToItsPage() throws Exception {
        // A count of 1 makes the file picker single-select, checked through FEConfig.isSelectOne.
        WebPages.call(miniAppPage(), "miniapp.chooseFile", 10, "{\"count\":1}");
        // The picker is started for a result, so the chosen file returns through receiveResult
        // below.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(FileExplorerUI.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(((FEConfig) pick.intent.getParcelableExtra("extra_fe_config")).isSelectOne());

        // The picker opens on the app's downloaded files, none yet; the user lets it read the storage. Its
        // title switches it to the phone's storage, where the receipt is.
        File receipt = new File(FEConst.ROOT_PATH, "receipt.txt");
        // Creates the storage root if it is missing, so the write below can succeed.
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "Receipt 631".getBytes(StandardCharsets.UTF_8));
        // The permissions are granted before the picker is built, so it may list the phone's
        // storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker is built from the very intent the page started, and setup drives it to
        // resumed.
        ActivityController<FileExplorerUI> explorer = Robolectric.buildActivity(FileExplorerUI.class, pick.intent).setup();
        FileExplorerUI picker = explorer.get();
        // The picker starts on an empty folder, so the test waits for its empty view.
        ShownTexts.await(() -> picker.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertTrue(ShownTexts.screenTexts(picker).contains(picker.getString(R.string.fe_empty_folder)));
        // Tapping the title opens a popup whose list of open modes is rvOpenMode.
        picker.findViewById(R.id.center_text_layout).performClick();
        RecyclerView modes = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rvOpenMode);
        ShownTexts.laidOutTexts(modes);
        ShownTexts.rowShowing(modes, picker.getString(R.string.fe_local_file)).performClick();
        RecyclerView files = picker.findViewById(R.id.rvLocalFileList);
        // Waits until the local file list shows the receipt.
        List<String> shown = ShownTexts.awaitText(files, "receipt.txt");
        assertTrue(shown.toString(), shown.contains("receipt.txt"));
        // Nothing picked yet: its send button is off.
        assertFalse(picker.findViewById(R.id.btn_right).isEnabled());

        // The receipt picked and sent: the picker hands it back and closes.
        ShownTexts.rowShowing(files, "receipt.txt").findViewById(R.id.item_fe_root).performClick();
        assertTrue(picker.findViewById(R.id.btn_right).isEnabled());
        // Pressing send hands back the picked file and finishes the picker.
        picker.findViewById(R.id.btn_right).performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity given = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, given.getResultCode());
        // The picker's result code and intent are delivered to the page screen against the
        // original request intent.
        Shadows.shadowOf(screen.get()).receiveResult(pick.intent, given.getResultCode(), given.getResultIntent());
        explorer.pause().stop().destroy();
        // The answer is read only after the result is delivered; the first tempFiles entry
        // describes the picked file.
        JSONObject file = answer(10).getJSONObject("data").getJSONArray("tempFiles").getJSONObject(0);
        assertEquals("receipt.txt", file.getString("name"));
        assertEquals(receipt.getAbsolutePath(), file.getString("path"));
        // The size is the file's length in bytes: "Receipt 631" is 11 bytes.
        assertEquals(receipt.length(), file.getLong("size"));
    }

    @Test
    public void aMiniAppsChosenPictureIsHandedToItsPage() throws Exception {
        // A sourceType of album leads to the gallery picker, MediaChooseActivity.
        WebPages.call(miniAppPage(), "miniapp.chooseImage", 11, "{\"count\":1,\"sourceType\":[\"album\"]}");
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaChooseActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The gallery picker hands back the picture picked.
        BMediaFile picked = new BMediaFile();
        picked.setPath(pictureFile("photo.png").getAbsolutePath());
        Shadows.shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(List.of(picked))));
        JSONObject data = answer(11).getJSONObject("data");
        JSONObject file = data.getJSONArray("tempFiles").getJSONObject(0);
        // tempFilePaths holds a local resource address built from the copied file's name.
        assertEquals("yzjLocalResource://img?id=" + file.getString("name"), data.getJSONArray("tempFilePaths").getString(0));
        assertTrue(file.getString("path"), new File(file.getString("path")).isFile());
        // The picture is copied into the mini app's own picture folder: the file's parent plus a
        // separator equals getImageWebViewPath("30631").
        assertEquals(YZJFileUtils.getImageWebViewPath("30631"), new File(file.getString("path")).getParent() + File.separator);
    }

    @Test
    public void aMiniAppUploadsAFileToItsServer() throws Exception {
        // A file on the phone's storage, where the app's file picker finds the user's files.
        File receipt = new File(FEConst.ROOT_PATH, "receipt.txt");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "Receipt 631".getBytes(StandardCharsets.UTF_8));
        // The upload names the form field "file" and adds a formData month, which must reach the
        // server's request body.
        WebPages.call(miniAppPage(), "miniapp.uploadFile", 12, new JSONObject()
                .put("url", MelvenixConfiguration.openEndpoint + UPLOAD_PATH).put("name", "file")
                .put("filePath", receipt.getAbsolutePath()).put("formData", new JSONObject().put("month", "2026-12")).toString());
        ShadowWebView page = WebPages.page(screen.get());
        // Upload progress comes back as scripts, so the test waits for the one whose state is
        // complete.
        ShownTexts.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\"state\":\"complete\""));

        JSONObject data = WebPages.result(page.getLastEvaluatedJavascript()).getJSONObject("data");
        assertEquals(200, data.getInt("statusCode"));
        // data is the server's body as a string; it is "true" because the posted body contained
        // the receipt text.
        assertEquals("{\"uploaded\":\"true\"}", data.getString("data"));
        // The formData value is carried in the upload request.
        assertTrue(backend.request(UPLOAD_PATH).contains("2026-12"));
    }

    @Test
    public void aMiniAppsUploadOfTheAppsOwnFileIsRefused() throws Exception {
        // A file of the app's own storage, which no picker hands to a mini app.
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "Notes 631".getBytes(StandardCharsets.UTF_8));
        WebPages.call(miniAppPage(), "miniapp.uploadFile", 13, new JSONObject()
                .put("url", MelvenixConfiguration.openEndpoint + UPLOAD_PATH).put("name", "file")
                .put("filePath", notes.getAbsolutePath()).toString());
        // The page is answered with success "false".
        assertEquals("false", answer(13).getString("success"));
        // No request reached the upload path.
        assertNull(backend.request(UPLOAD_PATH));
    }
}
