/*
 * Wraps the liveness SDK behind IDetectResultListener. The constructor copies an optional model
 * asset to app storage and keeps its path in modelPath, which startLivenessDetect later passes to
 * the SDK config. startLivenessDetect runs a detection and reports success only for code 1000.
 * handleDecryptResult asks the SDK for the liveness files of a biz token and key and returns them
 * as JSON in a DetectModel. Each construction repeats the copy, which is why LiveDetectServiceImpl
 * reuses one instance.
 */
package com.alnedex.livedetect;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.megvii.lv5.sdk.result.LivenessFile;
import com.megvii.lv5.sdk.result.LivenessFileResult;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;
import com.alnedex.im.router.livedetect.model.DetectModel;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FaceV5Utils {

    private final Context context;

    private final HttpUtil httpUtil;

    private final String modelPath;

    public FaceV5Utils(Context context) {
        // Keeps the application context, so this long-lived object holds no activity reference.
        this.context = context.getApplicationContext();
        httpUtil = new HttpUtil(this.context);

        // 复制模型文件到外部存储（可选）
        // 如果不需要外部路径，也可以直接不设置 modelPath，SDK会使用默认的 raw 目录
        modelPath = copyModelFromAssets();
    }

    /**
     * 转换 LivenessFile 数组到 LivenessFileBean 数组
     */
    private LivenessFileBean[] toLivenessFileBeans(LivenessFile[] files) {
        if (files == null || files.length == 0) {
            return new LivenessFileBean[0];
        }
        LivenessFileBean[] beans = new LivenessFileBean[files.length];
        // Copies the four fields one to one and keeps the SDK's order; for three files,
        // beans[0..2] mirror files[0..2].
        for (int i = 0; i < files.length; i++) {
            LivenessFile file = files[i];
            LivenessFileBean bean = new LivenessFileBean();
            bean.setPath(file.getPath());
            bean.setFileType(file.getFileType());
            bean.setActionType(file.getActionType());
            bean.setScreenRecord(file.isScreenRecord());
            beans[i] = bean;
        }
        return beans;
    }

    /**
     * 从 assets 复制模型文件到外部存储
     * assets 中没有模型文件时，SDK 会使用默认的 raw 目录
     * 
     * @return 模型文件路径，assets 中没有模型文件或复制失败时返回 null
     */
    private String copyModelFromAssets() {
        try {
            // 检查 assets 中是否有模型文件
            AssetManager assetManager = context.getAssets();
            InputStream is = null;
            try {
                is = assetManager.open("facelivemodel.bin");
            } catch (Exception e) {
                // assets 中没有模型文件，不影响使用
                // SDK 会从 raw 目录读取：raw/facelivemodel
                YZJLog.debug("FaceV5Utils", "Model file not found in assets, SDK will read from raw directory");
                // A missing asset is an expected case, so this returns quietly instead of reaching
                // the outer catch.
                return null;
            }
            
            if (is != null) {
                // 复制到外部存储（可选）
                File outputDir = new File(context.getExternalFilesDir("face"), "model");
                if (!outputDir.exists()) {
                    // If the directory cannot be created, the input stream is closed here, because
                    // the finally block below is not reached on this path.
                    if (!outputDir.mkdirs()) {
                        is.close();
                        return null;
                    }
                }
                
                File outputFile = new File(outputDir, "facelivemodel.bin");
                
                // 尝试复制文件
                String modelFilePath = null;
                FileOutputStream fos = null;
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // FileOutputStream truncates any earlier copy, so each construction rewrites
                    // the whole file; a 3000-byte asset takes reads of 1024, 1024 and 952 bytes.
                    fos = new FileOutputStream(outputFile);
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    // The path is set only after every chunk is written. A failed write leaves
                    // modelFilePath null even though a partial file may remain.
                    modelFilePath = outputFile.getAbsolutePath();
                    YZJLog.debug("FaceV5Utils", "Model saved to: " + modelFilePath);
                } catch (Exception e) {
                    YZJLog.errorWithThrowable("FaceV5Utils", "Save model file error", e);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        is.close();
                    } catch (Exception e) {
                        YZJLog.errorWithThrowable("FaceV5Utils", "Close stream error", e);
                    }
                }
                
                return modelFilePath;
            }
        } catch (Exception e) {
            YZJLog.debug("FaceV5Utils", "Model file not found in assets, SDK will read from raw directory");
        }
        // 不需要外部路径，SDK 会使用默认的 raw 目录
        return null;
    }

    /**
     * 处理解密结果
     *
     * @param bizToken 业务Token
     * @param key      密钥
     * @param listener 检测结果监听器
     */
    public void handleDecryptResult(String bizToken, String key, IDetectResultListener listener) {
        // Runs synchronously. The listener is used without a null check, so it must not be null.
        LivenessFileResult result = MegLiveManager.getInstance().getLivenessFiles(bizToken, key);
        if (result == null) {
            YZJLog.debug("FaceV5Utils", "解密结果获取失败");
            DetectModel detectModel = new DetectModel();
            detectModel.setErrorMessage("解密结果获取失败");
            detectModel.setErrorCode(-1);
            listener.onFail(detectModel);
        } else {
            DetectModel detectModel = new DetectModel();
            // A non-null result always goes to onSuccess, even with a failing result code, so the
            // listener must check errorCode. errorMessage here carries the liveness type, not an
            // error text.
            detectModel.setErrorCode(result.getResultCode());
            detectModel.setErrorMessage(result.getLivenessType());
            LivenessFile[] files = result.getLivenessFiles();
            // The files JSON is set only when at least one file exists; otherwise the field keeps
            // DetectModel's default.
            if (files != null && files.length > 0) {
                LivenessFileBean[] fileBeans = toLivenessFileBeans(files);
                detectModel.setLiveNessFiles(GsonTools.toJson(fileBeans));
            }
            listener.onSuccess(detectModel);
        }
    }

    /**
     * 开始活体检测
     *
     * @param activity Activity实例
     * @param bizToken 业务Token
     * @param host     Host地址
     * @param listener 检测结果监听器
     */
    public void startLivenessDetect(Activity activity, String bizToken, String host, IDetectResultListener listener) {
        MegLiveDetectConfig config = new MegLiveDetectConfig();

        config.setBizToken(bizToken);
        config.setHost(host);
        // A null or empty path skips setModelPath and leaves the SDK on its own model source.
        if (modelPath != null && !modelPath.isEmpty()) {
            config.setModelPath(modelPath);
        }

        // 屏幕录制（可选，不需要则设为 null）
        config.setMediaProjection(null);

        // A one-element array lets the anonymous listener record the file path, since captured
        // locals must be effectively final. The path is attached only if onLivenessFileCallback
        // fires before onDetectFinish.
        final String[] filePath = new String[1];
        MegLiveManager.getInstance().startDetect(activity, config, new MegLiveDetectListener() {
            @Override
            public void onPreDetectFinish(int error, String errorMsg) {
                YZJLog.debug("FaceV5Utils", "onPreDetectFinish : errorCode=" + error + ", errorMessage=" + errorMsg);
            }

            @Override
            public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {
                YZJLog.debug("FaceV5Utils", "onLivenessLocalFileCallBack");
            }

            @Override
            public void onLivenessFileCallback(String s) {
                YZJLog.debug("FaceV5Utils", "onLivenessFileCallback : livenessFilePath=" + s);
                // 记录活体文件路径，在 onDetectFinish 中随结果返回
                filePath[0] = s;
            }

            @Override
            public void onDetectFinish(int error, String errorMsg, String bizToken) {
                YZJLog.debug("FaceV5Utils", "onDetectFinish : errorCode=" + error + ", errorMessage=" + errorMsg
                        + ", bizToken=" + bizToken);
                // With a null listener the outcome is only logged and then dropped.
                if (listener != null) {
                    DetectModel detectModel = new DetectModel();
                    detectModel.setErrorCode(error);
                    detectModel.setErrorMessage(errorMsg);
                    // Uses the token the SDK reports back, which shadows the method's bizToken
                    // parameter.
                    detectModel.setBizToken(bizToken);
                    if (filePath[0] != null) {
                        detectModel.setLivenessFilePath(filePath[0]);
                    }

                    // 1000 表示检测成功
                    if (error == 1000) {
                        listener.onSuccess(detectModel);
                    } else {
                        // Every code other than 1000 ends here, and the model keeps the SDK's
                        // message and any recorded file path.
                        listener.onFail(detectModel);
                    }
                }
            }
        });
    }

}
