/*
 * Prepare-stage request that holds the prepare callback and a status code; PrepareWork writes the
 * code and the dispatcher forwards it to delivery.
 */
package com.gardavex.freeloadsdk.core.prepare;

import android.os.Environment;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.response.Response;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.LogUtil;

public class PrepareRequest extends Request {

    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static final String downloadDir = Environment.getExternalStorageDirectory()
            + "/freeload/downloadfile";
    private Response.PrepareResponse prepareResponse = null;
    /**
     * Starts at 1, the code delivery treats as success; because the field is public, direct writes
     * skip the logging in setState.
     */
    public int state = 1;


    public PrepareRequest() {
    }

    public PrepareRequest(Request request) {
        super(request);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        LogUtil.log("request(Prepare) 设置状态: " + ResponseState.getStateName(state));
        this.state = state;
    }

    @Override
    public int compareTo(Request request) {
        // Every pair compares equal, so no prepare request is ordered ahead of another.
        return 0;
    }

    public Response.PrepareResponse getPrepareResponse() {
        return prepareResponse;
    }

    public void setPrepareResponse(Response.PrepareResponse prepareResponse) {
        this.prepareResponse = prepareResponse;
    }

}
