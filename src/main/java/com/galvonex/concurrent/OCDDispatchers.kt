package com.galvonex.concurrent

import com.galvonex.common.util.OCDThreadUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Each dispatcher wraps its OCDThreadUtils executor on first access; by lazy makes that wrapping
 * happen once even under concurrent first calls. Nothing here closes the dispatchers or their
 * executors.
 */
object OCDDispatchers {
    val Default: CoroutineDispatcher by lazy {
        OCDThreadUtils.defaultExecutorService.asCoroutineDispatcher()
    }

    val Http: CoroutineDispatcher by lazy {
        OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }

    val DB: CoroutineDispatcher by lazy {
        OCDThreadUtils.dbExecutorService.asCoroutineDispatcher()
    }

    private val SlowDB: CoroutineDispatcher by lazy {
        OCDThreadUtils.dbSlowExecutorService.asCoroutineDispatcher()
    }

    val SlowHttp: CoroutineDispatcher by lazy {
        OCDThreadUtils.httpSlowExecutorService.asCoroutineDispatcher()
    }

    val IO: CoroutineDispatcher by lazy {
        OCDThreadUtils.ioExecutorService.asCoroutineDispatcher()
    }

    val UserFast: CoroutineDispatcher by lazy {
        OCDThreadUtils.userExecutorService.asCoroutineDispatcher()
    }

    val UserHttp: CoroutineDispatcher by lazy {
        OCDThreadUtils.userHttpExecutorService.asCoroutineDispatcher()
    }

    private val Single: CoroutineDispatcher by lazy {
        OCDThreadUtils.singleIoUserExecutorService.asCoroutineDispatcher()
    }
}
