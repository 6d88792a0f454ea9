/*
 * Wraps a repository call as either success with optional data or an error.
 */
package com.galvonex.zhiji.model

import com.galvonex.networksdk.exception.NetworkException
import java.io.Serializable

sealed class ZhijiRepositoryResult<out T> : Serializable {

    data class Success<T>(
        val data: T? = null
    ) : ZhijiRepositoryResult<T>()

    /**
     * Typed on Nothing, so through the out variance one Error fits any result type.
     */
    data class Error(
        val message: String,
        val exception: NetworkException? = null
    ) : ZhijiRepositoryResult<Nothing>()
}
