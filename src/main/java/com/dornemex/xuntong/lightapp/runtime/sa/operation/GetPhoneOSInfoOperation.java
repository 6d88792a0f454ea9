/*
 * Returns the phone's name and OS version to a JS caller. On the main thread it initialises
 * NavigatorManager with the application context, loads the phone info, and then reads the
 * resulting bean. That order must be kept, because getPhoneBean is read only after loadPhoneInfo.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneOSInfoOperation extends BaseJsMiddleOperation {
    protected GetPhoneOSInfoOperation() {
        super(null, null);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NavigatorManager.getInstance().init(MelvenixApplication.getContext());
                NavigatorManager.getInstance().loadPhoneInfo();
                PermissionPhoneBean phoneBean = NavigatorManager.getInstance().getPhoneBean();
                // With no bean, the reply is a failure with null data and no error message.
                if(phoneBean == null){
                    mResp.setSuccess(false);
                    mResp.setData(null);
                    mResp.sendResult();
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("phoneName",phoneBean.phoneName);
                    // A JSONException here is swallowed, and the reply below is still sent as a
                    // success with whatever was put.
                    json.put("phoneOsVersion",phoneBean.phoneOSVersion);
                } catch (JSONException e) {

                }
                mResp.setSuccess(true);
                mResp.setData(json);
                mResp.sendResult();
            }
        });
    }
}
