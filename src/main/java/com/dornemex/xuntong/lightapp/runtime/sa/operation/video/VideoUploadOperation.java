/*
 * Handles a light-app request to upload a local video. execute resolves the request's localId to a
 * local file using the app id, registers this operation as a client of the upload service, and
 * either uploads the file directly or compresses it first and uploads the result. The service
 * reports back through onUploadSuccess or onUploadFailed, which send the result and unregister
 * this client. uploadService is assigned in execute before any upload starts, and both callbacks
 * rely on that.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iceteck.silicompressorr.VideoCompress;
import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoUploadData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.ocrm.im.R;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：视频文件上传
 */

public class VideoUploadOperation extends BaseViewOperation<VideoUploadData,IAppInfo> implements LightAppUploadAndDownloadService.IUploadCallback,IPermissionRequest {

    /**
     * Assigned in execute just before the upload starts; both upload callbacks use it to
     * unregister this operation.
     */
    private LightAppUploadAndDownloadService uploadService;

    @Override
    protected void execute(VideoUploadData json, IAppInfo iAppInfo) {

        // Stays null when no app info is supplied, and is then passed as null to the file lookup
        // and to every upload call.
        String savePath = null;
        if(iAppInfo != null){
            savePath = iAppInfo.getAppId();
        }

        // A missing request or an empty localId fails before any file lookup or client
        // registration.
        if(json==null|| TextUtils.isEmpty(json.localId)){

            fail(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }

        File file = CommonFileUtils.findLocalFile(activity, json.localId, savePath);

        // A file that does not exist fails with code 404, and because this check comes before
        // registration, no client is left attached to the service.
        if(!file.exists()){
            failWithCode(404, AndroidUtils.getStringRes(R.string.js_bridge_15));
            return;
        }
        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService();
        // Registering before any upload lets the service deliver its results to this operation's
        // callbacks.
        uploadService.addClient(this);

        if(json.compress){
            //压缩视频
            compressAndUpload(file.getAbsolutePath(),savePath);
        }else{
            //不压缩，直接上传
            final List<String> filePath = new ArrayList<>();
            filePath.add(file.getAbsolutePath());
            uploadService.uploadFiles(filePath,true,savePath, "temp");
        }
    }

    /**
     * 压缩并上传
     */
    private void compressAndUpload(final String filePath, final String savePath){

        if(TextUtils.isEmpty(filePath)){
            return;
        }

        // Compressed output goes to a videoCompress subfolder of the app's video web-view path,
        // which is created if it is absent.
        final String outputDir = YZJFileUtils.getDocVideoWebViewPath(savePath) + "videoCompress" + File.separator;
        File dir = new File(outputDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        String origFileName = FilenameUtils.getName(filePath);
        // Keeps the original file name for the compressed copy. When no name can be taken from the
        // path, it uses the thread's CPU time in milliseconds plus ".mp4".
        final String odd = TextUtils.isEmpty(origFileName) ? (SystemClock.currentThreadTimeMillis() + ".mp4") : origFileName;
        VideoCompress.compressVideoHigh(filePath, outputDir + odd, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                final List<String> outFilePath = new ArrayList<>();
                outFilePath.add(outputDir + odd);
                uploadService.uploadFiles(outFilePath,true,savePath, "temp");
            }

            @Override
            public void onFail() {
                // 压缩失败则上传原文件
                final List<String> filePaths = new ArrayList<>();
                // Uploads the uncompressed original instead, so the request still ends in one of
                // the upload callbacks.
                filePaths.add(filePath);
                uploadService.uploadFiles(filePaths,true,savePath, "temp");
            }

            @Override
            public void onProgress(float percent) {

            }
        });

    }

    @Override
    public void onUploadSuccess(String fileName, String serverId, String path) {
        // Only the file name and server id are returned; the path argument is dropped. A
        // JSONException is ignored, so success still fires with whatever fields were set.
        JSONObject resultInfo = new JSONObject();
        try {
            resultInfo.put("fileName",fileName);
            resultInfo.put("serverId", serverId);
        } catch (JSONException e) {
        }
        success(resultInfo);
        // Removes this operation from the service's clients once its result has been sent.
        uploadService.removeClient(this);
    }

    @Override
    public void onUploadFailed(String errorInfo) {
        fail(errorInfo);
        uploadService.removeClient(this);
    }

    @Override
    public String[] requestPermission() {
        // These are the network permissions the upload needs.
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }

    @Override
    public boolean checkPermissions(String[] permission) {
        return false;
    }

}
