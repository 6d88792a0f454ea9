/*
 * Drives a camera screen through a SurfaceView. It registers itself as the surface callback,
 * starts the preview via CameraHelper when the surface appears, and resizes the view to the
 * camera's aspect. When the surface goes away it releases the camera, the recorder and tilt
 * tracking. captureMode picks the behaviour: 1 records camera video, 0 records microphone audio,
 * and 2 is passed to CameraHelper as a flag. Call setSurfaceView before the surface exists and
 * setOutputPath before recording or shooting. takePicture hands the JPEG bytes to an IO scheduler,
 * which decodes them, rotates for camera and tilt, mirrors front-camera shots when needed, and
 * saves.
 */
package com.galvonex.camera.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galvonex.camera.event.CaptureNotify;
import com.galvonex.camera.helper.CameraHelper;
import com.galvonex.camera.helper.RotationAdjHelper;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.RomUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.logsdk.YZJLog;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 拍摄视频,拍摄图片,预览控制器
 */
public class CameraCapture implements SurfaceHolder.Callback {

    private static final String TAG = "CameraCapture";

    /**
     * Receives record errors with codes 10006 and 10007 and is handed to
     * CameraHelper.startPreview; error reports check it for null first.
     */
    private final CaptureOpCallback callback;//事件回调
    private final CameraHelper cameraHelper;
    private final Activity activity;
    /**
     * Set by setSurfaceView and dereferenced in surfaceCreated and resetSurfaceViewSize, so it
     * must be set before the surface is created.
     */
    private SurfaceView surfaceView;                //关联的预览界面
    private final IOrientationEventListener orientationListener;
    /**
     * Scaled preview size from resetSurfaceViewSize; it stays 0 until a preview starts, and
     * getPreviewSize reports that state as null.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * These bounds are taken from the view at the first surfaceCreated only. Later creations keep
     * them even after resetSurfaceViewSize has resized the view, so the preview is always fitted
     * to the original area.
     */
    private int maxWidth;
    private int maxHeight;

    private boolean isRecording;                  //是否正在录像
    private MediaRecorder recorder;               //视频录制类
    private String outputPath;                    //保存输出路径
    /**
     * Built from the preview size in startPreview and read by prepareRecord in mode 1, so video
     * recording needs a successful preview first.
     */
    private CamcorderProfile profile;
    /**
     * 1 records camera video with audio and 0 records microphone audio only. 2 is passed to
     * CameraHelper.startPreview as a flag and enables the resize notice.
     */
    private int captureMode;                      //拍摄照片 or 拍摄视频
    private SurfaceHolder surfaceHolder;
    /**
     * The same instance is given to CameraHelper, so picture and recording orientations come from
     * one source.
     */
    private final RotationAdjHelper rotationHelper;

    public CameraCapture(Activity activity, CaptureOpCallback callback,
                         CameraHelper.OnCameraInitListener listener) {
        this.callback = callback;
        this.activity = activity;
        this.rotationHelper = new RotationAdjHelper(activity);
        this.cameraHelper = new CameraHelper(rotationHelper, listener);
        this.orientationListener = new IOrientationEventListener(activity);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (maxWidth == 0) {
            maxWidth = surfaceView.getWidth();
        }
        if (maxHeight == 0) {
            maxHeight = surfaceView.getHeight();
        }
        YZJLog.debug(TAG, "surfaceView maxW=" + maxWidth + ",maxHeight =" + maxHeight);
        this.surfaceHolder = holder;
        startPreview(holder);
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Stops and saves any recording, then releases the camera before the recorder and stops
     * orientation tracking. A new surface starts the preview again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (isRecording) {
            stopRecordAndSave();
        }
        //关闭相机
        releaseCameraHelper();
        //释放录像
        if (recorder != null) {
            releaseRecorder();
        }
        orientationListener.disable();
    }

