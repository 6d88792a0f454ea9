/*
 * Reports an operation outcome as a flag, a message and an optional network exception.
 */
package com.galvonex.zhiji.model

import com.galvonex.networksdk.exception.NetworkException
import java.io.Serializable

data class ZhijiOperationResult(
    val success: Boolean,
    val message: String,
    val exception: NetworkException? = null,
    val implemented: Boolean = true
) : Serializable {

    companion object {
        /**
         * Success results never carry an exception, and the message defaults to empty.
         */
        fun success(message: String = ""): ZhijiOperationResult {
            return ZhijiOperationResult(
                success = true,
                message = message
            )
        }

        /**
         * Both factories leave implemented at its default of true.
         */
        fun failure(message: String, exception: NetworkException? = null): ZhijiOperationResult {
            return ZhijiOperationResult(
                success = false,
                message = message,
                exception = exception
            )
        }
    }
}
