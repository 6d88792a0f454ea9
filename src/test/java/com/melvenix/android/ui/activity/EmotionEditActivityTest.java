package com.melvenix.android.ui.activity;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own stickers: two kept in the user's store, the edit screen opened as the chat's
 * emotion panel opens it lists them after its add tile; in edit mode one is chosen and removed,
 * which the backend (a socket on this machine) is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionEditActivityTest {

    private static final String REMOVE_PATH = "/msgassist/message/customemoji/removeAll.json";
    private static final String MOVE_PATH = "/msgassist/message/customemoji/batchMove.json";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> REMOVE_PATH.equals(path) || MOVE_PATH.equals(path)
                ? "{\"success\":true,\"data\":{\"success\":\"true\",\"lastModifiedTime\":\"3000\"}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screen's request and store reads end before the store closes under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.",
                "com.melvenix.android.ui.model.", "com.melvenix.android.dao.", "com.galvonex.database.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MtpDatabase.closeDatabase();
    }

    private static EmotionDBEntity sticker(String id, long time) {
        EmotionDBEntity entity = new EmotionDBEntity();
        entity.setUserId(Me.get().getUserId());
        entity.setEmotionPack("custom");
        entity.setEmotionId(id);
        entity.setType(1);
        entity.setTime(String.valueOf(time));
        entity.setStaticThumbnailId("thumb-" + id);
        return entity;
    }

    private static List<String> shownIds(EmotionEditAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (EmotionEditListItem item : adapter.getData()) {
            ids.add(item.getItemType() == EmotionEditListItem.ItemType.Add ? "add" : item.getData().getFileId());
        }
        return ids;
    }

    private static View row(Activity activity, RecyclerView grid, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void storedStickersAreListedAndAChosenOneIsRemoved() throws Exception {
        Me.get().id = "u61";
        Me.get().openId = "o61";
        // The request's user agent reads the device id kept on external storage.
        ShadowEnvironment.addExternalDir("sdcard");
        // Kept through the app's store helper, off the main thread as the store requires.
        Thread store = new Thread(() -> new EmotionDataHelper(MelvenixApplication.getContext())
                .insertEmotions(Arrays.asList(sticker("e61-1", 2000L), sticker("e61-2", 1000L))));
        store.start();
        store.join();

        // As the emotion panel opens the editor (its edit entry, FuncPanelView).
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivitySimple(from, EmotionEditActivity.class);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(EmotionEditActivity.class.getName(), open.getComponent().getClassName());
        EmotionEditActivity edit = Robolectric.buildActivity(EmotionEditActivity.class, open).setup().get();

        RecyclerView grid = edit.findViewById(R.id.gallery_grid);
        EmotionEditAdapter adapter = (EmotionEditAdapter) grid.getAdapter();
        await(() -> adapter.getItemCount() == 3);
        assertEquals(Arrays.asList("add", "e61-1", "e61-2"), shownIds(adapter));

        // Edit mode drops the add tile; the first sticker is chosen and removed after the confirm.
        edit.mTitleBar.getTopRightBtn().performClick();
        assertEquals(Arrays.asList("e61-1", "e61-2"), shownIds(adapter));
        row(edit, grid, 0).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bottom_bar).getVisibility());
        assertTrue(edit.findViewById(R.id.tv_remove).isEnabled());
        edit.findViewById(R.id.tv_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();

        await(() -> backend.request(REMOVE_PATH) != null);
        assertNotNull(backend.request(REMOVE_PATH));
        JSONArray removed = new JSONObject(backend.request(REMOVE_PATH)).getJSONArray("emojiIds");
        assertEquals(1, removed.length());
        assertEquals("e61-1", removed.getString(0));
        // The removal ends edit mode; the screen lists the stickers again after its add tile.
        await(() -> adapter.getItemCount() == 3 && adapter.getData().get(0).getItemType() == EmotionEditListItem.ItemType.Add);
        assertEquals("add", shownIds(adapter).get(0));
    }

    @Test
    public void aChosenStickerMovedToTheFrontEndsTheWait() throws Exception {
        Me.get().id = "u62";
        Me.get().openId = "o62";
        ShadowEnvironment.addExternalDir("sdcard");
        Thread store = new Thread(() -> new EmotionDataHelper(MelvenixApplication.getContext())
                .insertEmotions(Arrays.asList(sticker("e62-1", 2000L), sticker("e62-2", 1000L))));
        store.start();
        store.join();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivitySimple(from, EmotionEditActivity.class);
        EmotionEditActivity edit = Robolectric.buildActivity(EmotionEditActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView grid = edit.findViewById(R.id.gallery_grid);
        EmotionEditAdapter adapter = (EmotionEditAdapter) grid.getAdapter();
        await(() -> adapter.getItemCount() == 3);

        // In edit mode the second sticker is chosen and moved to the front; the wait shown meanwhile ends.
        edit.mTitleBar.getTopRightBtn().performClick();
        row(edit, grid, 1).performClick();
        edit.findViewById(R.id.tv_move).performClick();
        assertTrue(LoadingDialog.getInstance().isShowing());
        await(() -> backend.request(MOVE_PATH) != null && !LoadingDialog.getInstance().isShowing());
        assertNotNull(backend.request(MOVE_PATH));
        assertFalse(LoadingDialog.getInstance().isShowing());
    }
}
