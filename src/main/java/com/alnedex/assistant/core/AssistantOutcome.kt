/*
 * Holds either success data or an error code with an optional message.
 */
package com.alnedex.assistant.core

sealed class AssistantOutcome<out T> {
    data class Ok<T>(val data: T) : AssistantOutcome<T>()
    data class Err(val code: Int, val message: String?) : AssistantOutcome<Nothing>()

    fun getOrNull(): T? = (this as? Ok)?.data
}
