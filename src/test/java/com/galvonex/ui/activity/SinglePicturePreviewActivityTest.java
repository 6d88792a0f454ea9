package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.upm.UPMDataHelper;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivityTest;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.shizhefei.view.largeimage.LargeImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A picture of a group chat, kept on the phone, forwarded from the picture gallery's menu into
 * another recent chat: the confirm dialog shows the picture; tapped, it opens the preview with
 * the picture's own file; the preview closed, the picture is still sent into the chat picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePicturePreviewActivityTest {

    private static final String UPLOAD_PATH = "/docrest/doc/file/uploadfile";

    /** The file server: the picture's upload gets its file id. */
    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The gallery's loads and scans, the share parse and the send end before the databases close.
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
    public void aForwardedPictureIsPreviewedFromItsOwnFileAndStillSent() throws Exception {
        TapGuard.forgetLastTap();
        // The permissions' memory cache is a static of the process: an earlier test's user u31 (the same
        // one tapLastPicture signs in) would keep its permissions instead of this test's.
        Field cachedPerms = UPMDataHelper.class.getDeclaredField("perms");
        cachedPerms.setAccessible(true);
        cachedPerms.set(UPMDataHelper.getInstance(), null);
        // A device with shared storage, where the phone keeps the picture.
        ShadowEnvironment.addExternalDir("sdcard");
        File roof = new File(Environment.getExternalStorageDirectory(), "roof.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", roof);
        // As in ForwardingSelectActivityTest: a new process, the IM link not up, so the send waits for it.
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        Group sales = new Group();
        sales.groupId = "pics-sales";
        sales.groupName = "Sales team";
        sales.groupType = Group.MULTI_GROUP;
        sales.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(sales);
        RecMessageItem picture = RecMessageItem.parse(new JSONObject()
                .put("msgId", "m7").put("fromUserId", "u31").put("nickname", "Me")
                .put("sendTime", "2026-12-01 09:10:00").put("content", "[图片]").put("msgLen", 0)
                .put("msgType", 8).put("direction", 1)
                .put("param", new JSONObject().put("file_id", "roof-file").put("name", roof.getName())
                        .put("ext", "png").put("size", String.valueOf(roof.length())).put("ftype", 1)));
        picture.status = 1;
        picture.localPath = roof.getAbsolutePath();

        // The chat's picture tapped opens the gallery; its menu's "forward" shares the picture's file.
        MultiImagesFrameActivity gallery = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                MultiImagesFrameActivityTest.tapLastPicture(List.of(picture), "MOBILE_PICTURE", "MOBILE_FILE"))
                .setup().get();
        KDGalleryView galleryView = gallery.findViewById(R.id.gallery);
        ShownTexts.await(() -> galleryView.bottomText.getVisibility() == View.VISIBLE);
        galleryView.bottomText.performClick();
        // The menu shows once the picture's file has been looked at for a QR code (off the main thread).
        ShownTexts.await(() -> gallery.getSupportFragmentManager().findFragmentByTag(gallery.getLocalClassName()) != null);
        DialogFragment menu = (DialogFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag(gallery.getLocalClassName());
        assertNotNull("the gallery's menu", menu);
        String forwardLabel = RuntimeEnvironment.getApplication().getString(R.string.titlebar_popupwinodw_item_zf);
        View menuView = menu.requireView();
        assertTrue(ShownTexts.laidOutTexts(menuView).toString(), ShownTexts.laidOutTexts(menuView).contains(forwardLabel));
        MultiImagesFrameActivityTest.clickable(MultiImagesFrameActivityTest.findText(menuView, forwardLabel)).performClick();
        Intent share = Shadows.shadowOf(gallery).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(roof), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The picker's recent chat picked: the confirm dialog shows the picture, sized to its shape.
        ForwardingSelectActivity forward = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        RecyclerView list = forward.findViewById(R.id.act_forward_rv);
        ShownTexts.awaitText(list, "Sales team");
        ShownTexts.rowShowing(list, "Sales team").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        ImageView shown = dialog.findViewById(R.id.forward_image_item);
        assertNotNull(shown);
        ViewGroup.LayoutParams size = shown.getLayoutParams();
        assertEquals(shown.getMaxWidth(), size.width);
        assertEquals(shown.getMaxWidth() * 200 / 300, size.height);

        // Tapped, it opens the preview of the picture's own file; a tap on the picture closes it.
        shown.performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SinglePicturePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(roof.getAbsolutePath(), open.getStringExtra(SinglePicturePreviewActivity.PATH));
        SinglePicturePreviewActivity preview = Robolectric.buildActivity(SinglePicturePreviewActivity.class, open)
                .setup().get();
        LargeImageView large = preview.findViewById(R.id.imageView);
        ShownTexts.await(() -> large.getSWidth() > 0);
        assertEquals(300, large.getSWidth());
        assertEquals(200, large.getSHeight());
        large.performClick();
        assertTrue("the preview closes", preview.isFinishing());

        // The dialog's send still uploads the picture and forwards it into the sales team's chat.
        assertTrue(dialog.isShowing());
        backend = new LocalBackend((path, body) -> path.endsWith(UPLOAD_PATH)
                ? "{\"success\":true,\"data\":[{\"fileId\":\"roof-upload\",\"fileName\":\"roof.png\",\"length\":"
                + roof.length() + "}]}" : null);
        ((ForwardDialog) dialog).getSendView().performClick();
        RecMessageItem[] sent = new RecMessageItem[1];
        ShownTexts.await(() -> {
            List<RecMessageItem> kept = MsgCacheItem.loadGroupLatestMsgs("pics-sales", 10);
            sent[0] = kept.isEmpty() ? null : kept.get(0);
            return sent[0] != null;
        });
        assertNotNull("the picture is kept in the sales team's chat", sent[0]);
        assertNotNull(backend.request(UPLOAD_PATH));
        assertEquals("roof-upload", new JSONObject(sent[0].paramJson).optString("file_id"));
    }
}
