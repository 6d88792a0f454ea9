package com.galvonex.appcenter.requests;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * The apps opened for the user's company (team), asked and answered as the recommended apps are.
 */
public class CustAllAppListRequest extends RecommendAppListRequest {

    public CustAllAppListRequest(Response.Listener<List<PortalModel>> listener) {
        super("/openaccess/lightapp/custAllAppList", listener);
    }
}
