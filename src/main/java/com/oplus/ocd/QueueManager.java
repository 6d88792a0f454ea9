/*
 * Owns the shared DispatchQueues, one for each qos (1 to 5) and overCommit (0 or 1) pair, stored
 * flat at index (qos - 1) * 2 + overCommit, so qos 3 with overcommit 1 sits at 5. Regular queues
 * are all built in the static initializer, while IO queues are built lazily on first request.
 * SourceQueue creation routes a QueueAttr to its matching shared queue, or uses a caller-given
 * target only when it matches.
 */
package com.oplus.ocd;

import android.util.Slog;

public class QueueManager {
    private static final DispatchQueue[] queues;

    static {
        queues = createQueues();
    }

    private QueueManager() {
    }

    /**
     * Fills all ten slots in index order; for example qos 5 with overCommit 0 becomes "uid".
     */
    private static DispatchQueue[] createQueues() {
        DispatchQueue[] dispatchQueues = new DispatchQueue[10];
        int index, qos, overCommit;
        for (int i = 0; i < 5; i++) {
            qos = i + 1;
            index = i * 2;
            for (int j = 0; j < 2; j++) {
                overCommit = j;
                dispatchQueues[index + j] = new DispatchQueue(qos, overCommit, queueName(qos, overCommit), -1, true, false);
            }
        }
        return dispatchQueues;
    }

    /**
     * Out-of-range input returns null rather than throwing.
     */
    public static DispatchQueue getQueue(int qos, int overCommit) {
        if (qos < 1 || qos > 5 || overCommit < 0 || overCommit > 1) {
            return null;
        }
        int index = (qos - 1) * 2 + overCommit;
        return queues[index];
    }

    private static String queueName(int qos, int overCommit) {
        StringBuilder sb = new StringBuilder();
        switch (qos) {
            case 1:
                sb.append("mt");
                break;
            case 2:
                sb.append("bg");
                break;
            case 3:
                sb.append("df");
                break;
            case 4:
                sb.append("in");
                break;
            case 5:
                sb.append("ui");
                break;
            default:
                sb.append(qos);
                break;
        }
        switch (overCommit) {
            case 0:
                sb.append("d");
                break;
            case 1:
                sb.append("o");
                break;
            default:
                sb.append(overCommit);
                break;
        }
        return sb.toString();
    }

    /**
     * Holder class, so the IO array is allocated only when getIoQueue first touches it.
     */
    private static final class IoQueuesHolder {
        static final DispatchQueue[] ioQueues = new DispatchQueue[10];
    }

    /**
     * No range check: an index outside 0..9 throws. The slot is read once without the lock and
     * again under it, and written only under the lock, so each slot gets one queue; with create
     * false the result may be null.
     */
    protected static DispatchQueue getIoQueue(int qos, int overCommit, boolean create) {
        int index = (qos - 1) * 2 + overCommit;
        DispatchQueue queue = IoQueuesHolder.ioQueues[index];
        if (queue == null && create) {
            synchronized (IoQueuesHolder.ioQueues) {
                queue = IoQueuesHolder.ioQueues[index];
                if (queue == null) {
                    queue = new DispatchQueue(qos, overCommit, "IO" + queueName(qos, overCommit), -1, true, true);
                    IoQueuesHolder.ioQueues[index] = queue;
                }
            }
        }
        return queue;
    }

    /**
     * qos and overCommit were normalised by the QueueAttr constructor, so the index is always
     * within 0..9.
     */
    public static SourceQueue createSourceQueue(String name, QueueAttr queueAttr) {
        if (!queueAttr.io) {
            int index = (queueAttr.qos - 1) * 2 + queueAttr.overCommit;
            return new SourceQueue(name, queueAttr, queues[index]);
        } else {
            return new SourceQueue(name, queueAttr, getIoQueue(queueAttr.qos, queueAttr.overCommit, true));
        }
    }

    public static SourceQueue createSourceQueueWith(String name, QueueAttr queueAttr, DispatchQueue target) {
        SourceQueue queue;
        // The target is kept only when its concurrency field equals the attribute's qos and its
        // overCommit matches; its IO kind is not compared, and a mismatch falls back to the shared
        // queue.
        if (target == null || target.concurrency != queueAttr.qos || target.overCommit != queueAttr.overCommit) {
            if (OCDDebugConfig.debugFlag1 && target != null) {
                Slog.w("OCD.QueueManager", "queueCreate ignore target, need " + queueAttr.qos + "_" + queueAttr.overCommit + ", but " + target.concurrency + "_" + target.overCommit);
            }
            queue = createSourceQueue(name, queueAttr);
        } else {
            queue = new SourceQueue(name, queueAttr, target);
        }
        return queue;
    }
}
