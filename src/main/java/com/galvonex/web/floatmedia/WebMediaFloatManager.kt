/*
 * Shows web audio or video in a process-wide floating player window and owns every collaborator
 * that the window needs. show() first checks overlay permission. If it is granted, the old session
 * is torn down and a Show intent goes to the MVI store. If not, the request is parked in
 * pendingShow and resumed by performShowFromPending once a confirm dialog and the system
 * permission flow succeed. Store effects go back out through effectRouter with effectDeps, and the
 * window host calls bindFloatContent, which builds the player engine, turns ExoPlayer events into
 * intents and starts a progress poll. Collaborators read playerEngine, the host Activity and
 * completionCallback through lambdas, so they see the current value at call time rather than a
 * captured one.
 */
package com.galvonex.web.floatmedia

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.easyfloat.EasyFloat
import com.galvonex.callback.SystemAlertCallback
import com.galvonex.common.helper.window.SystemAlertHelper
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.utils.dialog.MyDialogBtnNormal
import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect
import com.galvonex.web.floatmedia.mvi.WebMediaFloatIntent
import com.galvonex.web.floatmedia.mvi.WebMediaFloatStore
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState
import com.galvonex.web.floatmedia.mvi.effect.WebMediaFloatEffectDependencies
import com.galvonex.web.floatmedia.mvi.effect.WebMediaFloatEffectRouter
import com.galvonex.web.floatmedia.progress.WebMediaFloatProgressCoordinator
import com.galvonex.web.floatmedia.ui.WebMediaFloatOverlayController
import com.galvonex.web.floatmedia.ui.WebMediaFloatWindowHost
import com.galvonex.web.floatmedia.ui.compose.WebMediaFloatComposeBindings
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * Web 悬浮音视频管理器（单例，进程级单例）。
 */
object WebMediaFloatManager {

    /**
     * Used only as the log tag for this manager.
     */
    private const val TAG = "WebMediaFloatMgr"

    /**
     * The same tag goes to the window host, the overlay controller and the EasyFloat.isShow check
     * in attachPlayerView, so all three address one float window.
     */
    internal const val FLOAT_WINDOW_TAG = "web_media_float"

    /**
     * Snapshot of the show() arguments, held while the permission dialog and system settings round
     * trip runs; the Activity is weakly held so a parked request does not keep a finished screen
     * reachable.
     */
    private data class PendingWebMediaShow(
        val items: List<WebMediaPlaylistItem>,
        val startIndex: Int,
        val playbackContext: WebMediaPlaybackContext?,
        val callbacks: WebMediaFloatCallbacks?,
        val progressReportConfig: WebMediaFloatProgressReportConfig?,
        val onCompleted: ((success: Boolean, failureMessage: String?) -> Unit)?,
        val hostActivity: WeakReference<Activity>,
    )

    /**
     * Created only in bindFloatContent; released and nulled by abandonCurrentFloatSessionForReshow
     * and dismissFloatOnly.
     */
    private var playerEngine: WebMediaFloatPlayerEngine? = null
    /**
     * Non-null only from a show() without permission until the permission outcome; each handled
     * outcome clears it, and failures call its onCompleted(false, null).
     */
    private var pendingShow: PendingWebMediaShow? = null
    /**
     * At most one dialog is tracked; showOverlayPermissionDialog closes the previous one before
     * creating another.
     */
    private var permissionDialog: MyDialogBtnNormal? = null
    /**
     * Cleared on full shutdown in dismissFloatOnly, but kept when shutdownProgress is false so a
     * configuration-change rebuild keeps its host.
     */
    private var hostActivityRef: WeakReference<Activity>? = null
    /**
     * Reached by the window host through onCreateResultCallback; every teardown path nulls it so a
     * replaced session cannot report a result.
     */
    private var completionCallback: ((Boolean, String?) -> Unit)? = null
    /**
     * Created lazily on the first permission request and then reused; onOverlayPermissionResult
     * forwards to it.
     */
    private var overlayPermissionHelper: SystemAlertHelper? = null

