/*
 * Reveals the parsed text of streamed messages a little at a time, with one session per message
 * id. updateAccumulated and setFinalText write into a session's buffer, and parseSession renders
 * that buffer through the Parser into `rendered`. scheduleTyping then starts a Main-dispatcher
 * tick loop that grows `visibleLength` and reports each visible slice. A one-second heartbeat
 * reparses every session and restarts any idle typing. A complete session is finished and removed
 * once fully shown or once its overflow limit is reached, and the last removal stops the
 * heartbeat.
 */
package com.galvonex.voiceassistant.stream

import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Typewriter that reveals the parsed text of assistant messages step by step, one session per message id.
 */
class AssistantStreamTypewriter(
    private val scope: CoroutineScope,
    private val parser: Parser,
    private val callbacks: Callbacks
) {
    companion object {
        private const val HEARTBEAT_MS = 1000L
        private const val PARTIAL_THROTTLE_MS = 150L
        /**
         * Number of characters that may be typed after a message is marked complete before the
         * rest is shown in one step.
         */
        private const val OVERFLOW_FINISH_LIMIT = 400

        private val EMPTY_SPANNED: Spanned = SpannableString("")

        /**
         * Per-tick delay falls as more text remains; for example, 150 remaining characters give 10
         * ms per tick.
         */
        private fun delayForLength(length: Int): Long = when {
            length <= 100 -> 20L
            length <= 200 -> 10L
            else -> 5L
        }

        /**
         * Clamps to 0..length, returning the shared empty value or the whole text without slicing,
         * and wraps a non-Spanned slice so styling survives where possible.
         */
        private fun sliceSpanned(text: Spanned, length: Int): Spanned {
            if (length <= 0) return EMPTY_SPANNED
            if (length >= text.length) return text
            val slice = text.subSequence(0, length)
            return slice as? Spanned ?: SpannableString(slice)
        }
    }

    interface Parser {
        fun render(text: String, streaming: Boolean): Spanned
    }

    interface Callbacks {
        fun onTextSettled(msgId: String, text: String)

        /** Throttled notification while typing progresses. */
        fun onPartialText(msgId: String)

        fun onTypedText(msgId: String, text: Spanned)
        fun onSessionEnded(msgId: String, text: String)
    }

    /**
     * Typing state for one message. `visibleText` is the current typing target and can lag behind
     * `rendered` until the current target has been fully typed.
     */
    private class Session(val msgId: String) {
        val buffer = StringBuilder()
        var rendered: Spanned = EMPTY_SPANNED
        var visibleText: Spanned = EMPTY_SPANNED
        var visibleLength: Int = 0
        var lastText: String = ""
        /**
         * Set whenever the buffer is replaced so the next parseSession re-renders even if the text
         * looks the same.
         */
        var changed: Boolean = false
        var complete: Boolean = false
        var typing: Boolean = false
        var typingJob: Job? = null
        /**
         * Makes onTextSettled fire at most once per session.
         */
        var emitted: Boolean = false
        /**
         * Counts characters revealed after `complete` became true; compared with
         * OVERFLOW_FINISH_LIMIT.
         */
        var overflowChars: Int = 0
        var delayMillis: Long = 20L
    }

    private val sessions = ConcurrentHashMap<String, Session>()
    private var heartbeatJob: Job? = null
    /**
     * Shared by all sessions, so onPartialText is throttled globally, not per message.
     */
    private var lastFlushMillis: Long = 0L

    val sessionIds: Set<String>
        get() = sessions.keys.toSet()

    fun hasSession(msgId: String): Boolean =
        msgId.isNotBlank() && sessions.containsKey(msgId)

    fun getText(msgId: String): String? = sessions[msgId]?.buffer?.toString()

    fun getVisibleText(msgId: String): Spanned? {
        val session = sessions[msgId] ?: return null
        return sliceSpanned(session.visibleText, session.visibleLength)
    }

    /**
     * Empty input, completed sessions and unchanged text are ignored. Parsing and typing start
     * here only when nothing is visible yet; later changes are picked up by the heartbeat or when
     * the current typing target settles.
     */
    fun updateAccumulated(msgId: String, accumulated: String) {
        if (msgId.isBlank() || accumulated.isEmpty()) return
        val session = sessions.getOrPut(msgId) { Session(msgId) }
        if (session.complete) return
        if (accumulated == session.buffer.toString()) return

        session.buffer.setLength(0)
        session.buffer.append(accumulated)
        session.changed = true
        emitSettled(session)
        if (session.visibleText.isEmpty()) {
            parseSession(session)
            scheduleTyping(session)
        }
        ensureHeartbeat()
    }

    /**
     * A blank fullText falls back to the existing buffer, so it does nothing when there is neither
     * text nor a session. The buffer is always marked changed and complete, even when the text is
     * identical.
     */
    fun setFinalText(msgId: String, fullText: String) {
        if (msgId.isBlank()) return
        val text = fullText.ifBlank { sessions[msgId]?.buffer?.toString().orEmpty() }
        if (text.isBlank()) return
        val session = sessions.getOrPut(msgId) { Session(msgId) }
        session.buffer.setLength(0)
        session.buffer.append(text)
        session.changed = true
        session.complete = true
        emitSettled(session)
        parseSession(session)
        // When a tick loop is already running, it is left alone; it reaches the final render
        // through settleSession.
        if (!session.typing) {
            scheduleTyping(session)
        }
        ensureHeartbeat()
    }

    /**
     * Removes sessions without onSessionEnded, unlike normal finishing.
     */
    fun clear() {
        val msgIds = sessions.keys.toList()
        msgIds.forEach { removeSession(it, emitEnded = false) }
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    private fun emitSettled(session: Session) {
        if (session.emitted) return
        val text = session.buffer.toString()
        if (text.isEmpty()) return
        session.emitted = true
        callbacks.onTextSettled(session.msgId, text)
    }

    private fun ensureHeartbeat() {
        if (heartbeatJob?.isActive == true) return
        // The first pass runs only after a full HEARTBEAT_MS delay. The loop ends by itself once
        // no sessions remain.
        heartbeatJob = scope.launch(Dispatchers.Main.immediate) {
            if (!isActive) {
                heartbeatJob = null
                return@launch
            }
            delay(HEARTBEAT_MS)
            while (true) {
                if (sessions.isEmpty()) {
                    heartbeatJob = null
                    return@launch
                }
                val idleSessions = sessions.values.toList()
                idleSessions.forEach { session ->
                    parseSession(session)
                    if (!session.typing) {
                        scheduleTyping(session)
                    }
                }
                if (!isActive) {
                    heartbeatJob = null
                    return@launch
                }
                delay(HEARTBEAT_MS)
            }
        }
    }

    private fun parseSession(session: Session) {
        val text = session.buffer.toString()
        if (text.isEmpty()) return
        // Skips re-rendering when the buffer neither changed nor differs from the last parsed
        // text.
        if (!session.changed && text == session.lastText) return

        // Always rendered in non-streaming mode.
        session.rendered = parser.render(text, false)
        session.lastText = text
        session.changed = false
        if (session.visibleText.isEmpty()) {
            // Nothing shown yet: use the parsed text as the typing target.
            session.visibleText = session.rendered
        }
    }

    private fun scheduleTyping(session: Session) {
        if (session.typing) return
        // Retargets to the latest render only when nothing is shown yet or the current target is
        // fully typed, so text already on screen is never swapped mid-typing.
        if (session.rendered.isNotEmpty() &&
            (session.visibleText.isEmpty() || session.visibleLength >= session.visibleText.length)
        ) {
            session.visibleText = session.rendered
        }
        val text = session.visibleText
        if (session.visibleLength > text.length) {
            session.visibleLength = text.length
        }
        val remaining = text.length - session.visibleLength
        // Nothing left to type: a complete session ends here, while an incomplete one waits for
        // more text.
        if (remaining <= 0) {
            if (session.complete) {
                removeSession(session.msgId, emitEnded = true)
            }
            return
        }

        session.delayMillis = delayForLength(remaining)
        session.typing = true
        startTickLoop(session)
    }

    private fun startTickLoop(session: Session) {
        session.typingJob?.cancel()
        session.typingJob = scope.launch(Dispatchers.Main.immediate) {
            while (isActive && session.typing) {
                val current = sessions[session.msgId]
                // Stops when the map no longer holds this exact session object, such as after
                // removal or a new session under the same id.
                if (current === session) {
                    val text = session.visibleText
                    if (text.isEmpty() || session.visibleLength >= text.length) {
                        settleSession(session)
                        break
                    }
                    val from = session.visibleLength
                    // Advances one character, or to the end of a replacement span at that point.
                    val advanced = skipReplacementSpans(text, from)
                    val tickStart = from
                    session.visibleLength = advanced
                    if (session.complete) {
                        session.overflowChars += advanced - tickStart
                    }
                    val visible = sliceSpanned(text, session.visibleLength)
                    callbacks.onTypedText(session.msgId, visible)
                    throttlePartial(session.msgId)
                    // After completion, more than OVERFLOW_FINISH_LIMIT typed characters jumps
                    // straight to the full text instead of typing on.
                    if (session.complete && session.overflowChars >= OVERFLOW_FINISH_LIMIT) {
                        finishSession(session)
                        break
                    }
                    if (session.visibleLength >= text.length) {
                        settleSession(session)
                        break
                    }
                    delay(session.delayMillis)
                } else {
                    break
                }
            }
        }
    }

    /**
     * Moves the target to the newest render. It finishes a complete session or keeps typing if the
     * newer render is longer than what is shown.
     */
    private fun settleSession(session: Session) {
        session.typing = false
        val settled = session.rendered
        session.visibleText = settled
        if (session.visibleLength > settled.length) {
            session.visibleLength = settled.length
        }
        if (session.complete && (session.overflowChars >= OVERFLOW_FINISH_LIMIT ||
                session.visibleLength >= settled.length)
        ) {
            finishSession(session)
            return
        }
        if (settled.length - session.visibleLength > 0) {
            scheduleTyping(session)
        }
    }

    /**
     * Shows the whole render in one callback and removes the session with onSessionEnded.
     */
    private fun finishSession(session: Session) {
        session.typing = false
        val settled = session.rendered
        session.visibleText = settled
        session.visibleLength = settled.length
        if (settled.isNotEmpty()) {
            callbacks.onTypedText(session.msgId, settled)
        }
        removeSession(session.msgId, emitEnded = true)
    }

    private fun removeSession(msgId: String, emitEnded: Boolean) {
        val session = sessions.remove(msgId) ?: return
        session.typing = false
        val job = session.typingJob
        session.typingJob = null
        val text = session.buffer.toString()
        // The ended callback runs before the typing job is cancelled.
        if (emitEnded && text.isNotEmpty()) {
            callbacks.onSessionEnded(msgId, text)
        }
        job?.cancel()
        // The heartbeat is stopped as soon as the last session goes.
        if (sessions.isEmpty()) {
            heartbeatJob?.cancel()
            heartbeatJob = null
        }
    }

    private fun throttlePartial(msgId: String) {
        val now = SystemClock.uptimeMillis()
        // For example, calls at 1000 ms and 1100 ms notify only once, while a call at 1160 ms
        // notifies again.
        if (now - lastFlushMillis < PARTIAL_THROTTLE_MS) return
        lastFlushMillis = now
        callbacks.onPartialText(msgId)
    }

    /** Next visible length: one character further, extended past any replacement span there. */
    private fun skipReplacementSpans(text: Spanned, index: Int): Int {
        var position = minOf(index + 1, text.length)
        if (position >= text.length) return text.length
        // For example, with visible length 4 and a replacement span over 3..8, position 5 lies
        // inside it and the result becomes 8, so a span is never shown partly. A span ending
        // exactly at the position does not move it.
        val spans = text.getSpans(position, position, ReplacementSpan::class.java)
        if (spans.isEmpty()) return position
        spans.forEach { span ->
            val end = text.getSpanEnd(span)
            if (end > position) {
                position = end
            }
        }
        return minOf(position, text.length)
    }
}
