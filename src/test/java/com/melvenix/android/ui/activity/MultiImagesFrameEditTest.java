package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.upm.UPMDataHelper;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.utils.TTPermissionUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A picture of a group chat, kept on the phone, edited from the picture gallery's menu: the editor
 * opens on the picture's file, a stroke is drawn and confirmed, and the edited picture (saved as a new
 * file) is handed back to the gallery, which offers it to the forward picker; sent into a recent chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImagesFrameEditTest {

    private static final String UPLOAD_PATH = "/docrest/doc/file/uploadfile";

    /** The file server: the picture's upload gets its file id. */
    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.utils.ChatHelper", "com.bumptech.glide.load.engine.DecodeJob",
                "com.davemorrissey.labs.subscaleview.", "com.galvonex.scan.", "com.google.zxing.",
                "com.galvonex.mediapicker.widget.KDGalleryView", "com.galvonex.im.msg.", "com.galvonex.im.forward.",
                "com.galvonex.networksdk.", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        TapGuard.forgetLastTap();
    }

    @Test
    public void anEditedPictureIsHandedBackAndSent() throws Exception {
        MultiImagesFrameActivityTest.newMessageStore();
        TapGuard.forgetLastTap();
        // The permissions' memory cache is a static of the process (see SinglePicturePreviewActivityTest).
        Field cachedPerms = UPMDataHelper.class.getDeclaredField("perms");
        cachedPerms.setAccessible(true);
        cachedPerms.set(UPMDataHelper.getInstance(), null);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(TTPermissionUtils.permissionsOf(TTPermissionUtils.FileType.IMAGE_AND_VIDEO));
        File yard = new File(Environment.getExternalStorageDirectory(), "yard.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", yard);
        // A new process, the IM link not up, so the send waits for it (as in ForwardingSelectActivityTest).
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        Group crew = new Group();
        crew.groupId = "g991";
        crew.groupName = "Yard crew";
        crew.groupType = Group.MULTI_GROUP;
        crew.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(crew);
        RecMessageItem picture = RecMessageItem.parse(new JSONObject()
                .put("msgId", "m991").put("fromUserId", "u31").put("nickname", "Me")
                .put("sendTime", "2026-12-01 09:10:00").put("content", "[图片]").put("msgLen", 0)
                .put("msgType", 8).put("direction", 1)
                .put("param", new JSONObject().put("file_id", "yard-file").put("name", yard.getName())
                        .put("ext", "png").put("size", String.valueOf(yard.length())).put("ftype", 1)));
        picture.status = 1;
        picture.localPath = yard.getAbsolutePath();

        // The chat's picture tapped opens the gallery; its menu's "edit" opens the editor on the picture's file.
        MultiImagesFrameActivity gallery = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                MultiImagesFrameActivityTest.tapLastPicture(List.of(picture), "MOBILE_PICTURE", "MOBILE_FILE"))
                .setup().get();
        KDGalleryView galleryView = gallery.findViewById(R.id.gallery);
        ShownTexts.await(() -> galleryView.bottomText.getVisibility() == View.VISIBLE);
        galleryView.bottomText.performClick();
        ShownTexts.await(() -> gallery.getSupportFragmentManager().findFragmentByTag(gallery.getLocalClassName()) != null);
        DialogFragment menu = (DialogFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag(gallery.getLocalClassName());
        String editLabel = RuntimeEnvironment.getApplication().getString(R.string.edit_img);
        View menuView = menu.requireView();
        // The menu's actions, scrolled to the edit action and laid out (as MultiImagesFrameActivityTest does).
        List<?> labels = (List<?>) ((AbsCommBottomPadDialog) menu).getData();
        assertTrue(String.valueOf(labels), labels.contains(editLabel));
        ShownTexts.laidOutTexts(menuView);
        ((RecyclerView) menuView.findViewById(R.id.gf_dialog_action_rv)).scrollToPosition(labels.indexOf(editLabel));
        assertTrue(ShownTexts.laidOutTexts(menuView).contains(editLabel));
        MultiImagesFrameActivityTest.clickable(MultiImagesFrameActivityTest.findText(menuView, editLabel)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull("the editor opens", edit);
        assertEquals(IMGEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(yard), edit.intent.getParcelableExtra(IMGEditActivity.EXTRA_IMAGE_URI));

        // A stroke drawn across the picture's middle, then "OK".
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = root.getChildAt(0);
        assertTrue("the picture is laid out", canvas.getWidth() > 0);
        float y = canvas.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, canvas.getWidth(), y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, canvas.getWidth(), y, 0));
        MultiImagesFrameActivityTest.findText(root, editor.getString(android.R.string.ok)).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        Intent edited = Shadows.shadowOf(editor).getResultIntent();
        File editedFile = new File(edited.getStringExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH));
        Bitmap drawn = BitmapFactory.decodeFile(editedFile.getAbsolutePath());
        // A new picture of the same size beside the original (the strokes' pixels are not drawn by
        // Robolectric's default canvas).
        assertTrue(editedFile.getName(), editedFile.getName().startsWith("IMG_edit_"));
        assertEquals(300, drawn.getWidth());
        assertEquals(200, drawn.getHeight());

        // Handed back, the gallery offers the edited file to the forward picker.
        Shadows.shadowOf(gallery).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        ShadowActivity.IntentForResult share = Shadows.shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull("the forward picker opens", share);
        assertEquals(ForwardingSelectActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(editedFile), share.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The recent chat picked and the dialog's send: the edited picture uploaded and kept in the chat.
        ForwardingSelectActivity forward = Robolectric.buildActivity(ForwardingSelectActivity.class, share.intent)
                .setup().get();
        RecyclerView list = forward.findViewById(R.id.act_forward_rv);
        ShownTexts.awaitText(list, "Yard crew");
        ShownTexts.rowShowing(list, "Yard crew").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        backend = new LocalBackend((path, body) -> path.endsWith(UPLOAD_PATH)
                ? "{\"success\":true,\"data\":[{\"fileId\":\"yard-edit\",\"fileName\":\"" + editedFile.getName()
                + "\",\"length\":" + editedFile.length() + "}]}" : null);
        ((ForwardDialog) dialog).getSendView().performClick();
        RecMessageItem[] sent = new RecMessageItem[1];
        ShownTexts.await(() -> {
            List<RecMessageItem> kept = MsgCacheItem.loadGroupLatestMsgs("g991", 10);
            sent[0] = kept.isEmpty() ? null : kept.get(0);
            return sent[0] != null;
        });
        assertNotNull("the edited picture is kept in the crew's chat", sent[0]);
        assertEquals("yard-edit", new JSONObject(sent[0].paramJson).optString("file_id"));

        // The picker closes as sent; back in the gallery, the edited picture is kept in the album too
        // (the user's photo-saving setting is on).
        ShownTexts.await(forward::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(forward).getResultCode());
        MMkvUtil.savePhotoSaveStatus(gallery, "1");
        Shadows.shadowOf(gallery).receiveResult(share.intent, Activity.RESULT_OK, null);
        File[] album = CommonFileUtils.getPicturesDir().listFiles((dir, name) -> name.startsWith("IMG_2"));
        assertEquals(1, album.length);
        assertEquals(300, BitmapFactory.decodeFile(album[0].getAbsolutePath()).getWidth());
    }
}