    /**
     * At most one poll loop exists, because startPlaybackProgressSync cancels the old job before
     * launching.
     */
    private var playbackSyncJob: Job? = null

    /**
     * Main-thread scope with a SupervisorJob, so one failing child does not cancel the others; it
     * is shared with the window host, overlay controller and effect handlers.
     */
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Separate scope given only to the progress coordinator.
     */
    private val progressScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val effectRouter = WebMediaFloatEffectRouter.createDefault()

    /**
     * These lateinit fields are all assigned in init, with the store first because every later
     * collaborator reads store.state.
     */
    private lateinit var store: WebMediaFloatStore

    private lateinit var progressCoordinator: WebMediaFloatProgressCoordinator

    private lateinit var windowHost: WebMediaFloatWindowHost

    private lateinit var overlayController: WebMediaFloatOverlayController

    private lateinit var effectDeps: WebMediaFloatEffectDependencies

    init {
        // Effects produced while reducing intents come back here and go out through the router.
        store = WebMediaFloatStore { effect -> dispatchEffect(effect) }

        // State and engine are passed as providers, so the coordinator reads the live store value
        // and the current engine on each use.
        progressCoordinator = WebMediaFloatProgressCoordinator(
            progressScope,
            stateProvider = { store.state.value },
            engineProvider = { playerEngine }
        )

        // onBindContent is the hook where the player engine is created, and the create-result
        // lambdas forward to completionCallback.
        windowHost = WebMediaFloatWindowHost(
            floatTag = FLOAT_WINDOW_TAG,
            floatUiScope = appScope,
            uiState = store.state,
            engineProvider = { playerEngine },
            getHostActivity = { getLiveHostActivity() },
            dispatch = { dispatch(it) },
            onCreateResultCallback = { success, error -> completionCallback?.invoke(success, error) },
            clearCreateResultCallback = { completionCallback = null },
            onBindContent = { bindings, state, position -> bindFloatContent(bindings, state, position) }
        )

        overlayController = WebMediaFloatOverlayController(
            floatTag = FLOAT_WINDOW_TAG,
            floatUiScope = appScope,
            stateProvider = { store.state.value },
            engineProvider = { playerEngine }
        )

        // Bundles what the effect handlers need; teardown is passed as lambdas so handlers go
        // through this manager's dismissFloatOnly and forceRemoveFloatWindow.
        effectDeps = WebMediaFloatEffectDependencies(
            store = store,
            getEngine = { playerEngine },
            windowHost = windowHost,
            overlayController = overlayController,
            progressCoordinator = progressCoordinator,
            dismissFloatOnly = { dismiss, shutdown, reason ->
                dismissFloatOnly(
                    dismissWindow = dismiss,
                    shutdownProgress = shutdown,
                    reason = reason
                )
            },
            floatUiScope = appScope,
            forceRemoveFloatWindowIfShowing = { reason ->
                forceRemoveFloatWindow(reason)
            },
        )
    }

    /**
     * The single exit for store effects.
     */
    private fun dispatchEffect(effect: WebMediaFloatEffect) {
        effectRouter.dispatch(effect, effectDeps)
    }

    /** 判断给定 Activity 是否为当前仍存活的宿主 Activity。 */
    @JvmStatic
    fun isHostActivity(activity: Activity): Boolean {
        // Returns false when nothing is recorded or the reference was cleared.
        val current = hostActivityRef?.get() ?: return false
        // Compares by identity, and a finishing or destroyed host does not count even if it is the
        // same instance.
        return !current.isFinishing && !current.isDestroyed && current === activity
    }

    internal val uiStateFlow: StateFlow<WebMediaFloatUiState> get() = store.state

    /**
     * Reads the current store snapshot on each access.
     */
    val currentIndex: Int get() = store.state.value.currentIndex

    /**
     * The single entry for intents; any effects they cause come back through dispatchEffect.
     */
    internal fun dispatch(intent: WebMediaFloatIntent) {
        store.dispatch(intent)
    }

    /** 悬浮播放器播放进度快照（ms）；无引擎时为 0。 */
    fun getPlaybackPositionMs(): Long = playerEngine?.getPositionMs() ?: 0L

