/*
 * Serves a JS bridge request that fetches a video by serverId into the light app's directory and
 * reports it back. execute checks that serverId stays inside the app directory and reuses a
 * non-empty local copy when there is one. Otherwise it shows a NotiViewDialog progress overlay on
 * the main thread and enqueues a resumable download. Progress goes both to the page through
 * callbackEvent and to the overlay through updateProgress. Both a completed download and an
 * existing file end in handleExistingFile, which gathers size, thumbnail and duration and calls
 * success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gardavex.freeloadsdk.core.RequestQueue;
import com.gardavex.freeloadsdk.tools.Download;
import com.gardavex.freeloadsdk.tools.IFreeloadListener;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoDownloadData;
import com.ocrm.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.downloadsdk.freeload.FreeloadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.DialogContainerFragment;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDownloadOperation extends BaseViewOperation<VideoDownloadData, IAppInfo> implements IPermissionRequest {

    private final String classTag = getClass().getSimpleName();
    /**
     * Downloads are enqueued on the queue owned by the FreeloadManager singleton.
     */
    private RequestQueue requestQueue = FreeloadManager.getInstance().getRequestQueue();

    @Override
    protected void execute(final VideoDownloadData data, final IAppInfo callback) {
        // Without a callback, appId is null and is still passed to the app directory and file
        // lookup helpers.
        final String appId = callback != null ? callback.getAppId() : null;
        // The containment check rejects a serverId such as "../x" that resolves outside the app
        // directory, and also one that resolves to the directory itself.
        if (data == null || TextUtils.isEmpty(data.serverId)
                || !isInsideAppDir(YZJFileUtils.getAppDir(appId), data.serverId)) {
            fail(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        boolean isExist = false;

        File absolutelyFile = CommonFileUtils.findLocalFile(MelvenixApplication.getContext(), data.serverId, appId);
        String md5 = data.md5;
        // A literal "null" text md5 is turned into a real null, so the downloader is not given
        // that text as a checksum.
        if (md5 != null && md5.equalsIgnoreCase("null")) {
            md5 = null;
        }
        // A zero-length local file counts as absent and is downloaded again.
        if (absolutelyFile.exists() && absolutelyFile.length() > 0) {
            isExist = true;
        }
        if (isExist) {
            String filePath = buildFilePath(data, appId);
            // handleExistingFile checks the built path again and fails with local_file_not_exist
            // if nothing is there.
            handleExistingFile(data.serverId, filePath, appId);
            return;
        }
        String url = String.format(MelvenixConfiguration.openEndpoint + "/docrest/doc/user/downloadfile?fileId=%s&networkId=%s", data.serverId, UserPrefs.getNetworkId());
        String openToken = NetWorkManager.getInstance().getOpenToken();
        // The open token authenticates the download endpoint; gzip lets the server compress the
        // transfer.
        final Map headers = new HashMap(2);
        headers.put("openToken", openToken);
        headers.put("Accept-Encoding", "gzip");
        String finalMd = md5;
        // The dialog fragment is shown on the main thread, and showNow commits synchronously, so
        // the overlay exists before the download is enqueued and starts reporting progress.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dialogContainer = new DialogContainerFragment();
                dialogContainer.setDialogInterface(new NotiViewDialog(activity.getApplicationContext()));
                // Taps outside the overlay do not cancel it while the download runs.
                dialogContainer.setCanCancelOutside(false);
                dialogContainer.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "first");
                // The file is saved in the app directory under serverId as its name, with resume
                // enabled and the page-supplied md5 and fileSize handed to the downloader.
                Download.create().headers(headers).resumable(true).md5(finalMd).fileSize(data.fileSize).fileName(data.serverId).saveDir(YZJFileUtils.getAppDir(appId)).url(url).
                        listener(new IFreeloadListener() {

                            @Override
                            public void onFailed(String message, int status) {
                                YZJLog.error(classTag, "freeloadFailed status:" + status);
                                // The page receives the downloader's status code and message
                                // together, for example "status:404 | ...".
                                fail("status:" + status + " | " + message);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onSuccess(String message, int status) {
                                // Uses the same path as the local-file case, so both report
                                // through one routine.
                                String filepath = buildFilePath(data, appId);
                                handleExistingFile(data.serverId, filepath, appId);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onProgress(String message, int status, long progressSize, long totalSize) {
                                // Progress uses integer division, so 512 of 2048 bytes reports 25.
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("serverId", data.serverId);
                                    param.put("message", message);
                                    if (totalSize != 0) {//避免出现除数位0的情况
                                        param.put("progress", progressSize * 100 / totalSize);
                                    }
                                } catch (JSONException ignored) {
                                }
                                // The event is sent even when totalSize is 0, just without a
                                // progress key.
                                callbackEvent("progress", "307", param);

                                try {
                                    // Unlike the guarded put above, a zero totalSize throws
                                    // ArithmeticException here, and the catch only logs it.
                                    int process = (int) (100 * progressSize / totalSize);
                                    updateProgress(process);
                                } catch (Exception e) {
                                    YZJLog.debugDefault("progressSize = " + progressSize + ", e = " + e.toString());
                                }
                            }
                        })
                        .enqueue(requestQueue);
            }
        });
    }

    /**
     * Builds the success payload for a video already on disk: localId, byte size, an optional
     * saved thumbnail name and the duration from FileUtils.
     */
    private void handleExistingFile(String localId, String filePath, String appId) {
        File file = new File(filePath);
        if (!file.exists()) {
            fail(AndroidUtils.getStringRes(R.string.local_file_not_exist));
            return;
        }
        // 获取缩略图
        String thumbnailId = null;
        Bitmap bm = ImageUtils.getVideoThumbnail(file.getPath(), 1);
        if (bm != null) {// 保存缩略图

            // The thumbnail name is localId plus the current milliseconds, so repeated calls write
            // distinct files.
            thumbnailId = localId + "_" + System.currentTimeMillis()
                    + ".jpg";
            com.melvenix.android.util.ImageUtils.saveBitmap(bm, YZJFileUtils.getAppDir(appId) + thumbnailId);
        }

        int duration = FileUtils.getVideoDuration(file.getPath());
        JSONObject param = new JSONObject();
        try {
            param.put("localId", localId);
            param.put("size", file.length());
            // org.json's put with a null value removes the key, so thumbnailId is absent from the
            // payload when no frame was obtained.
            param.put("thumbnailId", thumbnailId);
            param.put("duration", duration);
        } catch (JSONException ignored) {
        }
        success(param);
    }

    /**
     * Acts only while the overlay dialog is showing; progress that arrives after dismissal is
     * ignored.
     */
    public void updateProgress(int progress) {
        if (dialogContainer != null && dialogContainer.getDialog() != null && dialogContainer.getDialog().isShowing()) {
            NotiViewDialog notiViewDialog = (NotiViewDialog) dialogContainer.getDialogInterface();
            if (notiViewDialog != null) {
                notiViewDialog.setProgress(progress);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The appended separator means
     * base "/data/app" does not accept "/data/apps/x", even though that string starts with
     * "/data/app".
     */
    private static boolean isInsideAppDir(String appDir, String name) {
        try {
            File base = new File(appDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String buildFilePath(VideoDownloadData data, String appId) {
        // Joins the app directory string and serverId with no separator added, the same way the
        // thumbnail path is built.
        String filepath = YZJFileUtils.getAppDir(appId) + data.serverId;
        return filepath;
    }

    /**
     * Written on the main thread in execute and null until the first download starts; read by
     * updateProgress and dismissProgressDialog.
     */
    DialogContainerFragment dialogContainer;


    /**
     * Guards against a container never created, a dialog not yet attached, or one already
     * dismissed, for example by NotiViewDialog at 100 percent.
     */
    private void dismissProgressDialog() {
        if (dialogContainer != null &&
                dialogContainer.getDialog() != null &&
                dialogContainer.getDialog().isShowing()) {
            dialogContainer.getDialog().dismiss();
        }
    }

    private interface IDismiss {
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        // Returns false for any permissions passed in.
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE};
    }

    /**
     * Supplies the window setup and content view for DialogContainerFragment, and keeps the
     * progress view and dialog from initView so later progress calls can update or close it.
     */
    private static class NotiViewDialog implements DialogContainerFragment.ISetWindowDialogInterface {
        Context context;
        Dialog dialog;

        public NotiViewDialog(Context applicationContext) {
            context = applicationContext;
        }


        @Override
        public boolean configureWindow(Window window) {

            WindowManager.LayoutParams winParam = window.getAttributes();
            winParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            winParam.height = WindowManager.LayoutParams.MATCH_PARENT;
            winParam.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            winParam.format = PixelFormat.TRANSLUCENT;
            winParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            winParam.gravity = Gravity.CENTER;
            winParam.x = 0;
            winParam.y = 0;
            winParam.windowAnimations = R.style.in_app_head_notification_animation;

            return true;
        }

        /**
         * Null until initView runs, and calls made before then do nothing.
         */
        CircleProgressView progressView;

        public void setProgress(int progress) {
            if (null == progressView) {
                return;
            }
            progressView.setVisibility(View.GONE);
            // At 100 or more the dialog closes itself, so the overlay goes away on completion even
            // before onSuccess calls dismissProgressDialog.
            if (progress >= 100) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        YZJLog.error("im-test", "手动隐藏掉");
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            if (progressView.getVisibility() != View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(progress);
        }

        @Override
        public View initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Dialog dialog) {
            // With a non-null root, inflate attaches the layout and returns the root, from which
            // circle_progress is looked up.
            View contentView = layoutInflater.inflate(R.layout.dialog_circle_progress, viewGroup);
            progressView = (CircleProgressView) contentView.findViewById(R.id.circle_progress);
            // Kept so that setProgress can dismiss this dialog when progress reaches 100.
            this.dialog = dialog;
            setProgress(0);
            return contentView;
        }
    }

}
