/*
 * Opens a handwriting signature screen for a JS bridge request and answers the page with the drawn
 * image as Base64 PNG. dispose checks the params and copies the pen, color and background options
 * into the screen's parameter. It registers this operation with the result model and then starts
 * the screen. onActivityResult later reads the saved image file on an IO thread and answers on the
 * main thread through mResp. A cancelled or failed screen is answered with error code 19301.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.utils.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 手写签名板
 */

public class SignaturePadOperation extends BaseJsMiddleOperation implements IJsActResult {

    public SignaturePadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Set before the params are checked, so it applies to the error return below as well as to
        // the later result.
        resp.setFinished(true);
        JSONObject reqData = req.getParams();
        // With no params, an error is sent and no screen is opened or registered.
        if (reqData == null) {
            resp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        SignaturePadActivity.Parameter parameter = new SignaturePadActivity.Parameter();
        parameter.bgTransparent = reqData.optBoolean("bgTransparent");
        // optInt falls back to 1 when the key is absent or not a number, and optBoolean above
        // falls back to false.
        parameter.color = reqData.optInt("selectedColor", 1);
        parameter.pen = reqData.optInt("selectedPen", 1);

        Intent intent = new Intent();
        intent.setClass(mActivity, SignaturePadActivity.class);
        // Passing an object as an extra requires it to be Parcelable or Serializable.
        intent.putExtra("parameter", parameter);
        // onActivityResult uses this request code to pick out this result from others; the result
        // reaches this operation through the page's result model.
        getResultModel().register(this);
        // Registration comes before the launch, so the result model already holds this operation
        // when the result arrives.
        mActivity.startActivityForResult(intent, RequestCodeConstants.REQUEST_SIGNATURE_PAD);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes are ignored here.
        if (requestCode == RequestCodeConstants.REQUEST_SIGNATURE_PAD) {
            if (resultCode == Activity.RESULT_OK) {
                // File decoding and Base64 encoding run on the io scheduler, and the answer is
                // delivered on the main thread.
                Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String bitmapFile = data.getStringExtra("bitmap_file");
                        // A missing path is emitted as an empty string, which ends as a success
                        // with no base64 key.
                        if (TextUtils.isEmpty(bitmapFile)) {
                            emitter.onNext("");
                            emitter.onComplete();
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile);
                        // decodeFile returns null for an unreadable or non-image file, and that
                        // case is also emitted as an empty string.
                        if (bitmap != null) {
                            emitter.onNext(BitmapUtil.toBase64(bitmap, Bitmap.CompressFormat.PNG));
                        } else {
                            emitter.onNext("");
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String base64) throws Exception {
                                JSONObject reqData = new JSONObject();
                                if (!TextUtils.isEmpty(base64)) {
                                    reqData.put("base64", base64);
                                }
                                mResp.sendSuccess(reqData);
                            }
                        });
                // The subscription is tracked for disposal only when the activity is a
                // BaseFragmentActivity.
                if (mActivity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) mActivity).getCompositeDisposable().add(disposable);
                }
            } else {
                // Any result other than RESULT_OK, such as RESULT_CANCELED when the user backs
                // out, is reported as failure 19301.
                mResp.setSuccess(false);
                mResp.setErrorCode(19301);
                mResp.sendResult();
            }
            // The pad's result is handled: this operation waits for no more results.
            getResultModel().unregister(this);
        }
        // Returns false on every path.
        return false;
    }
}
