package com.gardavex.freeloadsdk.core;

import android.os.Process;

import com.gardavex.freeloadsdk.core.response.IResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that drains one stage's requests one at a time and hands each to handle(). Start
 * one per queue, and stop it with quit().
 */
public abstract class RequestDispatcher<T extends Request> extends Thread {

    private final BlockingQueue<T> queue;
    protected final IResponseDelivery delivery;
    private volatile boolean quit = false;

    protected RequestDispatcher(BlockingQueue<T> queue, IResponseDelivery delivery) {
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

    /**
     * Does the stage's work on one request and delivers its outcome.
     */
    protected abstract void handle(T request);

    @Override
    public void run() {
        // Background priority so that network and disk work competes less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        T request;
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
            handle(request);
        }
    }
}
