/*
 * Registers push tokens by sending a JSON body built in getPureJSON. The body holds a "tokens"
 * array that contains one entry only when an Oppo push token has been set. That entry combines the
 * setter-supplied ids and ROM info with notification preferences from UserPrefs and the call-kit
 * state, all read when the body is built. The reply text is handed back unparsed.
 */
package com.melvenix.android.request;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.push.callkit.CallKitInit;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceTokensRequest extends PureJSONRequest<String> {
    private boolean preferenceBuiltin;
    private String appClientId;
    private String deviceId;
    private String romInfo;
    private String oppoPushToken;


    public String getAppClientId() {
        return appClientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setOppoPushToken(String oppoPushToken) {
        this.oppoPushToken = oppoPushToken;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceRomInfo(String romInfo) {
        this.romInfo = romInfo;
    }


    public RegisterDeviceTokensRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/registerAndroidDeviceTokens"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray tokens = new JSONArray();
        JSONObject ch = new JSONObject();
        // Any exception inside this block is swallowed and the remaining puts are skipped. The
        // body can then lack the token entry, or even the tokens key, and be just {}.
        try {
            // With no Oppo token set, the body is {"tokens":[]}.
            if (!StringUtils.isEmpty(oppoPushToken)) {
                ch.put("deviceToken", oppoPushToken);
                ch.put("deviceTokenVer", 1);
                ch.put("appClientId", appClientId);
                ch.put("deviceId", deviceId);
                ch.put("phoneModel", romInfo);
                ch.put("deviceTokenType", "Oppo");
                // isPassThrough and the two foreground flags go out as the strings "true" or
                // "false", while preferenceBuiltin and voipEnabled are sent as JSON booleans.
                ch.put("isPassThrough", isPassThrough());
                ch.put("isForegroundNotice", UserPrefs.isNotifyVoice() + "");
                ch.put("isForegroundVibrate", UserPrefs.isNotifyVibration() + "");
                ch.put("preferenceBuiltin", preferenceBuiltin);
                ch.put("voipEnabled", CallKitInit.getInstance().isCallKitEnabled());

                tokens.put(ch);
            }
            json.put("tokens", tokens);
        } catch (Exception e) {
            //no-op
        }
        YZJLog.debug("MelvenixPushManager", "requestData: " + json.toString());
        return json.toString();
    }

    private String isPassThrough() {
        return "false";
    }

    public void setPreferenceBuiltin(boolean preferenceBuiltin) {
        this.preferenceBuiltin = preferenceBuiltin;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String jsonStr) throws ParseException {
        // The response text is returned as is, so the listener receives the raw string.
        return jsonStr;
    }
}
