/*
 * Gets the user's WeChat invoice cards for the page in two stages. dispose registers a local
 * broadcast receiver, synchronously requests a card signature for the sourceType (default
 * "INVOICE_WECHAT"), checks that its five fields are present and passes them to WXInvoice. The
 * outcome later arrives as a "com.galvonex.bridge.invoice" local broadcast; the receiver
 * unregisters itself, parses the JSON list into WXInvoiceResult objects and replies with
 * {"wxInvoiceCards": [{cardId, encryptCode}, ...]}. Each early error exit in dispose also
 * unregisters, so a receiver is left registered only while a WXInvoice call is outstanding.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.WXInvoice;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.request.InvoiceCardSignRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去获取发票列表
 */
public class GetWxInvoiceCardsOperation extends BaseJsMiddleOperation {

    public GetWxInvoiceCardsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Unregisters before anything else, so each registration handles at most one broadcast, even
     * one that is then ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver2();
            if (intent == null || !"com.galvonex.bridge.invoice".equals(intent.getAction())) {
                return;
            }

            // A missing "success" extra counts as failure, and the "error" extra is forwarded as
            // the message unchanged.
            if (!intent.getBooleanExtra("success", false)) {
                String tips = intent.getStringExtra("error");
                mResp.sendError(tips);
                return;
            }
            intent.getStringExtra("sourceType");
            String detailStr = intent.getStringExtra("invoiceCardResult");
            List<WXInvoiceResult> wxInvoiceCardResult = null;
            try {
                // Any parse exception is logged and answered with its message as the error.
                wxInvoiceCardResult = GsonUtils.fromJsonWithType(detailStr, new TypeToken<List<WXInvoiceResult>>() {
                });
                YZJLog.infoWithTag("InvoiceOperation", "微信客户端返回：" + detailStr);
            } catch (Exception e) {
                YZJLog.error("InvoiceOperation", e.getMessage());
                mResp.sendError(e.getMessage());
                return;
            }
            // A null parse result is answered as success with an empty object that has no
            // wxInvoiceCards key.
            if (wxInvoiceCardResult == null) {
                mResp.sendSuccess(new JSONObject());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Only cardId and encryptCode are forwarded; appId is dropped, and a null field is
                // left out because org.json's put with null removes the key.
                for (WXInvoiceResult result : wxInvoiceCardResult) {
                    JSONObject jsonInvoiceCard = new JSONObject();
                    jsonInvoiceCard.put("cardId", result.cardId);
                    jsonInvoiceCard.put("encryptCode", result.encryptCode);
                    jsonArray.put(jsonInvoiceCard);
                }
                jsonObject.put("wxInvoiceCards", jsonArray);
                mResp.sendSuccess(jsonObject);
            } catch (JSONException e) {
                mResp.sendError(e.getMessage());
            }
        }
    };

    /**
     * Must run before the signature request so the receiver is already listening when WXInvoice
     * starts.
     */
    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        JSONObject obj = req.getParams();
        String sourceType = "INVOICE_WECHAT";
        // Without params or a "sourceType" key, the "INVOICE_WECHAT" default is sent.
        if (obj != null && obj.has("sourceType")) {
            sourceType = obj.getString("sourceType");
        }
        registerReceiver2();
        NetManager manager = NetManager.getInstance();
        // executeSync blocks the calling thread until the signature response is available.
        Response<InvoiceCardSignRequest.Result> rs = manager.executeSync(new InvoiceCardSignRequest(sourceType, null));
        // Unregistering here keeps a failed request from leaving the receiver registered.
        if (!rs.isSuccess()) {
            resp.sendError(rs.getError().getErrorMessage());
            unregisterReceiver2();
            return;
        }
        InvoiceCardSignRequest.Result result = rs.getResult();
        // If any of the five signature fields is null, the request fails with the generic bridge
        // error and the result is logged.
        if (result.getAppId() == null
                || result.getCardSign() == null
                || result.getCardType() == null
                || result.getTimestamp() == null
                || result.getNonceStr() == null) {
            resp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            YZJLog.error("InvoiceOperation", result.toString());
            unregisterReceiver2();
            return;
        }
        // On this path the receiver stays registered, and the reply comes only from the broadcast
        // handler.
        new WXInvoice(mActivity).checkWxInvoiceInstalled(
                result.getAppId(),
                result.getCardSign(),
                result.getTimestamp(),
                result.getCardType(),
                result.getNonceStr());
    }

    public static class WXInvoiceResult implements IProguardKeeper {

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("encrypt_code")
        private String encryptCode;

        @SerializedName("app_id")
        private String appId;

        public String getAppId() {
            return appId;
        }

        public String getCardId() {
            return cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        @Override
        public String toString() {
            return "WXInvoiceResult{" +
                    "cardId='" + cardId + '\'' +
                    ", encryptCode='" + encryptCode + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }
}
