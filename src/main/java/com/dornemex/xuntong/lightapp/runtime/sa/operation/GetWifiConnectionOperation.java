/*
 * Reports the device's current Wi-Fi connection to the page. On the main thread it builds a JSON
 * object with an "isWifi" string taken from RuntimeConfig.isConnected() and, when Wi-Fi is enabled
 * and a current connection can be read, a one-entry "list" holding the SSID with its quotes
 * removed, a bssid value and isLink "true". The reply's success flag is true only when that entry
 * was built; the data object is sent in every case.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.checkin.utils.DASignUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取App接入点的连接情况
 *
 */
public class GetWifiConnectionOperation extends BaseJsOperation {

    /**
     * Reassigned from the application context on every run and used only within that run.
     */
    private WifiManager wifiManager = null;

    public GetWifiConnectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setFinished(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jObject = new JSONObject();
                // Stays false when Wi-Fi is off or no WifiInfo is found, yet the partial jObject
                // is still sent as data.
                boolean isSuccess = false;
                try {
                    // Sent as the strings "true" or "false", not JSON booleans.
                    if(RuntimeConfig.isConnected()) {
                        jObject.put("isWifi", "true");
                    } else {
                        jObject.put("isWifi", "false");
                    }

                    wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    boolean wifiOpen = wifiManager.isWifiEnabled();
                    if (wifiOpen) {
                        WifiInfo wifiInfo = null;
                        // From Android Q on, the info comes from the active network's transport
                        // info; e.g. when the active network is cellular, wifiInfo stays null and
                        // no list is added.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ConnectivityManager connectivityManager = mActivity.getSystemService(ConnectivityManager.class);
                            if (connectivityManager != null) {
                                Network nw = connectivityManager.getActiveNetwork();
                                if (nw != null) {
                                    NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                                    if (actNw != null && actNw.getTransportInfo() instanceof WifiInfo) {
                                        wifiInfo = (WifiInfo) actNw.getTransportInfo();
                                    }
                                }
                            }
                        } else {
                            // The scan's outcome is not used; the connection info is read directly
                            // afterwards.
                            wifiManager.startScan();
                            wifiInfo = wifiManager.getConnectionInfo();
                        }

                        if (wifiInfo != null) {
                            JSONArray wifiArray = new JSONArray();// 返回给前端的数据数组
                            JSONObject arrayItem = new JSONObject();
                            // 取得wifi名称 SSID，去掉两端的引号
                            String name = wifiInfo.getSSID();
                            // Removes the first and last characters, e.g. "\"Office\"" becomes
                            // "Office"; the length check keeps at least one character.
                            if (!TextUtils.isEmpty(name) && name.length() >= 3) {
                                name = name.substring(1, name.length());
                                name = name.substring(0, name.length() - 1);
                            }
                            // 获取mac地址
                            String macAddress = DASignUtil.getWifiMac();
                            // The bssid value comes from DASignUtil.getWifiMac(), not from
                            // wifiInfo.
                            arrayItem.put("ssid", name);
                            arrayItem.put("bssid", macAddress);
                            arrayItem.put("isLink", "true");
                            wifiArray.put(arrayItem);
                            jObject.put("list", wifiArray);
                            isSuccess = true;
                        }
                    } else {
                        // In org.json, putting a null value removes the key, so the reply has no
                        // "list" when Wi-Fi is off.
                        jObject.put("list", null);
                    }
                } catch (JSONException e) {
                }
                // A JSONException is swallowed, and whatever was put before it is still sent.
                mResp.setSuccess(isSuccess);
                mResp.setData(jObject);
                mResp.sendResult();
            }

        });
    }
}
