/*
 * Keeps one OkHttp WebSocket open to a URL, reports every open, close, failure, message and
 * heartbeat timeout to a single callback as a result code plus a JSON object whose "msg" holds
 * text, and reopens the socket after failures or timeouts. connect and destroy are the entry
 * points; everything else runs from OkHttp listener events or from runnables on the main-thread
 * handler. The webSocket field marks the current connection: close and failure events from any
 * other socket are dropped, and clearing the field before closing keeps old sockets silent. Pings
 * start five seconds after each open, and a reply must arrive before the pending timeout check
 * runs.
 */
package com.norverio.android

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.tencent.bugly.network.BuglyListenerFactory
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object WebSocketManager {

    /**
     * Target of every open and reopen; destroy clears it so delayed reconnects that fire later do
     * nothing.
     */
    private var currentUrl: String? = null
    /**
     * The current connection, set as soon as newWebSocket returns; listener callbacks compare
     * against it by identity.
     */
    private var webSocket: WebSocket? = null
    /**
     * Replaced on each connect call, so only the most recent callback receives reports.
     */
    private var callBack: WebSocketManagerCallBack? = null
    
    // 心跳检测相关
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Zero means no ping has been sent since the last open, which keeps checkHeartbeatTimeout from
     * declaring a timeout.
     */
    private var lastPingTime: Long = 0
    private var lastMessageTime: Long = 0
    private var heartbeatOk: Boolean = true
    /**
     * The one pending timeout check; each new ping cancels it and posts a fresh one.
     */
    private var timeoutRunnable: Runnable? = null
    
    // 心跳相关常量
    private const val PING_INTERVAL = 5000L // 5秒发送一次ping
    private const val TIMEOUT_INTERVAL = 5000L // 5秒超时检测

    fun connect(url: String, callBack: WebSocketManagerCallBack) {
        this.callBack = callBack
        // A repeat call with the already open URL only reports FAILED with an already-open
        // message; a different URL, or no current socket, replaces the connection.
        if (webSocket != null && currentUrl == url) {
            callBack.onResult(JSCallbackCode.FAILED, JSONObject().apply {
                put("msg", if (webSocket == null) "wssUrl和参数相同" else "连接已打开")
            })
        } else {
            currentUrl = url
            stopHeartbeat()
            // The field is cleared right after closing, so the old socket's later onClosed sees a
            // mismatch and sends no callback.
            webSocket?.close(1000, "正常关闭")
            webSocket = null
            openSocket()
        }
    }

    fun openSocket() {
        // With no URL, for example after destroy, nothing is opened.
        currentUrl?.let {
            val request = Request.Builder().url(it).build()
            val client = OkHttpClient.Builder()
                .eventListenerFactory(BuglyListenerFactory.getInstance())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
            createWebSocket(client, request)
        }
    }

    /**
     * 创建WebSocket连接
     */
    private fun createWebSocket(client: OkHttpClient, request: Request) {
        // Assigned immediately, before onOpen, so failure or close events for this attempt already
        // match the field.
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                YZJLog.debug("WebSocketManager", "连接已关闭: $code - $reason")
                // Events from a replaced or abandoned socket stop here without reporting.
                if (this@WebSocketManager.webSocket !== webSocket) return
                this@WebSocketManager.webSocket = null
                stopHeartbeat()
                callBack?.onResult(JSCallbackCode.SUCCESS, JSONObject().apply {
                    put("msg", "连接已关闭")
                })
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                YZJLog.errorWithThrowable("WebSocketManager", "连接失败: ${t.message}", t)
                if (this@WebSocketManager.webSocket !== webSocket) return
                stopHeartbeat()
                callBack?.onResult(JSCallbackCode.FAILED, JSONObject().apply {
                    put("msg", "连接失败（1秒后重连）: ${t.message}")
                })
                // Cleared after reporting; the retry one second later reopens currentUrl, and each
                // further failure schedules another retry.
                this@WebSocketManager.webSocket = null
                mainHandler.postDelayed({
                    openSocket()
                }, 1000)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                YZJLog.debug("WebSocketManager", "收到消息: $text")
                lastMessageTime = System.currentTimeMillis()
                
                // 处理心跳响应
                if (isHeartbeatMessage(text)) {
                    // Only clears the pending timeout; the message is still forwarded below like
                    // any other.
                    handleHeartbeatResponse()
                }
                
                callBack?.onResult(JSCallbackCode.SUCCESS, JSONObject().apply {
                    put("msg", text)
                })
                // While the app is in the background, any text containing commandId posts a
                // LaunchApplicationEventBean event.
                if (!MelvenixApplication.isForeground() && !TextUtils.isEmpty(text))
                    if (text.contains("commandId"))
                        EventBus.getDefault().post(LaunchApplicationEventBean())
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                this@WebSocketManager.webSocket = webSocket
                YZJLog.debug("WebSocketManager", "连接新打开")
                
                // 重置心跳状态
                resetHeartbeatState()
                
                callBack?.onResult(JSCallbackCode.SUCCESS, JSONObject().apply {
                    put("msg", "连接新打开")
                })
                // 开始心跳检测
                mainHandler.removeCallbacks(pingRunnable)
                // Removing first keeps a single ping loop even if an earlier one is still
                // scheduled; the first ping goes out five seconds after open.
                mainHandler.postDelayed(pingRunnable, PING_INTERVAL)
            }
        })
    }

    /**
     * 重置心跳状态
     */
    private fun resetHeartbeatState() {
        lastPingTime = 0
        lastMessageTime = 0
        heartbeatOk = true
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        YZJLog.debug("WebSocketManager", "心跳状态已重置")
    }
    
    /**
     * 启动心跳超时检测
     */
    private fun startHeartbeatTimeout() {
        // 取消之前的超时检测
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        
        // 创建新的超时检测
        timeoutRunnable = Runnable {
            checkHeartbeatTimeout()
        }
        
        // The check runs 5000 ms after this ping unless a heartbeat reply or the next ping cancels
        // it first.
        mainHandler.postDelayed(timeoutRunnable!!, TIMEOUT_INTERVAL)
        YZJLog.debug("WebSocketManager", "启动心跳超时检测，超时时间: ${TIMEOUT_INTERVAL}ms")
    }

    private val pingRunnable = object : Runnable {
        override fun run() {
            // With no socket the ping is skipped, but the loop keeps rescheduling itself until
            // stopHeartbeat or the next onOpen removes it.
            webSocket?.let {
                lastPingTime = System.currentTimeMillis()
                val pingMessage = """{"type":"ping","timestamp":$lastPingTime}"""
                it.send(pingMessage)
                YZJLog.debug("WebSocketManager", "发送心跳包$pingMessage")
                
                // 启动超时检测
                startHeartbeatTimeout()
            }
            // 安排下一个心跳
            mainHandler.postDelayed(this, PING_INTERVAL)
        }
    }
    

    /**
     * 处理心跳响应
     */
    private fun handleHeartbeatResponse() {
        // onMessage runs on OkHttp's thread, so the cancellation is posted to the main thread
        // where the timeout runnable is scheduled.
        mainHandler.post {
            YZJLog.debug("WebSocketManager", "收到心跳响应，重置超时检测")
            heartbeatOk = true
            // 取消超时检测
            timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        }
    }
    
    /**
     * 检查心跳超时
     */
    private fun checkHeartbeatTimeout() {
        val currentTime = System.currentTimeMillis()
        // Example: a ping at 10000 checked at 15003 gives 5003 > 5000, a timeout; with no ping yet
        // lastPingTime is 0 and nothing happens.
        if (lastPingTime > 0 && currentTime - lastPingTime > TIMEOUT_INTERVAL) {
            YZJLog.warn("WebSocketManager", "心跳超时！最后心跳时间: $lastPingTime, 当前时间: $currentTime")
            heartbeatOk = false
            handleHeartbeatTimeout()
        }
    }
    
    /**
     * 判断消息是否为心跳响应（信任服务器反馈）
     */
    private fun isHeartbeatMessage(message: String): Boolean {
        // A JSON type of pong or heartbeat_response counts, and so does any text containing pong
        // or heartbeat, so {"type":"ping"} is not a reply while plain text pong is.
        return try {
            val json = JSONObject(message)
            // 检查服务器返回的心跳响应标识
            json.optString("type") == "pong" ||
                    json.optString("type") == "heartbeat_response" ||
                    message.contains("pong") ||
                    message.contains("heartbeat")
        } catch (e: Exception) {
            // 如果解析JSON失败，检查字符串内容
            message.contains("pong") || message.contains("heartbeat")
        }
    }
    
    /**
     * 处理心跳超时
     */
    private fun handleHeartbeatTimeout() {
        // The ping loop is not stopped here; it keeps firing without sending until the reopened
        // socket's onOpen restarts it.
        YZJLog.warn("WebSocketManager", "心跳超时，连接可能已断开")
        // 关闭当前连接
        webSocket?.close(1000, "Heartbeat timeout")
        // Cleared at once so pingRunnable stops sending; the old socket's later events are then
        // ignored.
        webSocket = null
        // 通知心跳超时
        callBack?.onResult(JSCallbackCode.FAILED, JSONObject().apply {
            put("msg", "心跳超时，连接已断开")
        })
        // 尝试重新连接
        mainHandler.postDelayed({
            // Reopens currentUrl two seconds after the timeout report.
            retryConnectAfterTimeout()
        }, 2000)
    }
    
    /**
     * 心跳超时后重新连接
     */
    private fun retryConnectAfterTimeout() {
        YZJLog.debug("WebSocketManager", "心跳超时后尝试重连")
        openSocket()
    }
    
    /**
     * 停止心跳检测
     */
    private fun stopHeartbeat() {
        // Only the ping loop and the timeout check are removed; delayed reconnect runnables stay
        // posted.
        mainHandler.removeCallbacks(pingRunnable)
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        YZJLog.debug("WebSocketManager", "心跳已停止")
    }

    fun destroy() {
        YZJLog.debug("WebSocketManager", "前台服务销毁，关闭Socket连接")
        stopHeartbeat()
        // The callback is told before the socket closes; clearing webSocket afterwards keeps the
        // closing socket's onClosed from reporting again.
        callBack?.onResult(JSCallbackCode.SUCCESS, JSONObject().apply {
            put("msg", "前台服务销毁，关闭Socket连接")
        })
        webSocket?.close(1000, "正常关闭")
        webSocket = null
        // A delayed reconnect that runs after this finds no URL and opens nothing.
        currentUrl = null
        callBack = null
    }

}
