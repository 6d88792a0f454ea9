/*
 * Asks for several named user attributes in one call and returns their values as a map. The
 * constructor keeps the requested names, getPureJSON() sends them as an attrs array, and parse()
 * turns the reply's attrs object into a HashMap through GsonUtils.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息请求
 * xuntong/ecLite/convers/user/getMultiAttr
 *
 * 输入参数：attrs数组 <br/>
 * 输出参数：attrs对象 <br/>
 */
public class GetMultiAttrRequest extends PureJSONRequest<Map<String,String>> {

    private String[] keyArray;

    @Override
    protected Map<String,String> parse(String str) throws com.galvonex.networksdk.exception.ParseException {
        try{
            JSONObject obj = new JSONObject(str);
            obj = obj.getJSONObject("attrs");
            // HashMap is passed as a raw class, so value types come from Gson's defaults rather
            // than from the declared Map<String,String>.
            return GsonUtils.fromJson(obj.toString(), HashMap.class);
        }catch (JSONException e){
            // A reply without an attrs object yields null instead of a ParseException.
            return null;
        }
    }

    public GetMultiAttrRequest(String[] attrArray ,Response.Listener<Map<String,String>> event) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/getMultiAttr"), event);
        this.keyArray = attrArray;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null or empty name array sends an empty body with no attrs key.
        if(keyArray != null && keyArray.length > 0) {
            JSONArray attrs = new JSONArray();
            for(String s : keyArray){
                attrs.put(s);
            }
            jsonObject.put("attrs", attrs);
        }
        return jsonObject.toString();
    }
}
