/*
 * Deferred notifyItemChanged that checks the position against the adapter's current item count
 * when it runs, skipping out-of-range positions and passing the payload only when it is non-null.
 */
package com.melvenix.android.ui.homemain.menu

/**
 * 安全的 notifyItemChanged 封装，位置越界时不做任何通知。
 */
internal class SafeNotifyItemChangedAction(
    private val position: Int,
    private val adapter: NewTabMenuTTAdapter,
    private val payload: Any?
) : () -> Unit {
    override fun invoke() {
        if (position !in 0 until adapter.itemCount) return
        if (payload != null) adapter.notifyItemChanged(position, payload)
        else adapter.notifyItemChanged(position)
    }
}
