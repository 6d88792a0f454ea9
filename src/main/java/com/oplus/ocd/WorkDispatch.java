/*
 * Routes tasks submitted to a SourceQueue onto the DispatchQueue that runs them, wrapping each one
 * in a DispatchObject first. Immediate requests go through enqueueDispatch, which picks
 * pushAsyncWork for serial queues or pushConcurrentAsyncWork for concurrent ones. Delayed requests
 * either rely on a time queue's deadlines or wait in the queue's auxiliary list until DelayWorker
 * posts them back. Both push paths use the queue's shared pendingCount to limit how many schedules
 * are in flight, and scheduleWork hands the chosen object to a dispatch queue and wakes workers
 * when needed.
 */
package com.oplus.ocd;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Slog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于向源队列分发任务
 */
public class WorkDispatch {

    /**
     * Packed feature word from loadFeatureConfig; bit values 1 and 2 feed the two flags below, and
     * bit value 4 turns both off.
     */
    protected static final long featureConfig;
    protected static final boolean feature1Enabled;
    protected static volatile boolean feature2Enabled;
    private static Handler handler;
    static {
        handler = null;
        featureConfig = loadFeatureConfig(); // feature flag
        // Each flag is on only when its own bit is set and bit value 4 is clear: a config of 3
        // enables both flags, while 5 or 7 disables both.
        feature1Enabled = (1 & featureConfig) != 0 && (featureConfig & 4) == 0;
        feature2Enabled = (2 & featureConfig) != 0 && (featureConfig & 4) == 0;

    }

    private WorkDispatch() {
    }


    /**
     * 延时分发任务，时钟时间基于 SystemClock.uptimeMillis()
     * 并发队列不能作为 time queue
     */
    public static void dispatchTimed(SourceQueue sq, Runnable task, String tag, long time, int level) {
        // The deadline is now plus the delay, with a negative delay clamped to zero: a call at
        // uptime 1000 with time 250 gives deadline 1250 and caller 1000.
        long caller = SystemClock.uptimeMillis();
        DispatchObject dispatchObject = createDispatchObject(sq, task, tag, level, caller + (time >= 0 ? time : 0), caller);
        if (dispatchObject == null) {
            return;
        }

        QueueAttr queueAttr = sq.attr;
        // On a time queue the deadline itself defers the work, because pushAsyncWork hands a head
        // that is not yet due to DelayWorker. A time queue that is also concurrent gets no enqueue
        // at all; only the optional warning is logged.
        if (queueAttr.timeQueue) {
            if (!queueAttr.concurrent) {
                pushAsyncWork(sq, dispatchObject);
            } else if (OCDDebugConfig.debugFlag1) {
                Slog.w("OCD.WorkDispatch", "concurrent queue can't be time queue");
            }
        } else {
            // Other queues first hold the object in the auxiliary list, so runScheduled can tell
            // whether it is still wanted when the delay ends. The raw time goes to postDelayed,
            // and Android's Handler treats a negative delay as zero.
            sq.enqueueAux(dispatchObject, 306);
            // 非 time queue 由 DelayWorker 延时投递
            DelayWorker.getInstance().getHandler().postDelayed(() -> {
                runScheduled(sq, dispatchObject);
            }, time);
        }
    }

    public static void dispatchDelayed(SourceQueue sq, Runnable task, long time) {
        dispatchTimed(sq, task, null, time, -1);
    }

    /**
     * Passes on the status from dispatchRequest, where 0 is the normal result and the negative
     * codes come from the checks further down.
     */
    public static int dispatch(SourceQueue sq, Runnable task) {
        return dispatchRequest(sq, task, null, -1);
    }

    public static int dispatchNamed(SourceQueue sq, Runnable task, String tag) {
        return dispatchRequest(sq, task, tag, -1);
    }

