/*
 * Wraps a Kotlin lambda as an OnSuccessListener that forwards the result, including null,
 * unchanged.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnSuccessListener

private class OnSuccessListenerAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
