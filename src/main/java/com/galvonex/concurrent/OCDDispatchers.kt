/*
 * Exposes each executor service from OCDThreadUtils as a coroutine dispatcher, so coroutines can
 * run on the pool that matches their work, such as database, HTTP, IO or user tasks. Each wrapper
 * is built by a synchronized lazy on first read, and later reads return that same dispatcher.
 */
package com.galvonex.concurrent

import com.galvonex.common.util.OCDThreadUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object OCDDispatchers {
    val defaultDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.defaultExecutorService.asCoroutineDispatcher()
    }

    val httpDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }

    val dbDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.dbExecutorService.asCoroutineDispatcher()
    }

    /**
     * Private, so only code inside this object can use the slow database dispatcher.
     */
    private val SlowDB: CoroutineDispatcher by lazy {
        OCDThreadUtils.dbSlowExecutorService.asCoroutineDispatcher()
    }

    val SlowHttp: CoroutineDispatcher by lazy {
        OCDThreadUtils.httpSlowExecutorService.asCoroutineDispatcher()
    }

    val ioDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.ioExecutorService.asCoroutineDispatcher()
    }

    val userFastDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.userExecutorService.asCoroutineDispatcher()
    }

    val userHttpDispatcher: CoroutineDispatcher by lazy {
        OCDThreadUtils.userHttpExecutorService.asCoroutineDispatcher()
    }

    private val Single: CoroutineDispatcher by lazy {
        OCDThreadUtils.singleIoUserExecutorService.asCoroutineDispatcher()
    }
}