    public static int dispatchRequest(SourceQueue sq, Runnable task, String tag, int level) {
        // Returns -108 for a null queue before anything dereferences it.
        if (sq == null) {
            return -108;
        }
        // Only time queues get a timestamp. Using the current uptime as the deadline makes the
        // object due at once; other queues carry -1.
        long current = -1;
        if (sq.attr.timeQueue) {
            current = SystemClock.uptimeMillis();
        }
        return enqueueDispatch(sq, task, tag, level, current, current);
    }

    private static int enqueueDispatch(SourceQueue sq, Runnable task, String tag, int level, long time, long caller) {
        DispatchObject dispatchObject = createDispatchObject(sq, task, tag, level, time, caller);
        // A null here means createDispatchObject refused the request, which is reported as -100.
        if (dispatchObject == null) {
            return -100;
        }

        if (sq.attr.concurrent) {
            return pushConcurrentAsyncWork(sq, dispatchObject);
        } else {
            return pushAsyncWork(sq, dispatchObject);
        }
    }

    /**
     * Returns null and builds nothing when the task is null or the queue lacks its attributes or
     * dispatch queue; callers turn that null into a silent return or -100. The caller stack is
     * logged only when its flag is on, and that flag takes precedence over the plainer dispatch
     * log.
     */
    private static DispatchObject createDispatchObject(SourceQueue sq, Runnable task, String tag, int level, long deadline, long caller) {
        if (task == null || sq.attr == null || sq.dispatchQueue == null) {
            return null;
        }

        DispatchObject dispatchObject = new DispatchObject(sq, task, tag, deadline, level, caller);
        if (OCDDebugConfig.callerLogEnabled) {
            Slog.i("OCD.WorkDispatch", "dispatch new = " + dispatchObject.describe() + ", caller = " + OCDDebugConfig.getCallStackTrace(0, -1));
        } else if (OCDDebugConfig.dispatchLogEnabled) {
            Slog.i("OCD.WorkDispatch", "dispatch new = " + dispatchObject.describe());
        }
        return dispatchObject;
    }

    private static long loadFeatureConfig() {
        long config1 = OCDDebugConfig.getLongProperty("persist.sys.ocd.feature.config", 0);
        long config2 = OCDDebugConfig.getLongProperty("ro.sys.ocd.feature.config", 0);
        // Both properties default to 0. Their high 32 bits are compared as signed ints, and the
        // persist value wins only when its high half is strictly greater, so equal high halves
        // keep the ro value. For example, a persist high half of 2 against an ro high half of 1
        // selects the persist value.
        return (int) (config1 >> 32) <= (int) (config2 >> 32) ? config2 : config1;
    }

    /**
     * Runs when the DelayWorker delay ends. Removal from the auxiliary list must succeed first, so
     * an object that was already removed is not pushed. A null workFlag counts as still wanted,
     * while a false one drops the object.
     */
    private static void runScheduled(SourceQueue sq, DispatchObject dispatchObject) {
        if (sq.removeFromAux(dispatchObject, 306)) {
            AtomicBoolean atomicBoolean = dispatchObject.workFlag;
            if (atomicBoolean == null || atomicBoolean.get()) {
                if (sq.attr.concurrent) {
                    pushConcurrentAsyncWork(sq, dispatchObject);
                } else {
                    pushAsyncWork(sq, dispatchObject);
                }
            }
        }
    }

