/*
 * Shows an image in a uCrop gesture view configured from intent extras, then returns the crop to
 * the caller through setResult. onCreate sets up a full-screen window, reads the extras into
 * fields and hands them to the crop view; the cancel, done and reset handlers then act on that
 * view. A finished crop, whether it succeeded or failed, is wrapped in an IMGCropResult and
 * returned with RESULT_OK, so the caller tells the two apart by the result's own code, not by the
 * activity result code.
 */
package com.galvonex.func.imge;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.base.BaseFragmentActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;
import com.galvonex.func.imageedit.R;

public class IMGCropActivity extends BaseFragmentActivity {

	/**
	 * Stays null when either URI extra is missing, and then the done and reset handlers do
	 * nothing.
	 */
	private GestureCropImageView cropImageView;

	private Uri inputUri;
	private Uri outputUri;
	private float cropAspectRatio;
	private int imageWidth;
	private int imageHeight;

	 private void applyNavigationBarColor(){
		 getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
	}

	/**
	 * Missing extras fall back to a 1.0 aspect ratio and a 640 by 640 maximum size; with no intent
	 * at all, the fields keep null and zero.
	 */
	private void readIntentExtras(){
		Intent intent=getIntent();
		if(intent!=null){
			this.inputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.InputUri");
			this.outputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
			this.cropAspectRatio=intent.getFloatExtra("com.galvonex.func.imageedit.CropAspectRatio",1.0f);
			this.imageHeight=intent.getIntExtra("com.galvonex.func.imageedit.ImageHeight",640);
			this.imageWidth=intent.getIntExtra("com.galvonex.func.imageedit.ImageWidth",640);
		}
	}

	private void setupCropView(UCropView uCropView){
		// Without both URIs there is nothing to load or write, so the view is left unconfigured.
		if (inputUri == null || outputUri == null) {
			return;
		}
		// Any failure here is swallowed; cropImageView may already be set if a later call throws.
		try {
			cropImageView = uCropView.getCropImageView();
			// Uses the view's own maximum bitmap size as the decode limit in both directions.
			cropImageView.setImageUri(inputUri, outputUri, cropImageView.getMaxBitmapSize(), cropImageView.getMaxBitmapSize());
			// The width and height extras cap the saved image size, not the displayed one.
			cropImageView.setMaxResultImageSizeX(this.imageWidth);
			cropImageView.setMaxResultImageSizeY(this.imageHeight);
			cropImageView.setTargetAspectRatio(this.cropAspectRatio);
		} catch (Exception e) {
		}
	}

	private void initView(){
		UCropView uCropView = findViewById(R.id.ucrop);
		setupCropView(uCropView);
	}


	/**
	 * Always reports RESULT_OK, even for a failure result, then closes the activity.
	 */
	void deliverResult(IMGCropResult message) {
		Intent intent=new Intent();
		intent.putExtra("com.galvonex.func.imageedit.OutputData",message);
		setResult(RESULT_OK,intent);
		finish();
	}


	protected IMGCropResult getError(Throwable throwable) {
		Intent intent=new Intent();
		intent.putExtra("com.galvonex.func.imageedit.Error",throwable);
		// Code 96 is a value isSuccess rejects; the throwable travels as a serializable extra.
		return new IMGCropResult(96,intent);
	}

	protected IMGCropResult getResult(Uri outputUri,float cropAspectRatio,int x,int y,int imageWidth,int imageHeight) {
		Intent intent=new Intent();
		intent.putExtra("com.galvonex.func.imageedit.OutputUri",outputUri);
		intent.putExtra("com.galvonex.func.imageedit.CropAspectRatio",cropAspectRatio);
		intent.putExtra("com.galvonex.func.imageedit.ImageWidth",imageWidth);
		intent.putExtra("com.galvonex.func.imageedit.ImageHeight",imageHeight);
		intent.putExtra("com.galvonex.func.imageedit.OffsetX",x);
		intent.putExtra("com.galvonex.func.imageedit.OffsetY",y);
		// Code 97 is the value IMGCropResult.isSuccess checks for.
		return new IMGCropResult(97,intent);
	}

	/**
	 * 取消裁剪
	 */
	public void onClipCancel(View v){
		// Returns no data intent, so the caller gets no IMGCropResult.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 裁剪完成
	 */
	public void onClipDone(View v){
		if(cropImageView!=null){
			// Saves with IMGCrop.COMPRESS_FORMAT at quality 90; the callback carries the crop
			// offsets and the saved size.
			cropImageView.cropAndSaveImage(
					IMGCrop.COMPRESS_FORMAT, 90, new BitmapCropCallback() {
						@Override
						public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
							// The aspect ratio is read back from the view rather than taken from
							// the field.
							deliverResult(getResult(resultUri,getCropImageView(IMGCropActivity.this).getTargetAspectRatio(),offsetX, offsetY, imageWidth,imageHeight));
						}

						@Override
						public void onCropFailure(@NonNull Throwable t) {
							deliverResult(getError(t));
						}
			});
		}
	}

	/**
	 * 重置
	 */
	public void onClipReset(View v) {
		if (cropImageView != null) {
			// An identity matrix drops the user's zoom, pan and rotation; the view then fits the
			// image back inside the crop bounds.
			cropImageView.setImageMatrix(new Matrix());
			cropImageView.setImageToWrapCropBounds(false);
		}
	}

	/**
	 * Lets the anonymous crop callback reach the view field.
	 */
	static GestureCropImageView getCropImageView(IMGCropActivity activity){
		return activity.cropImageView;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_crop_activity);
		// The extras are read before initView because setupCropView reads these fields.
		readIntentExtras();
		applyNavigationBarColor();
		initView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
