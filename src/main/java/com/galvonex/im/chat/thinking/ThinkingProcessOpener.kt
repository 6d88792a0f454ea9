package com.galvonex.im.chat.thinking

import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide bridge between inline thinking views and the chat room.
 *
 * Holds one registered ScrollFollowHost and a list of inline expand listeners.
 */
object ThinkingProcessOpener {
    /**
     * Scroll state of the chat room used by streaming output follow mode.
     */
    interface ScrollFollowHost {
        fun shouldFollow(gap: Int): Boolean

        /**
         * Scroll the chat room to the latest position.
         */
        fun scrollToBottom()
    }

    /**
     * Volatile so a host set on one thread is seen on others. With no host, following does nothing
     * and canFollowScroll returns false.
     */
    @Volatile
    private var scrollFollowHost: ScrollFollowHost? = null

    /**
     * Scroll the chat room to the latest position.
     */
    @JvmStatic
    fun followScroll() {
        scrollFollowHost?.scrollToBottom()
    }

    /**
     * Return whether the current chat room state allows streaming follow.
     */
    @JvmStatic
    fun canFollowScroll(gap: Int): Boolean = scrollFollowHost?.shouldFollow(gap) == true

    /**
     * Set the host used by inline thinking follow-scroll decisions.
     */
    @JvmStatic
    fun setScrollFollowHost(host: ScrollFollowHost?) {
        scrollFollowHost = host
    }

    /**
     * Clear the current host only when [host] still owns the registration.
     */
    @JvmStatic
    fun clearScrollFollowHost(host: ScrollFollowHost?) {
        // Identity check, so a host being torn down cannot clear a newer host registered after it.
        if (scrollFollowHost === host) {
            scrollFollowHost = null
        }
    }

    /**
     * Copy-on-write lets listeners add or remove themselves during notification without a
     * ConcurrentModificationException.
     */
    private val inlineExpandListeners =
        CopyOnWriteArrayList<InlineExpandListener>()

    /**
     * Receives inline expand state changes for a message.
     */
    interface InlineExpandListener {
        fun onExpand(msgId: String)
        fun onCollapse(msgId: String)
    }

    @JvmStatic
    fun notifyExpand(msgId: String?) {
        // Null or empty ids are dropped without notifying anyone.
        if (msgId.isNullOrEmpty()) return
        inlineExpandListeners.forEach { it.onExpand(msgId) }
    }

    @JvmStatic
    fun notifyCollapse(msgId: String?) {
        if (msgId.isNullOrEmpty()) return
        inlineExpandListeners.forEach { it.onCollapse(msgId) }
    }

    @JvmStatic
    fun addInlineExpandListener(listener: InlineExpandListener) {
        // Removing first keeps each listener registered once and moves a re-added listener to the
        // end of the notification order.
        inlineExpandListeners.remove(listener)
        inlineExpandListeners.add(listener)
    }

    @JvmStatic
    fun removeInlineExpandListener(listener: InlineExpandListener) {
        inlineExpandListeners.remove(listener)
    }
}
