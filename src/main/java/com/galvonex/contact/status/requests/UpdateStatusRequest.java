package com.galvonex.contact.status.requests;

import com.galvonex.networksdk.network.Response;

/**
 * Saves the current user's custom work status (text and emoji) so it can then be chosen with
 * ChangeStatusRequest; the same parameters, without a type.
 */
public class UpdateStatusRequest extends ChangeStatusRequest {

    public UpdateStatusRequest(Response.Listener<Void> listener) {
        super("statusUserService/user/status/custom", listener);
    }
}
