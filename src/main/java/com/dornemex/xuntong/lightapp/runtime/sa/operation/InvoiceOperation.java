/*
 * Lets the page pick invoices and returns server-side invoice ids for them. dispose first fetches
 * signing fields with a blocking InvoiceCardSignRequest, then opens the WXInvoice chooser. The
 * chooser's result comes back later as a local broadcast that invoiceReceiver handles. The
 * receiver turns the picked cards into an InvoiceCardRequest and answers the page through mResp
 * when that request completes. The receiver is registered before the sign request and removed on
 * both early failure paths, or as the first step of onReceive, so each call handles one result.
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
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.request.InvoiceCardRequest;
import com.galvonex.request.InvoiceCardSignRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @选择微信发票
 */
public class InvoiceOperation extends BaseJsMiddleOperation {
    public InvoiceOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        JSONObject data = req.getParams();

        // Defaults to INVOICE_WECHAT when params are null or lack sourceType. This value feeds
        // only the sign request; the receiver later takes its own sourceType from the broadcast
        // extras.
        String sourceType = "INVOICE_WECHAT";
        if ((data != null) && data.has("sourceType")) {
            sourceType = data.getString("sourceType");
        }

        // Registered before the network call and the chooser, so the receiver is in place when a
        // result is broadcast. Every failure path below must unregister it.
        registerInvoiceReceiver();
        // executeSync blocks the calling thread until the sign response arrives.
        Response signResponse = NetManager.getInstance().executeSync(new InvoiceCardSignRequest(sourceType, null));
        if (signResponse.isSuccess()) {
            InvoiceCardSignRequest.Result result = (InvoiceCardSignRequest.Result) signResponse.getResult();
            // chooseInvoice needs all five signing fields. If any is null, the call fails with the
            // js_bridge_2 string, the whole result is logged and the receiver is dropped.
            if (result.getAppId() == null
                    || null == result.getCardSign()
                    || null == result.getCardType()
                    || null == result.getTimestamp()
                    || null == result.getNonceStr()) {
                resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                YZJLog.error("InvoiceOperation", result.toString());
                unregisterInvoiceReceiver();
            } else {
                //选发票
                WXInvoice wxInvoice = new WXInvoice(mActivity);
                // Argument order is appId, cardSign, timestamp, cardType, nonceStr, with timestamp
                // before cardType. No response is sent here; the page is answered later from
                // invoiceReceiver.
                wxInvoice.chooseInvoice(result.getAppId(), result.getCardSign(), result.getTimestamp(), result.getCardType(), result.getNonceStr());
            }
        } else {
            // The server's error message becomes the failure text sent to the page.
            resp.fail(signResponse.getError().getErrorMessage());
            unregisterInvoiceReceiver();
        }
    }

    private void registerInvoiceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(invoiceReceiver, intentFilter);
    }

    private void unregisterInvoiceReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(invoiceReceiver);
    }

    /**
     * register and unregister both use this one instance, so it must not be replaced between them.
     */
    private BroadcastReceiver invoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes the listener one-shot, whatever the outcome below.
            unregisterInvoiceReceiver();
            if (intent != null && "com.galvonex.bridge.invoice".equals(intent.getAction())) {
                // A missing success extra counts as failure, and the error extra, which may be
                // null, is passed to fail unchanged.
                boolean success = intent.getBooleanExtra("success", false);
                if (!success) {
                    String error = intent.getStringExtra("error");
                    mResp.fail(error);
                    return;
                }

                String sourceType = intent.getStringExtra("sourceType");
                String body = intent.getStringExtra("invoiceCardResult");

                List<WXInvoiceResult> invoiceResults = null;
                try {
                    // body is a JSON array of objects with card_id, encrypt_code and app_id keys.
                    // Any parse exception fails the call with its message.
                    invoiceResults = GsonUtils.fromJsonWithType(body, new TypeToken<List<WXInvoiceResult>>() {
                    });
                    YZJLog.infoWithTag("InvoiceOperation", "微信客户端返回：" + body);
                } catch (Exception e) {
                    YZJLog.error("InvoiceOperation", e.getMessage());
                    mResp.fail(e.getMessage());
                    return;
                }

                // A null list is answered with an empty success object rather than an error.
                if (invoiceResults == null) {
                    mResp.sendSuccess(new JSONObject());
                    return;
                }

                // Only cardId and encryptCode are forwarded, and appId is not sent. An empty list
                // still produces a request, with zero cards.
                List<InvoiceCardRequest.InvoiceCard> cards = new ArrayList<>();
                for (WXInvoiceResult wxInvoiceResult : invoiceResults) {
                    InvoiceCardRequest.InvoiceCard invoiceCard = new InvoiceCardRequest.InvoiceCard();
                    invoiceCard.setCardId(wxInvoiceResult.getCardId());
                    invoiceCard.setEncryptCode(wxInvoiceResult.getEncryptCode());
                    cards.add(invoiceCard);
                }

                // The server answer is a JSON array placed under invoiceIds, giving the page
                // {"invoiceIds":[...]}. A JSONException while building it becomes a failure.
                InvoiceCardRequest request = new InvoiceCardRequest(sourceType, cards, new Response.Listener<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray result) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("invoiceIds", result);
                            mResp.sendSuccess(jsonObject);
                        } catch (JSONException e) {
                            YZJLog.error("InvoiceOperation", e.getMessage());
                            mResp.fail(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        mResp.fail(e.getErrorMessage());
                    }
                });

                // enqueue is asynchronous, so onReceive returns before the page gets its answer.
                NetManager.getInstance().enqueue(request);

            }
        }
    };

    /**
     * Gson model for one entry of the invoiceCardResult array; the snake_case keys map onto these
     * fields through SerializedName.
     */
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
