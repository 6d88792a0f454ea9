/*
 * Adapts a Kotlin function to the OnSuccessListener interface, forwarding each success result
 * unchanged to that function.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnSuccessListener

/**
 * 成功监听器包装类：用于处理成功事件
 */
private class OnSuccessListenerWrapper(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any> {
    override fun onSuccess(taskSnapshot: Any?) {
        function(taskSnapshot)
    }
}
