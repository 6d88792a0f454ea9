/*
 * Requests invoice card-signing data from the card-sign endpoint and maps the JSON reply onto a
 * Result holding a ticket, app id, signature, card type, nonce and timestamp. The constructor
 * fixes the URL and stores sourceType. getParams sends sourceType as the only parameter, and parse
 * fills Result through Gson.
 */
package com.galvonex.request;

import androidx.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class InvoiceCardSignRequest extends Request<InvoiceCardSignRequest.Result> {

    private String sourceType;


    /**
     * Gson fills these fields by reflection in parse, so each field name must match a key in the
     * reply; the class has no setters.
     */
    public static class Result implements IProguardKeeper{

        private String apiTicket;
        private String appId;
        private String cardSign;
        private String cardType;
        private String nonceStr;
        private String timestamp;

        public String getApiTicket() {
            return apiTicket;
        }

        public String getAppId() {
            return appId;
        }

        public String getCardSign() {
            return cardSign;
        }

        public String getCardType() {
            return cardType;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }


    @Override
    protected Result parse(String json) throws ParseException {
        // Any Gson failure, including malformed JSON, is rewrapped as ParseException so the base
        // request sees a single error type.
        try {
            return GsonUtils.fromJson(json, InvoiceCardSignRequest.Result.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public InvoiceCardSignRequest(@NonNull String sourceType, Response.Listener<Result> listener) {
        super(0, UrlUtils.getNormalServerUrl("/api/workflow/invoiceapi/invoice/getCardSign"), listener);
        this.sourceType = sourceType;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        // A new map is built on each call, so it holds only sourceType; a null sourceType is
        // stored as a null value.
        params.put("sourceType", sourceType);

        return params;
    }

}
