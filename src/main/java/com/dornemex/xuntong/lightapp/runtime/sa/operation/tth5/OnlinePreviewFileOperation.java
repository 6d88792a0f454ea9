/*
 * Asks a preview service for an online view of a remote file and opens the returned address in a
 * web screen. dispose reads fileUrl, fileName and fileSize with the throwing getters, builds the
 * request with buildPreviewRequest, and observes the reply on the main thread. A null result or a
 * nonzero code sends an error to the page. Otherwise the data's string form is opened with the
 * file name as title, and then success is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.utils.DateUtil;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.scan.bean.ResLoginQRcodeBean;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.oppo.im.net.CommonRequest;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlinePreviewFileOperation extends BaseJsMiddleOperation {

    public OnlinePreviewFileOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }


    /**
     * Collects the URL-encoded url, name and file code, plus the size, app id, platform 1, the
     * current user's job number and name, and a server-synced timestamp in seconds. It passes this
     * map to UrlUtils.createUrl with the service base address and the preview path. The same map
     * is also attached as parameters on a CommonRequest whose reply is parsed as
     * ResLoginQRcodeBean.
     */
    private Observable<Response<ResLoginQRcodeBean>> buildPreviewRequest(String url, String fileName, long fileSize, String md5) {
        Map<String, Object> params = new HashMap<>();
        // If any put throws, for example URLEncoder.encode on a null name, the remaining keys are
        // skipped. The request still goes out with only the keys added before the exception.
        try {
            params.put("file_url", URLEncoder.encode(url, "UTF-8"));
            params.put("file_name", URLEncoder.encode(fileName, "UTF-8"));
            params.put("file_size", fileSize);
            params.put("file_code", URLEncoder.encode(EncryptDESUtil.stringToMD516Bit(md5), "UTF-8"));
            params.put("app_id", UrlConstant.TT_DFSDG_APPID);
            params.put("platform", 1);
            params.put("user_code", Me.get().jobNo);
            params.put("timestamp", DateUtil.getCurrentTimeSecondBySyncServer(mActivity));
            params.put("watermark_txt", Me.get().userName);
        } catch (Exception e) {
        }
        String sigUrl = UrlUtils.createUrl(UrlConstant.TT_DFSDG_ADDRESS + "", params, "/api/online_file_preview");
        return NetManager.getInstance().observe(new CommonRequest<>(
                0, sigUrl, null).setParam(params).setTypeClass(ResLoginQRcodeBean.class));
    }


    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }
        // getString and getLong throw JSONException for a missing key. That exception propagates
        // out of dispose without an error result being sent.
        final String fileUrl = params.getString("fileUrl");
        final String fileName = params.getString("fileName");
        final long fileSize = params.getLong("fileSize");

        buildPreviewRequest(fileUrl, fileName, fileSize, fileUrl)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
            @Override
            public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                ResLoginQRcodeBean data = response.getResult();
                if (data == null || data.getCode() != 0) {
                    ADH5Result.sendErrorResultToH5(resp);
                    return;
                }

                // The toString of the data field becomes the address that is opened.
                final String url = data.getData().toString();
                YZJLog.debugDefault("OnlinePreviewFileOperation#dispose url :" + url);
                LightAppUIHelper.openWeb(mActivity, new WebParams.Builder()
                        .setTitle(fileName)
                        .setUrlParams(url));
                ADH5Result.sendSuccessResultToH5(resp);
            }
        });
    }
}
