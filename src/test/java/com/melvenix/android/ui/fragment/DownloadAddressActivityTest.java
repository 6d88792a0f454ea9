package com.melvenix.android.ui.fragment;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.TTPermissionUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The about screen's download-address row opening the download address: the QR code of the
 * download centre's address, saved to the phone's pictures from the title bar (after the storage
 * permission), and the download centre opened; a refused permission saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAddressActivityTest {

    private static final String DOWNLOAD_CENTRE =
            "https://downloads.example/mobile-platform/#/download-center?appCode=App_ORT";

    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.",
                "com.melvenix.android.ui.fragment.DownloadAddressActivity", "com.galvonex.common.util.ImageUtil");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The about screen opened from the settings (its update check failing) and its download-address row tapped. */
    private DownloadAddressActivity openDownloadAddress(String userId) throws Exception {
        Me.get().id = userId;
        Me.get().openId = "o-" + userId;
        ShadowEnvironment.addExternalDir("sdcard");
        backend = new LocalBackend((path, body) -> null);
        AboutActivity about = AboutActivityTest.openAbout().get();
        about.findViewById(R.id.download_address).performClick();
        Intent open = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(DownloadAddressActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadAddressActivity.class, open).setup().get();
    }

    /** The text a QR image holds; its transparent pixels are read as white. */
    private static String qrText(int width, int height, int[] argb) throws Exception {
        int[] opaque = Arrays.stream(argb).map(p -> (p >>> 24) == 0 ? 0xFFFFFFFF : p).toArray();
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, opaque)))).getText();
    }

    @Test
    public void theDownloadAddressIsShownSavedAndOpened() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(TTPermissionUtils.permissionsOf(TTPermissionUtils.FileType.IMAGE));
        DownloadAddressActivity screen = openDownloadAddress("u71");
        assertTrue(ShownTexts.screenTexts(screen).contains("Download address"));

        // The QR code shown holds the download centre's address.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertEquals(DOWNLOAD_CENTRE, qrText(shown.getWidth(), shown.getHeight(), pixels));

        // The title bar's right button saves the code as a PNG into the phone's pictures.
        ShadowContentResolver pictures = Shadows.shadowOf(screen.getContentResolver());
        // Robolectric's resolver gives the inserted picture the row after the one set here: 1.
        pictures.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        pictures.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), written);
        screen.findViewById(R.id.btn_right).performClick();
        await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures(screen).size());
        ContentValues saved = savedPictures(screen).get(0);
        String name = saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("download_qrcode_\\d+\\.png"));
        assertEquals("image/png", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("DCIM/" + name, saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(written.toByteArray()));
        assertEquals(400, image.getWidth());
        assertEquals(DOWNLOAD_CENTRE, qrText(400, 400, image.getRGB(0, 0, 400, 400, null, 0, 400)));

        // The link hands the download centre's address to the phone's browser.
        screen.findViewById(R.id.download_link).performClick();
        Intent centre = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, centre.getAction());
        assertEquals(Uri.parse(DOWNLOAD_CENTRE), centre.getData());
    }

    /** The pictures the screen added to the phone's media store. */
    private static List<ContentValues> savedPictures(DownloadAddressActivity screen) {
        return Shadows.shadowOf(screen.getContentResolver()).getInsertStatements().stream()
                .filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri()))
                .map(ShadowContentResolver.InsertStatement::getContentValues).collect(Collectors.toList());
    }

    @Test
    public void aRefusedStoragePermissionSavesNothing() throws Exception {
        DownloadAddressActivity screen = openDownloadAddress("u72");
        screen.findViewById(R.id.btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions)
                .containsAll(Arrays.asList(TTPermissionUtils.permissionsOf(TTPermissionUtils.FileType.IMAGE))));
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        await(() -> "No permission".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPictures(screen).size());
        // The saving dialog shown before the question is closed with the refusal.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog().isShowing());
    }
}
