/*
 * Lets a web page scan an ID card. dispose reads isVertical and isFront, asks for camera
 * permission, and then starts the live-detect service's ID card recognizer with request code 100.
 * The result comes back through onActivityResult. There the portrait and ID card image bytes are
 * decoded and saved as files on an IO thread, at paths supplied by the same service. The file
 * paths are returned to the page on the main thread. A cancelled scan returns a payload with
 * success false, and a denied permission or a missing service fails the response directly.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.livedetect.services.ILiveDetectService;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @details:扫描身份证
 */
public class IDCardRecognizeOperation extends BaseJsMiddleOperation implements IJsActResult {

    private static final String TAG = "IDCardRecognizeOperation";

    public IDCardRecognizeOperation(Activity ctx, Object... args) {
        super(ctx, args);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);

        JSONObject obj = req.getParams();
        if (obj == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;
        }
        // Both flags default to false when the page leaves them out.
        final boolean isVertical = obj.optBoolean("isVertical", false);
        final boolean isFront = obj.optBoolean("isFront", false);

        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 1, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                ILiveDetectService liveDetectService = RouterManager.LiveDetect.getLiveDetectService();
                if (liveDetectService == null) {
                    // Without a live-detect service the response fails with a message that names
                    // this class.
                    mResp.fail(AndroidUtils.getFormattedString(com.ocrm.im.R.string.not_support_use, IDCardRecognizeOperation.class.getSimpleName()));
                    YZJLog.infoWithTag(TAG, "liveDetectService is null,not support");
                    mResp.sendResult();
                    return;
                }
                // Request code 100 must match the check in onActivityResult, or the scan result is
                // ignored.
                liveDetectService.startIdCardRecognize(mActivity, isVertical, isFront, 100);
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.CAMERA, true);
            }

            @Override
            public void onFailure() {
                // Records the denial in the log, sends a "camera permission denied" failure, and
                // tracks the permission as not granted.
                YZJLog.infoWithTag(TAG, "IDCardRecognizeOperation 相册权限授权失败");
                mResp.fail("camera permission denied");
                mResp.sendResult();
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.CAMERA, false);
            }
        }, Manifest.permission.CAMERA);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with any other request code is ignored. Result codes other than OK and
        // CANCELED send nothing and return false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Either extra may be absent and come back as null; saveCapturedImages treats that
                // as no file.
                byte[] portraitimg_bitmap = data.getByteArrayExtra("portraitimg_bitmap");
                byte[] idcardimg_bitmap = data.getByteArrayExtra("idcardimg_bitmap");
                saveCapturedImages(portraitimg_bitmap, idcardimg_bitmap);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            sendResult(false, AndroidUtils.getStringRes(com.ocrm.im.R.string.return_cancel_identify), null, null);
        }
        return false;
    }

    /**
     * Decoding and saving run on Schedulers.io, and the reply is sent on the main thread. A null
     * byte array, an empty decoded bitmap or a missing service leaves that map entry null, and the
     * reply turns it into an empty path string.
     */
    private void saveCapturedImages(final byte[] portraitBytes, final byte[] idCardBytes) {
        Observable.create(new ObservableOnSubscribe<Map<String, File>>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Map<String, File>> emitter) throws Exception {
                Map<String, File> result = new HashMap<>();

                Bitmap portraitBitmap = null;
                File captureFile = null;
                if (portraitBytes != null) {
                    portraitBitmap = BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length);
                    // A bitmap with zero bytes is not saved, so its entry stays null.
                    if (portraitBitmap.getByteCount() > 0) {
                        ILiveDetectService liveDetectService = RouterManager.LiveDetect.getLiveDetectService();
                        if (liveDetectService != null) {
                            captureFile = ImageUtils.saveBitmap(portraitBitmap, liveDetectService.getImagePath(mActivity, "portrait"));
                        }
                    }
                }

                Bitmap idCardBitmap = null;
                File idCardFile = null;
                if (idCardBytes != null) {
                    idCardBitmap = BitmapFactory.decodeByteArray(idCardBytes, 0, idCardBytes.length);
                    if (idCardBitmap.getByteCount() > 0) {
                        ILiveDetectService liveDetectService = RouterManager.LiveDetect.getLiveDetectService();
                        if (liveDetectService != null) {
                            idCardFile = ImageUtils.saveBitmap(idCardBitmap, liveDetectService.getImagePath(mActivity, "idcard"));
                        }
                    }
                }

                // Null values are stored on purpose; HashMap accepts them, and the consumer checks
                // each key.
                result.put("portrait", captureFile);
                result.put("idcard", idCardFile);

                emitter.onNext(result);
                emitter.onComplete();


            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, File>>() {
                    @Override
                    public void accept(Map<String, File> map) throws Exception {
                        String portraitImgFile = "";
                        if (map.get("portrait") != null) {
                            portraitImgFile = map.get("portrait").getPath();
                        }
                        String idCardImgFile = "";
                        if (map.get("idcard") != null) {
                            idCardImgFile = map.get("idcard").getPath();
                        }
                        // The ID card path goes before the portrait path, matching sendResult's
                        // parameter order.
                        sendResult(true, "", idCardImgFile, portraitImgFile);
                    }
                });
    }

    /**
     * Puts the outcome in the data object's "success" and "message" fields together with both
     * paths. This method never calls setSuccess, so a cancelled scan reports success false only
     * inside the data.
     */
    private void sendResult(boolean success, String msg, String idCardImgFile, String portraitImgFile) {
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("message", msg);
            result.put("idCardImgFile", idCardImgFile);
            result.put("portraitImgFile", portraitImgFile);
            mResp.setData(result);
            mResp.sendResult();
        } catch (JSONException e) {
            // If the JSON cannot be built, the response fails with the exception message.
            mResp.fail(e.getMessage());
            mResp.sendResult();
        }
    }
}
