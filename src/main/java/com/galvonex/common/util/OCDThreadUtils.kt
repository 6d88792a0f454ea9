/*
 * Builds named executors from a QueueAttr through createScheduledExecutor and exposes them as
 * lazily created singletons. Pool sizes derive from corePoolSize: the general pools use it once,
 * the http pool uses four times it and the db pool twice it. QoS levels differ by pool: background
 * for the slow pools, user-initiated for user-facing ones, and default otherwise.
 * getSingleIoCmdExecutorService builds a fresh single-thread executor on every call.
 * getJsThreadPoolExecutor is separate and builds a plain ThreadPoolExecutor instead.
 */
package com.galvonex.common.util

import com.oplus.ocd.QosType
import com.oplus.ocd.QueueAttr
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object OCDThreadUtils {

    /**
     * Processor count floored at 4, so 2 cores give 4 and 8 cores give 8.
     */
    private val coreCount: Int = Runtime.getRuntime().availableProcessors().coerceAtLeast(4)
    val corePoolSize: Int get() = coreCount

    /**
     * Each lazy pool is built on its first read under Kotlin's default synchronized lazy, then the
     * same instance is returned. A property typed ExecutorService still holds a
     * ScheduledExecutorService.
     */
    val httpSlowExecutorService: ExecutorService by lazy {
        newExecutor(
            true,
            corePoolSize,
            "httpSlowExecutorService",
            overCommit = 1,
            qos = QosType.QOS_BACKGROUND.toInt(),
            isIo = true
        )
    }

    val httpExecutorService: ExecutorService by lazy {
        // Four times the core count, so an 8-core device gives 32.
        newExecutor(true, corePoolSize * 4, "httpExecutorService", overCommit = 1, isIo = true)
    }

    val dbSlowExecutorService: ExecutorService by lazy {
        newExecutor(
            true,
            corePoolSize,
            "dbSlowExecutorService",
            overCommit = 1,
            qos = QosType.QOS_BACKGROUND.toInt(),
            isIo = true
        )
    }

    val dbExecutorService: ScheduledExecutorService by lazy {
        newExecutor(true, corePoolSize * 2, "dbExecutorService", overCommit = 1, isIo = true)
    }

    val ioExecutorService: ScheduledExecutorService by lazy {
        newExecutor(true, corePoolSize, "ioExecutorService", overCommit = 1, isIo = true)
    }

    val defaultExecutorService: ScheduledExecutorService by lazy {
        newExecutor(true, corePoolSize, "defaultExecutorService", overCommit = 1, isIo = true)
    }


    val userExecutorService: ScheduledExecutorService by lazy {
        newExecutor(
            true,
            corePoolSize,
            "userExecutorService",
            overCommit = 1,
            qos = QosType.QOS_USER_INITIATED.toInt(),
            isIo = true
        )
    }

    val userHttpExecutorService: ExecutorService by lazy {
        newExecutor(
            true,
            corePoolSize * 1,
            "singleHttpExecutorService",
            overCommit = 1,
            qos = QosType.QOS_USER_INITIATED.toInt(),
            isIo = true
        )
    }

    val hybridHttpExecutorService: ExecutorService by lazy {
        newExecutor(
            true,
            corePoolSize,
            "hybridHttpExecutorService",
            overCommit = 1,
            qos = QosType.QOS_USER_INITIATED.toInt(),
            isIo = true
        )
    }


    /**
     * The only pool built with every default: overCommit 0, default QoS, isIo false.
     */
    val singleDefaultExecutorService: ScheduledExecutorService by lazy {
        newExecutor(false, 1, "singExecutorService")
    }

    val singleGroupRobotExecutorService: ScheduledExecutorService by lazy {
        newExecutor(
            false,
            1,
            "singIoDefaultExecutorService",
            overCommit = 1,
            qos = QosType.QOS_DEFAULT.toInt(),
            isIo = true
        )
    }

    val singleIoUserExecutorService: ScheduledExecutorService by lazy {
        newExecutor(
            false,
            1,
            "singIoUserExecutorService", overCommit = 1, qos = QosType.QOS_USER_INITIATED.toInt(), isIo = true
        )
    }


    private val scheduledExecutorsByKey = ConcurrentHashMap<String, ScheduledExecutorService>()

    /**
     * 每次调用都会新建一个单线程的线程池
     */
    fun getSingleIoCmdExecutorService(
        key: String
    ): ScheduledExecutorService {
        return createScheduledExecutor(
            false,
            1,
            "TH_SINGLE_IO_CMD_${key}", overCommit = 1, qos = QosType.QOS_USER_INITIATED.toInt(), isIo = true
        )
    }

    val singleUserExecutorService: ExecutorService by lazy {
        // Unlike the other user-initiated pools, this one leaves isIo at false.
        newExecutor(false, 1, "singUserExecutorService", overCommit = 1, qos = QosType.QOS_USER_INITIATED.toInt())
    }

    /**
     * 按默认参数创建线程池
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun newExecutor(
        canTimeout: Boolean,
        corePoolSize: Int,
        debugName: String,
        overCommit: Int = 0,
        qos: Int = QosType.QOS_DEFAULT.toInt(),
        isIo: Boolean = false
    ): ScheduledExecutorService {
        return createScheduledExecutor(canTimeout, corePoolSize, debugName, overCommit, qos, isIo)
    }

    internal fun createScheduledExecutor(
        canTimeout: Boolean,
        corePoolSize: Int,
        debugName: String,
        overCommit: Int,
        qos: Int,
        isIo: Boolean
    ): ScheduledExecutorService {
        // canTimeout and the pool size go together into setConcurrency. Single-thread pools here
        // pass false, and multi-thread pools pass true.
        val attr = QueueAttr.Builder()
            .setConcurrency(canTimeout, corePoolSize)
            .setOverCommit(overCommit)
            .setIo(isIo)
            .setQos(qos)
            .build()
        // The !! throws NullPointerException if build returns null.
        return TTOCDExecutorService(debugName, attr!!, null)
    }


    /**
     * A new executor is created on every call, each with its own thread counter. The core size is
     * 1, and the maximum is twice the processor count plus one, so 8 processors give 17. 128 is
     * only the priority queue's initial capacity, not a bound. Queued tasks must be mutually
     * Comparable for the priority queue to order them.
     */
    fun getJsThreadPoolExecutor(): ThreadPoolExecutor {
        return ThreadPoolExecutor(
            1,
            Runtime.getRuntime().availableProcessors() * 2 + 1,
            60L,
            TimeUnit.SECONDS,
            PriorityBlockingQueue(128),
            object : ThreadFactory {
                private val threadCounter = AtomicInteger()
                override fun newThread(r: Runnable): Thread {
                    // Names run WebViewThreadPool#0, #1 and upward within one executor.
                    return Thread(r, "WebViewThreadPool#" + threadCounter.getAndIncrement())
                }
            })
    }
}
