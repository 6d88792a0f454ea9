/*
 * Passes each MarsTaskWrapper that reaches process to the injected consumer on the default
 * dispatcher, then suspends for 50 ms before returning.
 */
package com.galvonex.imsdk.mars.remote

import com.galvonex.concurrent.ChannelWorker
import com.galvonex.concurrent.OCDDispatchers
import java.util.function.Consumer
import kotlinx.coroutines.delay

class MarsTaskWorker(private val taskConsumer: Consumer<MarsTaskWrapper>) :
    ChannelWorker<MarsTaskWrapper>(
        OCDDispatchers.defaultDispatcher
    ) {

    override suspend fun process(wrapper: MarsTaskWrapper) {
        taskConsumer.accept(wrapper)
        delay(50)
    }
}
