/*
 * Fetches the robot message template list. The constructor fixes the endpoint and stores bizType,
 * getPureJSON builds the request body from it, and parse turns the response text into a list of
 * RobotTemplate through the shared Gson instance.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotTemplate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机器人消息模板列表
 */
public class RobotTemplateListRequest extends PureJSONRequest<List<RobotTemplate>> {
    /**
     * Filter sent to the server; a negative value means no filter is sent at all.
     */
    private int bizType;

    public RobotTemplateListRequest(int bizType, Response.Listener<List<RobotTemplate>> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/getRobotTemplateList"), listener);
        this.bizType = bizType;
    }

    @Override
    protected List<RobotTemplate> parse(String json) throws ParseException {

        Gson gson = GsonHelper.getGson();
        try {
            // The anonymous TypeToken keeps the generic element type so Gson builds RobotTemplate
            // objects; any Gson failure is rethrown as ParseException.
            return gson.fromJson(json, new TypeToken<List<RobotTemplate>>() {}.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        // 负数的bizType不上传
        if (bizType >= 0) {
            JSONObject json = new JSONObject();
            json.put("bizType", bizType);
            return json.toString();
        } else {
            return "{}";
        }
    }

}