    private void startPreview(SurfaceHolder holder) {
        YZJLog.debug(TAG, "start Capture PreView.");
        // Returns the chosen camera size, or null on failure; the mode-2 flag and the callback
        // pass straight through.
        Camera.Size size = cameraHelper.startPreview(holder, maxWidth, maxHeight, captureMode == 2, callback);
        if (size != null) {
            resetSurfaceViewSize(size);
            profile = createProfile(size);
            YZJLog.debug(TAG, "start Capture PreView at W=" + previewWidth + ",H =" + previewHeight);
        } else {
            YZJLog.debug(TAG, "start Capture PreView failed.");
        }
        // Posted whether or not the preview started.
        EventBus.getDefault().post(new CaptureNotify(102));
    }

    private void releaseCameraHelper() {
        cameraHelper.release();
    }

    /**
     * Clears the error listener first so teardown reports nothing, and sets recorder to null so
     * repeated calls do nothing.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.reset();
            recorder.release();
            recorder = null;
            YZJLog.debug(TAG, "release Recorder");
        }
    }

    /**
     * Read when the preview starts and when recording is prepared, so set it before the surface is
     * created for the preview to match.
     */
    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    /**
     * 根据获取的surfaceview重新设置
     *
     * @param size 相机预览真实像素
     */
    private void resetSurfaceViewSize(Camera.Size size) {
        // Portrait areas are covered using the larger scale factor, and landscape areas are fitted
        // inside using the smaller one. Example: a 1080 by 2160 area with a 1280 by 720 camera
        // size gives sizeW 720 and sizeH 1280, factors 1.5 and 1.6875, so the view becomes 1215 by
        // 2160, wider than the area.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        boolean portrait = maxWidth < maxHeight;
        int sizeMinW = Math.min(size.width, size.height);
        int sizeMaxW = Math.max(size.width, size.height);
        int sizeW = portrait ? sizeMinW : sizeMaxW;
        int sizeH = portrait ? sizeMaxW : sizeMinW;
        float scaleW = maxWidth / (float) (sizeW);
        float scaleH = maxHeight / (float) (sizeH);
        float minScale = Math.min(scaleW, scaleH);
        float maxScale = Math.max(scaleW, scaleH);
        float scale = portrait ? maxScale : minScale;
        previewWidth = (int) (sizeW * scale);
        previewHeight = (int) (sizeH * scale);
        //尺寸与预览区域不一致时重新设置
        if (maxWidth != previewWidth || maxHeight != previewHeight) {
            layoutParams.width = previewWidth;
            layoutParams.height = previewHeight;
            surfaceView.setLayoutParams(layoutParams);
            YZJLog.debug(TAG, "resetSurfaceViewSize: W =" + previewWidth + ",H =" + previewHeight);
            //通知最新尺寸
            if (captureMode == 2) {
                // The resize notice 101 is posted only in mode 2.
                EventBus.getDefault().post(new CaptureNotify(101));
            }
        }
    }

    /**
     * Buckets a tilt in degrees: 45 to 134 gives 90, 135 to 224 gives 180, and 225 to 314 gives
     * 270. Anything else, including 315 to 359 and negatives, gives 0; for example, 200 gives 180.
     */
    private int computeRotation(int orientation) {
        if (orientation <= 314 && orientation >= 45) {
            return orientation < 135 ? 90 : (orientation < 225 ? 180 : 270);
        } else {
            return 0;
        }
    }

    private CamcorderProfile createProfile(Camera.Size size) {
        // Starts from the high-quality profile and overrides frame size, bit rate, codecs and
        // format, keeping its frame rate and audio settings.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mProfile.videoFrameWidth = size.width;
        mProfile.videoFrameHeight = size.height;
        // Two bits per pixel per second: 1280 by 720 gives 1,843,200 bits per second.
        mProfile.videoBitRate = (2 * mProfile.videoFrameWidth * mProfile.videoFrameHeight);
        mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
        return mProfile;
    }