    /**
     * Returns null when no host is set, the weak reference has been cleared, or the Activity is
     * finishing or destroyed.
     */
    @JvmStatic
    fun getLiveHostActivity(): Activity? {
        val ref = hostActivityRef ?: return null
        val activity = ref.get() ?: return null
        return activity.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    fun isShowing(): Boolean = windowHost.isFloatShowing()

    /**
     * Returns true only when the Show intent is dispatched right away; false covers both failure
     * and a show deferred behind the permission prompt, so callers learn the final result from
     * onCompleted.
     */
    internal fun show(
        items: List<WebMediaPlaylistItem>,
        startIndex: Int,
        playbackContext: WebMediaPlaybackContext?,
        callbacks: WebMediaFloatCallbacks?,
        progressReportConfig: WebMediaFloatProgressReportConfig?,
        hostActivity: Activity?,
        onCompleted: ((success: Boolean, failureMessage: String?) -> Unit)?,
    ): Boolean {
        // An empty playlist fails at once with onCompleted(false, null).
        if (items.isEmpty()) {
            YZJLog.error(TAG, "show: empty playlist")
            onCompleted?.invoke(false, null)
            return false
        }

        val appContext = YzjFoundationEnv.getApplication()
        // Teardown must run before the new callback is stored, because
        // abandonCurrentFloatSessionForReshow nulls completionCallback.
        if (SystemAlertHelper.canDrawOverlays(appContext)) {
            abandonCurrentFloatSessionForReshow("show")
            // Falls back to the current Activity; the host may still end up null.
            setHostActivity(hostActivity ?: YzjFoundationEnv.getCurrentActivity())
            completionCallback = onCompleted
            dispatch(
                WebMediaFloatIntent.Show(
                    items = items,
                    startIndex = startIndex,
                    playbackContext = playbackContext,
                    callbacks = callbacks,
                    progressReportConfig = progressReportConfig
                )
            )
            return true
        }

        // Without permission, an Activity is needed to host the dialog; with none, only a toast is
        // shown and the request fails.
        val activity = hostActivity ?: YzjFoundationEnv.getCurrentActivity()
        if (activity == null) {
            YZJLog.warn(TAG, "show: no overlay permission and no Activity for dialog")
            Toast.makeText(
                appContext,
                appContext.getString(com.ocrm.im.R.string.web_media_float_no_overlay_permission),
                Toast.LENGTH_SHORT
            ).show()
            onCompleted?.invoke(false, null)
            return false
        }

        // Overwrites any earlier parked request.
        pendingShow = PendingWebMediaShow(
            items = items,
            startIndex = startIndex,
            playbackContext = playbackContext,
            callbacks = callbacks,
            progressReportConfig = progressReportConfig,
            onCompleted = onCompleted,
            hostActivity = WeakReference(activity)
        )
        showOverlayPermissionDialog(activity)
        // false here means deferred, not failed.
        return false
    }

    @JvmStatic
    fun onOverlayPermissionResult(requestCode: Int) {
        // Only request code 1004 is handled; the helper's callback registered in
        // requestOverlayPermissionThenShow decides whether the parked show resumes.
        if (requestCode == 1004) {
            overlayPermissionHelper?.onActivityResult(requestCode)
            dismissOverlayPermissionDialog()
        }
    }

    /** 宿主 Activity 配置变更时恢复悬浮窗。 */
    @JvmStatic
    fun onHostConfigurationChanged() {
        // Realigns at once, then schedules a full rebuild through the overlay controller.
        windowHost.requestRealign()
        overlayController.scheduleConfigurationFix(320L) {
            // State, position and callbacks are captured before dismissFloatOnly, because it
            // releases the engine and getPlaybackPositionMs would then return 0.
            val state = store.state.value
            val position = getPlaybackPositionMs()
            val callbacks = store.callbacks
            // shutdownProgress=false pauses progress for rebind and keeps hostActivityRef.
            dismissFloatOnly(dismissWindow = true, shutdownProgress = false)
            // Recreates the same session with overrides; for example, at 42000 ms and speed 1.5,
            // the new player starts at currentIndex from 42000 ms at 1.5.
            dispatch(
                WebMediaFloatIntent.Show(
                    items = state.items,
                    startIndex = state.currentIndex,
                    playbackContext = state.playbackContext,
                    callbacks = callbacks,
                    overrideStartPositionMs = position,
                    overridePlaybackSpeed = state.playbackSpeed,
                    progressReportConfig = state.progressReportConfig,
                )
            )
        }
    }

    fun dismiss() {
        // While the store is Idle, a window may still be attached with no session, so it is
        // removed directly instead of through the store.
        if (store.state.value.lifecycle == WebMediaFloatUiState.Lifecycle.Idle) {
            forceRemoveFloatWindow("dismiss_while_idle")
            return
        }
        dispatch(WebMediaFloatIntent.Dismiss)
    }

    @JvmStatic
    fun forceRemoveFloatWindow(reason: String) {
        YZJLog.warn(TAG, "forceRemoveFloatWindowIfShowing: $reason")
        // Full teardown: window dismissed, progress shut down and host cleared, then any leftover
        // view is detached.
        dismissFloatOnly(dismissWindow = true, shutdownProgress = true, reason = reason)
        windowHost.detachStaleFloatView(reason)
    }

    private fun performShowFromPending() {
        dismissOverlayPermissionDialog()
        // Consumed before anything else, so a second call finds nothing to show.
        val pending = pendingShow ?: return
        pendingShow = null
        // Prefers the Activity parked with the request and falls back to the current one; both
        // must be alive.
        val activity = resolveHostActivity(pending)
        if (activity == null) {
            YZJLog.error(TAG, "performShowFromPending: no valid host Activity")
            pending.onCompleted?.invoke(false, null)
            return
        }
        // Same order as in show(): teardown first, then host and callback, then the Show intent.
        abandonCurrentFloatSessionForReshow("performShowFromPending")
        setHostActivity(activity)
        completionCallback = pending.onCompleted
        dispatch(
            WebMediaFloatIntent.Show(
                items = pending.items,
                startIndex = pending.startIndex,
                playbackContext = pending.playbackContext,
                callbacks = pending.callbacks,
                progressReportConfig = pending.progressReportConfig
            )
        )
    }

    private fun setHostActivity(activity: Activity?) {
        hostActivityRef = activity?.let { WeakReference(it) }
    }

    private fun requestOverlayPermissionThenShow(activity: Activity) {
        val applicationContext = YzjFoundationEnv.getApplication()
        // If permission is already granted, skips the system request and resumes the parked show
        // directly.
        if (SystemAlertHelper.canDrawOverlays(applicationContext)) {
            dismissOverlayPermissionDialog()
            performShowFromPending()
            return
        }
        if (overlayPermissionHelper == null) {
            overlayPermissionHelper = SystemAlertHelper()
        }
        // Denial fails the parked show.
        overlayPermissionHelper?.requestOverlayPermission(activity, object : SystemAlertCallback.DefaultAlertPermissionCallback() {
            override fun onPermissionDenied() {
                super.onPermissionDenied()
                dismissOverlayPermissionDialog()
                pendingShow?.onCompleted?.invoke(false, null)
                pendingShow = null
            }

            override fun onPermissionResult(isGranted: Boolean, isHasRequest: Boolean) {
                super.onPermissionResult(isGranted, isHasRequest)
                dismissOverlayPermissionDialog()
                // Checks canDrawOverlays again instead of trusting isGranted before resuming.
                if (SystemAlertHelper.canDrawOverlays(applicationContext)) {
                    performShowFromPending()
                } else {
                    pendingShow?.onCompleted?.invoke(false, null)
                    pendingShow = null
                }
            }
        })
    }

    /**
     * Returns null when neither the parked Activity nor the current Activity is alive.
     */
    private fun resolveHostActivity(pending: PendingWebMediaShow): Activity? {
        pending.hostActivity.get()?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                return activity
            }
        }
        return YzjFoundationEnv.getCurrentActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    private fun showOverlayPermissionDialog(activity: Activity) {
        // Cancel fails the parked show and confirm starts the system permission request; if
        // building the dialog throws, the parked show fails at once.
        try {
            dismissOverlayPermissionDialog()
            permissionDialog = DialogFactory.createActivityNormalDialog(
                activity,
                activity.getString(com.ocrm.im.R.string.float_app_request_pms_dialog_title),
                activity.getString(com.ocrm.im.R.string.float_app_request_pms_dialog_content),
                activity.getString(com.ocrm.im.R.string.cancel),
                { onOverlayPermissionCancelled(it) },
                activity.getString(com.ocrm.im.R.string.confirm),
                { onOverlayPermissionConfirmed(activity, it) },
                true,
                true
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "showOverlayPermissionDialog", e)
            dismissOverlayPermissionDialog()
            pendingShow?.onCompleted?.invoke(false, null)
            pendingShow = null
        }
    }

