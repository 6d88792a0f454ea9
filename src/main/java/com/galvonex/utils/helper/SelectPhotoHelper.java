/*
 * Lets the user pick an image from the gallery, the camera or an optional extra action through a
 * dialog, then hands the resulting file to an OnSelectListener. Camera and gallery launches first
 * request file permissions. The host activity must pass its results to onActivityResult, where
 * camera (4097) and gallery (4098) results go through the in-app crop screen (38), and only the
 * cropped photoFile is delivered. photoFile links a launch to its result, and selections are also
 * stored in an activity-scoped CreateGroupSettingViewModel so restoreFromViewModel can replay them
 * after the activity is recreated.
 */
package com.galvonex.utils.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.PictureSaveUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.func.imge.IMGCropResult;
import com.galvonex.im.group.model.CreateGroupSettingViewModel;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片帮助类
 */
public class SelectPhotoHelper {
    /**
     * Used for permission requests, launches, the dialog and the view model lookup. It must be set
     * through the constructor or setActivity before any pick or dialog call.
     */
    private Activity activity;
    /**
     * Destination for the captured or cropped image. A crop result is accepted only when its
     * output path equals this file's absolute path.
     */
    private File photoFile;
    private OnSelectListener selectListener;
    /**
     * The extra option and its action only appear in the dialog when this text is non-empty.
     */
    private String extraOptionText;
    private Runnable extraOptionAction;

    /**
     * Leaves activity null; setActivity must be called before use.
     */
    public SelectPhotoHelper() {
    }

    public SelectPhotoHelper(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Builds a name from the current time to the second plus a counter, for example
     * IMG_<yyyyMMdd>_<HHmmss>_0.jpg, then _1, and so on. It stops at the first name not already on
     * disk. If all 100 candidates exist, the _99 name is kept anyway.
     */
    private void createPhotoFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        File storageDir = CommonFileUtils.getPicturesDir();
        File photoFile = null;
        for (int i = 0; i < 100; i++) {
            String append = "_" + i;
            photoFile = new File(storageDir, formatter.format(date) + append + ".jpg");
            if (!photoFile.exists()) {
                break;
            }
        }
        this.photoFile = photoFile;
    }

    /**
     * Scoped to the activity, so every call returns the same instance for that activity, and the
     * instance survives recreation. Returns null when activity is not a FragmentActivity,
     * including when it is null.
     */
    private CreateGroupSettingViewModel getGroupSettingViewModel() {
        if (activity instanceof FragmentActivity) {
            return ViewModelProviders.of((FragmentActivity) activity).get(CreateGroupSettingViewModel.class);
        }
        return null;
    }

