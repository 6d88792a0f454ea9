/*
 * Feeds queued items, one at a time, to the subclass's process from a single consumer coroutine;
 * the first access to the channel creates it and launches that consumer.
 */
package com.galvonex.concurrent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlin.time.Duration.Companion.milliseconds

abstract class ChannelWorker<T>(val dispatcher: CoroutineDispatcher) {
    private val scope by lazy { CoroutineScope(dispatcher + SupervisorJob()) }
    /**
     * The unlimited buffer keeps send from ever suspending.
     */
    private val channel by lazy {
        Channel<T>(Channel.UNLIMITED).also {
            start()
        }
    }

    abstract suspend fun process(item: T)

    private fun start() {
        scope.launch {
            for (item in channel) {
                try {
                    process(item)
                } catch (e: Exception) {
                    // A failing item must not stop the worker from consuming the rest
                }
            }
        }
    }

    fun add(item: T) {
        onItemAdded(item)
        // Each send runs in its own coroutine, so the order of items across separate calls depends
        // on the dispatcher.
        scope.launch {
            channel.send(item)
        }
    }

    fun addDelayed(item: T, delay: Long) {
        onItemAdded(item)
        scope.launch {
            delay(delay.milliseconds)
            channel.send(item)
        }
    }

    open fun onItemAdded(item: T) {}


    /**
     * Drains only the items buffered when it runs; sends still pending from add or addDelayed
     * arrive later.
     */
    fun clear() {
        scope.launch {
            while (channel.tryReceive().getOrNull() != null) {
                //必须消费完所有的item
            }
        }
    }

}