    /**
     * Closes the dialog and fails the parked show.
     */
    private fun onOverlayPermissionCancelled(view: View) {
        YZJLog.debug(TAG, "overlay permission dialog cancelled")
        dismissOverlayPermissionDialog()
        pendingShow?.onCompleted?.invoke(false, null)
        pendingShow = null
    }

    /**
     * The dialog is closed before the system permission request starts.
     */
    private fun onOverlayPermissionConfirmed(activity: Activity, view: View) {
        dismissOverlayPermissionDialog()
        requestOverlayPermissionThenShow(activity)
    }

    /**
     * Every 400 ms, while an engine exists and the lifecycle is Active, pushes position and
     * duration into the store; the loop ends when the job is cancelled, since delay is
     * cancellable.
     */
    private fun startPlaybackProgressSync() {
        cancelPlaybackProgressSync()
        playbackSyncJob = appScope.launch {
            while (isActive) {
                val engine = playerEngine
                val state = store.state.value
                if (engine != null &&
                    state.lifecycle == WebMediaFloatUiState.Lifecycle.Active
                ) {
                    dispatchPlaybackProgress(engine)
                }
                delay(400L)
            }
        }
    }

    private fun cancelPlaybackProgressSync() {
        playbackSyncJob?.cancel()
        playbackSyncJob = null
    }

