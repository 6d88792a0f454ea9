/*
 * Lets the user replace the team logo through a chooser dialog. Taking a picture or picking one
 * from the gallery leads into a crop activity, and the cropped file is uploaded and set as the
 * logo. Every step is launched with startActivityForResult, so control comes back through
 * onActivityResult and is routed by request code: camera leads to crop, gallery leads to crop, and
 * crop leads to upload. photoFile is the state shared across these round trips: createImageFile
 * sets it before the camera or gallery crop starts, and the crop result uploads whatever it points
 * to. setView must be called first, since the dialog and upload callbacks report through view.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.INavOrgManageView;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.openserver.ChangeLogoRequest;
import com.dornemex.eas.eclite.message.openserver.ChangeLogoResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NavOrgManagePresenter implements INavOrgManagePresenter {
    /**
     * Request codes passed to startActivityForResult, fixed at 10, 11 and 12 by the constructor.
     */
    public final int            requestCamera;
    public final int            requestGallery;
    public final int            requestCrop;
    INavOrgManageView           view;
    /**
     * Output file for the current camera or crop round trip; each createImageFile call replaces
     * it, and the crop result reads it.
     */
    File                        photoFile;
    private Activity            activity;
    private Context             context;
    private String              photoPath;
    private Uri                 imageUri;

    public NavOrgManagePresenter(Context context) {
        this.requestCamera = 10;
        this.requestGallery = 11;
        this.requestCrop = 12;
        this.imageUri = null;

        this.context = context;
        // The cast throws ClassCastException unless the given context is an Activity, which the
        // presenter needs to start activities for results.
        this.activity = (Activity) context;
    }

    /**
     * Runs once the camera has returned RESULT_OK, so photoFile already holds the taken picture;
     * it is scanned into the media store, then handed to the crop activity.
     */
    private void cropTakenPhoto() {
        refreshMediaStore(this.photoFile);

        // A content URI from FileProvider is used rather than a file URI so another app can read
        // the photo; getUriForFile throws IllegalArgumentException if this authority is not
        // configured for the file's directory.
        Uri photoURI = FileProvider.getUriForFile(this.activity,
                                                  "com.ocrm.im.fileprovider",
                                                  this.photoFile);

        Intent intent = Utils.buildCropIntent(this.activity.getApplicationContext(),
                                                            this.photoFile,
                                                            photoURI, true);

        this.activity.startActivityForResult(intent, this.requestCrop);
    }

    private void openCamera() {
        // A fresh photoFile is created first so the camera intent has a target file, which
        // cropTakenPhoto later reads.
        createImageFile();
        Intent intent = Utils.buildCameraIntent(this.activity, this.photoFile);
        // No intent (storage not mounted) means the camera does not start.
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCamera);
        }
    }

    private void showPhotoOptions() {
        String[] cameraOps = new String[] {
                this.context.getString(R.string.contact_takepicture),
                this.context.getString(R.string.contact_choose_picture) };

        AlertDialog.Builder builder = new HookAlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.contact_please_choose_operation))
               .setItems(cameraOps, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into cameraOps: 0 takes a picture, 1 picks from the gallery,
                // and any other value does nothing.
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        Intent intent = Utils.buildPickImageIntent(NavOrgManagePresenter.this.context);
                        // With no gallery intent, nothing is started and no result will arrive.
                        if (intent != null) {
                            NavOrgManagePresenter.this.activity.startActivityForResult(intent,
                                                                           NavOrgManagePresenter.this.requestGallery);
                        }
                }
            }
        });
        builder.create()
               .show();
    }

    /**
     * Uploads in two steps on a background task: run sends the local file and then points the team
     * logo at the returned file id, and onSuccess turns the stored outcome into a view update or
     * an error.
     */
    private void uploadTeamLogo(final String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }

        TaskManager.runTask(null,
                                                       new TaskManager.TaskRunnable<Object>() {
            // If the upload fails, this response is never sent, and onSuccess reads it in its
            // untouched state. A thrown exception is kept in error and shown instead.
            private ChangeLogoResponse logoResponse = new ChangeLogoResponse();
            private Response<List<KdFileInfo>> response;
            private Exception error;

            @Override
            public void onSuccess(Object data) {
                if (this.error != null) {
                    NavOrgManagePresenter.this.view.showError(this.error.getMessage());
                    return;
                }
                // If the logo change succeeded but the server gave no logoUrl, the local file path
                // is shown as the logo instead.
                if (this.logoResponse.isSuccess()) {
                    if (!StringUtils.isEmpty(this.logoResponse.logoUrl)) {
                        NavOrgManagePresenter.this.view.setTeamLogo(this.logoResponse.logoUrl);
                    } else {
                        NavOrgManagePresenter.this.view.setTeamLogo(path);
                    }
                } else
                    NavOrgManagePresenter.this.view.showError(this.logoResponse.getError());
            }

            @Override
            public void run(Object data) throws AbsException {
                if (StringUtils.isEmpty(path)) {
                    return;
                }

                String filePath = path;
                // filePaths holds at most one entry, so the size check below requires exactly one
                // file id back before the logo request is sent.
                List<String> filePaths = new ArrayList();
                if (!TextUtils.isEmpty(filePath)) {
                    filePaths.add(filePath);
                }
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                                                                                  null);
                request.setFilePaths(filePaths);
                request.setBizType("common");
                try {
                    // Upload the picture first, then point the team logo at the uploaded file
                    this.response = NetManager.getInstance().executeSync(request);
                    List<KdFileInfo> fileKeys = (List) this.response.getResult();
                    int size = filePaths.size();
                    // If the upload fails or the counts differ, no logo request is sent and
                    // logoResponse keeps its initial state.
                    if ((this.response.isSuccess()) && fileKeys != null
                            && size == fileKeys.size()) {
                        // Only the first (and only) returned file id is used; it replaces the
                        // local path as the logo's fileId.
                        filePath = fileKeys.get(0).getFileId();
                        ChangeLogoRequest logoRequest = new ChangeLogoRequest();
                        logoRequest.userId = UserPrefs.getWbUserId();
                        logoRequest.networkId = UserPrefs.getNetworkId();
                        logoRequest.fileId = filePath;
                        HttpRemoter.request(logoRequest,
                                                          this.logoResponse);
                    }
                } catch (Exception e) {
                    // The exception is logged and kept, so onSuccess shows it instead of judging
                    // from logoResponse.
                    YZJLog.error("NavorgManagePresenter", e.getMessage());
                    this.error = e;
                }
            }

            @Override
            public void onFail(Object data, AbsException exception) {
                // Failures reported by the task manager itself, as opposed to exceptions caught
                // inside run, are shown here.
                NavOrgManagePresenter.this.view.showError(exception.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cases are the values of requestCamera, requestGallery and requestCrop.
        switch (requestCode) {
            case 10:
                // A cancelled camera leaves the newly created photoFile unused; nothing is cropped
                // or uploaded.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                cropTakenPhoto();
                break;
            case 11:
                // The picked image's URI comes from data.getData(), so a missing data intent also
                // ends the flow.
                if ((data == null) || (resultCode != Activity.RESULT_OK)) {
                    return;
                }
                // A new photoFile is created so the crop of the picked image gets its own file;
                // the crop result later uploads this file.
                createImageFile();
                this.imageUri = data.getData();
                Intent intent = Utils.buildCropIntent(this.activity.getApplicationContext(),
                                                                    this.photoFile,
                                                                    this.imageUri,
                                                                    false);

                this.activity.startActivityForResult(intent, this.requestCrop);
                break;

            case 12:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // photoFile can be null here if no camera or gallery round trip set it before a
                // crop result arrived.
                if (this.photoFile != null) {
                    this.photoPath = this.photoFile.getAbsolutePath();
                    uploadTeamLogo(this.photoPath);
                }
        }
    }

    /**
     * Builds a name of the form IMG_yyyyMMdd_HHmmss_i.jpg in the temp photo directory, taking the
     * lowest i that is not yet used; for example, if _0 and _1 exist for this second, _2 is
     * chosen. If all 100 names exist, the loop ends with the existing _99 file.
     */
    public void createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                                              "'IMG'_yyyyMMdd_HHmmss",
                                                              Locale.getDefault());
        String parent = YZJFileUtils.getTempPhotoPath();
        File file = null;
        // Take the first numbered name that is not used yet
        for (int i = 0; i < 100; i++) {
            String suffix = "_" + i;
            file = new File(parent, dateFormatter.format(now) + suffix + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        this.photoFile = file;
    }

    private void refreshMediaStore(File file) {
        // The camera path can reach here with photoFile null, in which case there is nothing to
        // scan.
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        ImageUtils.scanFile(path, null);
    }

    @Override
    public void setView(INavOrgManageView view) {
        this.view = view;
    }

    @Override
    public void onPhotoClick() {
        showPhotoOptions();
    }
}
