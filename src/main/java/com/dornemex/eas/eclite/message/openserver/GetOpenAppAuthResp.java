/*
 * Parses the data field of the open app authorisation reply into a GetOpenAppAuthRespParams
 * through GsonUtils, and exposes the result through getParams.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能： 获取开放应用授权信息回复
 *
 */
public class GetOpenAppAuthResp extends Response {

    private GetOpenAppAuthRespParams params;

    public GetOpenAppAuthRespParams getParams() {
        return params;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // data is taken as a string with optString, so a missing field is passed to
        // GsonUtils.fromJson as "".
        params = GsonUtils.fromJson(json.optString("data"),GetOpenAppAuthRespParams.class);
    }
    
    /**
     * Has only getters, so the auto value, the open type and the org, person and role ID lists are
     * filled only by the parse in decodeBody.
     */
    public class GetOpenAppAuthRespParams implements Serializable {
        private int auto;
        private String openType;
        private List<String> orgIds;
        private List<String> personIds;
        private List<String> roleIds;

        public int getAuto() {
            return auto;
        }

        public String getOpenType() {
            return openType;
        }

        public List<String> getOrgIds() {
            return orgIds;
        }

        public List<String> getPersonIds() {
            return personIds;
        }

        public List<String> getRoleIds() {
            return roleIds;
        }
        
    }
}
