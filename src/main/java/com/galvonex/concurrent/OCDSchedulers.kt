/*
 * Exposes one RxJava Scheduler for each executor service held by OCDThreadUtils, so Rx code can
 * choose a thread pool by kind of work. Each scheduler wraps its executor with Schedulers.from. It
 * is built on first read through a Kotlin lazy delegate, which is synchronized by default. So an
 * executor service is not touched until its scheduler is requested, and every later read returns
 * the same Scheduler instance.
 */
package com.galvonex.concurrent

import com.galvonex.common.util.OCDThreadUtils
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object OCDSchedulers {
    /**
     * Schedulers.from only adapts the executor: work scheduled here runs on that executor's
     * threads, and nothing in this object shuts the executor down.
     */
    private val userFastLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.userExecutorService)
    }
    private val userHttpLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.userHttpExecutorService)
    }
    private val httpLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.httpExecutorService)
    }
    private val slowHttpLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.httpSlowExecutorService)
    }
    private val dbLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.dbExecutorService)
    }
    private val slowDbLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.dbSlowExecutorService)
    }
    private val ioLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.ioExecutorService)
    }
    private val singleLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.singleIoUserExecutorService)
    }
    private val defaultLazy: Lazy<Scheduler> = lazy {
        Schedulers.from(OCDThreadUtils.defaultExecutorService)
    }

    @JvmStatic
    val dbScheduler: Scheduler
        get() = dbLazy.value

    @JvmStatic
    val defaultScheduler: Scheduler
        get() = defaultLazy.value

    @JvmStatic
    val httpScheduler: Scheduler
        get() = httpLazy.value

    @JvmStatic
    val ioScheduler: Scheduler
        get() = ioLazy.value

    @JvmStatic
    val singleScheduler: Scheduler
        get() = singleLazy.value

    @JvmStatic
    val slowDbScheduler: Scheduler
        get() = slowDbLazy.value

    @JvmStatic
    val slowHttpScheduler: Scheduler
        get() = slowHttpLazy.value

    @JvmStatic
    val userFastScheduler: Scheduler
        get() = userFastLazy.value

    @JvmStatic
    val userHttpScheduler: Scheduler
        get() = userHttpLazy.value

}
