package com.galvonex.checkin.auto

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.ocs.location.LocationServices
import com.oplus.ocs.location.enhance.NetFencingClient
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmWakeUpTestActivity : AppCompatActivity() {
	companion object {
		private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
	}

	private lateinit var btnFirst: Button
	private lateinit var actionButton: Button
	private lateinit var tvLog: TextView
	private lateinit var infoView: TextView
	private lateinit var cellFenceText: TextView
	private var netFencingClient: NetFencingClient? = null
	private var wifiManager: WifiManager? = null

	private val logBuilder = StringBuilder()
	/**
	 * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
	 */
	private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

	/**
	 * Loads the saved trigger logs and shows them when there are any.
	 */
	private fun loadAndShowTriggerLogs() {
		scope.launch {
			try {
				val savedLogs = withContext(OCDDispatchers.ioDispatcher) {
					loadSavedLogs(this@AlarmWakeUpTestActivity)
				}

				// An empty result leaves the UI untouched; failures go only to YZJLog, never to
				// the on-screen log.
				if (savedLogs.isNotEmpty()) {
					withContext(Dispatchers.Main) {
						showTriggerLogs(savedLogs, this@AlarmWakeUpTestActivity)
					}
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "loadAndShowTriggerLogs 异常: ${e.message}", e)
			}
		}
	}

	/**
	 * Initializes the Cell fence client.
	 */
	private fun initCellFenceClient() {
		// lifecycleScope cancels this work when the activity is destroyed.
		lifecycleScope.launch {
			try {
				YZJLog.debug(TAG, "initCellFenceClient: 开始初始化 Cell 围栏客户端")

				val geofenceManager = SystemGeofenceManager.getInstance()
				if (geofenceManager.initNetFencingClient(this@AlarmWakeUpTestActivity)) {
					// Get the NetFencingClient instance
					netFencingClient = LocationServices.a(this@AlarmWakeUpTestActivity)

					YZJLog.debug(TAG, "initCellFenceClient: Cell 围栏客户端初始化成功")

					// Refresh the status right after successful initialization
					updateCellFenceStatus()
				} else {
					log("❌ Cell 围栏客户端初始化失败")
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "initCellFenceClient: Cell 围栏客户端初始化失败: ${e.message}", e)
				log("❌ Cell 围栏客户端初始化失败: ${e.message}")
			}
		}
	}

	/**
	 * Initializes the WiFi fence client.
	 */
	private fun initWifiFenceClient() {
		lifecycleScope.launch {
			try {
				YZJLog.debug(TAG, "initWifiFenceClient: 开始初始化 WiFi 围栏客户端")

				val geofenceManager = SystemGeofenceManager.getInstance()
				// Cell and WiFi init both assign netFencingClient; whichever finishes last holds
				// the instance.
				if (geofenceManager.initNetFencingClient(this@AlarmWakeUpTestActivity)) {
					// Get the NetFencingClient instance
					netFencingClient = LocationServices.a(this@AlarmWakeUpTestActivity)

					// Get the WifiManager instance
					wifiManager = getSystemService(Context.WIFI_SERVICE) as? WifiManager

					YZJLog.debug(TAG, "initWifiFenceClient: WiFi 围栏客户端初始化成功")

					// Refresh the status right after successful initialization
					updateWifiFenceStatus()
				} else {
					log("❌ WiFi 围栏客户端初始化失败")
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "initWifiFenceClient: WiFi 围栏客户端初始化失败: ${e.message}", e)
				log("❌ WiFi 围栏客户端初始化失败: ${e.message}")
			}
		}
	}

	/**
	 * Appends to the log and refreshes the UI, switching to the main thread when needed.
	 */
	private fun log(value: String) {
		YZJLog.debug(TAG, value)
		// The timestamp is taken before any thread hop, so it shows when log was called, not when
		// the line reaches the screen.
		val timestamp = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
				.format(java.util.Date())
		val logLine = "[${timestamp}] $value\n"
		// The builder and text view are only touched on the main thread; calls from other threads
		// post the append there, so logBuilder is never mutated concurrently.
		val isMain = Looper.myLooper() == Looper.getMainLooper()
		if (isMain) {
			logBuilder.append(logLine)
			tvLog.text = logBuilder.toString()
			scrollToBottom()
		} else {
			scope.launch(Dispatchers.Main) {
				logBuilder.append(logLine)
				tvLog.text = logBuilder.toString()
				scrollToBottom()
			}
		}
	}

	private suspend fun makeRequest(url: String, method: String, body: String): String {
		return withContext(OCDDispatchers.ioDispatcher) {
			""
		}
	}
}
