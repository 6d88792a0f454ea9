/*
 * Reports messages that were pre-fetched for a chat group as read to the IM server, using a single
 * background worker thread held by a lazily created singleton. Callers queue group ids through
 * addWork, or through resumePendingWork, which reloads the pending group ids from the message
 * store on an io scheduler. For each task, setPreMsgToRead looks up cached message ids and sends
 * the first and last as a range to IMClient. On failure or with no network it marks the group
 * failed and queues it again, and the shared failCount lengthens the worker's pause between tasks.
 */
package com.galvonex.im.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.ResultCallback;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import java.time.temporal.ChronoUnit;

public class PreFetchReadManager {
    /**
     * Set to 0 on a successful report, raised by 1 on each failed report and set to 100 when
     * offline, under the class lock; the worker reads it to size its pause.
     */
    private static volatile int failCount;
    /**
     * Replaced when the worker thread exits on an exception, so addWork feeds whichever thread is
     * current.
     */
    private PreFetchReadWork readWork;

    private static class InstanceHolder {
        private static final PreFetchReadManager instance = new PreFetchReadManager();
    }

    public static PreFetchReadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs once, on the first getInstance call, because the holder class is only initialised then;
     * the worker thread starts here.
     */
    private PreFetchReadManager() {
        readWork = new PreFetchReadWork();
        readWork.start();
        log("PreFetchReadManager construction complete");
    }

    public class Task implements Comparable {
        public String groupId;
        public boolean resetAll;

        public Task(String groupId, boolean resetAll) {
            this.groupId = groupId;
            this.resetAll = resetAll;
        }


        public String getGroupId() {
            return groupId;
        }

        public boolean isResetAll() {
            return resetAll;
        }

