/*
 * Request for the device-token registration endpoint. Callers fill its fields through the setters,
 * initialize sets the request type and path, and getParams builds the parameter pairs from those
 * fields. getParams also adds fixed values and reads the notification sound and vibration settings
 * from UserPrefs on every call, so those two values reflect the prefs at the time the parameters
 * are built.
 */
package com.galvonex.account;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class RegisterDeviceRequest extends Request {

    private String appClientId;
    private String deviceId;
    private String phoneModel;
    private String openToken;
    /**
     * Starts as an empty string, so an unset token reaches the params as empty rather than null;
     * the other string fields default to null.
     */
    private String deviceToken = "";
    private String deviceTokenType;
    private boolean preferenceBuiltin;

    /**
     * Always returns the literal "false", which getParams sends as isPassThrough.
     */
    private String isPassThrough() {
        return "false";
    }

    @Override
    public void initialize() {
        //注册Devicetoken服务
        setTypeAndPath(1,
                "/registerAndroidDeviceToken.action");
    }

    @Override
    public Pair[] getParams() {
        // The two boolean prefs become "true" or "false" through concatenation with an empty
        // string; deviceTokenVer is fixed at 1 and voipEnabled at true.
        return Pair.of("openToken", openToken)
                .add("appClientId", appClientId)
                .add("deviceId", deviceId)
                .add("deviceToken", deviceToken)
                .addBoolean("preferenceBuiltin", preferenceBuiltin)
                .addInt("deviceTokenVer", 1)
                .add("phoneModel", phoneModel)
                .add("isPassThrough", isPassThrough())
                .add("deviceTokenType", deviceTokenType)
                .add("isForegroundNotice",UserPrefs.isNotifyVoice()+"")
                .addBoolean("voipEnabled", true)
                .add("isForegroundVibrate",UserPrefs.isNotifyVibration()+"")
                .toArray();
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    /**
     * 设置deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置设备型号
     */
    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    /**
     * 设置设备的token
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    //设置openToken
    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setPreferenceBuiltin(boolean preferenceBuiltin) {
        this.preferenceBuiltin = preferenceBuiltin;
    }

    public void setDeviceTokenType(String deviceTokenType) {
        this.deviceTokenType = deviceTokenType;
    }
}
