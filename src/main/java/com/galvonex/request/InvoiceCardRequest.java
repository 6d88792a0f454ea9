/*
 * Sends picked invoice cards for a source type. sourceType and cards are fixed at construction.
 * getPureJSON turns them into a JSON object with sourceType and a cards array of
 * cardId/encryptCode pairs, keeping the list order. parse requires the whole reply to be a JSON
 * array and reports anything else as a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the invoices picked in WeChat (card id and encrypted code) to the server for the given
 * sourceType; the server answers with the array of invoice ids it stored.
 */
public class InvoiceCardRequest extends PureJSONRequest<JSONArray> {

    private String sourceType;
    private List<InvoiceCard> cards;

    public InvoiceCardRequest(String sourceType, List<InvoiceCard> cards, Response.Listener<JSONArray> listener) {
        super(UrlUtils.getNormalServerUrl("/api/workflow/invoiceapi/invoice/saveCards"), listener);
        this.sourceType = sourceType;
        this.cards = cards;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sourceType", sourceType);
        JSONArray cardArray = new JSONArray();
        // A null list is sent as an empty cards array, so the cards key is present in every body.
        if (cards != null) {
            for (InvoiceCard card : cards) {
                JSONObject item = new JSONObject();
                // A null cardId or encryptCode is dropped by put, so such an entry is sent without
                // that key.
                item.put("cardId", card.getCardId());
                item.put("encryptCode", card.getEncryptCode());
                cardArray.put(item);
            }
        }
        json.put("cards", cardArray);
        return json.toString();
    }

    @Override
    protected JSONArray parse(String response) throws ParseException {
        try {
            // A reply that is a JSON object, or is empty, makes JSONArray throw, and that becomes
            // a ParseException.
            return new JSONArray(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * One picked invoice: WeChat's card id and its encrypted code.
     */
    public static class InvoiceCard implements IProguardKeeper {
        /**
         * Both fields are filled only through the setters, with no checks on their content.
         */
        private String cardId;
        private String encryptCode;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        public void setEncryptCode(String encryptCode) {
            this.encryptCode = encryptCode;
        }
    }
}
