/*
 * Opens the app's capture screen through an intent action limited to the caller's own package,
 * with options set as extras by a small Builder. The launch methods differ only in which extras
 * they set. The plain and options launchers use capture type 1004, and the edit launchers use
 * 1003. Builder.start either starts for a result with a bottom-in animation when given an
 * Activity, or starts in a new task, where no result is delivered.
 */
package com.galvonex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.core.foundation.R;

public class CameraPicker {

    /**
     * Passes a null output path, which is still put into the intent as an extra.
     */
    public static void launchCamera(Context context, int requestCode) {
        launchCameraWithOutput(context, null, requestCode);
    }

    public static void launchCameraWithOutput(Context context, String videoSavePath,
                                              int requestCode) {
        createBuilder(context)
                .setCaptureType(1004)
                .setCompletedWithEdit(false)
                .setOutputPath(videoSavePath)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }

    /**
     * Same as launchCameraWithOutput, plus the front-camera choice and the maximum video duration
     * extras.
     */
    public static void launchCaptureWithOptions(Context context, String videoSavePath,
                                                int requestCode, boolean isFrontCamera, int videoMaxDuration) {
        createBuilder(context)
                .setCaptureType(1004)
                .setCompletedWithEdit(false)
                .setFrontCamera(isFrontCamera)
                .setVideoMaxDuration(videoMaxDuration)
                .setOutputPath(videoSavePath)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }
    /**
     * 单独拍照,带编辑
     *
     * @param requestCode 打开请求码
     */
    public static void launchEditCapture(Context context, String videoSavePath,
                                         boolean isCompletedWithEdit,int editFrom,int requestCode) {
        // Here the edit flag and editFrom come from the caller, while the other launchers force
        // the edit flag to false.
        createBuilder(context)
                .setCaptureType(1003)
                .setOutputPath(videoSavePath)
                .setCompletedWithEdit(isCompletedWithEdit)
                .setEditFrom(editFrom)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }

    /**
     * 单独拍照,带编辑,可指定前置摄像头
     *
     * @param requestCode 打开请求码
     */
    public static void launchEditCaptureFrontCamera(Context context, String videoSavePath,
                                         boolean isCompletedWithEdit,int editFrom,int requestCode,boolean isFront) {
        // Same extras as launchEditCapture, plus the front-camera flag.
        createBuilder(context)
                .setCaptureType(1003)
                .setOutputPath(videoSavePath)
                .setCompletedWithEdit(isCompletedWithEdit)
                .setEditFrom(editFrom)
                .setFrontCamera(isFront)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }

    private static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder{
        /**
         * Every setter mutates this one Intent, so extras accumulate and a later call with the
         * same key overwrites the earlier value.
         */
        private final Intent intent;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent("com.galvonex.camera.capture");
        }
        Builder setCompletedWithEdit(boolean isCompletedWithEdit){
            intent.putExtra("extra_completed_with_edit",isCompletedWithEdit);
            return this;
        }

        Builder setCaptureType(int captureType){
            intent.putExtra("extra_camera_capture_type",captureType);
            return this;
        }

        Builder setEditFrom(int editFrom){
            intent.putExtra("extra_capture_edit_from",editFrom);
            return this;
        }

        Builder setFrontCamera(boolean isFrontCamera){
            intent.putExtra("extra_camera_front_or_rear",isFrontCamera);
            return this;
        }

        Builder setOutputPath(String outputPath){
            intent.putExtra("extra_capture_output_path",outputPath);
            return this;
        }

        /**
         * Restricts intent resolution to that package, so only an activity inside it can handle
         * the action.
         */
        Builder setPackage(String pkgName){
            this.intent.setPackage(pkgName);
            return this;
        }

        Builder setVideoMaxDuration(int videoMaxDuration){
            intent.putExtra("extra_camera_video_max_duration",videoMaxDuration);
            return this;
        }

        /**
         * requestCode is used only on the Activity path; a plain Context cannot receive a result.
         */
        void start(int requestCode){
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent,requestCode);
                ((Activity) context).overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
            }else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
