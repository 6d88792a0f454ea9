package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * Hands the outcome of a request to the request (and so to its listener), on the thread that
 * the delivery chooses.
 */
public interface ResponseDelivery {

    void postResponse(Request<?> request, Response<?> response);

    void postError(Request<?> request, NetworkException error);
}
