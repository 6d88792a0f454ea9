/*
 * Request with method code 0 to the change-enterprise path on the normal server. Its URL goes
 * straight to the base constructor instead of through an initUrl override, and it adds no
 * getParams override of its own.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class ChangeEnterpriseRequest extends Request<JSONObject> {
    public ChangeEnterpriseRequest(Response.Listener<JSONObject> listener) {
        super(
                0,
                UrlUtils.getNormalServerUrl("app-manager/enterprise/changeEnterprise"),
                listener);
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        return null;
    }
}
