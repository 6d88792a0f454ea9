/*
 * Keeps a registry of task instances keyed by class name and runs them inside RxTask actions. The
 * periodic sync first checks network, login and the syncing flag. For each registered task it then
 * compares server time with the last-run time stored in UserPrefs under the task's name. It runs
 * the task when due and stores a new timestamp only when run() returns true. runTasksOnce and
 * scheduleOneTimeTasks ignore both the registry and the stored timestamps.
 */
package com.alnedex.im.app.controllers

import android.app.Activity
import com.melvenix.android.data.prefs.UserPrefs
import com.alnedex.im.app.timetask.AllOneTimeTasks
import com.alnedex.im.app.timetask.BaseTask
import com.galvonex.account.util.AccountUtil
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.utils.ICompositeDisposable

internal class AppTimeTaskManager {

    /**
     * Set by the caller of startPeriodicSync and cleared inside the action's finally block, so
     * reads and writes can come from different threads.
     */
    @Volatile
    private var syncing = false
    private var lastNetworkTime = 0L

    //定时任务定义
    private val tasks: HashMap<String, BaseTask> = HashMap<String, BaseTask>()

    /**
     * Any interval of 30 minutes or less is raised to 1800000 ms. For example, 600000 gives
     * 1800000, exactly 1800000 also gives the default and logs, and 3600000 stays 3600000.
     */
    private fun getTaskInterval(task: BaseTask): Long {
        var duration = 1800000L
        //如果自定义的时长不超过30分钟，则使用默认时长
        if (task.interval > 1800000L) {
            duration = task.interval
        } else {
            YZJLog.debug("im-timeTask", "时长定义太短，请合理设置时长 ${task.taskName}")
        }
        return duration
    }

    /**
     * 检查指定的命令是否应该运行了
     */
    private fun isTaskDue(task: BaseTask): Boolean {
        // -1 marks a task that has never recorded a successful run, so it is always due.
        val lastSyncTime = UserPrefs.getPrefs().getLongOrDefault(task.taskName, -1)
        // The absolute difference means a server time earlier than the stored time also counts as
        // elapsed. For example, last 1000000 and now 2900000 gives 1900000, which is over 1800000,
        // so the task is due.
        return lastSyncTime == -1L || Math.abs(NetWorkManager.getInstance().getServerTime() - lastSyncTime) > getTaskInterval(task)
    }

    private fun canSync(): Boolean {
        return NetworkUtils.isNetworkAvailable()
                && AccountUtil.isLoggedIn()
                && !syncing
    }

    /**
     * 注册一个定时任务
     */
    fun register(task: Class<out BaseTask>) {
        // Keyed by simple name: the first class registered under a name keeps its instance, and
        // later classes with the same simple name are ignored.
        val tag: String = task.simpleName
        if (!tasks.containsKey(tag)) {
            // Reflection needs an accessible no-argument constructor. Any failure is thrown to the
            // caller of register.
            val taskInstance: BaseTask = task.newInstance()
            tasks[tag] = taskInstance
        }
    }

    /**
     * 执行一些仅启动执行一次的任务
     *
     * @param act 当前页面
     */
    fun scheduleOneTimeTasks(act: Activity) {
        // The work is bound to the activity's composite disposable only if the activity implements
        // ICompositeDisposable; otherwise null is passed.
        RxTask.ofDb<Any>().fromAction {
            lastNetworkTime = NetWorkManager.getInstance().getServerTime()
            AllOneTimeTasks().run()
        }.bindCompositeDisposable(act as? ICompositeDisposable)
                .subscribe()
    }

    /**
     * 立即执行指定的定时任务
     *
     * @param taskArr 继承BaseTask的对象
     */
    fun runTasksOnce(activity: Activity?, vararg taskArr: Class<out BaseTask>) {
        // Fresh instances are created on the calling thread, so constructor failures throw here,
        // before anything is scheduled. No timestamp is written for these runs.
        val set = HashSet<BaseTask>()
        for (clazz in taskArr) {
            set.add(clazz.newInstance())
        }
        RxTask.ofDb<Any>().fromAction {
            for (baseTask in set) {
                YZJLog.debug("im-timeTask", "立即运行任务 ${baseTask.taskName}")
                baseTask.run()
                YZJLog.debug("im-timeTask", "结束运行任务 ${baseTask.taskName}")
            }
        }.subscribe()
    }

    /**
     * 开始执行定时任务
     */
    fun startPeriodicSync(act: Activity) {
        //无网络或帐户离线，则不执行定时任务
        if (!canSync()) {
            // Returns without any log, and syncing stays false.
            return
        }
        //修改标识，避免重复执行
        syncing = true
        RxTask.ofDb<Any>().fromAction {
            // The finally block clears the flag even if a task throws. Without it, every later
            // call would fail canSync.
            try {
            lastNetworkTime = NetWorkManager.getInstance().getServerTime()
            for (task in tasks.entries) {
                YZJLog.debug("im-timeTask", "开始运行任务 ${task.value.taskName}")
                //检查当前时间是否满足定义的执行时长
                val due = isTaskDue(task.value)
                // run() is called only for due tasks. A task returning false keeps its old
                // timestamp and is retried on the next sync.
                if (due && task.value.run()) {
                    //执行并记录成功的执行任务
                    YZJLog.debug("im-timeTask",
                            "结束运行任务 ${task.value.taskName}")
                    //记录新的值
                    UserPrefs.getPrefs().putLong(task.value.taskName,
                            NetWorkManager.getInstance().getServerTime())
                }
            }
            } finally {
                //执行结束
                syncing = false
            }
        }
                .bindCompositeDisposable(act as? ICompositeDisposable)
                .subscribe()
    }

    fun hasNoTasks(): Boolean = tasks.isNullOrEmpty()
}
