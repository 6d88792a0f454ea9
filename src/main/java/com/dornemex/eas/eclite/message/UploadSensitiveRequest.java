/*
 * Reports a query about another user's number, with its key info, to the log service. The current
 * user's job number, a fixed module id, the device model and the public IP are added. The two
 * fields must be set before the request is built; the reply body comes back as a raw string.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.SensorsTrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadSensitiveRequest extends Request {
    public UploadSensitiveRequest(Response.Listener<String> listener) {
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/v1/im/sensitive/upload"), listener) ;
    }

    private String mInquiredUserNo;   //被查询人号码
    private String mKeyInfo;    //关键信息

    public String getmInquiredUserNo() {
        return mInquiredUserNo;
    }

    public void setmInquiredUserNo(String inquiredUserNo) {
        this.mInquiredUserNo = inquiredUserNo;
    }

    public String getmKeyInfo() {
        return mKeyInfo;
    }

    public void setmKeyInfo(String mKeyInfo) {
        this.mKeyInfo = mKeyInfo;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // If any step throws, the catch returns the map with only the keys put before the failure.
        try {
            map.put("userNo", Me.get().jobNo);
            map.put("inquiredUserNo", mInquiredUserNo);//被查询人号码
            map.put("keyInfo", mKeyInfo);//关键信息
            // moduleId is always the fixed value "1" for this request.
            map.put("moduleId", "1");
            //设备信息
            String deviceModelName = DeviceUtil.getDeviceModelName();
            // A null device model or public IP becomes an empty string, so both keys are present
            // whenever these steps run.
            map.put("deviceName", deviceModelName == null ? "" : deviceModelName);
            //获取外网IP
            String ips = SensorsTrackUtil.getPublicIp();
            map.put("ip", ips == null ? "" : ips);
        }catch (Exception exp){

        }
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the base headers with the fixed osType and the numeric version code.
        Map<String, String> map = super.getHeaders();
        map.put("Content-Type", "application/json");
        map.put("osType", "2");
        map.put("version",""+AppUtils.getVersionCode());
        return map;
    }


    public static String testUrl = "http://203.0.113.27:8080/log-service/api/v1/im/sensitive/upload";
}
