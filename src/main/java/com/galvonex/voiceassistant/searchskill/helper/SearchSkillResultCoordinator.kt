/*
 * Holds pending result Intents keyed by id and announces ids on two flows: one when an Intent is
 * saved and one when an id is marked ready. Callers read the flows, then fetch or discard the
 * Intent by id; the latest ready id is kept for matching.
 */
package com.galvonex.voiceassistant.searchskill.helper

import android.content.Intent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object SearchSkillResultCoordinator {
    /**
     * Stores copies of the Intents, so later changes to a caller's Intent do not affect them.
     */
    private val pendingResults = ConcurrentHashMap<String, Intent>()
    /**
     * replay = 1 gives a late collector the latest id, and DROP_OLDEST with a buffer lets tryEmit
     * never fail or suspend.
     */
    private val savedResultEvents = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val readyResultEvents = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val savedResultFlow = savedResultEvents.asSharedFlow()
    internal val readyResultFlow = readyResultEvents.asSharedFlow()

    /**
     * Written by markResultReady and read by isCurrentResultId, possibly from different threads.
     */
    @Volatile
    private var pendingResultId: String? = null

    fun storePendingResult(result: Intent): String {
        val resultId = result.getStringExtra("extra_search_skill_direct_result_id")
            ?: UUID.randomUUID().toString()
        val storedResult = Intent(result).apply {
            putExtra("extra_search_skill_direct_result_id", resultId)
        }
        pendingResults[resultId] = storedResult
        // Keep at most 16 pending results by dropping one entry when over the limit
        if (pendingResults.size > 16) {
            // ConcurrentHashMap keys are not kept in insertion order, so which other entry is dropped
            // is not defined.
            pendingResults.keys.firstOrNull { it != resultId }?.let { pendingResults.remove(it) }
        }
        savedResultEvents.tryEmit(resultId)
        return resultId
    }

    /**
     * Removes while returning, so a second take for the same id returns null.
     */
    fun takePendingResult(resultId: String): Intent? = pendingResults.remove(resultId)

    fun removePendingResult(resultId: String) {
        pendingResults.remove(resultId)
    }

    fun markResultReady(resultId: String) {
        pendingResultId = resultId
        readyResultEvents.tryEmit(resultId)
    }

    fun isCurrentResultId(resultId: String?): Boolean {
        // Null or blank ids never match, even when no id has been marked ready yet.
        return !resultId.isNullOrBlank() && pendingResultId == resultId
    }

    fun getReadyResultFlow(): SharedFlow<String> = readyResultFlow

    fun getSavedResultFlow(): SharedFlow<String> = savedResultFlow
}
