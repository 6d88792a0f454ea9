package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.request.Request;

/**
 * Told each response of a Chain's requests in turn.
 *
 * @param <T> the response type
 */
public interface ChainAsynCallbak<T> {

    /**
     * @return true to go on with the next request, false to stop the chain
     */
    boolean onResponse(Request request, T response) throws Exception;

    /**
     * A response handler threw; the chain is cancelled.
     */
    default void onError(Exception e) {
    }
}
