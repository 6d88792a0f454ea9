/*
 * Lets a web page's file input get files on Android by offering a dialog of sources (camera,
 * album/media picker, document picker, video recorder), asking for the needed runtime permissions,
 * starting the chosen activity for a result, and turning each result into content URIs for the
 * OnChooseListener. Each launch uses a request code, and onActivityResult sends the result to a
 * handler based on that code. The cameraFile field carries a photo target across launches: it is
 * set before the camera or crop screen starts and is read when that result returns.
 * setChooseListener must be called before results arrive, and showChooserDialogWithAccept stores
 * the accept types that selectFileFromContent later reads.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.MyDialogListNormal;
import com.galvonex.web.chrome.WebInputFileChooserHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class OpenFileChooserModel implements IJsActResult {

    /**
     * Each code is a RequestCodeConstants value plus 200. isKnownRequest accepts exactly these
     * nine values. The default and extra codes pass that check, but on RESULT_OK they reach only
     * the unhandled-branch warning.
     */
    private static final int requestCodeDefaultOffset = RequestCodeConstants.REQUEST_DEFAULT + 200;
    private static final int requestCodeCameraProvider = RequestCodeConstants.REQUEST_TAKE_PHOTO_CROP + 200;
    private static final int requestCodeCamera = RequestCodeConstants.REQUEST_TAKE_PHOTO + 200;
    private static final int requestCodeDocumentPicker = RequestCodeConstants.REQUEST_PICK_IMAGE_CROP + 200;
    private static final int requestCodeMediaPicker = RequestCodeConstants.REQUEST_PICK_MEDIA + 200;
    private static final int requestCodeExtra = RequestCodeConstants.REQUEST_EXTRA + 200;
    private static final int requestCodeCropFile = RequestCodeConstants.REQUEST_CROP_IMAGE + 200;
    private static final int requestCodeContentChooser = RequestCodeConstants.REQUEST_PICK_DOCUMENT + 200;
    private static final int requestCodeSingleUri = RequestCodeConstants.REQUEST_RECORD_VIDEO + 200;

    private Activity activity;
    /**
     * The takePhoto launch sets this before the camera starts, and handleDocumentResult replaces
     * it with a fresh cache file before cropping. The camera, camera-provider and crop result
     * handlers read it rather than the returned intent.
     */
    private File cameraFile;
    /**
     * While this is null, onActivityResult drops results and the callback helpers deliver nothing.
     */
    private OnChooseListener listener;

    // accept types for file picker, null means accept all
    private String[] acceptTypes = null;

    private String sourceTag;

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public OpenFileChooserModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * onChooseCancelled gets true only when the operation list dialog itself is cancelled, and
     * false for denials, empty results and RESULT_CANCELED. Every onFilesChosen call made here
     * passes a non-empty list. onVideoPermissionDenied is raised only by recordVideo.
     */
    public interface OnChooseListener {
        void onChooseCancelled(boolean cancelledByDialog);

        void onFilesChosen(List<Uri> dataUris);

        void onVideoPermissionDenied();
    }

    public OpenFileChooserModel setChooseListener(OnChooseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes this model did not issue return false so another result handler can take them.
        if (!isKnownRequest(requestCode)) {
            return false;
        }
        YZJLog.infoWithTag("OpenFileChooserModel", "onActivityResult(legacy): req=" + requestCode
                + ", resultCode=" + resultCode + ", data=" + (data != null)
                + ", listener=" + listener);

        if (activity == null || listener == null) {
            YZJLog.warn("OpenFileChooserModel", "onActivityResult ignored: activity=" + activity
                    + ", listener=" + listener + ", req=" + requestCode);
            return false;
        }

        // Only the camera-provider, media-picker and document-picker branches return true; the
        // other handled branches still fall through to return false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCamera) {
                handleTakePhotoResult();
            } else if (requestCode == requestCodeCameraProvider) {
                return handleCameraProviderResult(resultCode, data);
            } else if (requestCode == requestCodeMediaPicker) {
                return handleMediaPickResult(data);
            } else if (requestCode == requestCodeDocumentPicker) {
                return handleDocumentResult(data);
            } else if (requestCode == requestCodeCropFile) {
                handleCameraResult();
            } else if (requestCode == requestCodeContentChooser) {
                handleContentResult(data);
            } else if (requestCode == requestCodeSingleUri) {
                handleSingleUriResult(data);
            } else {
                YZJLog.warn("OpenFileChooserModel", "onActivityResult: unhandled req="
                        + requestCode + " with RESULT_OK");
            }
            return false;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            YZJLog.infoWithTag("OpenFileChooserModel", "onActivityResult: canceled, req="
                    + requestCode);
            callbackCancel(false);
        } else {
            YZJLog.warn("OpenFileChooserModel", "onActivityResult: unexpected resultCode="
                    + resultCode + ", req=" + requestCode);
        }
        return false;
    }

    private void deliverFile(File file) {
        // A path that cannot be turned into a URI is reported as a cancel instead of an empty
        // list.
        Uri uri = WebInputFileChooserHelper.pathToUri(activity, file.getAbsolutePath());
        if (uri != null) {
            callbackFiles(Collections.singletonList(uri));
        } else {
            callbackCancel(false);
        }
    }

    /**
     * Builds names of the form IMG_<yyyyMMdd>_<HHmmss>_<i>.jpg in the image cache directory. The
     * timestamp is taken once and i runs from 0 to 99 until a name is free. If all 100 names
     * exist, the loop ends on the _99 file and returns it anyway.
     */
    private File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String savePath = YZJFileUtils.getImageCachePath();

        File result = null;
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            result = new File(savePath, dateFormat.format(date) + suffix + ".jpg");
            if (!result.exists()) {
                break;
            }
        }
        return result;
    }

    /**
     * Uses the acceptTypes argument, not the stored field. After the manage-storage permissions
     * are granted, it starts the helper's intent. If no activity handles that intent, it falls
     * back to ACTION_GET_CONTENT.
     */
    public void selectDocuments(String[] acceptTypes, boolean allowsMultipleSelection) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        TTPermissionUtils.INSTANCE.requestPermissions(activity, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        Intent intent = WebInputFileChooserHelper.createIntent(acceptTypes, allowsMultipleSelection);
                        try {
                            launchDocumentPicker(intent, "selectDocumentFromContent/OPEN_DOCUMENT");
                        } catch (ActivityNotFoundException e) {
                            YZJLog.warn("OpenFileChooserModel", "OPEN_DOCUMENT not found, fallback GET_CONTENT");
                            Intent fallback = new Intent(Intent.ACTION_GET_CONTENT);
                            fallback.addCategory(Intent.CATEGORY_OPENABLE);
                            String[] mime = WebInputFileChooserHelper.toMimeTypes(acceptTypes);
                            if (mime.length == 1 && !"*/*".equals(mime[0])) {
                                fallback.setType(mime[0]);
                            } else {
                                fallback.setType("*/*");
                                fallback.putExtra(Intent.EXTRA_MIME_TYPES, mime);
                            }
                            fallback.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowsMultipleSelection);
                            try {
                                launchDocumentPicker(fallback, "selectDocumentFromContent/GET_CONTENT");
                            } catch (ActivityNotFoundException e2) {
                                YZJLog.warn("OpenFileChooserModel", "GET_CONTENT not found");
                                callbackCancel(false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        callbackCancel(false);
                    }
                },
                PermissionGroup.INSTANCE.getManageStoragePermissions());
    }

    /**
     * Every intent passed here is started with the content-chooser code, so its result always goes
     * to handleContentResult. ActivityNotFoundException from startActivityForResult is not caught
     * here; it reaches the caller, which tries its fallback.
     */
    private void launchDocumentPicker(Intent intent, String source) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            YZJLog.warn("OpenFileChooserModel", "launchDocumentPicker canceled: activity finishing, source=" + source);
            callbackCancel(false);
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        int req = requestCodeContentChooser;
        YZJLog.infoWithTag("OpenFileChooserModel", "launchDocumentPicker: source=" + source + ", action=" + action
                + ", type=" + type + ", req=" + req + ", listener=" + listener);
        activity.startActivityForResult(intent, req);
    }

    private void selectFileFromContent(boolean allowsMultipleSelection) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        String[] finalAcceptTypes = acceptTypes == null ? new String[]{"*/*"} : acceptTypes;
        TTPermissionUtils.INSTANCE.requestPermissions(activity, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        Intent intent = WebInputFileChooserHelper.createIntent(finalAcceptTypes, allowsMultipleSelection);
                        try {
                            launchDocumentPicker(intent, "selectFileFromContent/OPEN_DOCUMENT");
                        } catch (ActivityNotFoundException e) {
                            Intent fallback = new Intent(Intent.ACTION_GET_CONTENT);
                            fallback.setType("*/*");
                            fallback.addCategory(Intent.CATEGORY_OPENABLE);
                            fallback.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowsMultipleSelection);
                            try {
                                launchDocumentPicker(fallback, "selectFileFromContent/GET_CONTENT");
                            } catch (ActivityNotFoundException e2) {
                                YZJLog.warn("OpenFileChooserModel", "GET_CONTENT not found");
                                callbackCancel(false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        callbackCancel(false);
                    }
                },
                PermissionGroup.INSTANCE.getManageStoragePermissions());
    }

    private void callbackCancel(boolean cancelledByDialog) {
        YZJLog.infoWithTag("OpenFileChooserModel", "callbackCancel: fromDialog=" + cancelledByDialog
                + ", listener=" + listener);
        if (listener != null) {
            listener.onChooseCancelled(cancelledByDialog);
        }
    }

    /**
     * dataUris must not be null, because its size is read in both branches.
     */
    private void callbackFiles(List<Uri> dataUris) {
        if (listener != null) {
            YZJLog.infoWithTag("OpenFileChooserModel", "callbackFile: count=" + dataUris.size());
            listener.onFilesChosen(dataUris);
        } else {
            YZJLog.warn("OpenFileChooserModel", "callbackFile ignored: listener=null, count="
                    + dataUris.size());
        }
    }

    /**
     * Passing null resets the stored accept types, so a later file pick from this dialog accepts
     * everything.
     */
    public void showChooserDialog(boolean front, boolean isSingle) {
        showChooserDialogWithAccept(front, isSingle, null);
    }

    /**
     * The accept types are stored even when null, before the dialog appears. Item positions 0, 1
     * and 2 map to camera, media picker and file picker.
     */
    public void showChooserDialogWithAccept(boolean front, boolean isSingle, String[] acceptTypes) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        this.acceptTypes = acceptTypes;
        String[] items = new String[]{
                AndroidUtils.getStringRes(R.string.multexpression_item_camera),
                AndroidUtils.getStringRes(R.string.contact_choose_picture),
                AndroidUtils.getStringRes(R.string.myfile_select_file)
        };
        showOperationList(items, new MyDialogListNormal.onItemClickListener() {

            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        takePhoto(front);
                        break;
                    case 1:
                        // front is passed as pickMedia's first flag, which selects document mode,
                        // and isSingle as its multiple-selection flag. So with front true, an
                        // album pick is routed through the crop screen.
                        pickMedia(front, isSingle);
                        break;
                    case 2:
                        // isSingle is passed straight through as the multiple-selection flag.
                        selectFileFromContent(isSingle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the operation list; cancelling it (back or a touch outside) reports a cancel from the
     * dialog.
     */
    private void showOperationList(String[] items, MyDialogListNormal.onItemClickListener onItemClick) {
        MyDialogListNormal mdl = new MyDialogListNormal(activity);
        // A touch outside counts as a cancel and so reaches the cancel listener below, which
        // reports true.
        mdl.setCanceledOnTouchOutside(true);

        mdl.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callbackCancel(true);
            }
        });

        String title = AndroidUtils.getStringRes(R.string.ext_select_you_operation);
        mdl.showList(title, items, onItemClick);
        mdl.show();
    }

    /**
     * Uses show mode 0, the same mode pickMedia uses.
     */
    public void showCameraChooserDialog(boolean front, boolean isSingle) {
        showCameraChooserDialogWithSource(front, isSingle, 0);
    }

    public void showCameraChooserDialogWithSource(
            boolean front,
            boolean isSingle,
            int showMode
    ) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        String[] items = new String[]{
                AndroidUtils.getStringRes(R.string.multexpression_item_camera),
                AndroidUtils.getStringRes(R.string.contact_choose_picture)
        };
        showOperationList(items, new MyDialogListNormal.onItemClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        takePhoto(front);
                        break;
                    case 1:
                        // With front true, the picker runs in document mode, so the chosen picture
                        // comes back under the document code and is cropped before delivery.
                        pickMediaWithSource(front, isSingle, showMode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For pages that accept video only: record one with the back camera, or pick from the videos
     * in the album (show mode 2).
     */
    public void showVideoChooserDialog(boolean isSingle) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        String[] items = new String[]{
                AndroidUtils.getStringRes(R.string.multexpression_item_video),
                AndroidUtils.getStringRes(R.string.mp_all_videos)
        };
        showOperationList(items, new MyDialogListNormal.onItemClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        recordVideo(false);
                        break;
                    case 1:
                        // Document mode is off, so the chosen videos come back through
                        // handleMediaPickResult as URIs, without cropping.
                        pickMediaWithSource(false, isSingle, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts the camera at once if camera permission is already held; otherwise it asks first and
     * cancels on denial. Both paths create a new save path and store it in cameraFile before
     * startCamera, since the result handlers read only that field. front picks the provider code,
     * whose result is cropped.
     */
    public void takePhoto(boolean front) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        TTPermissionUtils top = TTPermissionUtils.INSTANCE;
        if (!top.checkPermissions(activity, PermissionGroup.INSTANCE.getCameraPermissions())) {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    String fileName = CommonFileUtils.createMediaSavePath(MediaSaveType.take_photo, null);
                    cameraFile = new File(fileName);
                    Utils.startCamera(activity, front ? requestCodeCameraProvider : requestCodeCamera, cameraFile);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    callbackCancel(false);
                }
            };
            top.requestPermissions(activity, permissionListener, PermissionGroup.INSTANCE.getCameraPermissions());
        } else {
            String fileName = CommonFileUtils.createMediaSavePath(MediaSaveType.take_photo, null);
            cameraFile = new File(fileName);
            Utils.startCamera(activity, front ? requestCodeCameraProvider : requestCodeCamera, cameraFile);
        }
    }

    public void pickMedia(boolean allowMultipleTypes, boolean allowsMultipleSelection) {
        pickMediaWithSource(allowMultipleTypes, allowsMultipleSelection, 0);
    }

    /**
     * Permission is requested for the file type that showMode maps to, under the same code the
     * picker will use. On grant, MediaPicker starts with single type set to the inverse of
     * allowsMultipleSelection. Document mode selects the document code, which leads to cropping;
     * otherwise the media code, which returns URIs directly. A denial shows a toast and then
     * cancels.
     */
    public void pickMediaWithSource(
            boolean isDocumentMode,
            boolean allowsMultipleSelection,
            int showMode
    ) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        TTPermissionUtils.INSTANCE.requestPermissionsForResult(activity, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        MediaPicker.newInstance(getActivity(OpenFileChooserModel.this)).setShowMode(showMode).setSingleType(!allowsMultipleSelection).setFromJs(true).launch(isDocumentMode ? getDocumentRequestCode() : getMediaRequestCode());
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        TTPermissionUtils.INSTANCE.showNoPermissionToast(MPConstUtils.INSTANCE.getFileType(showMode));
                        callbackCancel(false);
                    }
                }, MPConstUtils.INSTANCE.getFileType(showMode), null,
                isDocumentMode ? requestCodeDocumentPicker : requestCodeMediaPicker);
    }

    /**
     * Checks CAMERA and RECORD_AUDIO under code 100, which getPermissionsForRequest maps to the
     * video permissions. The capture intent is started with the single-URI code, so
     * handleSingleUriResult reads the recording from data.getData(). Any launch exception becomes
     * a cancel.
     */
    public void recordVideo(boolean front) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        AndroidPermissionModel.getInstance().checkPermissions(activity, 100, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // 神策-成功
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.RECORD_AUDIO, true);
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // MediaStore defines quality 1 as high and 0 as low.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (front) {
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    } else {
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    }
                    // Inside this anonymous callback, this refers to the callback, so the model's
                    // activity is reached through the static accessor.
                    getActivity(OpenFileChooserModel.this).startActivityForResult(intent, getVideoRequestCode());
                } catch (Exception e) {
                    YZJLog.warn("OpenFileChooserModel", "recordVideo launch failed: " + e);
                    callbackCancel(false);
                }
            }

            @Override
            public void onFailure() {
                // 神策-失败
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.RECORD_AUDIO, false);
                // A denial here raises only onVideoPermissionDenied; onChooseCancelled is not
                // called.
                if (getListener(OpenFileChooserModel.this) != null) {
                    getListener(OpenFileChooserModel.this).onVideoPermissionDenied();
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Being static, this can be called without a model. Camera codes map to camera permissions.
     * The document, media and crop codes map to image-media permissions, and the content chooser
     * maps to storage. The single-URI code and 100 map to video permissions, and any other code,
     * including the default and extra codes, falls back to storage.
     */
    public static String[] getPermissionsForRequest(int requestCode) {
        if (requestCode == requestCodeCameraProvider) {
            return PermissionGroup.INSTANCE.getCameraPermissions();
        }
        if (requestCode == requestCodeCamera) {
            return PermissionGroup.INSTANCE.getCameraPermissions();
        }
        if (requestCode == requestCodeDocumentPicker) {
            return PermissionGroup.INSTANCE.getMediaImagePermissions();
        }
        if (requestCode == requestCodeMediaPicker) {
            return PermissionGroup.INSTANCE.getMediaImagePermissions();
        }
        if (requestCode == requestCodeCropFile) {
            return PermissionGroup.INSTANCE.getMediaImagePermissions();
        }
        if (requestCode == requestCodeContentChooser) {
            return PermissionGroup.INSTANCE.getStoragePermissions();
        }
        if (requestCode == requestCodeSingleUri) {
            return PermissionGroup.INSTANCE.getMediaVideoPermissions();
        }
        if (requestCode == 100) {
            return PermissionGroup.INSTANCE.getMediaVideoPermissions();
        }
        return PermissionGroup.INSTANCE.getStoragePermissions();
    }

    private boolean isKnownRequest(int requestCode) {
        return requestCode == requestCodeDefaultOffset ||
                requestCode == requestCodeCameraProvider ||
                requestCode == requestCodeCamera ||
                requestCode == requestCodeDocumentPicker ||
                requestCode == requestCodeMediaPicker ||
                requestCode == requestCodeExtra ||
                requestCode == requestCodeCropFile ||
                requestCode == requestCodeContentChooser ||
                requestCode == requestCodeSingleUri;
    }

    /**
     * Reads the serialized list stored under "EXTRA_MEDIA_PICK_DATA". It skips null entries and
     * null paths and drops paths whose URI conversion fails. For example, three files where one
     * has a null path and one fails conversion yield one URI. If nothing is left, it cancels.
     */
    private boolean handleMediaPickResult(Intent data) {
        if (data == null) {
            callbackCancel(false);
            return true;
        }
        List<BMediaFile> mediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
        if (CollectionUtils.isEmpty(mediaFiles)) {
            callbackCancel(false);
            return true;
        }

        List<Uri> dataUris = new ArrayList<>();
        for (BMediaFile file : mediaFiles) {
            if (file == null || file.getPath() == null) {
                continue;
            }
            Uri uri = WebInputFileChooserHelper.pathToUri(activity, file.getPath());
            if (uri != null) {
                dataUris.add(uri);
            }
        }

        if (dataUris.isEmpty()) {
            callbackCancel(false);
            return true;
        }

        callbackFiles(dataUris);
        return true;
    }

    private boolean handleDocumentResult(Intent data) {
        if (data == null) {
            callbackCancel(false);
            return true;
        }
        // cameraFile is replaced before the URI is checked, so even a failed pick discards the
        // previous target.
        cameraFile = createImageFile();
        Uri uri = data.getData();
        if (uri == null) {
            callbackCancel(false);
            return true;
        }
        // The crop output goes to the new cache file. When the crop returns, handleCameraResult
        // delivers that file.
        Intent cropIntent = Utils.buildCropIntent(activity, cameraFile, uri, false);
        activity.startActivityForResult(cropIntent, requestCodeCropFile);
        return true;
    }

    /**
     * Handles the back-camera result. If the activity is finishing, it returns with no callback at
     * all. Delivery depends only on cameraFile being set; whether a usable URI exists is left to
     * deliverFile.
     */
    private void handleTakePhotoResult() {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return;
        }
        notifyMediaScanner(cameraFile);

        if (cameraFile != null && cameraFile.exists() && cameraFile.isFile()) {
            CommonFileUtils.scanMediaFile(cameraFile.getAbsolutePath());
        }

        if (cameraFile != null) {
            deliverFile(cameraFile);
        } else {
            callbackCancel(false);
        }
    }

    /**
     * Handles the front-camera result. The captured file is wrapped in a FileProvider URI and sent
     * to the crop screen under the crop code. When the crop returns, handleCameraResult delivers
     * cameraFile.
     */
    private boolean handleCameraProviderResult(int resultCode, Intent data) {
        if (JSBridgeUtils.isActivityFinishing(activity)) {
            return true;
        }

        if (cameraFile != null) {
            notifyMediaScanner(cameraFile);
            Context appContext = activity.getApplicationContext();
            // The authority must match a FileProvider declared in the app manifest whose paths
            // cover cameraFile; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity,
                    "com.ocrm.im.fileprovider",
                    cameraFile);
            Intent cropIntent = Utils.buildCropIntent(appContext, cameraFile, uri, true);
            activity.startActivityForResult(cropIntent, requestCodeCropFile);
        } else {
            callbackCancel(false);
        }
        return true;
    }

    private void handleCameraResult() {
        // Unlike the back-camera path, this requires the file to exist, so a crop that wrote
        // nothing ends as a cancel.
        if (cameraFile != null && cameraFile.exists()) {
            deliverFile(cameraFile);
        } else {
            callbackCancel(false);
        }
    }

    private void handleContentResult(Intent data) {
        if (data == null) {
            YZJLog.warn("OpenFileChooserModel", "getFileResult: data is null");
            callbackCancel(false);
            return;
        }
        // The helper collects URIs from the result; the log records both the clip-data count and
        // getData so a mismatch can be traced.
        List<Uri> dataUris = WebInputFileChooserHelper.parseResultUris(data);
        YZJLog.infoWithTag(
                "OpenFileChooserModel",
                "getFileResult: extracted count=" + dataUris.size()
                        + ", clipItems=" + (data.getClipData() != null ? data.getClipData().getItemCount() : 0)
                        + ", getData=" + data.getData()
        );
        if (dataUris.isEmpty()) {
            logMissingUri(data);
            callbackCancel(false);
            return;
        }
        callbackFiles(dataUris);
    }

    /**
     * Logs the action and extra keys so a picker that returns data in an unexpected place can be
     * identified.
     */
    private void logMissingUri(Intent data) {
        YZJLog.warn("OpenFileChooserModel", "getFileResult: no uri extracted, action=" + data.getAction());

        BaseBundle extras = data.getExtras();
        if (extras != null && !extras.isEmpty()) {
            YZJLog.warn("OpenFileChooserModel", "getFileResult: extras keys=" + extras.keySet());
        }
    }

    private void notifyMediaScanner(File file) {
        if (file == null) {
            return;
        }
        ImageUtils.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * Handles video-capture results. Only data.getData() is read, so a recorder that returns no
     * data URI ends as a cancel.
     */
    private void handleSingleUriResult(Intent data) {
        Uri dataUri;
        dataUri = data != null ? data.getData() : null;
        if (dataUri != null) {
            callbackFiles(Collections.singletonList(dataUri));
        } else {
            callbackCancel(false);
        }
    }

    /**
     * These package-level static accessors let other classes in this package, and the anonymous
     * callbacks above, reach request codes and private state.
     */
    static int getMediaRequestCode() {
        return requestCodeMediaPicker;
    }

    static int getDocumentRequestCode() {
        return requestCodeDocumentPicker;
    }

    static int getVideoRequestCode() {
        return requestCodeSingleUri;
    }

    static int getCameraRequestCode() {
        return requestCodeCamera;
    }

    static int getCameraProviderRequestCode() {
        return requestCodeCameraProvider;
    }

    static Activity getActivity(OpenFileChooserModel model) {
        return model.activity;
    }

    static OnChooseListener getListener(OpenFileChooserModel model) {
        return model.listener;
    }

    static File getCameraFile(OpenFileChooserModel model) {
        return model.cameraFile;
    }

    /**
     * Whatever file is set here is what the camera and crop result handlers will deliver next.
     */
    static void setCameraFile(OpenFileChooserModel model, File file) {
        model.cameraFile = file;
    }

    static void callbackCancelFromModel(OpenFileChooserModel model, boolean cancelledByDialog) {
        model.callbackCancel(cancelledByDialog);
    }

    /**
     * Goes through launchDocumentPicker, so the result always comes back under the content-chooser
     * code.
     */
    static void launchActivityFromModel(OpenFileChooserModel model, Intent intent, String source) {
        model.launchDocumentPicker(intent, source);
    }

    static void selectFileFromContentWithModel(OpenFileChooserModel model, boolean allowsMultipleSelection) {
        model.selectFileFromContent(allowsMultipleSelection);
    }
}
