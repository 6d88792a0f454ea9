package com.galvonex.common.network

/**
 * What a repository call gives: the data, or the message of why it failed. Covariant, so one
 * Error serves every result type.
 */
sealed class RepositoryResult<out T> {

    /**
     * The call succeeded; the data can still be null.
     */
    data class Success<T>(val data: T?) : RepositoryResult<T>()

    data class Error(val message: String) : RepositoryResult<Nothing>()
}