    /**
     * Returns null for null, empty or undecodable data. Rotation follows the current camera's preview
     * orientation, with no device tilt included.
     */
    private Bitmap decodeAndRotate(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        int rotation = rotationHelper.getPreviewOrientation(cameraHelper.getCameraId(), false);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * True only on Android 9 and older when the flattened parameters contain the
     * snapshot-picture-flip key. When true, takePicture does not force a mirror on front-camera
     * shots.
     */
    private boolean hasSnapshotFlip(Camera.Parameters param){
        boolean result = false;
        if(param != null){
            String params = param.flatten();
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !TextUtils.isEmpty(params) && params.contains("snapshot-picture-flip")){
                result = true;
            }
        }
        return result;

    }

    /**
     * 开启录像,调用该方法前已经设置输出路径
     * 也需要保证在预览页面.
     */
    public void toggleRecord() {
        YZJLog.debug(TAG, "startRecord.");
        // Stop path: if stop throws, the partial file is deleted and 10006 is reported. Either way
        // the recorder is released, the camera relocked and the flag cleared.
        if (isRecording) {
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String msg = e.getMessage();
                YZJLog.debug(TAG, "startRecord occur exception:" + msg);
                //如果停止录像失败,直接删除
                if (callback != null) {
                    callback.onRecordError(10006, msg);
                }
                FileUtils.deleteFile(outputPath);
            }
            releaseRecorder();
            cameraHelper.lockCamera();
            isRecording = false;
        } else {
            startRecording();
        }
    }

    /**
     * 是否开启录像
     *
     * @return true 表示正在录像
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止录像,并保存
     */
    public void stopRecordAndSave() {
        YZJLog.debug(TAG, "stopRecordSave");
        if (isRecording) {
            // The flag is cleared before stop, so a throwing stop still leaves the state not
            // recording. The file is kept even then, and 10007 is reported.
            isRecording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String msg = e.getMessage();
                YZJLog.debug(TAG, "stopRecordSave failed at:" + msg);
                if (callback != null) {
                    callback.onRecordError(10007, msg);
                }
            } finally {
                releaseRecorder();
            }
        }
    }

    /**
     * 停止录像,并不保存
     */
    public void stopRecordAndDiscard() {
        YZJLog.debug(TAG, "stopRecordUnSave");
        // A stop failure reports 10007 here too, and the file is deleted after release in every
        // case.
        if (isRecording) {
            isRecording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String msg = e.getMessage();
                YZJLog.debug(TAG, "stopRecordUnSave failed:" + msg);
                FileUtils.deleteFile(outputPath);
                if (callback != null) {
                    callback.onRecordError(10007, msg);
                }
            } finally {
                releaseRecorder();
            }
            FileUtils.deleteFile(outputPath);
        }
    }

    /**
     * 转换相机
     *
     * @param onCameraInitListener 转换完成回调
     */
    public void switchCamera(CaptureOpCallback onCameraInitListener) {
        YZJLog.debug(TAG, "switchCamera start.");
        // Only restarts the preview with the stored holder and bounds; unlike startPreview, it
        // neither resizes the view nor rebuilds the profile.
        cameraHelper.switchCamera();
        reconfigurePreview(onCameraInitListener);
        YZJLog.debug(TAG, "switchCamera end.");
    }


    /**
     * 拍摄
     */
    public void takePicture(CameraHelper.TakePictureListener takePictureListener, CameraHelper.OnPhotoSaveListener onPhotoSaveListener) {
        YZJLog.debug(TAG, "takePicture.");
        Camera  mCamera = cameraHelper.getCamera();
        // No open camera means a silent return: neither listener is called.
        if (mCamera == null) {
            return;
        }
        try {
            // Exceptions thrown while starting the capture are logged and reported to
            // takePictureListener as a failed picture.
            cameraHelper.setPictureFlip("flip-v");
            mCamera.cancelAutoFocus();
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview stays stopped after a shot; onShutter only reports whether
                    // non-empty data arrived.
                    mCamera.stopPreview();
                    if (takePictureListener != null) {
                        boolean isOk = data != null && data.length > 0;
                        takePictureListener.onShutter(isOk);
                    }

                    // Tilt and the mirroring decision are read now, at capture time, before the
                    // work moves to the IO scheduler.
                    int orientation = orientationListener.getCurrentOrientation();
                    boolean forceFlip = !hasSnapshotFlip(mCamera.getParameters())  && isFrontCamera();

                    OCDSchedulers.getIoScheduler().scheduleDirect(()-> processPicture(data,orientation,forceFlip,takePictureListener,onPhotoSaveListener));
                }
                private void processPicture(byte[] data, int orientation, boolean forceFlip, CameraHelper.TakePictureListener takePictureListener,
                                            CameraHelper.OnPhotoSaveListener onPhotoSaveListener){
                    Bitmap bitmap = decodeAndRotate(data);
                    int rotateValue = computeRotation(orientation);
                    boolean hasRotate = (rotateValue != 0);
                    // hasFlip tells the listener the bitmap was transformed by rotation, mirroring
                    // or both. A back-camera shot at tilt 100 rotates by 90 and reports true.
                    boolean hasFlip = hasRotate || forceFlip;
                    if (hasFlip && bitmap != null) {
                        bitmap = rotateAndFlip(bitmap, rotateValue, forceFlip);
                    }
                    if (takePictureListener != null) {
                        YZJLog.debug(TAG, "handleReturnShootBitmap.");
                        boolean isOk = bitmap != null;
                        takePictureListener.onPictureTaken(isOk, bitmap, hasFlip, orientation, 0);
                    }
                    YZJLog.debug(TAG, "savePhotoToLocal.");
                    // The save runs even when decoding failed, using whatever outputPath was last
                    // set.
                    CaptureOp.saveToAlbumWithPermission(activity, bitmap, outputPath, onPhotoSaveListener);
                }
            });
        } catch (Exception e) {
            // Only failures thrown while starting the capture land here; errors inside the picture
            // callback do not.
            String msg = e.getMessage();
            YZJLog.error(TAG, "take photo occur exception:" + msg);
            if (takePictureListener != null) {
                takePictureListener.onPictureTaken(false, null, false, 0, 0);
            }
        }
    }

    /**
     * The mirror is post-applied after rotation, so it flips the rotated image left to right; a
     * new bitmap is returned.
     */
    private Bitmap rotateAndFlip(Bitmap bitmap, int rotateValue, boolean flipHorizontal) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateValue);
        if (flipHorizontal) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 释放所有资源,包括相机
     */
    public void release() {
        // Unlike surfaceDestroyed, this does not stop a running recording first or disable tilt
        // tracking.
        releaseCameraHelper();
        releaseRecorder();
    }

    private void startRecording() {
        YZJLog.debug(TAG, "startRecordThread.");
        // isRecording is set only after start succeeds; a failed prepare has already reported its
        // error and released the recorder.
        if (prepareRecord()) {
            try {
                recorder.start();
                isRecording = true;
                YZJLog.debug(TAG, "Start Record successful.");
            } catch (RuntimeException e) {
                String msg = e.getMessage();
                YZJLog.debug(TAG, "startRecordThread failed:" + msg);
                releaseRecorder();
            }
        }
        // In camera mode, a failed start relocks the camera that prepareRecord unlocked for the
        // recorder.
        if (!isRecording && captureMode == 1) {
            cameraHelper.lockCamera();
        }
    }

    /**
     * 设置录像输出路径
     *
     * @param outputPath 输出路径
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * 重新配置摄像头参数
     * 当切换前后摄像头需要调用该方法
     *
     * @param onCameraInitListener 重设置相机参数后回调
     */
    public Camera.Size reconfigurePreview(CaptureOpCallback onCameraInitListener) {
        // Uses the holder and bounds saved earlier and returns the new size or null; it does not
        // touch the view size.
        return cameraHelper.startPreview(surfaceHolder, maxWidth, maxHeight, captureMode == 2, onCameraInitListener);
    }

    /**
     * @see CameraHelper#getCamera()
     */
    public CameraHelper getCameraHelper() {
        return cameraHelper;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Registers this object as the surface callback, so the preview starts only at
        // surfaceCreated; previewWidth and previewHeight are still 0 on a first call.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        YZJLog.debug(TAG, "setSurfaceView previewW=" + previewWidth + ",previewH =" + previewHeight);
    }

    /**
     * 获取预览尺寸
     */
    public Point getPreviewSize() {
        if (previewHeight <= 0 || previewWidth <= 0) {
            return null;
        }
        return new Point(previewWidth, previewHeight);
    }

    /**
     * 获取保存文件路径
     *
     * @return 保存文件路径
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * 当前是否打开前置摄像机
     */
    public boolean isFrontCamera(){
        return cameraHelper.isFrontCamera();
    }

    /**
     * 录像保存器准备
     */
    private boolean prepareRecord() {
        YZJLog.debug(TAG, "prepareRecord start.");
        try {
            // Any earlier recorder is released so only one instance is active at a time.
            releaseRecorder();
            recorder = new MediaRecorder();
            // MediaRecorder needs its sources set before the output format, and the format before
            // sizes and encoders. The camera must be unlocked before setCamera.
            if (captureMode == 1) {
                cameraHelper.setVideoFlip("flip-v");
                cameraHelper.unlockCamera();
                recorder.setCamera(cameraHelper.getCamera());
                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(profile.fileFormat);
                recorder.setVideoFrameRate(profile.videoFrameRate);
                // On these vendor ROMs with the front camera, the current preview size is used
                // instead of the profile size; if there is none, no video size is set.
                if((RomUtils.isPrimaryVendorRom() || RomUtils.isSecondaryVendorRom()) && cameraHelper.isFrontCamera()){
                    if(cameraHelper.getPreviewSize() != null){
                        Camera.Size size = cameraHelper.getPreviewSize();
                        recorder.setVideoSize(size.width, size.height);
                    }
                } else {
                    recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                }
                recorder.setVideoEncodingBitRate(profile.videoBitRate);
                recorder.setVideoEncoder(profile.videoCodec);
                // Audio settings are skipped for quality codes 1000 to 1007; createProfile leaves
                // the quality field unchanged.
                if (!(profile.quality >= 1000 && profile.quality <= 1007)) {
                    recorder.setAudioEncodingBitRate(profile.audioBitRate);
                    recorder.setAudioChannels(profile.audioChannels);
                    recorder.setAudioSamplingRate(profile.audioSampleRate);
                    recorder.setAudioEncoder(profile.audioCodec);
                }
                recorder.setOrientationHint(rotationHelper.computeOrientation(cameraHelper.getCameraId(), 0));
            } else if (captureMode == 0) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOutputFile(outputPath);
        } catch (Exception e) {
            // Configuration failures report 10006 and return false, so startRecording never calls
            // start on a half-built recorder.
            String msg = e.getMessage();
            YZJLog.debug(TAG, "prepareRecord init failed at:" + msg);
            if (callback != null) {
                callback.onRecordError(10006, msg);
            }
            releaseRecorder();
            return false;
        }
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            YZJLog.debug(TAG, "prepareRecord failed at IllegalStateException:" + msg);
            if (callback != null) {
                callback.onRecordError(10006, msg);
            }
            releaseRecorder();
            return false;
        } catch (IOException e) {
            String msg = e.getMessage();
            YZJLog.debug(TAG, "prepareRecord failed at IOException:" + msg);
            if (callback != null) {
                callback.onRecordError(10006, msg);
            }
            releaseRecorder();
            return false;
        }
        YZJLog.debug(TAG, "prepareRecord end.");
        return true;
    }

}
