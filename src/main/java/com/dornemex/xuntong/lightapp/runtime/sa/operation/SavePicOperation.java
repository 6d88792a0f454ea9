/*
 * Saves a picture from a web page's JS bridge call into the device photo album. dispose checks the
 * "url" param, savePic derives a cache file name from it and runs downloadPic inside an RxTask
 * callable, and onSaveResult turns the Boolean into a success or error reply on mResp. downloadPic
 * fetches the image through Glide, adding gateway headers for gateway URLs, and saveToAlbum copies
 * the result into DCIM/Camera and asks the media scanner to index it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.utils.UriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Description: <SavePicBridge><br>
 */

public class SavePicOperation extends BaseJsMiddleOperation {
    /**
     * Turns each url into the cache file name that savePic passes to downloadPic.
     */
    private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    public SavePicOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    private static void createParentDir(String path) {
        File f = new File(path);
        f.getParentFile().mkdirs();
    }

    private void showSaveSuccess() {
        mResp.sendSuccess(null);
    }

    private void showSaveFailed() {
        mResp.sendError(AndroidUtils.getStringRes(R.string.js_save_failed));
    }

    /**
     * Downloads the picture at url (with the gateway token of the light app appId/appName when it
     * is a gateway url) into path + name unless it is there, then copies it into the album.
     */
    public static Boolean downloadPic(Context context, String appId, String appName, String path, String name,
                                      String url) throws Exception {

        String uri = path + name;
        File imageCacheFile = new File(uri);

        try {
            // An existing file at path + name skips the download and goes straight to the album
            // copy.
            if (!imageCacheFile.exists()) {
                Object glideUrl;
                // Gateway URLs get the gateway token and light-app info in the User-Agent header
                // plus the open token, all bound into the GlideUrl.
                if (GateWayUtil.isGatewayUrl(url)) {
                    String gatewayToken = GateWayUtil.getGatewayToken(context);
                    String lightAppInfo = GateWayUtil.buildLightAppInfo(appId, appName);
                    glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("User-Agent", "gatewayToken2:" + gatewayToken + ";" + lightAppInfo + ";")
                            .addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken()).build());
                } else {
                    // The open token goes only to internal hosts.
                    glideUrl = UrlUtils.toGlideUrl(url);
                }
                // get() blocks until Glide finishes; the file Glide returns replaces
                // imageCacheFile, so this method writes nothing at path + name itself. If the
                // download throws or runs out of memory, imageCacheFile still points at the
                // missing path + name and the exists check below gives false.
                imageCacheFile = Glide.with(context).download(glideUrl)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }

        String saveImageUri = null;
        if (imageCacheFile != null && imageCacheFile.exists()) {
            saveImageUri = saveToAlbum(context, imageCacheFile);
        }

        // saveToAlbum returns "" when the copy fails and an absolute path otherwise, so true means
        // the album file is in place.
        return !TextUtils.isEmpty(saveImageUri);
    }

    private void onSaveResult(Boolean result) throws Exception {
        if (result) {
            showSaveSuccess();
        } else {
            showSaveFailed();
        }
    }

    /**
     * Copies saveImageFile to path after creating its parent folders; a null source or any
     * IOException gives false.
     */
    private static boolean copyFile(String path, File saveImageFile) {
        if (saveImageFile == null) {
            return false;
        }
        try {
            createParentDir(path);
            try (FileOutputStream fos = new FileOutputStream(path)) {
                try (InputStream is = new FileInputStream(saveImageFile)) {
                    IOUtils.copy(is, fos);
                    fos.flush();
                }
                return true;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 保存文件至相册
     */
    public static String saveToAlbum(final Context context, File imageCacheFile) {
        // The album name is the cache file's name plus ".jpg"; a cache file named "a1b2" becomes
        // <external storage>/DCIM/Camera/a1b2.jpg.
        String saveImageFileName = imageCacheFile.getName() + ".jpg";
        File saveImageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, saveImageFileName);

        //是否已经存在
        if (!saveImageFile.exists()) {
            //保存到系统相册
            if (!copyFile(saveImageFile.getAbsolutePath(), imageCacheFile)) {
                // The empty string is the failure signal downloadPic checks with
                // TextUtils.isEmpty.
                return "";
            }

            //适配android 9及以下版本
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Up to Android 9 this broadcast asks the gallery to rescan this one file; the
                // scanFile call below runs on every version.
                intent.setData(UriUtil.fromFile(saveImageFile));
                context.sendBroadcast(intent);
            }

            //通过MediaScanner去使生成的图片在相册中显示
            MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(),
                    new String[]{saveImageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // The scan callback does nothing; saveToAlbum returns without waiting for
                        // the scan to finish.
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }

        // Reached after a fresh copy and also when the album already holds a file of that name, in
        // which case nothing is copied or scanned again.
        return saveImageFile.getAbsolutePath();
    }

    public void savePic(String url) {

        File shareCacheDir = StorageUtils.getCacheDirectory(mActivity);
        // A null cache directory leaves path null, and it is still passed on to downloadPic.
        final String path = shareCacheDir != null ? shareCacheDir.getAbsolutePath() : null;
        if (url != null) {
            final String name = fileNameGenerator.generate(url);
            if (!TextUtils.isEmpty(name)) {
                // callbackId and callbackName go in as the appId and appName for the gateway
                // header; downloadPic blocks, so it runs inside the RxTask callable and its
                // Boolean reaches onSaveResult.
                RxTask.<Boolean>ofIo().fromCallable(() -> downloadPic(mActivity, callbackId, callbackName, path, name, url))
                        .setOnNext(result -> onSaveResult(result))
                        .subscribe();
            } else {
                showSaveFailed();
            }
        } else {
            showSaveFailed();
        }
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            mResp.sendError(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }

        // optString gives "" for a missing key, so a missing url and an empty one both get the
        // same js_bridge_2 error as null params.
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            mResp.sendError(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }

        savePic(url);
    }
}