    /**
     * Sends the path to the media scanner; a null file is ignored.
     */
    private void scanImageFile(File srcFile) {
        if (srcFile == null) {
            return;
        } else {
            ImageUtils.scanFile(srcFile.getAbsolutePath(), null);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifySelected(File srcFile) {
        if (selectListener != null) {
            selectListener.onSelected(srcFile);
        }
    }

    /**
     * setPackage limits the crop action to this app's own handler. The result comes back with
     * request code 38. When input and output are the same Uri, as after a camera capture, the crop
     * writes over the source image.
     */
    public static void startImageCrop(Activity activity, Uri uri, Uri cropImage) {
        Intent intent = new Intent("com.galvonex.img.crop");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("com.galvonex.func.imageedit.InputUri", uri);
        intent.putExtra("com.galvonex.func.imageedit.OutputUri", cropImage);
        activity.startActivityForResult(intent, 38);
    }

    /**
     * Takes only the first picked file and skips cropping. The listener is called only when that
     * path is non-empty and the file exists on disk.
     */
    private void handlePickedMedia(List<BMediaFile> mediaFiles) {
        if (!AndroidUtils.isCollectionEmpty(mediaFiles)) {
            String filePath = mediaFiles.get(0).getPath();
            if (!TextUtils.isEmpty(filePath)) {
                final File srcFile = new File(filePath);
                if (srcFile.exists()) {
                    notifySelected(srcFile);
                }
            }
        }
    }

    /**
     * Permissions are requested under code 4101. A fresh photoFile is created only after
     * permission is granted, just before the chooser opens with request code 4097, whose result
     * handler treats photoFile as the captured image.
     */
    public void pickFromCamera() {
        TTPermissionUtils.instance.requestFileTypePermissionsFull(
                activity,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        createPhotoFile();
                        Utils.openImageChooser(activity, 4097, photoFile);
                    }


                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        TTPermissionUtils.instance.showNoPermissionToast(MPConstUtils.INSTANCE.getFileType(0));
                    }
                },
                MPConstUtils.INSTANCE.getFileType(0),
                null,
                4101);
    }

    /**
     * Opens a single-type picker with capture, original and edit disabled. Its result comes back
     * as 4098.
     */
    public void pickFromGallery() {
        TTPermissionUtils.instance.requestFileTypePermissionsFull(activity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                //相册
                MediaPicker.newInstance(activity).setShowMode(0)
                        .setFromJs(true)
                        .setEnableCapture(false)
                        .setSingleType(true)
                        .setShowOrigin(false).setShowEdit(false)
                        .launch(4098);
            }


            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.instance.showNoPermissionToast(MPConstUtils.INSTANCE.getFileType(0));
            }

        }, MPConstUtils.INSTANCE.getFileType(0),
                null,
                4098);
    }

    /**
     * Returns true for any request code handled here, whether or not an image was delivered, and
     * false for others so the caller can handle them. No result code is passed in, so each branch
     * decides only from data and photoFile.
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 4097: {
                if (photoFile == null) {
                    break;
                }
                // Scanning first makes the captured image visible to the gallery, then the image
                // is cropped in place.
                scanImageFile(photoFile);
                Uri uri = Uri.fromFile(photoFile);
                startImageCrop(activity, uri, uri);
            }
            break;
            case 4098: {
                if (data == null) {
                    break;
                }
                // A new photoFile becomes the crop destination, so the picked original is not
                // overwritten. Only the first picked item is cropped.
                createPhotoFile();
                List<BMediaFile> result = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                if (!AndroidUtils.isCollectionEmpty(result)) {
                    String filePath = result.get(0).getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File srcFile = new File(filePath);
                        if (srcFile.exists()) {
                            startImageCrop(activity, Uri.fromFile(srcFile), Uri.fromFile(photoFile));
                        }
                    }
                }
            }
            break;
            // The crop screen reports its output. Anything but a successful result whose path
            // matches the current photoFile is ignored.
            case 38: {// IMGCropResult
                if (data == null) {
                    break;
                }
                IMGCropResult result = data.getParcelableExtra("com.galvonex.func.imageedit.OutputData");
                if (result == null || !result.isSuccess()) {
                    break;
                }
                String outputPath = result.getOutputPath();
                if (!TextUtils.isEmpty(outputPath) && TextUtils.equals(photoFile.getAbsolutePath(), outputPath)) {
                    if (getGroupSettingViewModel() != null) {
                        // Storing the file in the view model lets restoreFromViewModel deliver it
                        // again after recreation.
                        getGroupSettingViewModel().avatarFile = photoFile;
                    }
                    PictureSaveUtil.scanMediaFile(photoFile.getAbsolutePath());
                    notifySelected(photoFile);
                }
            }
            break;
            // Delivers the current photoFile directly, without cropping.
            case 4099: {
                if (photoFile != null) {
                    if (getGroupSettingViewModel() != null) {
                        getGroupSettingViewModel().avatarFile = photoFile;
                    }
                    PictureSaveUtil.scanMediaFile(photoFile.getAbsolutePath());
                    notifySelected(photoFile);
                }
            }
            break;
            case 4100: {
                if (photoFile != null) {
                    if (getGroupSettingViewModel() != null) {
                        getGroupSettingViewModel().avatarFile = photoFile;
                        // This branch also clears any stored media list, so a later restore does
                        // not replay an earlier pick.
                        getGroupSettingViewModel().mediaFiles = null;
                    }
                    PictureSaveUtil.scanMediaFile(photoFile.getAbsolutePath());
                    notifySelected(photoFile);
                }
            }
            break;
            // Stores the raw pick list and clears avatarFile, so a restore replays only this
            // latest kind of selection. The first file is then delivered without cropping.
            case 4101: {
                if (data == null) {
                    break;
                }
                List<BMediaFile> result = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                if (getGroupSettingViewModel() != null) {
                    getGroupSettingViewModel().mediaFiles = result;
                    getGroupSettingViewModel().avatarFile = null;
                }
                handlePickedMedia(result);
            }
            break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Replays stored selections to the current listener. If both a media list and an avatar file
     * are stored, the listener is called twice, media first. Putting photoFile back keeps later
     * crop results matching it.
     */
    public void restoreFromViewModel() {
        CreateGroupSettingViewModel model = getGroupSettingViewModel();
        if (model == null) {
            return;
        }
        List<BMediaFile> mediaFiles = model.mediaFiles;
        if (mediaFiles != null) {
            handlePickedMedia(mediaFiles);
        }
        if (model.avatarFile != null) {
            photoFile = model.avatarFile;
            notifySelected(photoFile);
        }
    }

    /**
     * Replaces any earlier listener. Labels and actions are built in parallel lists so the clicked
     * index maps straight to its action. For example, with an extra option the indices are 0
     * gallery, 1 camera, 2 extra and 3 cancel; without it, cancel is 2. Cancel maps to null, so
     * the dialog just closes, and so does an extra option whose action is null.
     */
    public void showSelectDialog(OnSelectListener listener) {
        this.selectListener = listener;
        AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);
        List<String> itemsList = new ArrayList<>();
        itemsList.add(FlutterMultiLangModel.getFormattedText("contact_choose_picture", null));
        itemsList.add(FlutterMultiLangModel.getFormattedText("contact_takepicture", null));
        if (!TextUtils.isEmpty(extraOptionText)) {
            itemsList.add(extraOptionText);
        }
        itemsList.add(FlutterMultiLangModel.getFormattedText("timeline_menu_cancel", null));

        final Runnable pickFromGallery = new Runnable() {
            @Override
            public void run() {
                pickFromGallery();
            }
        };
        final Runnable pickFromCamera = new Runnable() {
            @Override
            public void run() {
                pickFromCamera();
            }
        };
        final List<Runnable> actions = new ArrayList<>();
        actions.add(pickFromGallery);
        actions.add(pickFromCamera);
        if (!TextUtils.isEmpty(extraOptionText)) {
            actions.add(extraOptionAction);
        }
        actions.add(null);

        builder.setTitle(FlutterMultiLangModel.getFormattedText("ext_select_you_operation", null));
        builder.setItems(itemsList.toArray(new String[0]),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        Runnable action = actions.get(which);
                        if (action != null) {
                            action.run();
                        }
                    }
                });
        builder.create().show();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both values are read at the next showSelectDialog call, not by a dialog that is already
     * open.
     */
    public void setExtraOption(String text, Runnable action) {
        this.extraOptionText = text;
        this.extraOptionAction = action;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Receives the chosen image file; restoreFromViewModel can deliver the same file again later.
     */
    public interface OnSelectListener {
        void onSelected(File file);
    }

}
