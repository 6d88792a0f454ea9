package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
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
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.TTPermissionUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Two pictures the user sent into a group chat, both stored with their files on the device (their
 * sending failed); the later one tapped opens the picture gallery on that picture, second of the
 * chat's two, loaded from its file. From the gallery's "more" menu the picture shown is saved to the
 * phone's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImagesFrameActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The gallery's picture query, picture loads, QR scan, save and reports end before the
        // databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.utils.ChatHelper", "com.bumptech.glide.load.engine.DecodeJob",
                "com.davemorrissey.labs.subscaleview.", "com.galvonex.scan.", "com.google.zxing.",
                "com.galvonex.mediapicker.widget.KDGalleryView", "com.galvonex.utils.UploadFileTransUtil",
                "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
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

    /** A picture file of the given size and format in the app's cache. */
    static File picture(String name, int width, int height, String format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** The first view with an OnClickListener from the view up. */
    public static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A new process's message store, in this app's folder: ECContextParameter.msgRootPath, read once per
     * process, still names the first test's, and an earlier test's store may be open. Called first.
     */
    static void newMessageStore() {
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        ECContextParameter.msgRootPath = RuntimeEnvironment.getApplication().getDir("yzjMsg", Context.MODE_PRIVATE)
                .getPath() + File.separator;
    }

    /**
     * Signed in with the given permissions, the chat with two sent pictures opened through its
     * route and the later picture tapped: the gallery as the chat starts it.
     */
    private static MultiImagesFrameActivity openGalleryFromChat(String... permissions) throws Exception {
        newMessageStore();
        Intent open = tapLastPicture(List.of(
                sentPicture("m1", "2026-12-01 09:00:00", picture("crane.png", 640, 480, "png")),
                sentPicture("m2", "2026-12-01 09:05:00", picture("roof.png", 300, 200, "png"))), permissions);
        assertEquals(MultiImagesFrameActivity.class.getName(), open.getComponent().getClassName());

        return Robolectric.buildActivity(MultiImagesFrameActivity.class, open).setup().get();
    }

    /**
     * Signed in with the given permissions, a group chat holding the given stored messages opened
     * through its route and its last picture tapped: the screen the chat starts.
     */
    public static Intent tapLastPicture(List<RecMessageItem> messages, String... permissions) throws Exception {
        // A device with shared storage, as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u31";
        Me.get().openId = "o31";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-31", "secret-31");
        // The user's team permissions, as the permission request caches them.
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u31");
        perms.setPermissions(List.of(permissions));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        Group stored = new Group();
        stored.groupId = "pics-31";
        stored.groupName = "Site photos";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        for (RecMessageItem message : messages) {
            MsgCacheItem.insertOrUpdate(null, "pics-31", message, true);
        }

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

        // The last picture's row.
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
        return open;
    }

    @Test
    public void tappedPictureOpensTheGalleryOnItsPlace() throws Exception {
        MultiImagesFrameActivity gallery = openGalleryFromChat("MOBILE_PICTURE");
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

    @Test
    public void moreMenuSavesThePictureShownToThePhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(TTPermissionUtils.permissionsOf(TTPermissionUtils.FileType.IMAGE));
        MultiImagesFrameActivity gallery = openGalleryFromChat("MOBILE_PICTURE", "MOBILE_SAVE_MEDIA_LOCAL");
        KDGalleryView galleryView = gallery.findViewById(R.id.gallery);
        ShownTexts.await(() -> galleryView.bottomText.getVisibility() == View.VISIBLE);
        // Its label is bound from the language map that the Flutter side fills.
        assertEquals(View.VISIBLE, galleryView.bottomText.getVisibility());

        galleryView.bottomText.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag(gallery.getLocalClassName());
        assertNotNull(menu);
        assertNotNull(menu.getDialog());
        assertTrue(menu.getDialog().isShowing());
        // The menu's actions, scrolled to the save action and laid out.
        View menuView = menu.requireView();
        String save = RuntimeEnvironment.getApplication().getString(R.string.save_to_phone);
        List<?> labels = (List<?>) ((AbsCommBottomPadDialog) menu).getData();
        assertTrue(String.valueOf(labels), labels.contains(save));
        ShownTexts.laidOutTexts(menuView);
        ((RecyclerView) menuView.findViewById(R.id.gf_dialog_action_rv)).scrollToPosition(labels.indexOf(save));
        List<String> actions = ShownTexts.laidOutTexts(menuView);
        assertTrue(actions.toString(), actions.contains(save));

        clickable(findText(menuView, save)).performClick();
        String saved = gallery.getString(R.string.gallery_view_2);
        ShownTexts.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        File[] exported = CommonFileUtils.getPicturesDir().listFiles((dir, name) -> name.startsWith("IMG_export_"));
        assertNotNull(exported);
        assertEquals(1, exported.length);
        // The picture shown (the copy also gets the save date written into it).
        BufferedImage copy = ImageIO.read(exported[0]);
        assertEquals(300, copy.getWidth());
        assertEquals(200, copy.getHeight());
    }

    /** The visible text view under the view showing the text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
