/*
 * These tests run against a LocalBackend that gives fixed JSON answers for the robot-info, upload
 * and update paths. robotDetails signs in, stores a group with its robot and opens the robot's
 * details, waiting until the description from the info answer shows. cropOfPicked goes through the
 * avatar dialog, hands a gallery result back and starts the crop screen from the intent the
 * details sent. Each test presses Done or Cancel and passes the crop's result back to the details.
 * It then checks the bodies the backend received and the stored robot's image. endProcess waits
 * for background work before it closes the backend and the databases.
 */
package com.galvonex.func.imge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group robot's avatar changed from its details: the avatar row's "choose picture" opens the
 * gallery, the picked picture opens the crop screen (by its action), and the cropped square is
 * uploaded and set as the robot's avatar on the backend and in the stored robot; a crop cancelled
 * uploads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGCropActivityTest {

    /**
     * The paths the local backend answers, and the same keys tests use to read back the bodies it
     * received.
     */
    private static final String INFO_PATH = "/xuntong/ecLite/convers/getGroupRobotInfo";
    private static final String UPDATE_PATH = "/xuntong/ecLite/convers/updateGroupRobot";
    private static final String UPLOAD_PATH = "/docrest/doc/file/uploadfile";
    private static final String GROUP_ID = "bots-1654";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (INFO_PATH.equals(path)) {
                // This description is the text robotDetails waits for, which proves the info
                // request was answered.
                return "{\"success\":true,\"data\":[{\"robotId\":\"BOT-1654\",\"robotName\":\"Build bot\","
                        + "\"robotDesc\":\"Posts the nightly build results\",\"status\":1}]}";
            }
            if (UPLOAD_PATH.equals(path)) {
                // The returned fileId, img1654, is what the tests expect as the robot's new image,
                // both on the update request and in storage.
                return "{\"success\":true,\"data\":[{\"fileId\":\"img1654\",\"fileName\":\"avatar.jpg\"}]}";
            }
            if (UPDATE_PATH.equals(path)) {
                return "{\"success\":true}";
            }
            return null;
        });
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits for network, database and image-decode work to end before the backend and the
        // databases close, so no late request or write hits a closed one.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.concurrent.",
                "com.melvenix.android.dao.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Store and database instances are reset so the next test opens them afresh for its own
        // user.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** Signed in, a group holding a stored robot, its details opened as the group chat's robot avatar opens them. */
    private static RobotSettingActivity robotDetails() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1654";
        Me.get().openId = "o1654";
        Me.get().open_eid = "e1654";
        AppPrefs.setLoggedIn(true);
        // A signed-in user with a token, set before any request is made.
        UserPrefs.saveToken("token-1654", "secret-1654");
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = "Release crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "BOT-1654";
        robot.robotName = "Build bot";
        robot.status = 1;
        // Saved under the group so that queryRobot can read it back, both to open the details and
        // to check its image later.
        XTGroupRobotDataHelper.saveRobots(GROUP_ID, Collections.singletonList(robot));
        // As the group chat's robot avatar opens the details (ChatFragment).
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RobotSettingActivity.start(chat, XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-1654"), GROUP_ID);
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        // visible() attaches the window so the details' views are laid out and can take clicks.
        RobotSettingActivity details = Robolectric.buildActivity(RobotSettingActivity.class, open).setup().visible().get();
        TextView desc = details.findViewById(R.id.ly_group_robot_basis_tv_desc);
        // Holds until the info answer has been applied, so the avatar row acts on the loaded
        // robot.
        BackgroundWork.awaitAnswer(() -> "Posts the nightly build results".equals(desc.getText().toString()));
        return details;
    }

    /** The avatar row's "choose picture", the gallery handing back the picture: the crop screen it opens, and its intent. */
    private static IMGCropActivity cropOfPicked(RobotSettingActivity details, File picture, Intent[] cropIntent) {
        details.findViewById(R.id.ly_group_robot_basis_avatar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AlertDialog && dialog.isShowing());
        ListView items = ((AlertDialog) dialog).getListView();
        // Clicks the dialog's first item, passing a view built by the adapter for position 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);

        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(details).getNextStartedActivityForResult();
        // The details start the gallery with request code 4098 and expect its result under that
        // code.
        assertEquals(4098, gallery.requestCode);
        BMediaFile picked = new BMediaFile();
        picked.setPath(picture.getAbsolutePath());
        // The gallery's answer is a list holding one BMediaFile whose path is the written picture.
        Shadows.shadowOf(details).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(List.of(picked))));

        ShadowActivity.IntentForResult crop = Shadows.shadowOf(details).getNextStartedActivityForResult();
        // The crop is started by its action, not by a class, so the package manager lookup below
        // shows which screen takes it.
        assertEquals("com.galvonex.img.crop", crop.intent.getAction());
        // The crop action is the crop screen's.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(crop.intent, 0);
        assertNotNull("a screen takes the crop action", screen);
        assertEquals(IMGCropActivity.class.getName(), screen.activityInfo.name);
        // The intent is handed back through the one-slot array so each test can later deliver the
        // crop's result against it.
        cropIntent[0] = crop.intent;
        // Started from a copy of the intent, so the intent kept for the result stays the one the
        // details sent.
        IMGCropActivity screenShown = Robolectric.buildActivity(IMGCropActivity.class, new Intent(crop.intent)).setup().visible().get();
        // Laid out, the picture is fitted under the crop frame.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screenShown;
    }

    private static File picture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("gallery");
        dir.mkdirs();
        File file = new File(dir, "holiday1654.png");
        // A 1200 by 800 PNG, wider than it is tall, so a square output shows the crop squared it.
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void aPictureCroppedForARobotsAvatarIsUploadedAndSet() throws Exception {
        RobotSettingActivity details = robotDetails();
        Intent[] cropIntent = new Intent[1];
        IMGCropActivity crop = cropOfPicked(details, picture(), cropIntent);
        // The crop screen's buttons sit in the second child of the parent of the ucrop view.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(R.id.ucrop).getParent()).getChildAt(1);
        ShownTexts.rowShowing(buttons, "Done").performClick();
        ShownTexts.await(crop::isFinishing);
        assertTrue(crop.isFinishing());
        ShadowActivity shadowCrop = Shadows.shadowOf(crop);
        // The crop's outcome comes back as a parcelable extra that carries a success flag and the
        // output path.
        IMGCropResult result = shadowCrop.getResultIntent().getParcelableExtra("com.galvonex.func.imageedit.OutputData");
        assertTrue(result.isSuccess());
        // A square of at most 640 pixels, written where the details asked.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the output's width and height, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getOutputPath(), size);
        assertEquals(size.outWidth, size.outHeight);
        assertTrue(size.outWidth > 0 && size.outWidth <= 640);

        // Delivered against the intent the details used to start the crop, which is how the
        // details match the result to their request.
        Shadows.shadowOf(details).receiveResult(cropIntent[0], shadowCrop.getResultCode(), shadowCrop.getResultIntent());
        // The upload and the update run in the background, so the test waits until the stored
        // robot has the uploaded file's id.
        BackgroundWork.awaitAnswer(() -> "img1654".equals(XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-1654").getRobotImg()));
        assertEquals("img1654", XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-1654").getRobotImg());
        JSONObject asked = new JSONObject(backend.request(UPDATE_PATH));
        assertEquals("BOT-1654", asked.getString("robotId"));
        assertEquals("img1654", asked.getString("robotImg"));
        // The upload body names the cropped file, so the file that was sent is the crop's output.
        assertTrue(backend.request(UPLOAD_PATH).contains(new File(result.getOutputPath()).getName()));
    }

    @Test
    public void aCancelledCropUploadsNothing() throws Exception {
        RobotSettingActivity details = robotDetails();
        Intent[] cropIntent = new Intent[1];
        IMGCropActivity crop = cropOfPicked(details, picture(), cropIntent);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(R.id.ucrop).getParent()).getChildAt(1);
        ShownTexts.rowShowing(buttons, "Cancel").performClick();
        // Cancel finishes the screen at once, so no wait is needed here.
        assertTrue(crop.isFinishing());
        ShadowActivity shadowCrop = Shadows.shadowOf(crop);
        assertEquals(Activity.RESULT_CANCELED, shadowCrop.getResultCode());
        Shadows.shadowOf(details).receiveResult(cropIntent[0], shadowCrop.getResultCode(), shadowCrop.getResultIntent());
        // Runs anything the cancelled result posted before checking that no upload was requested
        // and the stored image is still unset.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(backend.request(UPLOAD_PATH));
        assertNull(XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-1654").getRobotImg());
    }
}