        /**
         * Looks only at this task's own flag and ignores o: a resetAll task compares as smaller,
         * so the priority queue hands it out ahead of plain tasks.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            if (resetAll) {
                return -1;
            }
            return 1;
        }
    }

    public class PreFetchReadWork extends Thread {
        private PriorityBlockingQueue<Task> taskQueue = new PriorityBlockingQueue<>();

        public synchronized void addTask(String groupId, boolean resetAll) {
            taskQueue.offer(new Task(groupId, resetAll));
            log("add: groupId = " + groupId + ", isResetAll = " + resetAll + ", queue size after add = " + taskQueue.size());
        }

        @Override
        public void run() {
            log("run loop: start");
            while (true) {
                try {
                    log("run loop: queue.take");
                    // Blocks until a task arrives; an interrupt here throws out to the outer
                    // catch, which restarts the worker.
                    Task task = taskQueue.take();
                    log("run loop: task taken!");
                    setPreMsgToRead(task.getGroupId(), task.isResetAll());
                    // sleep failCount * 500ms, max 5s
                    long sleepMill = 500;
                    // Pause is failCount × 500 ms with a 5 s cap, e.g. failCount 3 gives 1500 ms
                    // and the offline value 100 gives 50000, capped to 5000; failCount 1 equals
                    // the default 500.
                    if (failCount > 0) {
                        sleepMill = failCount * 500;
                        if (sleepMill > 5000) {
                            sleepMill = 5000;
                        }
                    }
                    log("run loop: sleepTime = " + sleepMill);

                    // An interrupt during the pause is only logged, so the loop goes on to the
                    // next task.
                    try {
                        sleep(sleepMill);
                    } catch (InterruptedException e) {
                        log("run loop: thread interrupted: inner sleep");
                    }
                } catch (Exception e) {
                    log("run loop: thread interrupted or crashed, construct new thread instance and start over");

                    // thread catch exception, construct new thread instance and start over
                    PriorityBlockingQueue<Task> queue = readWork.taskQueue;
                    readWork = new PreFetchReadWork();
                    readWork.taskQueue = queue;
                    readWork.start();

                    break;
                }
            }

            log("run loop: exit");
        }
    }

    private void setPreMsgToRead(String groupId, final boolean resetAll) {
        // Checked again here, not only in addWork, because the setting can change while a task
        // waits in the queue.
        if (!AppPrefsCompat.isPreFetchEnabled()) {
            log("setPreMsgToRead: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("setPreMsgToRead: groupId empty, return");
            return;
        }

        Group group = Cache.loadGroupById(groupId);
        String dateStr = null;
        // The time bound passed to queryPreFetch is 10 minutes before the group's last send time
        // when the group is cached and that time is valid, and the current time otherwise.
        if (group != null && TimeUtil.isValidTime(group.lastMsgSendTime)) {
            dateStr = TimeUtil.formatMinus(group.lastMsgSendTime, 10, ChronoUnit.MINUTES);
        } else {
            dateStr = TimeUtil.formatTime(System.currentTimeMillis());
        }

        List<String> ids;
        // resetAll is passed through to the query and, on success, to resetPreFetchFlag.
        if (resetAll) {
            ids = MsgCacheItem.queryPreFetch(groupId, true, dateStr);
        } else {
            ids = MsgCacheItem.queryPreFetch(groupId, false, dateStr);
        }

        // ids is used without a null check; an empty result means there is nothing to report.
        if (ids.size() == 0) {
            log("setPreMsgToRead: no pre-fetched msg found, return");
            return;
        }

        // 若无网络则直接走失败逻辑
        ConnectivityManager connectMgr = (ConnectivityManager) MelvenixApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (connectMgr != null) {
            netInfo = connectMgr.getActiveNetworkInfo();
        }
        boolean networkAvailable = false;
        if (netInfo != null) {
            networkAvailable = netInfo.isConnected();
        }
        // Without a network the request is not sent: the group and its id range are marked failed,
        // the group is queued again as a plain task, and failCount 100 makes the next pause hit
        // the 5 s cap.
        if (!networkAvailable) {
            log("setPreMsgToRead: 存在待上报已读的消息但无网, 直接走失败逻辑，且failCount设为100, return");

            XTMessageDataHelper.updatePreFetchStatus(groupId, 1);
            MsgCacheItem.setPreFetchReadFail(groupId, ids.get(0), ids.get(ids.size() - 1));
            PreFetchReadManager.getInstance().addWork(groupId, false);

            synchronized (PreFetchReadManager.class) {
                failCount = 100;
            }

            return;
        }

        log("setPreMsgToRead: invoke readPreMsg, groupId = " + groupId);

        // call imSDK interface and handle result
        List<String> finalIds = ids;
        // Only the first and last ids of the list are sent, as the bounds of the range to mark
        // read.
        IMClient.getInstance().readPreMsg(groupId, ids.get(0), ids.get(ids.size() - 1), new ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean aBoolean) {
                try {
                    // Success clears failCount and the group's failed status, then resets the
                    // pre-fetch flags for the group.
                    if (aBoolean == true) {
                        log("setPreMsgToRead: readPreMsg succ");

                        synchronized (PreFetchReadManager.class) {
                            failCount = 0;
                        }
                        XTMessageDataHelper.updatePreFetchStatus(groupId, 0);
                        MsgCacheItem.resetPreFetchFlag(groupId, resetAll);
                    } else {
                        // failCount is raised under the same class lock that the offline path and
                        // the success branch use.
                        synchronized (PreFetchReadManager.class) {
                            failCount += 1;
                        }
                        log("setPreMsgToRead: readPreMsg fail, failCount = " + failCount);

                        XTMessageDataHelper.updatePreFetchStatus(groupId, 1);
                        MsgCacheItem.setPreFetchReadFail(groupId, finalIds.get(0), finalIds.get(finalIds.size() - 1));
                        // The retry goes back into the queue as a plain task, so it runs after any
                        // waiting resetAll tasks.
                        PreFetchReadManager.getInstance().addWork(groupId, false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void addWork(String groupId, boolean resetAll) {
        log("addWork: groupId = " + groupId + ", isResetAll = " + resetAll);
        // Blocks disabled or empty-id requests before they reach the queue.
        if (!AppPrefsCompat.isPreFetchEnabled()) {
            log("addWork: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("addWork: groupId empty, return");
            return;
        }

        readWork.addTask(groupId, resetAll);
    }

    @SuppressLint("CheckResult")
    public void resumePendingWork() {
        // With no observeOn, the consumer also runs on the io thread; a null id list emits nothing
        // and only completes.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> ids = XTMessageDataHelper.loadPreFetchGroupIds();
                if (ids != null) {
                    emitter.onNext(ids);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> ids) throws Exception {
                        for (String id : ids) {
                            // Each stored group id is queued again as a plain task.
                            addWork(id, false);
                        }
                    }
                });
    }

    private void log(String msg) {
        // Any exception thrown by the logger is swallowed, so logging cannot break the worker loop
        // or the callback.
        try {
            YZJLog.debug("yzj-im", "PreFetchReadManager " + msg);
        } catch (Exception e) {
        }
    }
}