    /**
     * 串行队列提交任务，使用 CAS 控制调度计数
     */
    protected static int pushAsyncWork(SourceQueue sq, DispatchObject dispatchObject) {
        QueueAttr queueAttr = sq.attr;
        // Serial path only: a concurrent queue gets -101, and a non-concurrent queue whose
        // maxConcurrency is not 1 gets -106, both before anything is enqueued.
        if (queueAttr.maxConcurrency != 1 || queueAttr.concurrent) {
            return queueAttr.concurrent ? -101 : -106;
        }

        // A null object means re-drive the queue without adding anything, as scheduleWork does
        // after a failed queue lookup.
        if (dispatchObject != null) {
            sq.enqueue(dispatchObject, 302);
        }
        DispatchObject next = sq.peekObject();
        if (next == null) {
            return 0;
        }

        // While the queue is locked nothing is scheduled, and the object stays queued.
        if (sq.isLocked()) {
            return 0;
        }

        // On a time queue, a head that is not yet due goes to DelayWorker instead and stays at the
        // head.
        if (sq.attr.timeQueue && SystemClock.uptimeMillis() < next.deadline) {
            DelayWorker.getInstance().schedule(sq, next);
            return 0;
        }

        // For serial queues pendingCount acts as a single in-flight flag. Only the caller that
        // moves it from 0 to 1 schedules, so parallel pushes cannot start a second run; the others
        // just leave their object queued, and the status is 0 either way.
        if (sq.pendingCount.compareAndSet(0, 1)) {
            if (OCDDebugConfig.scheduleLogEnabled) {
                Slog.d("OCD.WorkDispatch", "pushAsyncWork increase mScheduleCount sq = " + sq);
            }
            scheduleWork(sq, next, true);
        }
        return 0;
    }

    /**
     * 并发队列提交任务，调度计数不超过最大并发数
     * 并行无顺序保证
     */
    protected static int pushConcurrentAsyncWork(SourceQueue sq, DispatchObject dispatchObject) {
        // This is only a snapshot; the CAS loop below checks it again.
        int currentCount = sq.pendingCount.get();
        // With no new object this is a re-drive, which stops when the queue is at maxConcurrency
        // or has nothing waiting.
        if (dispatchObject == null) {
            if (currentCount >= sq.attr.maxConcurrency) {
                return 0;
            }
            DispatchObject nextObject = sq.peekObject();
            if (nextObject == null) {
                return 0;
            }
        } else if (currentCount >= sq.attr.maxConcurrency) { // 已达最大并发，先入队
            sq.enqueue(dispatchObject, 304);
            return pushConcurrentAsyncWork(sq, null);
        }

        // CAS 增加调度计数
        boolean pndSuccess = false;
        // Claims a slot by raising the count by one, retrying with the fresh value on contention
        // and giving up once the count reaches maxConcurrency. For example, with a limit of 2 a
        // count of 1 becomes 2 and the task is scheduled.
        while (true) {
            if (sq.pendingCount.compareAndSet(currentCount, currentCount + 1)) {
                pndSuccess = true;
                break;
            } else {
                currentCount = sq.pendingCount.get();
                if (currentCount >= sq.attr.maxConcurrency) {
                    pndSuccess = false;
                    break;
                }
            }
        }

        // When the race to the limit is lost, a new object is still queued so that a later
        // re-drive can run it.
        if (!pndSuccess) {
            if (dispatchObject == null) {
                return 0;
            }
            sq.enqueue(dispatchObject, 305);
            return pushConcurrentAsyncWork(sq, null);
        }

        if (OCDDebugConfig.scheduleLogEnabled) {
            Slog.d("OCD.WorkDispatch", "pushConcurrentAsyncWork increase mScheduleCount sq = " + sq);
        }

        // A new object that won a slot is scheduled directly and skips the queue. A claimed slot
        // without an object takes the next one from the queue; if another thread emptied it first,
        // the slot is given back and the queue re-driven.
        if (dispatchObject == null) {
            dispatchObject = sq.takeObject(304);
            if (dispatchObject == null) {
                // fetch from main queue fail, undo mScheduleCount increase
                sq.pendingCount.decrementAndGet();
                if (OCDDebugConfig.scheduleLogEnabled) {
                    Slog.d("OCD.WorkDispatch", "pushConcurrentAsyncWork decrease mScheduleCount sq = " + sq);
                }
                return pushConcurrentAsyncWork(sq, null);
            }
        }
        // 提交到调度队列
        return scheduleWork(sq, dispatchObject, true);
    }

