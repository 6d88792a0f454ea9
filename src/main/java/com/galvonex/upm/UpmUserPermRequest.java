/*
 * Requests the logged-in user's UPM permission codes, with the open token in the header and
 * userCode and type "1" as parameters. It turns the raw JSON reply into a UpmPersonPerms.
 * fetchUserPerms sets the user code before enqueueing. parse stamps the result with the current
 * person id, so UPMDataHelper can tell whose permissions it holds.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpmUserPermRequest extends Request<UpmPersonPerms> {
    /**
     * Job number from UPMServiceUtil.getJobNo. It stays null until setParams is called, and is put
     * into the parameters even when null.
     */
    private String mUserCode;

    @Override
    protected UpmPersonPerms parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            UpmPersonPerms result1 = null;
            if (jsonObject.optBoolean("success")) {
                result1 = new UpmPersonPerms();
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    List<String> perms1 = new ArrayList<>();
                    for(int i=0; i< array.length(); i++) {
                        String perm = array.optString(i);
                        if (!TextUtils.isEmpty(perm)) {
                            perms1.add(perm);
                        }
                    }
                    result1.setPermissions(perms1);
                }
                // The person id comes from the session at the time the reply is parsed.
                result1.setPersonId(UPMServiceUtil.getCurrentPersonId());
                result1.setUserCode(mUserCode);
            }
            return result1;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    UpmUserPermRequest(Response.Listener<UpmPersonPerms> listener) {
        // Package-private; UPMServiceUtil.fetchUserPerms builds it. The URL already holds a type
        // query value, and getParams also adds type "1".
        super(0, UrlUtils.getNormalServerUrl("/gateway/upm-server/api/permission/im?type=1"), listener);
    }

    public void setParams(String userCode) {
        mUserCode = userCode;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> param = new HashMap<>();
        param.put("userCode", mUserCode);
        param.put("type", "1");
        return param;
    }
}
