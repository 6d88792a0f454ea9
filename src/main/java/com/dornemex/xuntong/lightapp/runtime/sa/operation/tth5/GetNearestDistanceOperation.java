/*
 * Finds which sign-in location is closest to the current position and replies with that location's
 * data. dispose parses curLocation and the signInRange entries into LocationInfo objects with
 * fastjson. findNearest measures and sorts them, and the nearest one is serialized back to JSON
 * and sent by respond. Any exception during parsing or lookup is logged and turned into an error
 * reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.LocationInfo;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 获取最近签到地点的距离
 * 入参：
 * <p>
 * 	signInRange[Array<Map<String,Any>>]:签到区域范围
 * 	curLocation[Array<number>]：当前位置定位 [经度, 纬度]
 * 签到区域范围 signInRange：
 * 	{
 * 	coordinateX: 经度
 * 	coordinateY: 纬度
 * }
 */
public class GetNearestDistanceOperation extends BaseJsMiddleOperation {
    public GetNearestDistanceOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    /**
     * Skips null entries and stamps every other entry with its rounded distance in metres (also
     * set as minDistance) and with its position in infos as its index. It then sorts ascending and
     * returns the first entry. For example, distances 820.6 and 310.2 round to 821 and 310, so the
     * entry at position 1 is returned. With no usable entries, list.get(0) throws, which dispose
     * turns into an error reply.
     */
    private LocationInfo findNearest(List<LocationInfo> infos, LatLng curLatLng) {
        final int[] currentIndex = {0};
        Map<Integer, LocationInfo> distance = new HashMap<>();
        LatLng temp = null;
        float distanceTemp = 0.0f;
        for (int i = 0; i < infos.size(); i++) {
            LocationInfo info = infos.get(i);
            if (info != null) {
                // coordinateY is the latitude and coordinateX the longitude, matching LatLng's
                // (latitude, longitude) order.
                temp = new LatLng(info.getCoordinateY(), info.getCoordinateX());
                distanceTemp = this.getDistance(curLatLng, temp);
                info.setDistance(Math.round(distanceTemp));
                info.setMinDistance(Math.round(distanceTemp));
                info.setIndex(i);
                distance.put(i, info);
            }

        }
        List<Map.Entry<Integer, LocationInfo>> list = new ArrayList<>(distance.entrySet());
        //升序排序
        Collections.sort(list, (o1, o2) -> o1.getValue().getDistance() - o2.getValue().getDistance());
        currentIndex[0] = list.get(0).getValue().getIndex();
        YZJLog.debugDefault("GetNearestDistanceOperation#currentIndex:" + currentIndex[0] + ",minDistance:" + list.get(0).getValue().getDistance());
        return list.get(0).getValue();
    }

    private void respond(JSONObject result) {
        if (mResp.getDirectSend()) {
            ADH5Result.sendSuccessResultToH5(mResp, result.toString());
        } else {
            mResp.setData(result);
            mResp.setSuccess(true);
            mResp.sendResult();
        }
    }

    private float getDistance(LatLng curLatLng, LatLng tempLatLng) {
        return AMapUtils.calculateLineDistance(curLatLng, tempLatLng);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);

        try {
            JSONObject jsonObject = request.getParams();
            if (null == jsonObject) {
                ADH5Result.sendErrorResultToH5(response);
                return;
            }
            JSONArray curLocation = (JSONArray) jsonObject.opt("curLocation");
            LatLng curLatLng = null;
            if (null != curLocation) {
                // curLocation is [longitude, latitude]; a missing array falls back to latitude 0,
                // longitude 0.
                curLatLng = new LatLng(curLocation.getDouble(1), curLocation.getDouble(0));
            } else {
                curLatLng = new LatLng(0, 0);
            }

            List<LocationInfo> infos = new ArrayList<>();
            JSONArray signInRange = jsonObject.optJSONArray("signInRange");
            if (null != signInRange) {
                for (int i = 0; i < signInRange.length(); i++) {
                    JSONObject joItem = signInRange.optJSONObject(i);
                    // optJSONObject returns null for a non-object entry, and the toString call
                    // then throws into the catch below.
                    LocationInfo item = JSON.parseObject(joItem.toString(), LocationInfo.class);
                    infos.add(item);
                }
            }
            LocationInfo locationInfo = findNearest(infos, curLatLng);

            // The chosen LocationInfo is serialized with fastjson and re-parsed as an org.json
            // object, the type respond takes.
            String stringJson = JSON.toJSONString(locationInfo);
            JSONObject resultJson = new JSONObject(stringJson);
            respond(resultJson);

        } catch (Exception e) {
            YZJLog.errorException(e);
            ADH5Result.sendErrorResultToH5(response);
        }
    }
}
