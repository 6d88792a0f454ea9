/*
 * Joins the openId of each object in the data array into one comma-separated string. For
 * [{openId:a},{openId:b}] the loop builds "a,b," and the trailing comma is cut to "a,b". An empty
 * or missing array leaves "". An object without openId adds an empty entry, as in "a,,b".
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理员 openId 列表，以逗号分隔
 */
public class GetAdminOpenIdResponse extends Response {
    public String openIds = "";
    @Override
    protected void decodeBody(JSONObject o) throws Exception {
        if(o.isNull("data")){}else{
            JSONArray array = o.optJSONArray("data");
            if(array == null) return;
            for(int i = 0; i < array.length(); i++ ){
                openIds = openIds + array.getJSONObject(i).optString("openId") + ",";
            }
            if (!StringUtils.isEmpty(openIds)
                    && openIds.lastIndexOf(",") != -1) {
                openIds = openIds.substring(0,
                        openIds.lastIndexOf(","));
            }
        }
    }
}
