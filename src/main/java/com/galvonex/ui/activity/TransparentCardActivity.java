/*
 * Shows a document image, identified by an id from the launching intent, as a translucent
 * full-screen view that closes when tapped. The image is fetched at its original size. In portrait
 * it fills the card view, and a rotate button appears when the image is wider than tall. In
 * landscape, or after tapping that button, a rotated copy fills the larger view instead. An
 * orientation listener feeds raw sensor angles through a main-thread handler, which maps them to a
 * rotation code and reloads only when that code changes and system auto-rotate is on.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

/**
 * 证件的透明页面
 * 功能：查看证件的透明页面
 */
public class TransparentCardActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key whose string value is the image id passed to the URL helper.
     */
    public static final String TAG_IMG_ID = "tag_img_id";

    private RelativeLayout rootLayout;
    private ImageView cardImage, rotateImage, maxImage;
    private String imageId;

    /**
     * Rotation code that starts as the display's rotation (0 to 3). After that,
     * orientationToRotation sets it only to 0, 1 or 3, and codes 1 and 3 select the rotated
     * layout.
     */
    private int rotation;
    private OrientationEventListener orientationListener;
    /**
     * Receives the sensor angle in msg.obj. Sensor callbacks are routed here so view changes run
     * on the thread that created the handler, the activity's main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ACCELEROMETER_ROTATION is 0 when the user has locked auto-rotate, and then sensor
            // changes are ignored and the current layout stays.
            int isRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if(isRotate != 0){
                int i = (int)msg.obj;
                int r = orientationToRotation(i);
                // Comparing codes keeps the image from being refetched on every small angle
                // change. For example, angles 100 and then 110 both map to 1, so only the first
                // triggers a reload.
                if (rotation != r){
                    rotation = r;
                    updateLayoutForRotation();
                }
            }
        }
    };

    /**
     * Maps degrees to a rotation code using open ranges: 226 to 314 gives 3, and 46 to 134 gives
     * 1. Everything else gives 0, including the exact boundaries 45, 135, 225 and 315 and the -1
     * the listener reports when the device lies flat.
     */
    private int orientationToRotation(int i){
        if (i > 225 && i < 315)
            return 3;
        else if(i > 45 && i < 135)
            return 1;
        else
            return 0;
    }

    /**
     * Codes 0 and 2 use the upright card layout, and codes 1 and 3 use the rotated full view.
     */
    private void updateLayoutForRotation(){
        if (rotation == 0 || rotation == 2){
            loadImage();
        } else {
            loadRotatedImage();
        }
    }

    /**
     * Hides the card and its rotate button, shows the loading dialog, refetches the original image
     * and then shows a rotated copy in maxImage. The rotate button also calls this, and that path
     * leaves the rotation code unchanged.
     */
    private void loadRotatedImage(){
        cardImage.setVisibility(View.GONE);
        rotateImage.setVisibility(View.GONE);

        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("ext_text_now_loading",null));
        ImageLoaderUtils.loadWithProgress(this, YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(imageId, "original"),
                R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress, long total) {

                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                        // Dismisses the loading dialog whether or not the load succeeded. On
                        // success, onResourceReady dismisses it again.
                        LoadingDialog.getInstance().dismissLoading();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int degrees;
                        // The condition holds only when rotation is 1, which gives 270 degrees.
                        // Any other code, such as 3, or the 0 seen when the rotate button is
                        // tapped in portrait, gives 90.
                        if((rotation == 1 || rotation == 3) && rotation == 1){
                            degrees = 270;
                        } else {
                            degrees = 90;
                        }
                        //用Matrix对象
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        // With a quarter-turn matrix, createBitmap returns a new bitmap whose
                        // width and height are swapped, and the true flag filters the result.
                        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);

                        LoadingDialog.getInstance().dismissLoading();
                        maxImage.setImageBitmap(bitmap);
                        maxImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Upright layout: hides the rotated view and shows the fetched image in cardImage.
     */
    private void loadImage(){
        maxImage.setVisibility(View.GONE);
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("ext_text_now_loading",null));

        cardImage.setVisibility(View.GONE);
        rotateImage.setVisibility(View.GONE);
        ImageLoaderUtils.loadWithProgress(this, YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(imageId, "original"),
                R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress, long total) {

                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                        LoadingDialog.getInstance().dismissLoading();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LoadingDialog.getInstance().dismissLoading();
                        cardImage.setImageBitmap(resource);
                        cardImage.setVisibility(View.VISIBLE);
                        // The rotate button is offered only for landscape-shaped images, such as
                        // 1600x1000, and not for square or tall ones.
                        if (resource.getHeight() < resource.getWidth())
                            rotateImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the background or the rotated image closes the screen, and the rotate button
        // switches to the rotated view.
        if (id == R.ViewId.iv_max || id == R.ViewId.rl_root) {
            finish();
        } else if (id == R.ViewId.iv_rotate) {
            loadRotatedImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transparent);
        imageId = getIntent().getStringExtra(TAG_IMG_ID);
        cardImage = findViewById(R.ViewId.iv_card);
        rootLayout = findViewById(R.ViewId.rl_root);
        rotateImage = findViewById(R.ViewId.iv_rotate);
        maxImage = findViewById(R.ViewId.iv_max);

        rootLayout.setOnClickListener(this);
        maxImage.setOnClickListener(this);
        rotateImage.setOnClickListener(this);

        // Reading the display rotation first picks the initial layout before any sensor event
        // arrives.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        updateLayoutForRotation();

        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int i) {
                // Wrapping the angle in a Message moves the work out of the sensor callback and
                // onto the handler.
                Message message = new Message();
                message.obj = i;
                handler.sendMessage(message);
            }
        };
        // The listener runs only when the device can report orientation; otherwise the screen
        // keeps its initial layout.
        if(orientationListener.canDetectOrientation()){
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks once the activity is destroyed.
        orientationListener.disable();
    }
}
