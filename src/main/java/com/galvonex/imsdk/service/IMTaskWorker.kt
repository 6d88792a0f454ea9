/*
 * Forwards each AbsTaskWrapper that reaches process to the injected consumer on the default
 * dispatcher, then suspends for 30 ms before returning.
 */
package com.galvonex.imsdk.service

import com.galvonex.concurrent.ChannelWorker
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.imsdk.wrapper.AbsTaskWrapper
import java.util.function.Consumer
import kotlinx.coroutines.delay

/**
 * im任务worker
 */
class IMTaskWorker(
    private val taskConsumer: Consumer<AbsTaskWrapper>
) : ChannelWorker<AbsTaskWrapper>(
    OCDDispatchers.defaultDispatcher
) {

    override suspend fun process(wrapper: AbsTaskWrapper) {
        taskConsumer.accept(wrapper)
        delay(30)
    }
}
