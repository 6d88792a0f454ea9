/*
 * Opens a streamed GET for one message and passes the response body to a StreamCallback line by
 * line. connectSSE returns the request id at once, while the call runs on OkHttp's background
 * thread. Each line goes to onSuccess, and finish follows once the body ends. A cancelled call
 * reports cancel. Every other failure path, from a missing call or body to a network error or an
 * exception while reading, reports onStart.
 */
package com.alnedex.im.markdown

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.galvonex.request.MarkdownGetRequest
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

object StreamingUtils {

    fun connectSSE(
        msgId: String,
        streamCallback: StreamCallback
    ): String {
        val request: Request<JSONObject> = MarkdownGetRequest(msgId)

        // A null call means nothing was sent, but the id is still returned, so the caller gets one
        // on every path.
        val call = NetManager.getInstance().newCall(request)
        if (call == null) {
            YZJLog.error("im-chat-md", "call is null")
            streamCallback.onStart()
            return request.requestId()
        }

        call.enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                YZJLog.error("im-chat-md", "e = $e")
                // Cancellation also arrives as an IOException, and isCanceled tells it apart so
                // that cancel is reported instead of onStart.
                if (call.isCanceled()) {
                    streamCallback.cancel()
                } else {
                    streamCallback.onStart()
                }

            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    YZJLog.error("im-chat-md", "---------------onResponse start---------------")
                    val body = response.body
                    if (body == null) {
                        YZJLog.error("im-chat-md", "---------------onResponse end ---------------")
                        streamCallback.onStart()
                        return
                    }
                    // use closes the body after the loop ends or when an exception escapes it.
                    body.use {
                        val source = it.source()
                        // The loop blocks until more data or the end of the stream arrives, and
                        // lines go to onSuccess in arrival order, empty ones included. finish runs
                        // only after the server closes the body.
                        while (!source.exhausted()) {
                            val line: String? = source.readUtf8Line()
                            YZJLog.error("im-chat-md", "line = $line")
                            streamCallback.onSuccess(line)
                        }
                        streamCallback.finish()
                    }
                } catch (ex: Exception) {
                    // An exception here, including one thrown from onSuccess, ends the stream
                    // without finish.
                    YZJLog.error("im-chat-md", "---------------onResponse e: $ex")
                    streamCallback.onStart()
                }
            }

        })

        // This is returned before any callback fires, because enqueue only schedules the call.
        return request.requestId()
    }
}
