/*
 * Collects the parameters of a QR-code key binding request and signs them. Each request setter,
 * except those for secret, sign and apiPath, also writes its value into mCurrentMap under a wire
 * name such as dev_id or tt_token. sign() then reads that map, the API path and a shared constant
 * to build an MD5 signature, which it stores in sign. Every setter therefore has to run before
 * sign(). A later setter call leaves the stored signature stale until sign() runs again.
 */
package com.galvonex.func.scan.bean;

import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class ReqBindKeyBean {
    private String user;
    private String token;
    private String devId;
    private String devType;
    private String clientVer;
    private String qrKey;
    private String qrAppid;
    private String qrState;
    private int time;
    private String sign;
    private String secret;
    private String apiPath;
    /**
     * Maps each wire name to its value for every signed parameter. The map is public, so entries
     * put here from outside are signed too. Calling a setter again overwrites its key, and most
     * setters store a null value as null.
     */
    public TreeMap<String, String> mCurrentMap = new TreeMap<>();
    private String appId;

    {
        mCurrentMap.clear();
    }

    public ReqBindKeyBean() {
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientVer() {
        return clientVer;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevType() {
        return devType;
    }

    public String getQrAppid() {
        return qrAppid;
    }

    public String getQrKey() {
        return qrKey;
    }

    public String getQrState() {
        return qrState;
    }

    public String getSecret() {
        return secret;
    }

    public String getSign() {
        return sign;
    }

    public int getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUser() {
        return user;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setAppId(String appId) {
        // String.valueOf turns a null appId into the text "null", unlike the other setters, which
        // store null as it is.
        mCurrentMap.put("appid", String.valueOf(appId));
        this.appId = appId;
    }

    public void setClientVer(String clientVer) {
        mCurrentMap.put("client_ver", clientVer);
        this.clientVer = clientVer;
    }

    public void setDevId(String devId) {
        mCurrentMap.put("dev_id", devId);
        this.devId = devId;
    }

    public void setDevType(String devType) {
        mCurrentMap.put("dev_type", devType);
        this.devType = devType;
    }

    public void setQrAppid(String qrAppid) {
        mCurrentMap.put("qr_appid", qrAppid);
        this.qrAppid = qrAppid;
    }

    public void setQrKey(String qrKey) {
        mCurrentMap.put("qr_key", qrKey);
        this.qrKey = qrKey;
    }

    public void setQrState(String qrState) {
        mCurrentMap.put("qr_state", qrState);
        this.qrState = qrState;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(int time) {
        // The int is stored as decimal text, so 42 is signed as "42".
        mCurrentMap.put("time", String.valueOf(time));
        this.time = time;
    }

    public void setToken(String token) {
        mCurrentMap.put("tt_token", token);
        this.token = token;
    }

    public void setUser(String user) {
        mCurrentMap.put("user", user);
        this.user = user;
    }

    /**
     * Builds apiPath, then "_tt_", then key=value followed by "_tt_" for each map entry in
     * case-insensitive key order, appends the constant, and hashes the whole string with MD5. For
     * example, apiPath "/bind" with time=42 and user=u gives "/bind_tt_time=42_tt_user=u_tt_"
     * followed by the constant.
     */
    public void sign() {
        List<String> list = new ArrayList<String>();
        for (String key : mCurrentMap.keySet()) {
            list.add(key);
        }
        // 排序
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        // 生成签名字符串
        StringBuilder sb = new StringBuilder();
        // A null apiPath is appended as the text "null", so setApiPath must run before signing.
        sb.append(getApiPath());
        sb.append("_tt_");
        for (int i = 0; i < list.size(); ++i) {
            String key = list.get(i);
            sb.append(key);
            sb.append("=");
            // A null value from a setter is appended as the text "null".
            sb.append(mCurrentMap.get(key));
            sb.append("_tt_");
        }
        sb.append(UrlConstant.TTAPT_MYOAS_SERCRET);
        setSign(EncryptDESUtil.stringToMD5(sb.toString()));
        YZJLog.error("ReqBindKeyBean", "signMD5: " + getSign());
    }

    @Override
    public String toString() {
        return "ReqBindKeyBean{" + "user='" + user + '\'' + ", token='"
                + token + '\'' + ", devId='" + devId + '\'' + ", devType='"
                + devType + '\'' + ", clientVer='" + clientVer + '\''
                + ", qrKey='" + qrKey + '\'' + ", qrAppid='" + qrAppid
                + '\'' + ", qrState=" + qrState + ", time=" + time
                + ", sign='" + sign + '\'' + ", secret='" + secret + '\''
                + ", apiPath='" + apiPath + '\'' + ", mCurrentMap="
                + mCurrentMap + ", appId='" + appId + '\'' + '}';
    }
}
