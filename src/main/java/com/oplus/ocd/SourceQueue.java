/*
 * Holds the pending DispatchObjects of one source, together with a count of them, a lock word and
 * a diagnostic for abnormal growth. In non-exclusive mode, enqueue adds to a deque and enqueueAux
 * adds to a separate FIFO. In exclusive mode only a sorted skip-list set is used, and enqueueAux
 * does nothing. Every counted add passes through checkAbnormalSize, which increments size, and
 * every successful removal through takeObject, removeTraced or removeFromAux calls
 * onObjectRemoved, which decrements it. The lock word keeps an owner id in its low 32 bits and a
 * non-blocked flag in bit 33, and only the CAS loops in tryLock, unlock and resetState change it.
 */
package com.oplus.ocd;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Pair;
import android.util.Slog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SourceQueue {
    private static final String TAG = "OCD.SourceQueue";

    /**
     * Shared by all instances, so each queue gets a distinct negative id.
     */
    private static final AtomicInteger idSequence = new AtomicInteger();

    // lock
    protected final AtomicLong state = new AtomicLong();
    protected volatile Thread ownerThread;

    protected final int queueId = idSequence.decrementAndGet(); // start from -1, -2, -3 ...
    protected final QueueAttr attr;

    protected final DispatchQueue dispatchQueue;
    /**
     * Only read here, by getPendingCount and toString.
     */
    protected final AtomicInteger pendingCount = new AtomicInteger();

    protected OCDExecutorService executor = null;
    protected volatile Thread.UncaughtExceptionHandler uncaughtHandler = null;

    protected volatile boolean closed = false;
    protected volatile boolean flushing = false;
    protected long waitTimeout = 100;
    protected long pollInterval = 10;
    protected volatile boolean stopped = false;
    /**
     * Set by the first drain call, so later drains return an empty list.
     */
    protected volatile boolean drained = false;

    /**
     * Walked by runIdleHandlers; a handler that returns false is removed after its call.
     */
    private final ConcurrentLinkedDeque<IdleHandler> idleHandlers = new ConcurrentLinkedDeque<>();
    /**
     * Built lazily on the first toString call and reused afterwards.
     */
    private String cachedName;
    /**
     * Counts added objects minus removed ones, including objects whose workFlag is false, so it
     * can differ from countAll.
     */
    private final AtomicLong size = new AtomicLong();
    /**
     * Trace lines gathered near each size threshold; emptied only when size falls back to zero or
     * below while abnormal.
     */
    private final ConcurrentLinkedQueue<String> abnormalLog = new ConcurrentLinkedQueue<>();
    private volatile boolean abnormal = false;
    private long sizeLimit = -1; // abnormal size threshold, 1000 when not positive
    private volatile long sizeCap = Long.MAX_VALUE; // threshold checked by isFull()

    /**
     * Exclusive mode creates only the sorted set and leaves the other two structures null, so
     * every method branches on attr.exclusive before touching a structure.
     */
    protected SourceQueue(String name, QueueAttr attr, DispatchQueue dq) {
        this.name = name;
        this.attr = attr;
        this.dispatchQueue = dq;
        if (!attr.exclusive) {
            this.dequeObjects = new ConcurrentLinkedDeque<>();
            this.queueObjects = new ConcurrentLinkedQueue<>();
            this.sortedObjects = null;
        } else {
            this.sortedObjects = new ConcurrentSkipListSet<>();
            this.dequeObjects = null;
            this.queueObjects = null;
        }
    }

    /**
     * Maximum number of objects whose text is included per structure in an abnormal-size report.
     */
    private static final int REMOVE_DESCRIBE_NUM = 3;

    /**
     * Non-exclusive mode adds the two counts and joins the two texts with a ",(d)," marker between
     * the deque part and the auxiliary part.
     */
    private Pair<Integer, String> describeContents() {
        if (!this.attr.exclusive) {
            Pair<Integer, String> pair1 = summarize(dequeObjects.iterator(), REMOVE_DESCRIBE_NUM);
            Pair<Integer, String> pair2 = summarize(queueObjects.iterator(), REMOVE_DESCRIBE_NUM);
            return new Pair<>(pair1.first + pair2.first, pair1.second + ",(d)," + pair2.second);
        } else {
            return summarize(sortedObjects.iterator(), REMOVE_DESCRIBE_NUM);
        }
    }

    /**
     * Objects with a workFlag set to false are skipped; all others are counted, but only the first
     * maxObjectCount are printed. For example, 5 live objects with a limit of 3 give count 5 and
     * the text of 3 objects.
     */
    private Pair<Integer, String> summarize(Iterator<DispatchObject> it, int maxObjectCount) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            final DispatchObject o = it.next();
            if (o.workFlag != null && !o.workFlag.get()) {
                continue;
            }
            count++;
            if (count <= maxObjectCount) {
                sb.append(o).append(";");
            }
        }
        return new Pair<>(count, sb.toString());
    }

    /**
     * With ignoreDelayed false, now stays 0, so the now > 0 test turns the deadline filter off and
     * only the workFlag filter applies.
     */
    private int countObjects(Iterator<DispatchObject> it, boolean ignoreDelayed) {
        int count = 0;
        long now = ignoreDelayed ? SystemClock.uptimeMillis() : 0;
        while (it.hasNext()) {
            DispatchObject o = it.next();
            if (now > 0 && o.deadline > now) {
                continue;
            }
            if (o.workFlag != null && !o.workFlag.get()) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Uses the same workFlag filter as the counters, so objects with a workFlag set to false yield
     * no Runnable.
     */
    private void collectRunnables(List<Runnable> out, Iterator<DispatchObject> it) {
        while (it.hasNext()) {
            DispatchObject o = it.next();
            if (o.workFlag != null && !o.workFlag.get()) {
                continue;
            }
            out.add(o.task);
        }
    }

    /**
     * Increments size, then watches the last few adds before each multiple of the limit. With the
     * default limit of 1000: sizes up to 997 return at once; 998, 999 and 1000 each add a trace
     * line; at 1000 the report fires and abnormal is set. After that nothing more is checked until
     * onObjectRemoved clears abnormal.
     */
    private void checkAbnormalSize(DispatchObject obj) {
        final String TAG = SourceQueue.TAG;

        long size = this.size.incrementAndGet();
        long l = sizeLimit > 0 ? sizeLimit : 1000;

        // check only size > Max threshold
        if (size <= l - 3) {
            return;
        }

        // already in abnormal: do nothing
        if (abnormal) {
            return;
        }

        long now = 0;

        // sizeLimit > 6, and reach to max, add trace. sizeLimit <= 6, only trace zero event;
        if ((((size % l) > l - 3) && l > 6) || (size % l) == 0) {
            // Within the first cycle and with no configured limit, a head object whose deadline is
            // less than one second past (or still in the future) suppresses tracing. The return
            // also skips the report below, so reaching 1000 in that case raises nothing.
            if (size <= l && sizeLimit < 0) {
                DispatchObject front = peekObject();
                if (front != null && front.deadline > 0 && front.deadline != Long.MAX_VALUE) {
                    now = SystemClock.uptimeMillis();
                    long delta = now - front.deadline;
                    if (delta < 1000) // +1s
                    {
                        return;
                    }
                }
            }
            abnormalLog.add(obj.describe() + "," + OCDDebugConfig.getCallStackTrace(2, 12));
        }

        // The report lists the queue, the first objects of each structure, the collected trace
        // lines, the dispatch queue and the state of each of its non-null threads.
        if (size % l == 0 && !abnormal) {
            abnormal = true;
            Pair<Integer, String> info = describeContents();

            if (now <= 0) {
                now = SystemClock.uptimeMillis();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(this).append(",get=").append(info.first).append(",now=").append(now).append(",info,").append(info.second);
            for (String str : abnormalLog) {
                sb.append(",(s)").append(str);
            }

            sb.append(dispatchQueue).append(";");

            for (OThread t : dispatchQueue.threads) {
                if (null != t) {
                    sb.append(t.dumpState(false, false)).append(";");
                }
            }

            if (OCDDebugConfig.debugFlag1) {
                Slog.e(TAG, "abnormal sq size, " + sb);
            }

            OCDStatsLog.writeStatsEvent(11, sb.toString());
        }
    }

    /**
     * Reads only the deque or the sorted set; objects in the auxiliary queue are never polled
     * here.
     */
    private DispatchObject pollObject() {
        if (!attr.exclusive) {
            return dequeObjects.poll();
        } else {
            return sortedObjects.pollFirst();
        }
    }

    /**
     * Ignores the auxiliary queue, which removeFromAux handles.
     */
    private boolean removeObject(DispatchObject obj) {
        if (!attr.exclusive) {
            return dequeObjects.remove(obj);
        } else {
            return sortedObjects.remove(obj);
        }
    }


    /**
     * Runnables are collected from the deque first and then from the auxiliary queue. When
     * withTimerTask is false, nothing is returned but every object is still removed. Removal goes
     * through clearObjects, so size is decremented for each object.
     */
    public List<Runnable> drain(boolean withTimerTask) {
        List<Runnable> result;
        if (drained) {
            result = new ArrayList<>();
            return result;
        }
        drained = true;
        result = new ArrayList<>();
        if (withTimerTask) {
            if (!this.attr.exclusive) {
                collectRunnables(result, dequeObjects.iterator());
                collectRunnables(result, queueObjects.iterator());
            } else {
                collectRunnables(result, sortedObjects.iterator());
            }
        }
        clearObjects(false);
        return result;
    }

    // support: reentrant + nonBlocked

    protected boolean tryLock(int tid, boolean nonBlocked, boolean nonReentrant) {
        // Masks the tid to an unsigned 32-bit value; for example, tid -1 becomes 0xFFFFFFFF. A tid
        // of 0 adds no owner bits, so the call succeeds but isLocked stays false.
        long md5 = tid & 0xFFFFFFFFL;
        while (true) {
            long old = state.get();

            // Already held: succeed only when reentry is allowed and the caller is the owner. No
            // CAS happens here, so a reentry leaves the non-blocked flag as it was.
            if ((old & 0xFFFFFFFFL) != 0) {
                if (nonReentrant || !isOwnedBy(md5)) {
                    return false;
                } else {
                    return true;
                }
            }
            long _new = old | md5;
            if (nonBlocked) {
                _new |= 0x200000000L;
            }

            // A failed CAS means another thread changed state in the meantime; the loop re-reads
            // it and retries.
            if (state.compareAndSet(old, _new)) {
                return true;
            }
        }
    }

    /**
     * isOwnedBy compares the masked low bits with tid, so callers must pass the unsigned 32-bit
     * form: a raw -5 never matches the stored 0xFFFFFFFB. A non-owner gets false, with an optional
     * warning.
     */
    protected boolean unlock(long tid) {
        final String TAG = SourceQueue.TAG;

        while (true) {
            long old = state.get();
            if (!isOwnedBy(tid)) {
                break;
            }

            // clear owner and non-blocked bits
            long _new = old & ~0x2FFFFFFFFL;

            if (state.compareAndSet(old, _new)) {
                return true;
            }
        }

        if (OCDDebugConfig.debugFlag1) {
            Slog.w(TAG, "unlock fail tid = " + tid + ", state = " + state + ", caller = " + Debug.getCallers(12));
        }

        return false;
    }

    protected void enqueue(DispatchObject obj, int reason) {
        final String TAG = SourceQueue.TAG;

        // In exclusive mode the object is reset before it enters the sorted set.
        if (attr.exclusive) {
            obj.reset();
        }

        if (OCDDebugConfig.traceEnabled || OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.addDispatchObject(obj);
            }
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                Slog.d(TAG, "sq_add_" + name + "_" + obj.describe() + "_" + reason + "_this = " + this);
            }
        }

        // Must run for every counted add, because this is the only place size is incremented; it
        // runs before the object is actually inserted.
        checkAbnormalSize(obj);

        // objects without deadline go to the front
        if (!attr.exclusive) {
            // Because addFirst is used, several deadline-0 objects come out in reverse order: the
            // one added last is polled first.
            if (obj.deadline == 0) {
                dequeObjects.addFirst(obj);
            } else {
                dequeObjects.addLast(obj);
            }
        } else {
            sortedObjects.add(obj);
        }
    }

    protected void enqueueAux(DispatchObject obj, int reason) {
        final String TAG = SourceQueue.TAG;

        // In exclusive mode this returns before checkAbnormalSize, so a dropped object is never
        // counted in size.
        if (attr.exclusive) {
            return;
        }

        if (queueObjects == null) {
            return;
        }

        if (OCDDebugConfig.traceEnabled || OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.addInDelay(obj);
            }
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                Slog.d(TAG, "sq_add(d)_" + name + "_" + obj.describe() + "_" + reason + "_this = " + this);
            }
        }

        checkAbnormalSize(obj);

        queueObjects.add(obj);
    }

    /**
     * Called once per successful removal. A count that goes negative is reported and then raised
     * back, so size never stays below zero. For example, 0 becomes -1, is reported, and is
     * restored to 0.
     */
    protected void onObjectRemoved() {
        long size = this.size.decrementAndGet();

        if (size < 0) {
            final String TAG = SourceQueue.TAG;

            long now = SystemClock.uptimeMillis();
            String str = "error decrement size = " + size + ";" + this + ",now=" + now;
            if (OCDDebugConfig.debugFlag1) {
                Slog.e(TAG, str);
            }

            OCDStatsLog.writeStatsEvent(11, str);

            this.size.incrementAndGet();
        }

        // Clearing abnormal at zero re-arms the size diagnostic for the next cycle.
        if (abnormal && size <= 0) {
            abnormal = false;
            abnormalLog.clear();
        }
    }

    /**
     * Non-exclusive mode counts only the deque and leaves out the auxiliary queue. Exclusive mode
     * counts only objects whose deadline is not later than now.
     */
    public int countPending() {
        if (!attr.exclusive) {
            return this.countObjects(dequeObjects.iterator(), false);
        } else {
            return this.countObjects(sortedObjects.iterator(), true);
        }
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    /**
     * Counts every structure with no deadline filter; only objects whose workFlag is false are
     * skipped.
     */
    public int countAll() {
        int count = 0;
        if (!attr.exclusive) {
            count += this.countObjects(dequeObjects.iterator(), false);
            count += this.countObjects(queueObjects.iterator(), false);
        } else {
            count += this.countObjects(sortedObjects.iterator(), false);
        }
        return count;
    }

    protected boolean isFull() {
        return size.get() >= sizeCap;
    }

    /**
     * Both lock checks read only the low 32 owner bits, so the non-blocked flag never affects
     * them.
     */
    protected boolean isLocked() {
        return (state.get() & 0xFFFFFFFFL) != 0;
    }

    protected boolean isOwnedBy(long tid) {
        return (state.get() & 0xFFFFFFFFL) == tid;
    }

    /**
     * The sorted set's iterator yields its lowest element, and the loop stops after the first one;
     * an empty queue gives null.
     */
    protected final DispatchObject peekObject() {
        DispatchObject obj = null;
        if (!attr.exclusive) {
            obj = dequeObjects.peek();
        } else {
            Iterator<DispatchObject> it = sortedObjects.iterator();
            while (it.hasNext()) {
                obj = it.next();
                break;
            }
        }
        return obj;
    }

    /**
     * size is decremented only when an object was actually polled.
     */
    protected final DispatchObject takeObject(int requestSource) {
        DispatchObject obj = pollObject();
        if (obj != null) {
            if (OCDDebugConfig.traceEnabled || OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                final String TAG = SourceQueue.TAG;
                if (OCDDebugConfig.traceEnabled) {
                    DispatchTrace.removeDispatchObject(obj);
                }
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                    Slog.d(TAG, "sq_poll_" + name + "_" + obj.describe() + "_" + requestSource + ", this = " + this);
                }
            }
            onObjectRemoved();
        }
        return obj;
    }

    /**
     * A null object or one that is not found leaves size unchanged; only a real removal calls
     * onObjectRemoved.
     */
    protected final boolean removeTraced(DispatchObject obj, int requestSource) {
        if (obj == null) {
            return false;
        }

        boolean found = removeObject(obj);

        if (OCDDebugConfig.traceEnabled || OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            final String TAG = SourceQueue.TAG;

            String str = "sq_remove_" + name + "_" + obj.describe() + "_" + requestSource + "_" + found + ", this = " + this;
            if (!found) {
                if (OCDDebugConfig.debugFlag1) {
                    Slog.w(TAG, "pop fail: " + str);
                }
            } else {
                if (OCDDebugConfig.traceEnabled) {
                    DispatchTrace.removeDispatchObject(obj);
                }
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                    Slog.d(TAG, str);
                }
            }
        }

        if (found) {
            onObjectRemoved();
        }
        return found;
    }

    /** Removes queued objects; with delayedOnly, objects already due are kept. */
    public void clearObjects(boolean delayedOnly) {
        // In exclusive mode, delayedOnly keeps objects whose deadline is at or before now. In
        // non-exclusive mode the auxiliary queue is always emptied and the deque only when
        // delayedOnly is false. Removing while iterating works because these concurrent
        // collections have weakly consistent iterators.
        if (attr.exclusive) {
            Iterator<DispatchObject> it = sortedObjects.iterator();
            long now = delayedOnly ? SystemClock.uptimeMillis() : 0;
            while (it.hasNext()) {
                DispatchObject obj = it.next();
                if (delayedOnly && obj.deadline <= now) {
                    continue;
                }
                removeTraced(obj, 308);
            }
        } else {
            for (DispatchObject obj : queueObjects) {
                removeFromAux(obj, 308);
            }

            if (!delayedOnly) {
                for (DispatchObject obj : dequeObjects) {
                    removeTraced(obj, 308);
                }
            }
        }
    }

    /**
     * The auxiliary counterpart of removeTraced: it returns false in exclusive mode and counts
     * down size only on a real removal.
     */
    protected final boolean removeFromAux(DispatchObject obj, int requestSource) {
        if (attr.exclusive) {
            return false;
        }

        if (queueObjects == null) {
            return false;
        }

        boolean found = queueObjects.remove(obj);

        if (OCDDebugConfig.traceEnabled || OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            final String TAG = SourceQueue.TAG;

            String str = "sq_remove(d)_" + name + "_" + obj.describe() + "_" + requestSource + "_" + found + ", this = " + this;
            if (!found) {
                if (OCDDebugConfig.debugFlag1) {
                    Slog.w(TAG, "pop fail: " + str);
                }
            } else {
                if (OCDDebugConfig.traceEnabled) {
                    DispatchTrace.removeInDelay(obj);
                }
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                    Slog.d(TAG, str);
                }
            }
        }

        if (found) {
            onObjectRemoved();
        }
        return found;
    }


    /**
     * Used only in exclusive mode, ordered by DispatchObject's natural ordering; in that mode the
     * two fields below are null.
     */
    private final ConcurrentSkipListSet<DispatchObject> sortedObjects;
    private final ConcurrentLinkedDeque<DispatchObject> dequeObjects;
    protected final ConcurrentLinkedQueue<DispatchObject> queueObjects;

    public final String name;


    /**
     * Output is cachedName_countAll_size_state_pending_drained. countAll walks every structure, so
     * each call costs time in proportion to the queue length.
     */
    @Override
    public String toString() {
        if (this.cachedName != null) {
            return this.cachedName + "_" + countAll() + "_" + size.get() + "_" + state + "_" + pendingCount +
                    "_" + drained + (abnormal ? "(abnormal)" : "");
        } else {
            this.cachedName = "SQ{" + name + "," + attr + ",dq=" + this.dispatchQueue.name + "}";
            return this.cachedName + "_" + countAll() + "_" + size.get() + "_" + state + "_" + pendingCount +
                    "_" + drained + (abnormal ? "(abnormal)" : "");
        }
    }

    public interface IdleHandler {

        /** Called to indicate that Runnable queue is idle. Return true to keep calling in the future. */
        boolean queueIdle();
    }

    /**
     * A null runnable returns true. Tasks are matched with equals and with no workFlag check. With
     * withTimerTask false, the first successful removal returns at once. With it true, every match
     * in both structures is removed.
     */
    public boolean removeRunnable(Runnable r, boolean withTimerTask) {
        if (r == null) {
            return true;
        }

        boolean rc = false;

        if (attr.exclusive) {
            Iterator<DispatchObject> it = sortedObjects.iterator();
            while (it.hasNext()) {
                DispatchObject obj = it.next();
                if (r.equals(obj.task)) {
                    if (removeTraced(obj, 308)) {
                        rc = true;
                        if (!withTimerTask) {
                            return rc;
                        }
                    }
                }
            }
        } else {
            Iterator<DispatchObject> it = dequeObjects.iterator();
            while (it.hasNext()) {
                DispatchObject obj = it.next();
                if (r.equals(obj.task)) {
                    if (removeTraced(obj, 308)) {
                        rc = true;
                        if (!withTimerTask) {
                            return rc;
                        }
                    }
                }
            }

            Iterator<DispatchObject> it2 = queueObjects.iterator();
            while (it2.hasNext()) {
                DispatchObject obj = it2.next();
                if (r.equals(obj.task)) {
                    if (removeFromAux(obj, 308)) {
                        rc = true;
                        if (!withTimerTask) {
                            return rc;
                        }
                    }
                }
            }
        }

        return rc;
    }

    /**
     * Installs owner unconditionally. When a nonzero owner other than oldTid held the lock, it
     * logs and records event 6 but still overwrites, and a CAS retry can record it again.
     */
    protected boolean resetState(int owner, boolean nonBlocked, int oldTid) {
        long md5 = owner & 0xFFFFFFFFL;
        long old_md5 = oldTid & 0xFFFFFFFFL;
        while (true) {
            long old = state.get();

            int md5Int = (int) (old & 0xFFFFFFFFL);
            if (md5Int != 0 && md5Int != old_md5) {
                final String TAG = SourceQueue.TAG;

                String str = name + "," + md5Int + "," + old_md5;
                if (OCDDebugConfig.debugFlag1) {
                    Slog.w(TAG, "reset warning: " + str);
                }

                OCDStatsLog.writeStatsEvent(6, str);
            }

            // & binds tighter than |, so this clears the owner and flag bits first and then ORs in
            // the new owner.
            long _new = old & ~0x2FFFFFFFFL | md5;
            if (nonBlocked) {
                _new |= 0x200000000L;
            }


            if (state.compareAndSet(old, _new)) {
                return true;
            }
        }
    }

    /**
     * The trace begun by traceMessage is closed by OCDTrace.traceEnd after all handlers have run;
     * an empty list returns before any trace starts.
     */
    protected void runIdleHandlers() {
        if (idleHandlers.isEmpty()) {
            return;
        }

        DispatchTrace.traceMessage("idle_" + name);

        Iterator<IdleHandler> it = idleHandlers.iterator();
        IdleHandler idler;
        while (it.hasNext()) {
            idler = it.next();
            if (!idler.queueIdle()) {
                // remove(idler) deletes the first equal entry, which the deque's iterator
                // tolerates while iterating.
                idleHandlers.remove(idler);
            }
        }

        OCDTrace.traceEnd();
    }

    protected void setExecutor(OCDExecutorService ex) {
        this.executor = ex;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.uncaughtHandler = handler;
    }
}
