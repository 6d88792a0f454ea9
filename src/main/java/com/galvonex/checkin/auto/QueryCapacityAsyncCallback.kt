/*
 * Wraps a nullable-capacity lambda and forwards each capacity value to it unchanged.
 */
package com.galvonex.checkin.auto

private class QueryCapacityAsyncCallback(
    private val callback: (Int?) -> Unit
) : Function1<Int?, Unit> {
    override fun invoke(capacity: Int?) {
        callback.invoke(capacity)
    }
}
