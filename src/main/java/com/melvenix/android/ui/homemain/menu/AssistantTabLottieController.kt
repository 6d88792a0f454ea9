/*
 * Drives a LottieAnimationView from one asset whose progress is split into four ranges; it either
 * plays a range or freezes the view at a fixed progress. The companion loads the composition once
 * per process into shared state, and actions queued through runWhenCompositionReady run when that
 * load succeeds or fails. If there is no shared composition, the controller loads the asset into
 * the view and waits on composition-loaded listeners. Until then, pendingCallback holds a queued
 * play and pendingProgress holds a queued freeze, and each kind of request clears the other.
 * Controllers are stored in the view tag, so each view reuses one controller.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieOnCompositionLoadedListener

/**
 * 助手 Tab Lottie 控制器：缓存 composition、播放片段、定格静帧。
 */
internal class AssistantTabLottieController(
    private val lottieView: LottieAnimationView
) {

    enum class Segment {
        MORNING,
        SELECT,
        DESELECT,
        NEW_MESSAGE
    }

    /**
     * A queued play waiting for a composition. It is consumed by finishPendingLoad or
     * applyCachedComposition, and dropped by clearCompositionListener.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var compositionListener: LottieOnCompositionLoadedListener? = null
    private var playListener: AnimatorListenerAdapter? = null
    private var pendingProgress: Float? = null
    private var progressListener: LottieOnCompositionLoadedListener? = null
    /**
     * Only ever set to true, so a controller calls setAnimation on its view at most once.
     */
    private var animationPrepared = false

    /**
     * Drops any queued freeze so that a later composition load does not override this play.
     */
    fun playSegment(segment: Segment, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        pendingProgress = null
        clearProgressListener()
        val (from, to) = segmentRange(segment)
        playProgressRange(from, to, onStart, onEnd)
    }

    /**
     * True while a range is playing or while a play is queued waiting for a composition.
     */
    fun isPlaying(): Boolean = playListener != null || pendingCallback != null

    /**
     * Tries sources in order: the shared cache, then the view's own composition, then a deferred
     * apply. The input is clamped first, so 1.3 becomes 1.0 and -0.2 becomes 0.
     */
    fun setProgress2(progress: Float) {
        stopAnimation()
        val clamped = progress.coerceIn(0f, 1f)
        val cached = cachedComposition
        if (cached != null) {
            clearProgressListener()
            pendingProgress = null
            applyComposition(cached, clamped)
            return
        }
        val existing = lottieView.composition
        if (existing != null) {
            clearProgressListener()
            pendingProgress = null
            applyComposition(existing, clamped)
            return
        }
        // composition 尚未就绪：先隐藏视图，待加载完成后再应用进度
        pendingProgress = clamped
        lottieView.alpha = 0f
        // While the shared preload is running, waits for it. Otherwise applyPendingProgress starts
        // the load into the view.
        if (isLoading) {
            runWhenCompositionReady { applyPendingProgress() }
            return
        }
        applyPendingProgress()
    }

    /**
     * The play listener is removed before cancelAnimation, so a stopped play never calls its
     * onEnd. pendingProgress itself is left set; only its listener is cleared.
     */
    fun stopAnimation() {
        clearCompositionListener()
        clearProgressListener()
        playListener?.let { lottieView.removeAnimatorListener(it) }
        playListener = null
        lottieView.cancelAnimation()
    }

    /**
     * A cached composition plays at once. A composition already on the view also plays at once.
     * Otherwise the play is queued until a load finishes.
     */
    private fun playProgressRange(
        from: Float,
        to: Float,
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?
    ) {
        val cached = cachedComposition
        when {
            cached != null -> {
                if (lottieView.composition != cached) {
                    lottieView.setComposition(cached)
                }
                playRangeNow(from, to, onStart, onEnd)
            }
            else -> {
                ensureAnimationLoaded()
                if (lottieView.composition != null) {
                    playRangeNow(from, to, onStart, onEnd)
                    return
                }
                // Each new request overwrites the queued play, so only the latest range and
                // callbacks run.
                pendingCallback = { playRangeNow(from, to, onStart, onEnd) }
                when {
                    isLoading -> runWhenCompositionReady { applyCachedComposition() }
                    // A view listener is already registered, and it reads pendingCallback when it
                    // fires, so the replacement above is enough.
                    compositionListener != null -> Unit
                    else -> {
                        val listener = LottieOnCompositionLoadedListener {
                            // Posting runs finishPendingLoad on a later turn of the view's message
                            // queue, not inside the load notification.
                            lottieView.post { finishPendingLoad() }
                        }
                        compositionListener = listener
                        lottieView.addLottieOnCompositionLoadedListener(listener)
                    }
                }
            }
        }
    }

    fun ensureAnimationLoaded() {
        // Zero repeats, so every play stops after its range once.
        lottieView.repeatCount = 0
        if (lottieView.composition != null) {
            animationPrepared = true
            return
        }
        if (cachedComposition != null) {
            animationPrepared = true
            return
        }
        // The shared preload supplies the composition. The flag stays clear, so the view can
        // still load the asset itself if that preload fails.
        if (isLoading) return
        if (!animationPrepared) {
            animationPrepared = true
            // When a freeze is waiting, the view stays hidden until applyComposition sets the
            // progress and restores alpha.
            if (pendingProgress != null) {
                lottieView.alpha = 0f
            }
            lottieView.setAnimation(LOTTIE_ASSET)
        }
    }

    /**
     * Also stores the composition in the shared cache, so an asset loaded by one view becomes
     * available to every controller. The full 0 to 1 range is restored so that the progress is not
     * clamped by the last played segment.
     */
    private fun applyComposition(composition: LottieComposition, progress: Float) {
        animationPrepared = true
        lottieView.setComposition(composition)
        lottieView.setMinAndMaxProgress(0f, 1f)
        lottieView.progress = progress
        lottieView.alpha = 1f
        cachedComposition = composition
    }

    /**
     * Re-entered from load callbacks. It returns early if the freeze was cancelled or already
     * applied, because then pendingProgress is null.
     */
    private fun applyPendingProgress() {
        val progress = pendingProgress ?: return
        val cached = cachedComposition
        if (cached != null) {
            clearProgressListener()
            pendingProgress = null
            applyComposition(cached, progress)
            return
        }
        if (isLoading) {
            awaitComposition()
            return
        }
        ensureAnimationLoaded()
        val composition = lottieView.composition
        if (composition != null) {
            clearProgressListener()
            pendingProgress = null
            applyComposition(composition, progress)
        } else {
            awaitComposition()
        }
    }

    private fun awaitComposition() {
        // Registers at most one progress listener, and only while a freeze is pending.
        if (pendingProgress == null || progressListener != null) return
        val listener = LottieOnCompositionLoadedListener {
            applyPendingProgress()
        }
        progressListener = listener
        lottieView.addLottieOnCompositionLoadedListener(listener)
    }

    /**
     * Runs from the shared preload queue, either after the cache is filled or after the preload
     * failed.
     */
    private fun applyCachedComposition() {
        val cached = cachedComposition
        if (cached == null) {
            // The shared preload failed, so load into the view and run the queued play when it is ready.
            ensureAnimationLoaded()
            if (pendingCallback != null && compositionListener == null) {
                val listener = LottieOnCompositionLoadedListener {
                    lottieView.post { finishPendingLoad() }
                }
                compositionListener = listener
                lottieView.addLottieOnCompositionLoadedListener(listener)
            }
            return
        }
        if (lottieView.composition != cached) {
            lottieView.setComposition(cached)
        }
        // The callback is cleared before it is invoked, so a callback that queues a new play is
        // not wiped out.
        val callback = pendingCallback
        pendingCallback = null
        callback?.invoke()
    }

    /**
     * The queued play runs only if the view actually has a composition. Otherwise it is dropped.
     */
    private fun finishPendingLoad() {
        val callback = pendingCallback
        pendingCallback = null
        compositionListener?.let { listener ->
            compositionListener = null
            lottieView.removeLottieOnCompositionLoadedListener(listener)
        }
        lottieView.repeatCount = 0
        if (lottieView.composition != null) {
            callback?.invoke()
        }
    }

    private fun clearCompositionListener() {
        pendingCallback = null
        compositionListener?.let { listener ->
            compositionListener = null
            // Removal is posted, so the listener stays attached to the view until the queue
            // reaches it, even though the field is already null.
            lottieView.post {
                lottieView.removeLottieOnCompositionLoadedListener(listener)
            }
        }
    }

    /**
     * Stops any earlier play first, so at most one play listener is active. An empty range, where
     * from equals to, runs both callbacks synchronously without animating.
     */
    private fun playRangeNow(
        from: Float,
        to: Float,
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?
    ) {
        stopAnimation()
        lottieView.alpha = 1f
        lottieView.setMinAndMaxProgress(from, to)
        lottieView.progress = from
        if (from == to) {
            onStart?.invoke()
            onEnd?.invoke()
            return
        }
        val listener = object : AnimatorListenerAdapter() {
            // Animator cancellation reports cancel and then end. Setting ended on cancel keeps
            // onEnd from running for a cancelled play, and the flag also blocks a second end.
            private var ended = false

            override fun onAnimationEnd(animation: Animator) {
                if (ended) return
                ended = true
                if (playListener === this) {
                    playListener = null
                }
                lottieView.removeAnimatorListener(this)
                // Widening the range back to 0 to 1 and pinning progress at the segment end leaves
                // the view resting on that frame; for example, SELECT rests at 0.700.
                lottieView.setMinAndMaxProgress(0f, 1f)
                lottieView.progress = to
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                ended = true
            }
        }
        playListener = listener
        lottieView.addAnimatorListener(listener)
        onStart?.invoke()
        lottieView.playAnimation()
    }

    private fun clearProgressListener() {
        progressListener?.let { listener ->
            progressListener = null
            lottieView.post {
                lottieView.removeLottieOnCompositionLoadedListener(listener)
            }
        }
    }

    companion object {
        private const val LOTTIE_ASSET = "tab_myAi.json"

        /**
         * The ranges are contiguous, each one starting where the previous one ends, and together
         * they cover 0 to 1.
         */
        fun segmentRange(segment: Segment): Pair<Float, Float> = when (segment) {
            Segment.MORNING -> 0f to 0.546f
            Segment.SELECT -> 0.546f to 0.700f
            Segment.DESELECT -> 0.700f to 0.765f
            Segment.NEW_MESSAGE -> 0.765f to 1f
        }

        /**
         * 按选中/新消息状态推导静帧进度。
         */
        fun progressFor(
            selected: Boolean,
            hasMessage: Boolean,
            shouldExit: Boolean,
            entering: Boolean
        ): Float = when {
            // Selection wins over a message. For example, selected false, hasMessage false and
            // entering true give 0.765, the end of DESELECT. Each result is the end of a segment:
            // 0.546 for MORNING, 0.7 for SELECT and 1 for NEW_MESSAGE.
            selected -> 0.7f
            hasMessage -> 1f
            shouldExit || entering -> 0.765f
            else -> 0.546f
        }
        /**
         * Shared by every controller in the process. Volatile makes a write from the load callback
         * visible to other threads.
         */
        @Volatile
        private var cachedComposition: LottieComposition? = null

        @Volatile
        private var isLoading = false

        /**
         * Its monitor also guards the check and set of isLoading in preloadComposition.
         */
        private val pendingActions = mutableListOf<() -> Unit>()

        /**
         * Replaces whatever else the view tag held with the new controller.
         */
        fun controllerFor(lottieView: LottieAnimationView): AssistantTabLottieController {
            val existing = lottieView.tag
            if (existing is AssistantTabLottieController) {
                return existing
            }
            return AssistantTabLottieController(lottieView).also { lottieView.tag = it }
        }

        /**
         * Returns early without a context, once the composition is cached, or while a load is in
         * flight. On success isLoading stays true, which is harmless because every reader checks
         * the cache first. On failure the flag is cleared and the queue is drained, so queued
         * actions find no cache and fall back to loading into the view.
         */
        @JvmStatic
        fun preloadComposition(context: Context?) {
            val appContext = context?.applicationContext ?: return
            if (cachedComposition != null) return
            synchronized(pendingActions) {
                if (isLoading) return
                isLoading = true
            }
            LottieCompositionFactory.fromAsset(appContext, LOTTIE_ASSET)
                .addListener { composition ->
                    if (composition != null) {
                        cachedComposition = composition
                        drainPendingActions()
                    } else {
                        // Failure clears the flag so a later preload can retry. Queued actions
                        // run, so they can load the view on their own.
                        isLoading = false
                        drainPendingActions()
                    }
                }
                .addFailureListener {
                    isLoading = false
                    drainPendingActions()
                }
        }

        @JvmStatic
        fun runWhenCompositionReady(action: Runnable) {
            if (cachedComposition != null) {
                action.run()
                return
            }
            synchronized(pendingActions) {
                if (cachedComposition != null) {
                    action.run()
                } else {
                    pendingActions.add { action.run() }
                }
            }
        }

        /**
         * Copies and clears the list under the lock, then runs the actions outside it, so an
         * action may queue new work without blocking.
         */
        private fun drainPendingActions() {
            val actions = synchronized(pendingActions) {
                pendingActions.toList().also { pendingActions.clear() }
            }
            actions.forEach { it.invoke() }
        }
    }
}
