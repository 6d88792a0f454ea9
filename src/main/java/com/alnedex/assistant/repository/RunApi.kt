package com.alnedex.assistant.repository

import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.networksdk.exception.NetworkException
import java.util.concurrent.CancellationException

// Always throws an IllegalStateException carrying the given message.
fun fail(message: String): Nothing = throwIllegalState(message)

/**
 * The generic T lets the throw satisfy the Nothing return type of fail.
 */
private fun <T> throwIllegalState(message: String): T = throw IllegalStateException(message)

// Runs an API call and wraps its result: NetworkException keeps its error code and message,
// any other exception maps to AssistantOutcome.Err with code -1.
suspend inline fun <T> runApi(block: suspend () -> T): AssistantOutcome<T> = try {
    AssistantOutcome.Ok(block())
} catch (e: CancellationException) {
    // Never swallow coroutine cancellation
    throw e
} catch (e: NetworkException) {
    AssistantOutcome.Err(e.errorCode, e.errorMessage)
} catch (e: Exception) {
    // The message may be null.
    AssistantOutcome.Err(-1, e.message)
}
