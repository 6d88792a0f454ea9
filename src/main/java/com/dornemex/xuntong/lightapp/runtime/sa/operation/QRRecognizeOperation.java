/*
 * Takes a camera photo and sends it for QR recognition, then answers the page with the decoded
 * text. dispose asks for file permission on the DCIM folder. Once permission is granted, it
 * creates a timestamped JPEG path under DCIM/Camera, registers with the result model and launches
 * the capture intent. onActivityResult unregisters, shows a loading dialog and runs
 * recognizeQrCode on the I/O scheduler, which submits the photo as a network request and answers
 * from its success or failure callback. captureFile carries the path from the capture step to
 * recognition.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;
import com.galvonex.utils.TTPermissionUtils;
import com.ocrm.im.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @note 二维码识别
 */
public class QRRecognizeOperation extends BaseJsAppIdOperation implements IJsActResult {
    private File captureFile;

    public QRRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * The mkdirs result is ignored, and an existing directory is accepted. Only the File object is
     * built here; EXTRA_OUTPUT then points the camera at it.
     */
    private File buildCaptureFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "Camera" + File.separator);
        dir.mkdirs();
        File file = new File(dir, createCaptureFileName());
        return file;
    }

    /**
     * Produces IMG_, the date and the time to the second, then .jpg. Two captures in the same
     * second therefore get the same name.
     */
    private String createCaptureFileName() {
        Date d1 = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(d1) + ".jpg";
    }

    /**
     * Without mounted external storage it shows a toast and returns null instead of an intent.
     */
    private Intent buildCaptureIntent(Context context, File captureFile) {
        if (Utils.isExternalStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to captureFile, and return-data
            // false asks for no bitmap in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            intent.putExtra("return-data", false);
            return intent;
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Runs on the I/O scheduler. The image helper converts the local path with the app id before
     * it is set on the request. Both callbacks dismiss the loading dialog shown in
     * onActivityResult. On success the decoded text is also shown as a toast and returned under
     * qrcode_str.
     */
    private void recognizeQrCode() {
        // Returns without sending anything when no capture file was prepared.
        if (captureFile == null) {
            return;
        }
        String url = ImageUtils.getWebViewImagePath(captureFile.getAbsolutePath(), getAppId());
        QRAPIRequest request = new QRAPIRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.showShortToastText(mActivity, result);
                LoadingDialog.getInstance().dismissLoading();
                mResp.sendSuccess(new JSONObject(Collections.singletonMap("qrcode_str", result)));
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                mResp.sendError(e.getMessage());
            }
        });
        request.setPhotoPath(url);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        // This operation registers for the camera's result itself, and is done once it has answered.
        mResp.setNotifyActivityResult(false);
        // Denial shows a permission tip and answers with the no-permission message. The permission
        // request targets the DCIM folder path.
        TTPermissionUtils.instance.requestFileTypePermissionsWithTarget(mActivity, new PermissionListener() {
            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.instance.showPermissionTip(mActivity, TTPermissionUtils.FileType.IMAGE);
                mResp.sendError(AndroidUtils.getStringRes(R.string.no_permission));
            }

            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Intent intent;
                // captureFile is set before the intent is built, so onActivityResult and
                // recognizeQrCode read the same path.
                captureFile = buildCaptureFile();
                intent = buildCaptureIntent(mActivity, captureFile);
                // If launching throws, the error is sent and the registration is undone, so the
                // model keeps no stale entry.
                try {
                    // The camera's result reaches this operation through the page's result model.
                    getResultModel().register(QRRecognizeOperation.this);
                    mActivity.startActivityForResult(intent, RequestCodeConstants.REQ_CAPTURE_PHOTO);
                } catch (Exception e) {
                    mResp.sendError(e.getMessage());
                    getResultModel().unregister(QRRecognizeOperation.this);
                }
            }
        }, TTPermissionUtils.FileType.IMAGE, Environment.getExternalStorageDirectory() + File.separator + "DCIM");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unregisters first, so each registration serves exactly one result, whatever its outcome.
        // Any result other than RESULT_OK answers with an error and skips recognition; requestCode
        // is not checked.
        getResultModel().unregister(this);
        if (resultCode != Activity.RESULT_OK) {
            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_1));
            return false;
        }
        LoadingDialog.getInstance().showLoading(mActivity, "");
        // The loading dialog stays up until one of the request callbacks dismisses it.
        OCDSchedulers.getIoScheduler().scheduleDirect(() -> recognizeQrCode());
        return false;
    }
}
