/*
 * Computes the straight-line distance between two points sent by the page and replies with it,
 * rounded, in metres or kilometres. dispose reads the from and to arrays, builds AMap LatLng
 * values and calls AMapUtils.calculateLineDistance. It then scales and rounds the result, and
 * respond sends it either directly or through the response object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算两点之间距离
 * <p>
 * <p>
 * input:
 * {
 * "from": [-118.1462423671178, 34.64153029586964],//[经度, 纬度]
 * "to": [-118.1419777552679, 33.6421350390056],
 * "units": "Meter"//Meter 为米，其他为千米
 * }
 * output:
 * <p>
 * distance - >要计算的距离（四舍五入，单位即为units中要求的单位）
 */
public class GetDistanceOperation extends BaseJsMiddleOperation {

    public GetDistanceOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    /**
     * Sends the result straight to H5 when direct send is set; otherwise it stores the result on
     * mResp and sends it from there.
     */
    private void respond(JSONObject result) {
        if (mResp.getDirectSend()) {
            ADH5Result.sendSuccessResultToH5(mResp, result.toString());
        } else {
            mResp.setData(result);
            mResp.setSuccess(true);
            mResp.sendResult();
        }
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);
        JSONObject joParams = request.getParams();
        if (null == joParams) {
            ADH5Result.sendErrorResultToH5(response);
            return;
        }
        // A missing from or to array leaves that point at latitude 0, longitude 0.
        JSONArray from = (JSONArray) joParams.opt("from");
        JSONArray to = (JSONArray) joParams.opt("to");
        String unit = joParams.optString("units");
        double fromX = 0d;
        double fromY = 0d;
        double toX = 0d;
        double toY = 0d;

        if (null != from) {
            // Each array is [longitude, latitude], so index 1 is the latitude that LatLng takes
            // first, and index 0 is the longitude.
            fromX = from.getDouble(1);
            fromY = from.getDouble(0);
        }
        if (null != to) {
            toX = to.getDouble(1);
            toY = to.getDouble(0);
        }
        LatLng latLng1 = new LatLng(fromX, fromY);
        LatLng latLng2 = new LatLng(toX, toY);

        float mDistance = AMapUtils.calculateLineDistance(latLng1, latLng2);
        YZJLog.info("GetDistanceOperation#distance:" + mDistance);

        float distance = mDistance;

        // Only the exact, case-sensitive string Meter keeps metres. A missing units value becomes
        // an empty string and so gives kilometres.
        if(!"Meter".equals(unit)){//如果不是米，就是千米
            distance = (mDistance/1000);
        }

        JSONObject result = new JSONObject();


        // Math.round on a float yields an int. For example, 1500.4 m becomes 1500 with Meter, or
        // 1.5004 km rounded to 2 otherwise.
        result.put("distance", Math.round(distance));
        respond(result);
    }
}
