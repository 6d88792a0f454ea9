/*
 * Fetches hybrid app details for one enterprise and app id, which are set through setEId and
 * setAppId before sending. The body carries both ids, and the request uses the
 * USER_INITIATED_ISOLATED dispatch policy. The reply is mapped by GsonHelper's Gson instance
 * straight onto the fields of ResponseData.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEnableHybridAppReq extends PureJSONRequest<GetEnableHybridAppReq.ResponseData> {
    private String mEId;
    private String mAppId;

    public GetEnableHybridAppReq(Response.Listener<ResponseData> listener) {
        super(UrlUtils.getDefaultServerUrl("/mtp-open-service/app/getHybridApp"), listener);
    }

    @Override
    public Request.DispatchPolicy getDispatchPolicy() {
        return Request.DispatchPolicy.USER_INITIATED_ISOLATED;
    }

    @Override
    protected ResponseData parse(String rawResponse) throws ParseException {
        // Gson errors are unchecked and are not wrapped in ParseException here, so they leave
        // parse as runtime exceptions. An empty body makes fromJson return null.
        return GsonHelper.getGson().fromJson(rawResponse, ResponseData.class);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // A null id removes its key, so an id that was never set is absent from the body.
        body.put("eid", mEId);
        body.put("appId", mAppId);
        return body.toString();
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setEId(String mEId) {
        this.mEId = mEId;
    }


    /**
     * Gson fills these private fields by reflection rather than through the setters. The setters
     * and getters serve code that builds or reads the object directly.
     */
    public class ResponseData implements IProguardKeeper {
        private String appID;
        private String appIndex;
        /**
         * Keys missing from the reply leave the int fields at 0 and the String fields at null.
         */
        private int channel;
        private String codeVer;
        private String fileUrl;
        private String MD5;
        private int sensitiveFlag;
        /**
         * size is kept as the string the server sends and is not parsed into a number.
         */
        private String size;
        private String titleBgColor;
        private String titlePbColor;
        private int upgradeType;
        private int ver;
        private String xLappGray;

        public String getAppID() {
            return appID;
        }

        public String getAppIndex() {
            return appIndex;
        }

        public int getChannel() {
            return channel;
        }

        public String getCodeVer() {
            return codeVer;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getMD5() {
            return MD5;
        }

        public int getSensitiveFlag() {
            return sensitiveFlag;
        }

        public String getSize() {
            return size;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getTitlePbColor() {
            return titlePbColor;
        }

        public int getUpgradeType() {
            return upgradeType;
        }

        public int getVer() {
            return ver;
        }

        public String getXLappGray() {
            return xLappGray;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setAppIndex(String appIndex) {
            this.appIndex = appIndex;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCodeVer(String codeVer) {
            this.codeVer = codeVer;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public void setSensitiveFlag(int sensitiveFlag) {
            this.sensitiveFlag = sensitiveFlag;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setTitleBgColor(String titleBgColor) {
            this.titleBgColor = titleBgColor;
        }

        public void setTitlePbColor(String titlePbColor) {
            this.titlePbColor = titlePbColor;
        }

        public void setUpgradeType(int upgradeType) {
            this.upgradeType = upgradeType;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public void setXLappGray(String XLappGray) {
            this.xLappGray = XLappGray;
        }
    }

}
