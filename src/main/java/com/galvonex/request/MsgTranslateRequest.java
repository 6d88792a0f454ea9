/*
 * Sends a translation query and returns a TranslateMsg with a success flag, an error code and the
 * first translated string. genArg builds the JSON body that callers pass to the constructor, and
 * getPureJSON sends it unchanged. parse reads the outer reply, and parseTranslation then reads the
 * translation array out of the "data" string.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgTranslateRequest extends PureJSONRequest<MsgTranslateRequest.TranslateMsg> {

    private String arg;

    public MsgTranslateRequest(String arg, Response.Listener<TranslateMsg> listener) {
        super(UrlUtils.getDefaultServerUrl("thirdparty/language/query/translate"), listener);
        this.arg = arg;
    }

    public static class TranslateMsg {
        /**
         * parse writes these package-private fields directly; only translation has a setter.
         */
        int errorCode;
        boolean success;
        String translation;

        public int getErrorCode() {
            return errorCode;
        }

        public String getTranslation() {
            return translation;
        }

        public boolean getSuccess() {
            return success;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }

    @Override
    protected TranslateMsg parse(String json) throws ParseException {
        TranslateMsg msg = new TranslateMsg();
        try {
            JSONObject root = new JSONObject(json);
            // getBoolean throws when success is missing or is not a boolean. The catch then
            // returns msg with its defaults: false, 0 and null.
            boolean success = root.getBoolean("success");
            int errorCode = 0;
            Object codeObj = root.opt("errorCode");
            // A missing or empty errorCode stays 0; otherwise its text is read as an integer, so
            // both 1001 and "1001" give 1001.
            if (codeObj != null && !(codeObj instanceof String && ((String) codeObj).isEmpty())) {
                errorCode = Integer.valueOf(codeObj.toString()).intValue();
            }
            msg.success = success;
            msg.errorCode = errorCode;
            if (success) {
                // data is read as a string that holds JSON; a null or missing data gives "" and
                // therefore an empty translation.
                String data = root.isNull("data") ? "" : root.optString("data");
                msg.translation = parseTranslation(data);
            }
        } catch (JSONException e) {
        }
        return msg;
    }

    /**
     * Puts languageCode under q and src under from, using "auto" when src is empty; trg goes under
     * to only when it is non-empty. For example, genArg("hi", null, "en") gives
     * {"q":"hi","from":"auto","to":"en"}.
     */
    public static String genArg(String languageCode, String src, String trg) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", languageCode);
            if (!TextUtils.isEmpty(src)) {
                body.put("from", src);
            } else {
                body.put("from", "auto");
            }
            if (!TextUtils.isEmpty(trg)) {
                body.put("to", trg);
            }
        } catch (JSONException e) {
        }
        return body.toString();
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    protected String parseTranslation(String json) throws ParseException {
        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {

        }
        if (root != null) {
            JSONArray array = root.optJSONArray("translation");
            if (array != null) {
                // Only the first entry is used, so {"translation":["hola","ola"]} gives "hola". An
                // unparseable string or a missing array gives "".
                return array.optString(0);
            }
        }
        return "";
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
