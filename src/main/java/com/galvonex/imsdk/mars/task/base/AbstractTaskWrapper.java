/*
 * Base for network tasks handed to the mars service through its binder stub. The constructor reads
 * the subclass's TaskProperty annotation and writes host, path, channel support and command id
 * into taskBundle, which the service reads back through getProperties. onTaskStart records the
 * start time and task id. onTaskEnd logs the elapsed time, and reportLongConnectLog sends a
 * summary line to the log manager. Tasks order by their priority field.
 */
package com.galvonex.imsdk.mars.task.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.MarsTaskWrapper;
import com.galvonex.imsdk.mars.utils.BundleFormat;
import com.galvonex.imsdk.mars.utils.TaskProperty;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.LongConnectLogInfo;
import com.galvonex.logsdk.YZJLog;

/**
 * 通过mars发起网络请求的任务基类，请求属性由 TaskProperty 注解写入任务的 Bundle
 */
public abstract class AbstractTaskWrapper extends MarsTaskWrapper.Stub implements Comparable {
    /**
     * Static and not final, so changing it affects every task that reads it afterwards;
     * BusinessTask copies it into priority in its first constructor.
     */
    public static int defaultPriority = 20;
    /**
     * Stays 0 until onTaskStart runs, so an elapsed time taken before that would count from device
     * boot.
     */
    public long startTime; //该任务开始的时间，用于统计与该task相关的耗时

    public AbstractTaskWrapper() {
        // Looks up the annotation on the runtime subclass; without it the bundle gets no host,
        // path, channel or command entries.
        TaskProperty property = getClass().getAnnotation(TaskProperty.class);
        if (property != null) {
            setHostAndPath(property.host(), property.path());
            setShortChannelSupport(property.shortChannelSupport());
            setLongChannelSupport(property.longChannelSupport());
            setCmdId(property.cmdID());
        }
    }

    /**
     * Field initializers run before the constructor body, so taskBundle already exists when the
     * constructor's setters write into it.
     */
    public int priority = 0;
    public Bundle taskBundle = new Bundle();

    @Override
    public int compareTo(@NonNull Object obj) {
        AbstractTaskWrapper target = (AbstractTaskWrapper) obj;
        int self = priority;
        int oppo = target.priority;
        // Orders by ascending priority; for example, priority 20 against 0 returns 1. A non-task
        // argument throws ClassCastException at the cast.
        return (self > oppo) ? 1 : ((self < oppo) ? -1 : 0);
    }

    @Override
    public Bundle getProperties() {
        return taskBundle;
    }

    /**
     * The id the service gave the task, kept under the same key onTaskStart writes.
     */
    @Override
    public void setTaskId(int taskId) {
        taskBundle.putInt("task_id", taskId);
    }

    @Override
    public void onTaskStart(int taskID) throws RemoteException {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the durations
        // measured from this value.
        startTime = SystemClock.elapsedRealtime();
        getProperties().putInt("task_id", taskID);
        YZJLog.logDebug("yzj-im", this.getClass().getSimpleName() + " startTask, taskId = " + taskID);
    }

    @Override
    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
        // For example, a start at 5000 ms and an end at 5320 ms logs time = 320.
        long time = SystemClock.elapsedRealtime() - startTime; //请求，响应 总耗时
        YZJLog.logDebug("yzj-im", this.getClass().getSimpleName() + " onTaskEnd, taskId = " + taskID + ", errType = " + errType + ", errCode = " + errCode + ", time = " + time);
    }

    @Override
    public String toString() {
        return "AbsMarsTask: " + BundleFormat.format(taskBundle);
    }

    /*************************HttpRequestProperty for mars service*****************************/
    public AbstractTaskWrapper setHostAndPath(String host, String path) {
        // An empty host is stored as null, so an annotation host of "" (as BusinessTask uses) puts
        // no host string in the bundle.
        this.taskBundle.putString("host", "".equals(host) ? null : host);
        this.taskBundle.putString("cgi_path", path);
        return this;
    }


    public AbstractTaskWrapper setShortChannelSupport(boolean supportShort) {
        this.taskBundle.putBoolean("short_support", supportShort);
        return this;
    }

    public AbstractTaskWrapper setLongChannelSupport(boolean supportLong) {
        this.taskBundle.putBoolean("long_support", supportLong);
        return this;
    }

    public AbstractTaskWrapper setCmdId(int cmdId) {
        this.taskBundle.putInt("cmd_id", cmdId);
        return this;
    }
    /*************************HttpRequestProperty for mars service*****************************/


    void reportLongConnectLog(String errorType, long useTime, String fullMsg) {
        try {
            String hostName = MarsServiceProxy.getInstance().getServiceTag();
            String cgi = taskBundle.getString("cgi_path");
            LongConnectLogInfo info = new LongConnectLogInfo();
            // Produces "<serviceTag> useTime_<ms> cgi_<path> <fullMsg> "; cgi is null when no path
            // was set.
            info.setContent(hostName + " useTime_" + useTime + " cgi_" + cgi + " " + fullMsg + " ");
            info.setClassName(this.getClass().getSimpleName());
            info.setErrorType(errorType);
            LogManager.getInstance().writeLongConnectLog("", info, 19);
        } catch (Exception ignore) {

        }
    }


}
