/*
 * Sends a caller-supplied JSON parameter string and turns the reply's data array into a list of
 * CustomService entries, each with avatar, names and a list of Assignee entries. The parameter is
 * set either as ready JSON text or as any object serialized with fastjson. getPureJSON sends that
 * stored text as the body, and getParams also reads five fields out of it. parse converts each
 * array element back into CustomService through GsonUtils.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceRequest extends PureJSONRequest<List<CustomServiceRequest.CustomService>> {

    /**
     * JSON text that serves both as the body and as the source for getParams; it stays null until
     * a setParam is called.
     */
    private String param;

    public CustomServiceRequest(String url, Response.Listener<List<CustomService>> listener) {
        super(url, listener);
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Same as the other constructor, but replaces the request method with the given one.
     */
    public CustomServiceRequest(int method, String url, Response.Listener<List<CustomService>> listener) {
        super(url, listener);
        setMethod(method);
    }

    @Override
    protected List<CustomService> parse(String json) throws ParseException {
        YZJLog.debugDefault("net result = " + json);
        List<CustomService> list = new ArrayList<>();
        // A JSONException ends parsing and is reported as a ParseException.
        // optString gives "" for a missing "data" key, and new JSONArray("") throws.
        try {
            JSONObject result = new JSONObject(json);
            String data = result.optString("data");
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject job = jsonArray.optJSONObject(i);
                    // Each element is turned back into text and handed to GsonUtils to build a
                    // CustomService.
                    CustomService customService = GsonUtils.fromJson(job.toString(), CustomService.class);
                    list.add(customService);
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return list;
    }


    /**
     * A null argument stores an empty JSON object text; otherwise fastjson serializes the object.
     * Returns this so calls can be chained.
     */
    public CustomServiceRequest setParam(Object param) {
        if (param == null) {
            this.param = new JSONObject().toString();
        } else {
            this.param = JSON.toJSONString(param);
        }
        return this;
    }

    /**
     * Reads sign, time, dev_id, dev_type and client_ver from the stored JSON in that order.
     * getString throws on a missing key, and the catch then returns only the entries read before
     * it: a param without dev_id yields just sign and time. Param text that is not JSON yields an
     * empty map.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(param);
            params.put("sign", json.getString("sign"));
            params.put("time", json.getString("time"));
            params.put("dev_id", json.getString("dev_id"));
            params.put("dev_type", json.getString("dev_type"));
            params.put("client_ver", json.getString("client_ver"));
        } catch (JSONException e) {
        }
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // An unset or empty param is sent as an empty JSON object text rather than an empty body.
        if (TextUtils.isEmpty(param)) {
            return new JSONObject().toString();
        }
        return param;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Reports item type 0 to the multi-type adapter, so every service shares one view type;
     * instances are filled from the elements of the reply's data array.
     */
    public static class CustomService implements IProguardKeeper, Serializable, MultiItemEntity {
        private String avatar;
        private String name;
        private String enName;
        private List<Assignee> assigneeList;

        public List<Assignee> getAssigneeList() {
            return assigneeList;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEnName() {
            return enName;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public void setAssigneeList(List<Assignee> assigneeList) {
            this.assigneeList = assigneeList;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public void setName(String name) {
            this.name = name;
        }


        /**
         * One assignee under a service, holding name and tel; like its parent it reports item type
         * 0.
         */
        public static class Assignee implements IProguardKeeper, Serializable, MultiItemEntity {
            private String name;
            private String tel;

            public Assignee() {

            }

            @Override
            public int getItemType() {
                return 0;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }


}
