/*
 * Robolectric tests for a page's picture, file and video calls. Picker-based calls share one flow:
 * the page's call starts a picker screen, picker() finds that start among the web screen's started
 * activities, picked() or receiveResult hands back a result, and answerJson reads the answer under
 * the call's callback id. Pictures are written as blank PNGs of chosen sizes by picture(). Those
 * under the page's local image folder are addressed by local id, and those in the cache dir are
 * handed over by path. Upload addresses are built on the open endpoint so that replies queued in
 * page.answers by path answer them. Storage and media permissions are granted before each test, so
 * no picker is held back by a permission request.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * A light-app page's pictures and media through the web screen's own bridge table (OperationUtils): a
 * picture picked in the gallery answered as a JPEG (selectPic) or uploaded to the page's address
 * (selectPicUpload, mtp.chooseMediaResourceUpload) or answered by its path (mtp.chooseMediaResource); a
 * kept picture uploaded to the file server (uploadImage; a missing one refused) or answered in Base64
 * (getLocalImgData, mtp.getLocalImgData); a file picked in the system's document picker
 * (mtp.selectLocalFiles); a picture and a downloaded video saved into the album (saveImageToAlbum,
 * mtp.saveVideoToAlbum); a kept video opened in the player (video.play), which plays it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBridgeTest {

    /**
     * The file server's upload path used by uploadImage, keyed in page.answers and looked up in
     * page.backend.request.
     */
    private static final String UPLOAD_PATH = "/docrest/doc/file/uploadfile";

    private BridgePage page;

    @Before
    public void open() throws Exception {
        page = new BridgePage("841", "https://page.example/app/media.html");
        // These grants cover both older storage permissions and newer media permissions, so the
        // pickers open whichever set the app checks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    /** A picture of the given size in a folder of the device. */
    private static File picture(File dir, String name, int width, int height) throws Exception {
        // The folder may not exist yet, and ImageIO cannot write into a missing folder.
        dir.mkdirs();
        File file = new File(dir, name);
        // A blank RGB PNG; only its width and height matter, since the tests check them after
        // decoding.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static File cache() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    private static String backendUrl(String path) {
        // Joining the open endpoint and a path gives a full upload URL that the page's backend
        // answers by that path.
        return ShellContextParamsModule.getInstance().getOpenEndpoint() + path;
    }

    /** The gallery picker the page's call opened, once it has. */
    private ShadowActivity.IntentForResult picker() throws Exception {
        // A one-element array lets the lambda below keep the picker it finds.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // The started screens are the application's: the page's own start comes first.
        ShownTexts.await(() -> {
            // Each poll takes the next started activity, so starts that are not the gallery picker
            // are passed over and never checked again.
            ShadowActivity.IntentForResult next = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && MediaChooseActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                pick[0] = next;
            }
            return pick[0] != null;
        });
        assertNotNull(pick[0]);
        return pick[0];
    }

    /** The gallery picker opened by the page's call handing back the picture picked (as the original, or not). */
    private void picked(File picture, boolean original) throws Exception {
        ShadowActivity.IntentForResult pick = picker();
        BMediaFile file = new BMediaFile();
        file.setPath(picture.getAbsolutePath());
        // The result carries the picked file list and the flag telling whether the original was
        // chosen, which is what the page's call reads.
        Shadows.shadowOf(page.web.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(List.of(file))).putExtra("EXTRA_OPEN_ORIGIN", original));
    }

    /** A picture the page keeps under its local id, where the page's picture calls put them. */
    private static File localPicture(String localId, int width, int height) throws Exception {
        // The page's local picture calls resolve a local id as a file name in this folder, so the
        // picture is written there under that name.
        return picture(new File(YZJFileUtils.getDocImageWebViewPath(null)), localId, width, height);
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Bitmap decoded(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory gives null when the bytes are no image, so a later size check would then
        // fail with a null pointer.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void selectPicAnswersThePickedPictureAsJpeg() throws Exception {
        WebPages.call(page.web.get(), "selectPic", 3, "{\"type\":\"photo\"}");
        // An 8 by 6 PNG is picked without the original flag.
        picked(picture(cache(), "photo.png", 8, 6), false);
        JSONObject data = WebPages.answerJson(page.web.get(), 3).getJSONObject("data");
        // The picture is answered as a JPEG even though a PNG was picked.
        assertEquals("jpg", data.getString("fileExt"));
        Bitmap sent = decoded(data.getString("fileData"));
        assertEquals(8, sent.getWidth());
        // The size stays 8 by 6, so a picture this small is not scaled down.
        assertEquals(6, sent.getHeight());
    }

    @Test
    public void selectPicUploadSendsThePickedPictureAndAnswersTheReply() throws Exception {
        page.answers.put("/upload/pic", "{\"fileId\":\"p841\"}");
        WebPages.call(page.web.get(), "selectPicUpload", 4, new JSONObject().put("type", "photo")
                .put("uploadUrl", backendUrl("/upload/pic")).put("name", "pic")
                .put("params", new JSONObject().put("album", "trip")).toString());
        // The picture is picked as the original, and it is uploaded under its own file name.
        picked(picture(cache(), "trip.png", 8, 6), true);

        JSONObject answer = WebPages.answerJson(page.web.get(), 4);
        // The upload replies sit in an array at data.data, and this reads the first one.
        JSONObject reply = answer.getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(200, reply.getInt("statusCode"));
        assertEquals("p841", reply.getJSONObject("responseBody").getString("fileId"));
        // A reply that came is no error.
        assertFalse(reply.toString(), reply.has("error"));
        String sent = page.backend.request("/upload/pic");
        // Each entry of params becomes its own form field, here album with the value trip.
        assertTrue(sent.contains("name=\"album\"") && sent.contains("trip"));
        // The file is sent in the form part named by the call's name argument, with the picked
        // file's name as filename.
        assertTrue(sent.contains("name=\"pic\"; filename=\"trip.png\""));
    }

    @Test
    public void selectPicUploadOfAPickedVideoKeepsTheVideoOnTheDevice() throws Exception {
        page.answers.put("/upload/video", "{\"fileId\":\"v841\"}");
        // showMode 1: a video is picked; one this small is uploaded as it is.
        WebPages.call(page.web.get(), "selectPicUpload", 15, new JSONObject().put("type", "photo").put("showMode", 1)
                .put("uploadUrl", backendUrl("/upload/video")).put("name", "video").toString());
        File clip = new File(cache(), "clip841.mp4");
        // A four-byte file stands in for a video small enough to be sent as it is.
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        picked(clip, false);

        JSONObject answer = WebPages.answerJson(page.web.get(), 15);
        assertEquals("v841", answer.getJSONObject("data").getJSONArray("data").getJSONObject(0)
                .getJSONObject("responseBody").getString("fileId"));
        // The picked video is still on the device after the upload.
        assertTrue(clip.exists());
    }

    @Test
    public void uploadImageSendsThePictureToTheFileServer() throws Exception {
        // A 4 by 3 picture under local id local841.png in the page's picture folder.
        localPicture("local841.png", 4, 3);
        page.answers.put(UPLOAD_PATH, "{\"success\":true,\"data\":[{\"fileId\":\"img841\",\"fileName\":\"local841.png\"}]}");
        JSONObject answer = page.ask("uploadImage", 5, "{\"localId\":\"local841.png\",\"isShowProgressTips\":0}");
        // The file server's fileId comes back as serverId, and the page's localId is returned
        // beside it.
        assertEquals("img841", answer.getJSONObject("data").getString("serverId"));
        assertEquals("local841.png", answer.getJSONObject("data").getString("localId"));
        // The request holds the picture's file name.
        assertTrue(page.backend.request(UPLOAD_PATH).contains("local841.png"));
    }

    @Test
    public void uploadImageOfAMissingPictureIsAnsweredAsFailed() throws Exception {
        JSONObject answer = page.ask("uploadImage", 6, "{\"localId\":\"gone841.png\"}");
        assertEquals("false", answer.getString("success"));
        // A missing picture fails before any upload, so the backend never sees a request.
        assertNull(page.backend.request(UPLOAD_PATH));
    }

    @Test
    public void getLocalImgDataAnswersThePictureInBase64() throws Exception {
        localPicture("local842.png", 5, 4);
        JSONObject answer = page.ask("getLocalImgData", 7, "{\"localId\":\"local842.png\"}");
        // The 5 by 4 picture decodes from localData with width 5.
        assertEquals(5, decoded(answer.getJSONObject("data").getString("localData")).getWidth());

        // The mtp. variant takes the same picture as imgPath and answers it under imageBase64Str.
        answer = page.ask("mtp.getLocalImgData", 8, "{\"imgPath\":\"local842.png\"}");
        assertEquals(4, decoded(answer.getJSONObject("data").getString("imageBase64Str")).getHeight());
    }

    @Test
    public void chooseImageFromACameraThatIsClosedWithoutAPhotoIsAnsweredAsFailed() throws Exception {
        // Storage is mounted and the camera permission is granted, so the call goes as far as
        // starting the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebPages.call(page.web.get(), "chooseImage", 16, "{\"type\":\"camera\"}");
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        // The poll goes on until the started activity is an image capture.
        ShownTexts.await(() -> (camera[0] = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        // Closing the camera gives RESULT_CANCELED and no data, which is the case under test.
        Shadows.shadowOf(page.web.get()).receiveResult(camera[0].intent, Activity.RESULT_CANCELED, null);

        assertEquals("false", WebPages.answerJson(page.web.get(), 16).getString("success"));
    }

    @Test
    public void chooseMediaResourceAnswersThePickedPicturesPath() throws Exception {
        File photo = picture(cache(), "choose.png", 8, 6);
        WebPages.call(page.web.get(), "mtp.chooseMediaResource", 9, "{\"type\":\"photo\",\"showOrigin\":true}");
        picked(photo, true);

        JSONObject answer = WebPages.answerJson(page.web.get(), 9);
        // The answer gives the picked file's absolute path unchanged.
        assertEquals(photo.getAbsolutePath(), answer.getJSONObject("data").getJSONArray("mediaPaths").getString(0));
    }

    @Test
    public void chooseMediaResourceUploadSendsThePickedPicture() throws Exception {
        page.answers.put("/upload/media", "{\"fileId\":\"m841\"}");
        WebPages.call(page.web.get(), "mtp.chooseMediaResourceUpload", 10, new JSONObject().put("type", "photo")
                .put("uploadUrl", backendUrl("/upload/media")).put("name", "media").toString());
        picked(picture(cache(), "media.png", 8, 6), true);

        JSONObject answer = WebPages.answerJson(page.web.get(), 10);
        // Answered as a mini-program call: code, message and data.
        assertEquals(100200, answer.getInt("code"));
        // The upload's HTTP status sits directly under data, and the server's reply body sits
        // under data.data.
        assertEquals(200, answer.getJSONObject("data").getInt("statusCode"));
        assertEquals("m841", answer.getJSONObject("data").getJSONObject("data").getString("fileId"));
        assertTrue(page.backend.request("/upload/media").contains("name=\"media\"; filename=\"media.png\""));
    }

    @Test
    public void selectLocalFilesAnswersThePickedFile() throws Exception {
        File report = new File(cache(), "report.txt");
        // "minutes" is 7 bytes, which is the fileSize expected below.
        Files.write(report.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        WebPages.call(page.web.get(), "mtp.selectLocalFiles", 11, "{\"isMulti\":false}");
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // The poll goes on until the started activity is the system document picker.
        ShownTexts.await(() -> (pick[0] = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult()) != null
                && Intent.ACTION_OPEN_DOCUMENT.equals(pick[0].intent.getAction()));
        // The system's document picker hands back the file's content address.
        Uri picked = FileProvider.getUriForFile(page.web.get(), "com.ocrm.im.fileprovider", report);
        Shadows.shadowOf(page.web.get()).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(picked));

        JSONObject answer = WebPages.answerJson(page.web.get(), 11);
        assertEquals(100200, answer.getInt("code"));
        JSONObject file = answer.getJSONObject("data").getJSONArray("fileInfos").getJSONObject(0);
        assertEquals("report.txt", file.getString("fileName"));
        assertEquals("7", file.getString("fileSize"));
        // The file at the answered path holds the picked file's content.
        assertEquals("minutes", text(new File(file.getString("filePath"))));
    }

    @Test
    public void saveImageToAlbumPutsThePictureIntoTheAlbum() throws Exception {
        File photo = picture(cache(), "album.png", 6, 5);
        // The PNG is encoded without line breaks and then sent as a data URL.
        String base64 = Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP);
        JSONObject answer = page.ask("saveImageToAlbum", 12, new JSONObject()
                .put("imgBase64", "data:image/png;base64," + base64).put("imgName", "album841.png").toString());
        assertEquals("true", answer.getString("success"));
        // The picture is saved under DCIM/Camera, with .jpg added after the given name:
        // album841.png becomes album841.png.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/album841.png.jpg");
        // The saved bytes are the PNG's own bytes, so the data-URL prefix is stripped and the
        // picture is written without re-encoding.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void saveVideoToAlbumDownloadsTheVideoIntoTheAlbum() throws Exception {
        page.answers.put("/video/clip841.mp4", "clip of 841");
        // The download URL points at the backend, which answers with the queued text.
        JSONObject answer = page.ask("mtp.saveVideoToAlbum", 13, new JSONObject().put("url", backendUrl("/video/clip841.mp4")).toString());
        assertEquals(100200, answer.getInt("code"));
        File[] saved = CommonFileUtils.getPicturesDir().listFiles();
        // Exactly one file lands in the pictures folder, and it holds the downloaded body.
        assertEquals(1, saved.length);
        assertEquals("clip of 841", text(saved[0]));
    }

    @Test
    public void playVideoOpensThePlayerOnThePagesVideo() throws Exception {
        File clip = new File(YZJFileUtils.getDocVideoWebViewPath(null), "clip842.mp4");
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = page.ask("video.play", 14, "{\"localId\":\"clip842.mp4\"}");
        assertEquals("true", answer.getString("success"));
        Intent player = page.started(CompleteVideoActivity.class);
        // The player gets the full path of the video the page named by its local id.
        assertEquals(clip.getAbsolutePath(), player.getStringExtra("intent_local_path_of_video"));

        // The player opens; once its surface is there it plays the clip (65 s long), its time running.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ActivityController<CompleteVideoActivity> playerScreen = Robolectric.buildActivity(CompleteVideoActivity.class, player).setup();
        CompleteVideoActivity screen = playerScreen.get();
        ShadowSurfaceView.FakeSurfaceHolder surface = Shadows.shadowOf(
                (SurfaceView) screen.findViewById(R.id.surface_play)).getFakeSurfaceHolder();
        // The fake surface never calls back by itself, so each registered callback is told the
        // surface was created, which is what starts playback.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // 65000 ms is shown as 01:05.
        assertEquals("01:05", ((TextView) screen.findViewById(R.id.tv_video_end_time)).getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // After 2600 ms of looper time the running time shows 00:02, counting whole seconds.
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.tv_video_start_time)).getText().toString());
        // The player told the backend of the preview, with the clip's name.
        String told = "/log-service/api/v1/im/fileTrans/upload";
        ShownTexts.await(() -> page.backend.request(told) != null);
        // String.valueOf keeps a missing request from throwing, so a failure prints "null"
        // instead.
        assertTrue(String.valueOf(page.backend.request(told)), String.valueOf(page.backend.request(told)).contains("clip842"));

        // Close: the player stops and the screen ends.
        screen.findViewById(R.id.fl_close).performClick();
        assertTrue(screen.isFinishing());
        // The player is taken through its lifecycle to the end, so it does not outlive the test.
        playerScreen.pause().stop().destroy();
    }
}
