package com.galvonex.contact.status.requests;

import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * Fetches the work statuses the company offers to choose from, with the parameters and reply of
 * GetUserStatusRequest.
 */
public class GetSystemStatusRequest extends GetUserStatusRequest {

    public GetSystemStatusRequest(Response.Listener<List<StatusInfo>> listener) {
        super("statusUserService/system/status", listener);
    }
}