    /**
     * Returns true only when the dispatch queue's sequence counter was zero or below before this
     * add, which scheduleWork takes as a reason to wake workers.
     */
    private static boolean enqueueScheduleObject(DispatchQueue dispatchQueue, ScheduleObject scheduleObject) {
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.enqueueScheduleObject(dispatchQueue, scheduleObject);
        }
        dispatchQueue.scheduled.add(scheduleObject);
        // getAndIncrement returns the count before this object: 0 for the first of a burst and 1
        // for the next.
        long oldSize = dispatchQueue.sequence.getAndIncrement();

        // check abnormal schedule
        dispatchQueue.checkAbnormalSchedule(true, oldSize);
        if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.scheduleLogEnabled) {
            DispatchObject dispatchObject = scheduleObject.dispatchObject;
            if (dispatchObject == null) {
                Slog.d("OCD.WorkDispatch", "enqueue oldSize = " + oldSize + ", scheduleObject = " + scheduleObject + ", dq = " + dispatchQueue);
            } else {
                Slog.d("OCD.WorkDispatch", "enqueue oldSize = " + oldSize + ", scheduleObject = " + scheduleObject + ", dq = " + dispatchQueue + ", wait=" + dispatchObject.pending + ", wait run=" + dispatchObject.active);
            }
        }
        return oldSize > 0 ? false : true;
    }

    /**
     * Places the object on a DispatchQueue and returns 0, or -105 when no queue matches its
     * priority. The flag z lets the caller suppress the wake-up that an idle sequence counter
     * would trigger.
     */
    protected static int scheduleWork(SourceQueue sq, DispatchObject dispatchObject, boolean z) {
        int dispatchStatus = 0;
        DispatchQueue dispatchQueue = sq.dispatchQueue;
        // The source queue's own dispatch queue is used only when its concurrency equals the
        // object's priority; otherwise QueueManager is asked for one by priority and overCommit.
        if (dispatchQueue.concurrency != dispatchObject.priority && (dispatchQueue = QueueManager.getQueue(dispatchObject.priority, sq.attr.overCommit)) == null) {
            String message = "error qos for scheduler, " + dispatchObject + ", sq = " + sq;
            if (OCDDebugConfig.debugFlag1) {
                Slog.e("OCD.WorkDispatch", message);
            }
            OCDStatsLog.writeStatsEvent(13, message);
            // Gives back the slot this object held; otherwise the count would stay claimed and no
            // later push could schedule. A concurrent queue returns one count and re-drives, while
            // a serial queue drops the object, clears its in-flight flag and re-drives with the
            // next head.
            if (sq.attr.concurrent) {
                sq.pendingCount.decrementAndGet();
                pushConcurrentAsyncWork(sq,null);
            } else {
                sq.removeTraced(dispatchObject, 307);
                sq.pendingCount.set(0);
                pushAsyncWork(sq,null);
            }
            return -105;
        }

        boolean needWakeUpQueue = false;
        // Concurrent queues carry the object in the ScheduleObject, while serial queues pass null
        // and false.
        if (enqueueScheduleObject(dispatchQueue, sq.attr.concurrent ? new ScheduleObject(sq, dispatchObject, true) : new ScheduleObject(sq, null, false))) {
            if (z) {
                needWakeUpQueue = true;
            }
        }

        // 判断是否需要唤醒线程池
        boolean newOrSlow = false;
        // Workers are also woken when the dispatch queue has no pending count and no threads, even
        // if the sequence counter was already above zero.
        if (dispatchQueue.pending.get() <= 0 && dispatchQueue.threads.isEmpty()) {
            newOrSlow = true;
        }

        if (needWakeUpQueue || newOrSlow) {
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.scheduleLogEnabled) {
                Slog.d("OCD.WorkDispatch", "push concurrent newOrWakeupThreadSlow");
            }
            ContendUtils.dispatch(dispatchQueue, 1);
        }

        return dispatchStatus;
    }
}
