/*
 * Drives one picture pick end to end on Robolectric: a bridge call on the page starts the picker,
 * the picker is built from that intent and reads the phone's pictures from PhoneMedia, and the
 * preview it starts is built from its intent in turn. PhoneMedia serves a static cursor that the
 * test fills before it registers the provider. Robolectric only records started activities, so
 * each step's intent is fetched from a shadow and each result is handed back by hand with
 * receiveResult. Results go preview to picker, then picker to page, and the answer to call id 9
 * carries the path that is checked.
 */
package com.galvonex.mediapicker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A light-app page asks for pictures (mtp.chooseMediaResource): in the gallery picker two of the
 * phone's pictures are picked and previewed from the bottom bar; in the preview the second is
 * unpicked, and its confirm hands the one left back to the picker, which answers the page with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    /**
     * Created inside the test and closed in close(); it stays null if the test fails before it is
     * created, which is why close() checks for null.
     */
    private BridgePage page;

    /** The phone's media store: its pictures (no videos). */
    public static class PhoneMedia extends ContentProvider {

        /**
         * Static so the test can fill it before Robolectric creates the provider instance; every
         * matching query returns this same cursor object.
         */
        static MatrixCursor pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the external images URI gets rows; any other URI, a video query included, gets
            // null.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            // The same cursor goes out on every query, so it is rewound first; without this a
            // second query would start past the last row and see no pictures.
            pictures.moveToPosition(-1);
            return pictures;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void close() throws Exception {
        // Only set once the test has got past its storage setup.
        if (page != null) {
            page.close();
        }
    }

    /** A picture of the phone's camera folder, as the media store lists it. */
    private static File cameraPicture(MatrixCursor store, long id, String name, int width, int height) throws Exception {
        // The camera folder under external storage does not exist yet, so mkdirs creates it; its
        // return value is not needed.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a blank PNG of the given size, and that size is what the end of the test checks
        // (dock.png is 40 by 30 and gate.png is 60 by 20).
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // The values follow the cursor's column order: id, absolute path, MIME type, bucket id,
        // bucket name, file length, favourite flag 0, date taken, and date modified. The modified
        // value is the taken value divided by 1000, and a larger id gives a smaller taken value.
        store.addRow(new Object[]{id, file.getAbsolutePath(), "image/png", "cam991", "Camera", file.length(), 0,
                1765000000000L - id, (1765000000000L - id) / 1000});
        return file;
    }

    @Test
    public void picturesPickedArePreviewedOneUnpickedAndTheRestAnswered() throws Exception {
        // Adds the storage volume before any picture is written under external storage.
        ShadowEnvironment.addExternalDir("sdcard");
        page = new BridgePage("991", "https://page.example/app/pictures.html");
        // Grants the storage permissions and the media read permissions, one of them by its string
        // name, before the picker opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        // The columns the rows in cameraPicture fill, in the same order.
        MatrixCursor store = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Images.Media.IS_FAVORITE, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Files.FileColumns.DATE_MODIFIED});
        cameraPicture(store, 1, "dock.png", 40, 30);
        cameraPicture(store, 2, "gate.png", 60, 20);
        // Set before the provider is built, because its query hands this field out.
        PhoneMedia.pictures = store;
        // Registered under MediaStore.AUTHORITY, so media store queries made through the content
        // resolver reach PhoneMedia.
        Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY);

        // Call id 9 is the id whose answer is read at the end; three at most may be picked, and
        // two are.
        WebPages.call(page.web.get(), "mtp.chooseMediaResource", 9,
                "{\"type\":\"photo\",\"isMulti\":true,\"maxSelectCount\":3}");
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // The page's own start comes first.
        ShownTexts.await(() -> {
            // Each poll takes one started intent off the queue, so intents that are not the
            // picker's are dropped until the picker's shows up.
            ShadowActivity.IntentForResult next = Shadows.shadowOf(page.web.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && MediaChooseActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                pick[0] = next;
            }
            return pick[0] != null;
        });
        assertNotNull("the picker opens", pick[0]);

        // The picker lists both pictures; each is picked with its check.
        MediaChooseActivity picker = Robolectric.buildActivity(MediaChooseActivity.class, pick[0].intent).setup().get();
        // The gallery grid; its adapter is set asynchronously, so its count is awaited before any
        // row is used.
        RecyclerView grid = picker.findViewById(R.id.rvGallery);
        ShownTexts.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        ShownTexts.laidOutTexts(grid);
        assertEquals(2, grid.getChildCount());
        // Taps the check area of each of the two rows, so both pictures are picked in row order.
        grid.getChildAt(0).findViewById(R.id.rlSelect).performClick();
        grid.getChildAt(1).findViewById(R.id.rlSelect).performClick();
        // Runs the main looper so the selection updates are done before the bottom bar's preview
        // is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The bottom bar's preview opens the two picked, on the first.
        picker.findViewById(R.id.tvPreview).performClick();
        // The picker started the preview for a result, so it appears here together with its
        // request code.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull("the preview opens", open);
        assertEquals(MediaPreviewActivity.class.getName(), open.intent.getComponent().getClassName());
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, open.intent).setup().get();
        TitleBar title = preview.findViewById(R.id.titlebar);
        List<String> shown = ShownTexts.screenTexts(preview);
        // "1/2" is the position counter and "OK(2)" is the confirm button with the picked count.
        assertTrue(shown.toString(), shown.contains("1/2") && shown.contains("OK(2)"));
        HackyViewPager pager = preview.findViewById(R.id.gallery);
        assertEquals(2, pager.getAdapter().getCount());

        // The second shown and unpicked from the title bar's check; confirm hands the first back.
        pager.setCurrentItem(1);
        // Lets the pager's page change reach the counter before "2/2" is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShownTexts.screenTexts(preview).contains("2/2"));
        // The title bar's right button toggles the pick of the picture shown, so the count drops
        // from 2 to 1.
        title.getTopRightBtn().performClick();
        assertTrue(ShownTexts.screenTexts(preview).toString(), ShownTexts.screenTexts(preview).contains("OK(1)"));
        preview.findViewById(R.id.tv_send_image).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());
        // receiveResult looks up the request code by the intent the picker started, so open.intent
        // must be the one used.
        Shadows.shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(preview).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The picker hands the one picture on to the page, which is answered with its path.
        ShownTexts.await(picker::isFinishing);
        // Delivers the picker's result to the page's activity by its own start intent, which ends
        // in the answer to call 9.
        Shadows.shadowOf(page.web.get()).receiveResult(pick[0].intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        JSONArray paths = WebPages.answerJson(page.web.get(), 9).getJSONObject("data").getJSONArray("mediaPaths");
        assertEquals(1, paths.length());
        // The first picture (the page gets it as a JPEG copy, the original not asked for).
        Bitmap sent = BitmapFactory.decodeFile(paths.getString(0));
        assertEquals(40, sent.getWidth());
        assertEquals(30, sent.getHeight());
    }
}
