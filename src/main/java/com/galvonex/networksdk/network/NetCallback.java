package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * Told the outcome of a request that the network ran asynchronously (Network.enqueue), on the
 * network's thread: the raw response, or the failure.
 */
public interface NetCallback {

    void onSuccess(NetworkResponse response);

    void onFail(NetworkException exception);
}
