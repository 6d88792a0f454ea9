/*
 * Handles one prepare request by running a new PrepareWork on it. It then hands the request, its
 * prepare callback and the state code the work left on it to the delivery.
 */
package com.gardavex.freeloadsdk.core.prepare;

import com.gardavex.freeloadsdk.core.RequestDispatcher;
import com.gardavex.freeloadsdk.core.response.IResponseDelivery;

import java.util.concurrent.BlockingQueue;

public class PrepareDispatcher extends RequestDispatcher<PrepareRequest> {

    public PrepareDispatcher(BlockingQueue<PrepareRequest> queue, IResponseDelivery delivery) {
        super(queue, delivery);
    }

    @Override
    protected void handle(PrepareRequest request) {
        PrepareWork work = new PrepareWork();
        // Both branches make the same call, so success and failure differ only in the state that
        // prepare set on the request.
        if (!work.prepare(request)) {
            delivery.deliverPrepare(request, request.getPrepareResponse(), request.getState());
            return;
        }
        delivery.deliverPrepare(request, request.getPrepareResponse(), request.getState());
    }
}
