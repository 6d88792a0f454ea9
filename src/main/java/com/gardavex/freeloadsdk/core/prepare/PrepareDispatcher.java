package com.gardavex.freeloadsdk.core.prepare;

import android.os.Process;

import com.gardavex.freeloadsdk.core.response.IResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that drains prepare requests one at a time and hands each outcome to the delivery.
 * Start one per queue, and stop it with quit().
 */
public class PrepareDispatcher extends Thread {

    private final BlockingQueue<PrepareRequest> queue;
    private final IResponseDelivery delivery;
    private volatile boolean quit = false;

    public PrepareDispatcher(BlockingQueue<PrepareRequest> queue, IResponseDelivery delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    /**
     * Sets the flag before interrupting, so the interrupted take() sees quit and ends the loop. An
     * interrupt without quit is ignored and the loop keeps waiting.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority so that network and disk probing competes less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PrepareRequest request;
        while (true) {
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            // Requests cancelled while they waited in the queue are dropped with no callback at
            // all.
            if (request.isCanceled()) {
                continue;
            }
            PrepareWork work = new PrepareWork();
            if (!work.prepare(request)) {
                // A failed prepare is still delivered. The callback chooses success or failure
                // from the state that prepare() set.
                delivery.deliverPrepare(request, request.getPrepareResponse(), request.getState());
                continue;
            }
            delivery.deliverPrepare(request, request.getPrepareResponse(), request.getState());
        }
    }
}
