/*
 * Represents a repository call's outcome, either success with possibly null data or an error with
 * a message and optional network exception.
 */
package com.alnedex.assistant.model

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.request.IProguardKeeper
import java.io.Serializable

sealed class MemoryRepositoryResult<out T> : Serializable, IProguardKeeper {
    data class Success<T>(val data: T? = null) : MemoryRepositoryResult<T>()

    /**
     * Its type argument is Nothing, so because T is covariant, one Error fits a result of any data
     * type.
     */
    data class Error(
        val message: String,
        val exception: NetworkException? = null
    ) : MemoryRepositoryResult<Nothing>()
}
