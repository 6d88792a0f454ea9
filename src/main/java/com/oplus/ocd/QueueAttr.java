/*
 * Immutable description of how a queue schedules work: whether it is concurrent, its qos,
 * overcommit flag, width, exclusivity and whether it is for IO. The constructor normalises every
 * input, so the presets and anything Builder produces obey the same ranges.
 * QueueManager.createSourceQueue uses qos and overCommit to pick the shared queue a source queue
 * feeds, and io to choose between the regular and IO queue sets.
 */
package com.oplus.ocd;

import android.util.Slog;

public class QueueAttr {
    public final boolean concurrent;
    public final int qos;
    /**
     * Always 0 or 1 after construction; any other input becomes 0.
     */
    public final int overCommit;

    /**
     * At least 1, and exactly 1 for every serial queue.
     */
    protected final int maxConcurrency;
    /**
     * Can be true only for serial queues.
     */
    protected final boolean exclusive;
    protected final boolean io;
    /**
     * A time queue is a serial queue whose tasks run in deadline order; delayed tasks on other
     * queues go through DelayWorker. None of the presets or built queues is one.
     */
    public final boolean timeQueue;

    /**
     * Built on the first toString call; since every printed field is final the cached text never
     * goes stale, and racing first calls just build equal strings.
     */
    private String cachedString;

    /**
     * Concurrent presets take DispatchQueue.cpuCount as their width and serial presets take 1.
     */
    public static final QueueAttr concurrentDefault = new QueueAttr(true, 3, 0, DispatchQueue.cpuCount, false, false);
    public static final QueueAttr serialDefault = new QueueAttr(false, 3, 0, 1, false, false);
    public static final QueueAttr serialIo = new QueueAttr(false, 3, 0, 1, false, true);

    public static final QueueAttr serialBackground = new QueueAttr(false, 2, 0, 1, false, false);
    public static final QueueAttr concurrentBackground = new QueueAttr(true, 2, 0, DispatchQueue.cpuCount, false, false);

    public static final QueueAttr serialIdle = new QueueAttr(false, 4, 0, 1, false, false);
    public static final QueueAttr concurrentIdle = new QueueAttr(true, 4, 0, DispatchQueue.cpuCount, false, false);

    public static final QueueAttr serialExclusive = new QueueAttr(false, 3, 0, 1, true, false);
    public static final QueueAttr serialBackgroundExclusive = new QueueAttr(false, 2, 0, 1, true, false);
    public static final QueueAttr serialIdleExclusive = new QueueAttr(false, 4, 0, 1, true, false);

    /**
     * Example: new QueueAttr(false, 9, 2, 8, true, false) yields qos 3, overCommit 0,
     * maxConcurrency 1 and exclusive true.
     */
    protected QueueAttr(boolean concurrent, int qos, int overCommit, int maxConcurrency, boolean exclusive, boolean io) {
        this.concurrent = concurrent;
        this.qos = QosUtils.sanitizeQos(qos, -1);
        if (overCommit >= 0 && overCommit <= 1) {
            this.overCommit = overCommit;
        } else {
            this.overCommit = 0;
            if (OCDDebugConfig.debugFlag1) Slog.w("OCD.QueueAttr", "illegal overCommit = " + overCommit);
        }
        if (maxConcurrency <= 0 || !concurrent) {
            maxConcurrency = 1;
        }
        this.maxConcurrency = maxConcurrency;
        this.exclusive = !concurrent && exclusive;
        this.io = io;
        this.timeQueue = false;
    }

    @Override
    public String toString() {
        if (cachedString != null) return cachedString;
        return cachedString = new StringBuilder(48)
                .append("QA{")
                .append(concurrent)
                .append(",")
                .append(qos)
                .append(",")
                .append(overCommit)
                .append(",")
                .append(maxConcurrency)
                .append(",")
                .append(exclusive)
                .append(",")
                .append(io)
                .append("}")
                .toString();
    }

    /**
     * Starts as a concurrent, qos 3, non-overcommit, cpuCount-wide, non-IO queue; with no
     * exclusive setter, built attributes are never exclusive.
     */
    public final static class Builder {
        private boolean concurrent = true;
        private int qos = 3;
        private int overCommit = 0;
        private int maxConcurrency = DispatchQueue.cpuCount;
        private boolean exclusive = false;
        private boolean io = false;
        private boolean configured = false;

        public QueueAttr build() {
            return new QueueAttr(concurrent, qos, overCommit, maxConcurrency, exclusive, io);
        }

        /**
         * Marks the width as chosen so a later setOverCommit will not replace it.
         */
        public Builder setConcurrency(boolean concurrent, int maxConcurrency) {
            this.concurrent = concurrent;
            this.maxConcurrency = maxConcurrency;
            configured = true;
            return this;
        }

        public Builder setIo(boolean io) {
            this.io = io;
            return this;
        }

        public Builder setOverCommit(int overCommit) {
            this.overCommit = overCommit;
            // Raises the width to 32, even for an overCommit of 0, only if setConcurrency has not
            // been called yet; calling setConcurrency afterwards still overrides it.
            if (!configured) this.maxConcurrency = 32;
            return this;
        }

        public Builder setQos(int qos) {
            this.qos = qos;
            return this;
        }
    }
}
