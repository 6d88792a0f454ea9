/*
 * Captures a business card photo through the camera, crops it to the viewfinder frame, saves it as
 * a JPEG and hands it to RecognizationManage, while showing the cropped image with a scan
 * animation. Two independent events, the recognition result and the end of the animation, both
 * route into finishRecognition, which acts only on the second call. In modes other than 302 a
 * recognized card is first checked against colleagues and friends by phone, and a match opens that
 * person's profile instead of returning data. The result fields are written in the recognition
 * callback and read when the activity result is built.
 */
package com.galvonex.scan.businesscardrecognize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;

import com.google.zxing.camera.CameraManager;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;
import com.galvonex.account.login.LoginContact;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ColleagueOrExtFriendByPhoneChecker;
import com.galvonex.utils.RecognizationManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 识别名片专用
 */
public class BusinessCardRecognizePresentor implements IBusinessCardRecognize.Presentor {
    /**
     * Recognized card and the image path reported by the recognizer; set in onRecognized and read
     * by finishRecognition to build the result intent.
     */
    private ContactInfoLocal contactInfo;
    private String imagePath;
    /**
     * 302 skips the phone lookup and returns the contact object, 300 returns JSON, and any other
     * value finishes without setting a result.
     */
    private int mode;//扫描模式
    private CameraManager cameraManager;
    private Context context;
    private IBusinessCardRecognize.View view;
    private CardViewfinderView viewfinder;
    /**
     * Set once the first capture starts and never reset, so repeated shutter presses trigger only
     * one capture.
     */
    private boolean finishing = false;


    /**
     * Gate for finishRecognition: false until the first of the two completion events arrives, so
     * the second one delivers the result.
     */
    private boolean imageSaved;
    public BusinessCardRecognizePresentor(CameraManager cameraManager, Context context, IBusinessCardRecognize.View view, CardViewfinderView viewfinder,int mode) {
        this.cameraManager = cameraManager;
        this.context = context;
        this.view = view;
        this.viewfinder = viewfinder;
        this.mode = mode;
        // Shortens the focus cycle to an interval of 1000 so the card stays sharp while the user
        // frames it.
        cameraManager.setAutoFocusInterval(1000);
    }

    /**
     * 播放拍照动画
     */
    @Override
    public void playShutterAnim() {
        view.playClickAnim();
    }

    /**
     * 识别图照
     *
     * @param imagePath    本地路径
     * @param deleteAfter 是否删除本地图片
     */
    @Override
    public void recognizeImage(String imagePath, final boolean deleteAfter) {
        // Captured separately because the callback's own imagePath parameter shadows this one and
        // may differ; the file to delete is always the one passed in.
        final String path = imagePath;
        view.stopClickAnim();
        RecognizationManage manage = new RecognizationManage(new RecognizationManage.CallBack() {
            @Override
            public void onRecognized(ContactInfoLocal local, String imagePath) {
                if (deleteAfter) {
                    deleteFile(path);
                }

                contactInfo = local;
                BusinessCardRecognizePresentor.this.imagePath = imagePath;
                // Mode 302 returns raw contact data to the caller, so it never needs the colleague
                // lookup.
                if(mode != 302){
                    checkContactByPhone(local);
                }else{
                    finishRecognition();
                }
            }

            @Override
            public void onRecognitionFailed() {
                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("recognize_error",null));
                if (deleteAfter) {
                    deleteFile(path);
                }
                ((Activity)context).finish();
            }
        });

        // Recognition is started before the preview is prepared, so the callbacks may fire while
        // the bitmap is still being decoded.
        manage.initRecognition( imagePath);


        File file = new File(imagePath);
        if(file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                ToastUtils.showShortToastText(context,FlutterMultiLangModel.getFormattedText("recognize_error",null));
                return;
            }

