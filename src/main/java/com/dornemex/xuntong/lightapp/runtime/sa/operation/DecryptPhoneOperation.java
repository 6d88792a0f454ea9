/*
 * Decrypts an encrypted phone number given by the page in "cipherNum" and replies with the plain
 * number as "plainNum". Decryption starts on the main thread and answers from the
 * SecretDataManager callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.oppobiz.secret.SecretDataManager;

import org.json.JSONException;
import org.json.JSONObject;

// 手机号解密
// 参数：cipherNum 手机号密文
// 返回手机号明文
public class DecryptPhoneOperation extends BaseJsMiddleOperation {

    protected DecryptPhoneOperation() {
        super(null, null);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Marked finished up front because the real reply comes later from the decryption
        // callback.
        resp.setFinished(true);

        final JSONObject params = req.getParams();
        // Missing params set failure, error code -1 and the js_bridge_2 message, then also send
        // that message as an error.
        if (params == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        runOnMainThread(new Runnable() {
            public void run() {
                // A missing "cipherNum" is passed to decrypt as an empty string.
                String cipherNum = params.optString("cipherNum"); // 手机号密文
                SecretDataManager.getInstance().decrypt(cipherNum, new SecretDataManager.ICallBack() {
                    @Override
                    public void onResult(String plainNum) {
                        JSONObject data = new JSONObject();
                        try {
                            // A JSONException here is swallowed, and the reply then still reports
                            // success with data that may lack "plainNum".
                            data.put("plainNum", plainNum);
                        } catch (JSONException e) {
                        }
                        resp.setSuccess(true);
                        resp.setData(data);
                        resp.sendResult();
                    }
                });
            }
        });

    }
}
