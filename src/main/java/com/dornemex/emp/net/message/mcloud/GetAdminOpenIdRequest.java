/*
 * Asks openaccess/newrest/getAdminByEid for the admin open ids of the enterprise in eid. eid
 * travels only in the JSON body, and getParams returns null. The extra params carry the fixed
 * appkey, a header signature from EnvConfig and the stored open token.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 根据 eid 获取管理员的 openId
 */
public class GetAdminOpenIdRequest extends Request {

    public String eid;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/getAdminByEid");
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("appkey", "eHVudG9uZw")
                .add("signature", EnvConfig.getHeaderSignature2())
                .add("openToken", AppSPConfigModule.getInstance().getOpenToken())
                .toArray();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        final JSONObject o = new JSONObject();
        o.put("eid", eid);
        return o;
    }
}
