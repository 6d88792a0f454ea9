/*
 * Starts the business-card scanner from a JS bridge call and answers the call when the scanner's
 * activity result arrives in onActivityResult. A successful scan replies with the scanner's card
 * JSON with the cropped card image added as a Base64 JPEG under "imgData"; a cancelled scan,
 * another request code or unparsable card JSON replies with the card_recognize_error text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.BitmapUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:处理扫描名片业务<br>
 *
 */

public class ScanBizCardOperation extends BaseJsMiddleOperation implements IJsActResult {

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        // The scanner is started on the main thread with REQUEST_SCAN_BIZ_CARD, the code
        // onActivityResult matches.
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                CameraFetureBizActivity.startBizSDKForJSResponse(mActivity, RequestCodeConstants.REQUEST_SCAN_BIZ_CARD);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodeConstants.REQUEST_SCAN_BIZ_CARD) {
            String jsonStr = data.getStringExtra("INFO_CARD_JSON_DATA");
            String croppedImagePath = data.getStringExtra("INFO_CARD_CUT_IMG_PATH");

            // Stays empty when no file exists at the cropped image path, so "imgData" is then an
            // empty string.
            String encodedImageResult = "";
            File croppedImage = new File(croppedImagePath);
            if (croppedImage.exists()) {
                // Size is logged in whole KB by integer division, e.g. 2,500 bytes logs as 2.
                YZJLog.warn("asos", "imgPath = " + croppedImagePath + " imgSize = " + croppedImage.length() / 1024);
                encodedImageResult = BitmapUtil.toJpegBase64(ImageUtil.decodeFile(croppedImage));
            }

            mResp.setSuccess(true);
            mResp.setErrorMessage("");
            // Error code 1 is set on every branch, the success reply included.
            mResp.setErrorCode(1);

            try {
                JSONObject json = new JSONObject(jsonStr);
                json.put("imgData", encodedImageResult);
                mResp.setData(json);
                mResp.sendResult();
            } catch (JSONException e) {
                mResp.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.card_recognize_error) + "：JSON parse error");
                mResp.setErrorCode(1);
                mResp.sendResult();
            }
        } else {
            mResp.setSuccess(false);
            mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.card_recognize_error));
            mResp.setErrorCode(1);
            mResp.sendResult();
        }
        // Returns false on every path.
        return false;
    }

    protected ScanBizCardOperation() {
        super(null, null);
    }
}
