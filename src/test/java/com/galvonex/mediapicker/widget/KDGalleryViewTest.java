package com.galvonex.mediapicker.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture withdrawn while the gallery shows three: the gallery screen drops it from the list the
 * gallery gives and hands that list back, and the pager then holds the two left.
 */
@RunWith(RobolectricTestRunner.class)
public class KDGalleryViewTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aWithdrawnPictureLeavesThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KDGalleryView gallery = new KDGalleryView(activity);
        List<BMediaFile> pictures = new ArrayList<>();
        for (String name : new String[]{"crane.png", "roof.png", "yard.png"}) {
            PictureFile picture = new PictureFile();
            picture.setPath(activity.getCacheDir() + "/" + name);
            pictures.add(picture);
        }
        gallery.setMediaFiles(pictures);
        gallery.setCurrentIndex(2);

        List<BMediaFile> shown = gallery.getData();
        shown.remove(0);
        gallery.setData(shown, 1);

        assertEquals(2, gallery.adapter.getCount());
        assertEquals("2/2", gallery.indexText.getText().toString());
    }
}
