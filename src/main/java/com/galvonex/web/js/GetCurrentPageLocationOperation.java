package com.galvonex.web.js;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

/**
 * "getCurrentPageLocation": tells the page where it is shown, as a tab of the home screen or as a
 * page of its own. The host hands a {@link SampleCurrentPageLocation} to the bridge together with
 * its other objects; without one the page counts as a page of its own.
 */
public class GetCurrentPageLocationOperation extends BaseJsOperation {

    public GetCurrentPageLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        SampleCurrentPageLocation location = getImplFromArgs(SampleCurrentPageLocation.class);
        JSONObject data = new JSONObject();
        data.put("isHomePage", location != null && location.isHomePage());
        resp.sendSuccess(data);
    }

    /**
     * Where the host shows its page: true for a home-screen tab.
     */
    public static class SampleCurrentPageLocation {
        private final boolean homePage;

        public SampleCurrentPageLocation(boolean homePage) {
            this.homePage = homePage;
        }

        public boolean isHomePage() {
            return homePage;
        }
    }
}
