package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.upm.UpmPersonPerms;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Two pictures the user sent into a group chat, both stored with their files on the device (their
 * sending failed); the later one tapped opens the picture gallery on that picture, second of the
 * chat's two, loaded from its file.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImagesFrameActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The gallery's picture query and the picture loads end before the databases close.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.chat.utils.ChatHelper", "com.bumptech.glide.",
                "com.davemorrissey.labs.subscaleview.");
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** A picture the user sent, its file on the device, its sending failed (status 5). */
    private static RecMessageItem sentPicture(String msgId, String sendTime, File picture) throws Exception {
        RecMessageItem msg = RecMessageItem.parse(new JSONObject()
                .put("msgId", msgId)
                .put("fromUserId", "u31")
                .put("nickname", "Me")
                .put("sendTime", sendTime)
                .put("content", "[图片]")
                .put("msgLen", 0)
                .put("msgType", 8)
                .put("direction", 1)
                .put("param", new JSONObject().put("name", picture.getName()).put("ext", "png")
                        .put("size", String.valueOf(picture.length())).put("ftype", 1)));
        msg.status = 5;
        msg.localPath = picture.getAbsolutePath();
        return msg;
    }

    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The first view with an OnClickListener from the view up. */
    private static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void tappedPictureOpensTheGalleryOnItsPlace() throws Exception {
        // A device with shared storage, as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u31";
        Me.get().openId = "o31";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-31", "secret-31");
        // The user's team lets them view pictures, as the permission request caches it.
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u31");
        perms.setPermissions(List.of("MOBILE_PICTURE"));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        Group stored = new Group();
        stored.groupId = "pics-31";
        stored.groupName = "Site photos";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        MsgCacheItem.insertOrUpdate(null, "pics-31",
                sentPicture("m1", "2026-12-01 09:00:00", picture("crane.png", 640, 480)), true);
        MsgCacheItem.insertOrUpdate(null, "pics-31",
                sentPicture("m2", "2026-12-01 09:05:00", picture("roof.png", 300, 200)), true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("pics-31"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);

        // The later picture's row, the last one of the chat.
        View lastRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.image_layout) != null) {
                lastRow = row;
            }
        }
        assertNotNull(lastRow);
        clickable(lastRow.findViewById(R.id.chatting_msg_item_image)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            open = Shadows.shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(MultiImagesFrameActivity.class.getName(), open.getComponent().getClassName());

        MultiImagesFrameActivity gallery = Robolectric.buildActivity(MultiImagesFrameActivity.class, open)
                .setup().get();
        KDGalleryView galleryView = gallery.findViewById(R.id.gallery);
        assertEquals(1, galleryView.getCurrentItem());
        TextView index = galleryView.indexText;
        assertEquals(View.VISIBLE, index.getVisibility());
        assertEquals("2/2", index.getText().toString());
        // The page shown loads the tapped picture from its file.
        ShownTexts.await(() -> galleryView.getCurrentView() instanceof MPTouchImageView
                && ((MPTouchImageView) galleryView.getCurrentView()).scaleImageView.getSWidth() > 0);
        MPTouchImageView page = (MPTouchImageView) galleryView.getCurrentView();
        assertNotNull(page);
        assertEquals(300, page.scaleImageView.getSWidth());
        assertEquals(200, page.scaleImageView.getSHeight());
    }
}
