/*
 * Captures the page's web view as a bitmap and saves it as a PNG file under the image folder for
 * the current app id. The saved file name goes back to the page as data {"localId": name}, and an
 * empty name leads to sendError(null). The capture runs inside an RxJava Observable that is
 * subscribed and observed on the Android main thread, so the capture, the file write and the reply
 * all run there.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.utils.YZJFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 类名：WebViewScreenshotOperation.java <br>
 * 描述：视图截图 <br>
 */
public class WebViewScreenshotOperation extends BaseJsAppIdOperation {

	public WebViewScreenshotOperation(Activity activity, Object... args) {
		super(activity, args);
	}
	
	@Override
	public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
		super.dispose(request, response);

		// This is set before the check on params, so it also applies to the error paths below.
		response.setFinished(true);
		if (request.getParams() == null) {
			response.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
			return;
		}
		// A null web view fails this instanceof test as well, so it takes the error branch.
		if (getWebView() instanceof View) {
			Observable.create(new ObservableOnSubscribe<String>() {

				@Override
				public void subscribe(ObservableEmitter<String> emitter) throws Exception {
					String localId = "";
					if (getWebView() != null) {
						Bitmap bitmap = ImageUtils.captureWebViewBitmap(getWebView());
						// The name is the current millisecond clock reading plus ".png", e.g. a
						// reading of 1234 gives "1234.png".
						String fileName = System.currentTimeMillis()+".png";
						// localId stays "" unless the save returns true, and that empty value is
						// what later triggers the error reply.
						if(ImageUtil.saveBitmapToFile(bitmap, YZJFileUtils.getDocImageWebViewPath(getAppId()) + fileName, Bitmap.CompressFormat.PNG, true)){
							localId = fileName;
						}
					}
					emitter.onNext(localId);
					emitter.onComplete();
				}
			}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

				@Override
				public void accept(String fileName) throws Exception {
					if (!TextUtils.isEmpty(fileName)) {
						JSONObject data = new JSONObject();
						data.put("localId", fileName);
						mResp.sendSuccess(data);
					} else {
						mResp.sendError(null);
					}
				}
			});
		} else {
			mResp.sendError(null);
		}
		

	}
}
