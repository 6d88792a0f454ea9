/*
 * Turns OkHttp's callback API into suspending calls. A request goes to the NetManager singleton,
 * is sent through its OkHttpNetwork, and suspends until the enqueued call answers. It is then
 * parsed on the IO dispatcher. Network failures become NetworkException and then an error
 * Response, while cancellation still propagates. Socket timeouts also clear the client's
 * connection pool.
 */
package com.galvonex.networksdk.network

import android.os.SystemClock
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.request.Request
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback

/**
 * Runs the request on the app's network and gives its parsed response (a failure as an error
 * response); see [NetManagerKt.request].
 */
suspend fun <T : Any> request(request: Request<T>): Response<T> = NetManagerKt.request(request)

object NetManagerKt {

    suspend fun <T : Any> request(request: Request<T>): Response<T> = NetManager.getInstance().suspendRequest(request)

    // Only NetworkException is turned into an error Response. If network is not an OkHttpNetwork,
    // the failed cast throws out of this method.
    suspend fun <T : Any> NetManager.suspendRequest(request: Request<T>): Response<T> {
        return try {
            val response = (network as OkHttpNetwork).executeRequest(request)
            withContext(OCDDispatchers.ioDispatcher) {
                request.parseResponse(response)
            }
        } catch (e: NetworkException) {
            YZJLog.errorWithException("im-network", e)
            Response.error(e)
        }
    }

    suspend fun <T : Any> OkHttpNetwork.executeRequest(request: Request<T>): NetworkResponse {
        // Despite its name, this holds the start time, used to log how many milliseconds the call
        // took.
        val threadId = SystemClock.elapsedRealtime()
        val client = selectClient(request)
        // Declared outside the try so the failure log can include it. It stays null if building
        // the request failed.
        var okReq: okhttp3.Request? = null
        return try {
            okReq = buildOkHttpRequest(request)
            val call = client.newCall(okReq)
            this.parseResponse(call.await())
        } catch (e: Exception) {
            // Cancellation is rethrown unchanged so the coroutine cancels normally instead of
            // producing an error response.
            if (e is CancellationException) throw e
            // After a timeout, every pooled connection is evicted on the IO dispatcher.
            if (e is SocketTimeoutException) {
                withContext(OCDDispatchers.ioDispatcher) {
                    client.connectionPool.evictAll()
                }
            }
            // Every failure other than cancellation leaves here wrapped as a NetworkException.
            throw WrapperException(e).toNetworkException().also { ex ->
                logConnectInfo(okReq, ex.errorCode, (SystemClock.elapsedRealtime() - threadId).toInt(), "suspendRequest")
            }
        }
    }

    // Enqueues through FirebasePerfOkHttpClient. If the coroutine is already cancelled when a
    // response arrives, the resume lambda closes that response.
    suspend fun Call.await(): okhttp3.Response = suspendCancellableCoroutine { continuation ->
        FirebasePerfOkHttpClient.enqueue(this, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // a cancelled call is already handled by the coroutine cancellation
                if (!call.isCanceled()) {
                    continuation.resumeWithException(e)
                }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                continuation.resume(response) { response.close() }
            }
        })
        // Cancelling the coroutine cancels the OkHttp call. The onFailure that follows sees
        // isCanceled and does not resume.
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (e: Throwable) {
                // errors while cancelling are ignored
            }
        }
    }
}
