package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.github.chrisbanes.photoview.PhotoView;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.view.TitleBar;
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
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

/**
 * A sticker the user sent into a group chat (a gif from the sticker panel, its file on the device)
 * tapped in the chat: its own preview opens, showing the sticker from its file at one and a half
 * times the size it is matched to (140dp high), and the title bar's back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalImgPreviewActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The chat's and the preview's picture loads end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.chat.utils.ChatHelper", "com.bumptech.glide.load.engine.DecodeJob",
                "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void tappedStickerOpensItsPreviewFromItsFile() throws Exception {
        MultiImagesFrameActivityTest.newMessageStore();
        File gif = MultiImagesFrameActivityTest.picture("wave.gif", 120, 120, "gif");
        // As a sticker is sent: a gif file message marked as an original emoji.
        RecMessageItem sticker = RecMessageItem.parse(new JSONObject()
                .put("msgId", "s1")
                .put("fromUserId", "u31")
                .put("nickname", "Me")
                .put("sendTime", "2026-12-01 09:10:00")
                .put("content", "[动画表情]")
                .put("msgLen", 0)
                .put("msgType", 8)
                .put("direction", 1)
                .put("param", new JSONObject().put("file_id", "sticker-31").put("name", gif.getName())
                        .put("ext", "gif").put("size", String.valueOf(gif.length()))
                        .put("ftype", 2).put("emojiType", "original")));
        sticker.status = 1;
        sticker.localPath = gif.getAbsolutePath();

        // No picture permission: a sticker opens without it.
        Intent open = MultiImagesFrameActivityTest.tapLastPicture(List.of(sticker));
        assertEquals(OriginalImgPreviewActivity.class.getName(), open.getComponent().getClassName());

        OriginalImgPreviewActivity preview = Robolectric.buildActivity(OriginalImgPreviewActivity.class, open)
                .setup().get();
        PhotoView image = preview.findViewById(R.id.original_image);
        ShownTexts.await(() -> image.getDrawable() instanceof GifDrawable);
        Drawable shown = image.getDrawable();
        // 120x120 matched to 140 high (mdpi), shown at 1.5 times that.
        assertEquals(210, shown.getIntrinsicWidth());
        assertEquals(210, shown.getIntrinsicHeight());

        TitleBar titleBar = preview.findViewById(R.id.titlebar);
        assertNotNull(titleBar);
        titleBar.getTopLeftBtn().performClick();
        assertTrue(preview.isFinishing());
    }
}