            // Landscape images are turned upright to match the portrait viewfinder, for example
            // 1920x1080 becomes 1080x1920 before scaling.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Scales to the exact crop rectangle size so the preview fills the viewfinder frame;
            // the aspect ratio is not preserved.
            Bitmap processedBitmap = Bitmap.createScaledBitmap(bitmap, (int) viewfinder.getCropRect().width(), (int) viewfinder.getCropRect().height(), true);
            // Without this call the animation never completes, so finishRecognition then receives
            // only the recognition event.
            showResultBitmap(processedBitmap);
        }else{
            ToastUtils.showShortToastText(context,FlutterMultiLangModel.getFormattedText("recognize_error",null));
        }

    }

    /**
     * 停止拍照动画
     */
    @Override
    public void stopShutterAnim() {
        view.stopClickAnim();
    }

    /**
     * 拍照
     */
    @Override
    public void takePicture() {
        // Hides the controls even when a capture is already under way.
        view.hideBtnAndMoveTypeView();
        if (finishing)
        {
            return;
        }
        finishing = true;
        cameraManager.takePicture(context, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                cameraManager.stopPreview();
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The camera delivers sensor-oriented frames, so portrait use needs a 90 degree
                // turn before the view coordinates apply.
                if (cameraManager.isPortrait())
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }

                int[] surfaceViewSize = view.getSurfaceViewSize();
                // Scaling to the surface view size puts the bitmap in the same coordinate space as
                // the viewfinder's crop rectangle, which is given in view pixels.
                bmp = Bitmap.createScaledBitmap(bmp, surfaceViewSize[0], surfaceViewSize[1], true);

                RectF rectF = viewfinder.getCropRect();
                Rect rect = new Rect();
                rectF.round(rect);

                // For example a crop rect of (40.4, 300.6, 1040.4, 900.6) rounds to left 40, top
                // 301, width 1000 and height 600.
                bmp = Bitmap.createBitmap(bmp, rect.left, rect.top, rect.width(), rect.height());
                File imageFile = createImageFile();
                if (imageFile == null) {
                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("recognize_error",null));
                    ((Activity)context).finish();
                    return;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(imageFile);
                    // Quality 100 keeps as much detail as possible for text recognition; a write
                    // error is only logged and recognition still runs on whatever file exists.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } catch (Exception e) {
                    YZJLog.error("RecognizeBusinessCard ", "Error accessing file: " + e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }

                recognizeAndDeleteImage(imageFile.getPath());
            }
        });

    }

    /**
     * Looks up the card's phone numbers among local contacts; the callback may arrive off the main
     * thread, hence the hop to the UI thread.
     */
    private void checkContactByPhone(ContactInfoLocal local) {
        //解析电话
        //电话是否是同事或者好友
        new ColleagueOrExtFriendByPhoneChecker(context, new ColleagueOrExtFriendByPhoneChecker.CheckPhoneCallBack() {
            @Override
            public void onResult(final PersonInfo personInfo) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (personInfo != null) {
                            PersonDetail detail = personInfo.parserToPerson(null);
                            if (detail != null) {
                                // A match bypasses finishRecognition, so the loading dialog is
                                // closed here and the activity finishes without a result.
                                if (LoadingDialog.getInstance().isShowing()) {
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                                ActivityIntentTools.openUserInfoIfNotSpace((Activity) context, detail);
                                ((Activity) context).finish();
                            } else {
                                finishRecognition();
                            }
                        } else {
                            finishRecognition();
                        }
                    }
                });
            }
        }).checkLocalContacts(local);
    }

    private void deleteFile(String imagePath) {
        File file = new File(imagePath);
        // Only regular files are removed, and a failed delete is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private File createImageFile()
    {
        // Images go to a BusinessCard folder under the public Pictures directory; a null return
        // makes the caller abort the capture.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BusinessCard");
        if (!storageDir.exists())
        {
            if (!storageDir.mkdirs())
            {
                YZJLog.error("BusinessCard", "Failed to create directory");
                return null;
            }
        }

        File imageFile = null;
        // Names have one-second resolution, such as IMG_ followed by yyyyMMdd_HHmmss and .jpg.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFile = new File(storageDir.getPath() + File.separator + "IMG_" + timestamp + ".jpg");

        return imageFile;
    }

    /**
     * The first call only flags the state and shows a loading dialog; the second call, from
     * whichever event comes later, dismisses it and returns the result.
     */
    private void finishRecognition() {
        if (imageSaved) {
            if (LoadingDialog.getInstance().isShowing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
            }
            Intent intent;
            switch (mode) {
                case 300:
                    intent = new Intent();
                    // Mode 300 returns the recognized items serialized as JSON plus the path of
                    // the cut image.
                    intent.putExtra("INFO_CARD_JSON_DATA", LoginContact.getJson(contactInfo.getItems()));
                    intent.putExtra("INFO_CARD_CUT_IMG_PATH", imagePath);
                    ((Activity)context).setResult(Activity.RESULT_OK,intent);
                    break;

                case 302:
                    intent = new Intent();
                    intent.putExtra("tag_contact_info", contactInfo);
                    intent.putExtra("tag_img_path", imagePath);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
            }
            ((Activity)context).finish();
        } else {
            // Reached by whichever of recognition or animation finishes first; the loading dialog
            // covers the wait for the other.
            imageSaved = true;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance().showLoading(context, "");
                }
            });
        }
    }

    private void recognizeAndDeleteImage(String imagePath)
    {
        // Camera captures are temporary files, so they are deleted once recognition reports
        // success or failure.
        recognizeImage(imagePath, true);
    }

    private void showResultBitmap(Bitmap bitmapResult) {
        // The animation's completion is one of the two events that finishRecognition waits for.
        viewfinder.startScanAnimation(new CardViewfinderView.ProgressCallback() {
            @Override
            public void onComplete() {
                finishRecognition();
            }
        });
        viewfinder.setResultBitmap(bitmapResult);
    }
}