    /**
     * Reads position and duration at call time; used both by the poll and right after seeks.
     */
    private fun dispatchPlaybackProgress(engine: WebMediaFloatPlayerEngine) {
        dispatch(
            WebMediaFloatIntent.PlaybackProgressSynced(
                positionMs = engine.getPositionMs(),
                durationMs = engine.getDurationMs()
            )
        )
    }

    /**
     * Stops the pending force-dismiss and the poll before the old engine is released, shuts
     * progress down before release, resets the store only when it is not Idle, and tears down the
     * window last; hostActivityRef is left for the caller to replace.
     */
    private fun abandonCurrentFloatSessionForReshow(reason: String) {
        windowHost.cancelForceDismiss()
        cancelPlaybackProgressSync()
        overlayController.clearHandledUrls()
        completionCallback = null
        YZJLog.debug(TAG, "abandonCurrentFloatSessionForReshow shutdown progress reason=$reason")
        progressCoordinator.shutdown(reason)
        playerEngine?.release()
        playerEngine = null
        if (store.state.value.lifecycle != WebMediaFloatUiState.Lifecycle.Idle) {
            store.reset()
        }
        windowHost.tearDown(reason)
    }

    /**
     * Called by the window host when content is ready; without a current item it returns without
     * creating an engine.
     */
    private fun bindFloatContent(
        bindings: WebMediaFloatComposeBindings,
        state: WebMediaFloatUiState,
        startPositionMs: Long,
    ) {
        val context = bindings.composeView.context.applicationContext
        state.currentItem ?: return
        overlayController.resetHandledUrls()

        val engine = WebMediaFloatPlayerEngine(
            appContext = context,
            playbackContext = state.playbackContext,
        )
        // Stored before the listeners are added, so the attach guard can tell whether this engine
        // is still current.
        playerEngine = engine
        // Index changes made by the player, such as moving to the next item, are synced into the
        // store.
        engine.setIndexListener { index ->
            dispatch(WebMediaFloatIntent.PlaylistIndexSyncedFromPlayer(index))
        }
        engine.setPlayerListener(object : Player.Listener {
            // Marks buffering. ENDED on a non-last item suspends progress reporting, while ENDED
            // on the last item ends playback. The play-when-ready intent is then sent again with
            // the new state, and the progress snapshot is refreshed.
            override fun onPlaybackStateChanged(playbackState: Int) {
                dispatch(
                    WebMediaFloatIntent.ExoIsLoadingChanged(
                        isBuffering = playbackState == Player.STATE_BUFFERING
                    )
                )
                if (playbackState == Player.STATE_ENDED && !engine.isAtLastItem()) {
                    progressCoordinator.suspendReporting()
                }
                if (playbackState == Player.STATE_ENDED && engine.isAtLastItem()) {
                    dispatch(WebMediaFloatIntent.ExoPlaybackEnded)
                }
                dispatch(
                    WebMediaFloatIntent.ExoPlayWhenReadyChanged(
                        playWhenReady = engine.isPlayWhenReady(),
                        playbackState = playbackState
                    )
                )
                progressCoordinator.updateSnapshot(engine)
            }

            // Passes the engine's current playback state with the new flag so the store gets both
            // together.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                dispatch(
                    WebMediaFloatIntent.ExoPlayWhenReadyChanged(
                        playWhenReady = playWhenReady,
                        playbackState = engine.getPlaybackState()
                    )
                )
                progressCoordinator.updateSnapshot(engine)
            }

            // Logs the cause chain before passing the error to the store.
            override fun onPlayerError(error: PlaybackException) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "onPlayerError：${describeThrowable(error)}",
                    error
                )
                dispatch(WebMediaFloatIntent.ExoPlayerError(error))
            }

            // Only seeks within the same item are handled: reporting is flushed and progress
            // pushed at once instead of waiting for the next poll. Other discontinuities and
            // item-changing seeks return early.
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                if (reason != Player.DISCONTINUITY_REASON_SEEK &&
                    reason != Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT
                ) {
                    return
                }
                if (oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
                    return
                }
                progressCoordinator.flushReporting()
                dispatchPlaybackProgress(engine)
            }
        })

        // Attach waits until the PlayerView is attached and then for one more post on the compose
        // view.
        bindings.playerViewHolder.runWhenAttached { playView ->
            bindings.composeView.post {
                attachPlayerView(engine, state, startPositionMs, playView)
            }
        }
    }

    private fun attachPlayerView(
        engine: WebMediaFloatPlayerEngine,
        state: WebMediaFloatUiState,
        startPositionMs: Long,
        playView: PlayerView,
    ) {
        // Skips a late callback when this engine was replaced in the meantime or the float window
        // is no longer shown.
        if (playerEngine !== engine || !EasyFloat.isShow(FLOAT_WINDOW_TAG)) {
            return
        }
        engine.bind(playView)
        // Loads the whole playlist at the stored index and start position, then applies the stored
        // speed.
        engine.syncPlaylist(
            items = state.items,
            startIndex = state.currentIndex,
            positionMs = startPositionMs
        )
        engine.setPlaybackSpeed(state.playbackSpeed)
        // The progress coordinator binds only after the engine has its playlist, and the poll
        // starts last.
        progressCoordinator.bindAfterEngineReady(state)
        progressCoordinator.updateSnapshot(engine)
        startPlaybackProgressSync()
    }

    /**
     * Walks up to 6 levels of causes; for example, a wrapper around an IOException gives
     * "PlaybackException:msg <- IOException:msg".
     */
    private fun describeThrowable(error: Throwable?): String {
        if (error == null) return "null"
        val chain = mutableListOf<String>()
        var cause: Throwable? = error
        var depth = 0
        while (cause != null && depth < 6) {
            chain.add("${cause::class.java.simpleName}:${cause.message}")
            cause = cause.cause
            depth++
        }
        return chain.joinToString(" <- ")
    }

    /** 移除悬浮窗与播放器。 */
    internal fun dismissFloatOnly(
        dismissWindow: Boolean = false,
        shutdownProgress: Boolean = true,
        reason: String = "close",
    ) {
        // Defaults keep the window but shut down progress. When shutdownProgress is false, the
        // coordinator only pauses for rebind and the host Activity is kept.
        cancelPlaybackProgressSync()
        overlayController.clearHandledUrls()
        completionCallback = null
        if (shutdownProgress) {
            YZJLog.debug(TAG, "dismissFloatOnly shutdown progress reason=$reason")
            progressCoordinator.shutdown(reason)
        } else {
            YZJLog.debug(TAG, "dismissFloatOnly pauseForRebind progress (configuration change)")
            progressCoordinator.pauseForRebind()
        }
        playerEngine?.release()
        playerEngine = null
        if (shutdownProgress) {
            hostActivityRef = null
        }
        windowHost.dismissFloat(dismissWindow)
    }

    /**
     * The field is nulled in finally, even when dismiss throws.
     */
    private fun dismissOverlayPermissionDialog() {
        try {
            if (permissionDialog?.isShowing == true) {
                permissionDialog?.dismiss()
            }
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "dismissOverlayPermissionDialog", e)
        } finally {
            permissionDialog = null
        }
    }

    /**
     * 悬浮媒体当前状态的 JSON 快照。
     */
    @Throws(JSONException::class)
    fun getStateJson(): JSONObject {
        // Reads the store, engine and window state once each, so the JSON reflects a single
        // moment.
        val state = store.state.value
        val engine = playerEngine
        val showing = isShowing()
        val exoState = engine?.getPlaybackState() ?: Player.STATE_IDLE
        // Counts a buffering player with play-when-ready set as playing; IDLE, ENDED or no engine
        // count as not playing.
        val isPlaying = engine != null &&
                engine.isPlayWhenReady() &&
                exoState != Player.STATE_IDLE &&
                exoState != Player.STATE_ENDED
        // With no engine, or on the sentinel or any negative value, the duration becomes -1.
        var durationMs = engine?.getDurationMs() ?: -9223372036854775807L
        if (durationMs == -9223372036854775807L || durationMs < 0L) {
            durationMs = -1L
        }
        // The title defaults to an empty string, the id is optional, resourceId is added only when
        // non-blank, and playbackSpeed is left out when it is NaN.
        val currentItem = state.currentItem?.let { track ->
            val item = JSONObject()
            item.put("url", track.url)
            item.put("title", track.title ?: "")
            track.id?.let { item.put("id", it) }
            track.resourceId?.takeIf(String::isNotBlank)?.let { item.put("resourceId", it) }
            item.put("type", if (track.type == WebMediaTrackType.AUDIO) AUDIO_TYPE else VIDEO_TYPE)
            item.put("startPositionMs", track.startPositionMs)
            track.playbackSpeed?.takeIf { !it.isNaN() }?.let { item.put("playbackSpeed", it.toDouble()) }
            item
        }
        val result = JSONObject()
        result.put("showing", showing)
        // The lifecycle enum name is lowercased, for example Active becomes "active".
        result.put("lifecycle", state.lifecycle.name.lowercase())
        result.put("currentIndex", state.currentIndex)
        result.put("playlistLength", state.items.size)
        // Reports 0 when there is no engine.
        result.put("positionMs", engine?.getPositionMs() ?: 0L)
        result.put("durationMs", durationMs)
        result.put("isPlaying", isPlaying)
        result.put("isBuffering", state.isBuffering)
        if (currentItem != null) {
            result.put("item", currentItem)
        }
        // Wall-clock time at which the snapshot was built.
        result.put("timestampMs", System.currentTimeMillis())
        return result
    }

    /**
     * Any track type other than AUDIO is reported as video.
     */
    private const val AUDIO_TYPE = "audio"
    private const val VIDEO_TYPE = "video"
}
