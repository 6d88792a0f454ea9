package com.oplus.ocd;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pairs a SourceQueue with a DispatchObject and a sync flag, giving each instance a distinct
 * negative id. toString renders a snapshot of the queue's state for logging.
 */
public class ScheduleObject {
    protected final DispatchObject dispatchObject;
    protected final SourceQueue sourceQueue;
    protected final boolean sync;
    protected static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Shared decrementing counter, so ids run -1, -2, and so on.
     */
    protected final int id = idCounter.decrementAndGet();

    protected ScheduleObject(SourceQueue sourceQueue, DispatchObject dispatchObject, boolean sync) {
        this.dispatchObject = dispatchObject;
        this.sourceQueue = sourceQueue;
        this.sync = sync;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append("_");
        sb.append(sync);
        sb.append("_");
        sb.append(sourceQueue.name);
        sb.append("_");
        sb.append(sourceQueue.queueId);
        sb.append("_");
        sb.append(sourceQueue.pendingCount);
        sb.append("_");
        sb.append(sourceQueue.countAll());
        sb.append("_");
        if (dispatchObject != null) {
            sb.append(dispatchObject);
        } else {
            // With no object of its own, it shows the queue's head object, marked "(p)".
            sb.append("(p)").append(sourceQueue.peekObject());
        }
        return sb.toString();
    }
}
