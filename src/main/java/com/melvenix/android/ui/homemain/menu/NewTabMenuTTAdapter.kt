/*
 * Drives a bottom tab bar in a RecyclerView. One row, the AI_VOICE_ASSISTANT item, gets a Lottie
 * icon, a one-time intro label animation, a morning greeting bubble, its own badge and
 * press-and-hold recording gestures; every other row shows an icon, text and a badge. Selection
 * and unread changes are written into the shared TabMenuItem list and then trigger rebinds through
 * safeNotify, which defers while the RecyclerView is computing layout. Assistant animations never
 * start directly: callers queue a PendingAssistantLottie value or set a flag, and the next bind of
 * the assistant row consumes it. Main-handler runnables supply the delays, and the cancel helpers
 * plus onDetachedFromRecyclerView reset these flows.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import badgeview.Badge
import com.airbnb.lottie.LottieAnimationView
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.melvenix.android.ui.homemain.menu.source.TabMenuMapResource
import com.melvenix.android.ui.view.QBadgeViewExt
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.HandlerUtil
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * The adapter keeps no copy of the data, so the caller's TabMenuItem objects carry the selection
 * and unread state that the binds read back.
 */
class NewTabMenuTTAdapter(
    private val context: Context?,
    datas: List<TabMenuItem>,
) : RecyclerView.Adapter<NewTabMenuTTAdapter.ViewHolder>(), ITabMenuAdapter {

    /**
     * This is the constructor's list itself. selectItem and setUnReadCount write selected and
     * unReadCount into its elements, so the caller sees those changes.
     */
    private val items: List<TabMenuItem> = datas
    /**
     * Weak so a recycled holder can be collected. scheduleIntroFor sets it and the intro runnable
     * reads it back, returning early if it is gone.
     */
    private var pendingHolderRef: WeakReference<ViewHolder>? = null
    /**
     * The tab name captured when the intro was scheduled. finishIntroLabel restores this text once
     * the carousel ends.
     */
    private var pendingIntroText: String? = null
    /**
     * The label TextView currently running the intro animator. isIntroLabel compares against it by
     * identity.
     */
    private var introLabelRef: WeakReference<TextView>? = null
    /**
     * The item view that assistantIntroRunnable was posted to, kept so a later schedule or finish
     * can remove that post.
     */
    private var introItemViewRef: WeakReference<View>? = null
    /**
     * True while the 200 ms debounce posted by scheduleIntro is outstanding.
     */
    private var introScheduled = false
    /**
     * Set once introDelayRunnable decides the intro should play. scheduleIntroFor and
     * shouldShowIntro both require it.
     */
    private var introPending = false
    private var introShown = false
    /**
     * When true at bind time, the intro runnable runs synchronously instead of being posted; every
     * reader resets it to false.
     */
    private var introRetry = false
    /**
     * Bumped on every scheduleIntro call. Only the delayed lambda that carries the latest value
     * gets through.
     */
    private var introToken = 0
    /**
     * Set by the 400 ms press runnable on the assistant row and cleared on up or cancel.
     * isEditMode reports it, and selectItem and setUnReadCount narrow or skip their notifies while
     * it is true.
     */
    private var recording = false
    /**
     * True between startMorning posting pendingLottieRunnable and that runnable (or
     * cancelMorningTimers) clearing it.
     */
    private var morningPending = false
    /**
     * Guards the MORNING Lottie segment so it plays at most once per adapter. morningLottieDone
     * marks its end, after which the icon holds a fixed progress.
     */
    private var morningLottieStarted = false
    /**
     * Set in the MORNING segment's onEnd.
     */
    private var morningLottieDone = false
    /**
     * True while morningDelayRunnable is queued, which keeps scheduleMorning from posting it
     * twice.
     */
    private var morningWaiting = false
    /**
     * morningBubbleShown is set when the bubble appears with the morning segment.
     * morningBubbleDismissed is set from the bubble animator's dismiss callback; both feed
     * isMorningBubbleActive.
     */
    private var morningBubbleShown = false
    private var morningBubbleDismissed = false
    /**
     * Becomes true the first time the assistant tab is selected and is passed to progressFor.
     * Nothing in this class sets it back to false.
     */
    private var selectLottiePlayed = false
    /**
     * Handed from a consumed NEW_MESSAGE request to updateAssistantTabBadge, which plays the
     * entrance once and clears it.
     */
    private var newMessagePending = false
    /**
     * True while the NEW_MESSAGE segment plays. setUnReadCount queues no further new-message
     * animation during that time.
     */
    private var newMessageEntering = false
    private var clickListener: ITabMenuAdapter.ClickListener? = null
    private var lastMenuType: MenuType? = null
    /**
     * Counts onBindViewHolder calls. Each time the count reaches items.size, an intro schedule
     * attempt is made.
     */
    private var bindCount = 0
    /**
     * The number of taps within 1000 ms of each other, together with the time of the last tap.
     * ClickRunnable resets both after dispatching.
     */
    private var clickCount = 0
    private var hasLanguageOverride = false
    /**
     * skinMode and darkSkinMode select which skin icon names the non-assistant rows use. Only
     * setSkinMode writes them.
     */
    private var skinMode = false
    private var darkSkinMode = false
    /**
     * Set on attach and cleared on detach. safeNotify does nothing while it is null or the view is
     * not attached.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    /**
     * The pending 400 ms press-to-record runnable. ACTION_UP and ACTION_CANCEL remove it from the
     * view.
     */
    private var touchRunnable: Runnable? = null
    /**
     * The running intro animator. introAnimating mirrors it, and both being clear is what lets a
     * new intro start.
     */
    private var introAnimator: Animator? = null
    private var introAnimating = false
    private var lastPosition = -1
    /**
     * The last selected position seen while binding, or the one set via setCurrentPosition.
     * onTabClick compares a tap against it to detect a repeat tap.
     */
    private var currentBoundPosition = -1
    /**
     * Maps icon resource names to drawable ids. It is loaded once in init from TabMenuMapResource.
     */
    private val iconResMap: MutableMap<String, Int> = HashMap()
    private var lastClickTime: Long = -1
    private val clickRunnable = ClickRunnable()
    /**
     * Builds the carousel animator that swaps the assistant label between the intro text and the
     * tab name.
     */
    private val introLabelAnimator = AssistantTabIntroLabelAnimator()

    /**
     * Runs after the scheduleIntro debounce. It re-checks every condition because selection or
     * morning state may have changed during the delay. It then marks the intro pending and rebinds
     * the assistant row, where shouldShowIntro hands that row's holder to scheduleIntroFor.
     */
    private val introDelayRunnable = Runnable {
        introScheduled = false
        if (introPending || assistantIntroDismissed) return@Runnable
        if (!canShowIntro()) return@Runnable
        val position = findAssistantPosition()
        // findAssistantPosition returns -1 when the assistant is disabled or absent, and that
        // falls out here.
        if (position !in 0 until itemCount) return@Runnable
        if (items.getOrNull(position)?.selected == true) return@Runnable
        introPending = true
        introShown = true
        safeNotifyItemChanged(position)
    }

    /**
     * Wraps the intro body so any throwable resets the intro fields, restores the label and
     * refreshes the badge. finishIntroLabel also marks the intro dismissed when the label is still
     * reachable.
     */
    private val assistantIntroRunnable = object : Runnable {
        override fun run() {
            try {
                runAssistantIntroRunnableBody()
            } catch (e: Throwable) {
                YZJLog.errorWithThrowable("assistant_tab", "assistantIntroRunnable: ${e.message}", e)
                val label = introLabelRef?.get()
                introAnimator = null
                introLabelRef = null
                introAnimating = false
                finishIntroLabel(label)
                scheduleBadgeRefresh()
            }
        }
    }

    /**
     * Uses the "assistant_badge" payload, so the payload onBindViewHolder redraws only the badge.
     * A -1 position is dropped by safeNotifyItemChanged.
     */
    private val badgeRunnable = Runnable {
        safeNotifyItemChanged(findAssistantPosition(), "assistant_badge")
    }

    /**
     * The assistant position handed from startMorning to pendingLottieRunnable; -1 means none.
     */
    private var pendingPosition = -1

    /**
     * Posted 200 ms after construction by scheduleMorning. It queues the MORNING segment and
     * rebinds the assistant row, where updateAssistantTabLottie plays it.
     */
    private val morningDelayRunnable = Runnable {
        morningWaiting = false
        if (AssistantTabMorningState.isActive && !morningLottieStarted) {
            pendingLottie = PendingAssistantLottie.MORNING
            safeNotifyItemChanged(findAssistantPosition())
        }
    }

    /**
     * A one-shot request. The next full bind of the assistant row plays it and resets it to NONE;
     * payload-only binds leave it queued.
     */
    private var pendingLottie = PendingAssistantLottie.NONE

    // 早安动画结束后结束早安状态，并刷新助手 tab
    private val pendingLottieRunnable = Runnable {
        morningPending = false
        val position = pendingPosition
        pendingPosition = -1
        // If the activity is finishing, the morning state is still cleared but no row is rebound.
        if (!isActivityAlive()) {
            if (AssistantTabMorningState.isActive) {
                AssistantTabMorningState.clear()
            }
            return@Runnable
        }
        if (AssistantTabMorningState.isActive) {
            AssistantTabMorningState.clear()
        }
        // Setting introPending and assistantIntroDismissed together makes shouldShowIntro false
        // and sends bindLabelText to the plain-name branch. The intro carousel therefore does not
        // play after a morning sequence, and the companion flag means this holds for every adapter
        // instance.
        if (position in 0 until itemCount && getItem(position).menuType == MenuType.AI_VOICE_ASSISTANT) {
            introPending = true
            assistantIntroDismissed = true
            introShown = false
            introRetry = false
            safeNotifyItemChanged(position)
        }
    }

    /**
     * Order matters: the icon map must exist before any bind, and AssistantTabMorningState.restore
     * must run before scheduleMorning reads isActive.
     */
    init {
        loadIconMap()
        onResume()
        AssistantTabLottieController.preloadComposition(context)
        AssistantTabMorningState.restore()
        scheduleMorning()
    }

    /**
     * This may run a loop pass after it was posted, so it re-validates everything. The holder must
     * still be attached and bound, through bindingAdapterPosition, to an unselected assistant
     * item.
     */
    private fun runAssistantIntroRunnableBody() {
        if (assistantIntroDismissed || !isActivityAlive()) return
        val holder = pendingHolderRef?.get() ?: return
        if (!holder.itemView.isAttachedToWindow) return
        val view = holder.assistantLabel
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || position !in 0 until itemCount) return
        val item = items.getOrNull(position) ?: return
        if (item.menuType != MenuType.AI_VOICE_ASSISTANT || item.selected) return
        // Under the lock, a non-null introAnimator or introAnimating means a carousel is already
        // running, so at most one intro animator exists at a time.
        synchronized(this) {
            if (assistantIntroDismissed) return
            if (introAnimating || introAnimator != null) return
            // The carousel alternates between the localized "ai_press_say" text (or the tab name
            // if that text is empty) and realName, the tab name. finishIntroLabel later restores
            // realName.
            val introText = resolveIntroText(pendingIntroText)
            val realName = pendingIntroText ?: ""
            val animator = introLabelAnimator.buildPressSayCarouselAnimator(view, introText, realName, 1500L, 500L)
            // Weak references keep the listener from pinning a view that is recycled before the
            // animation ends.
            val animatingView = WeakReference(view)
            val animatingHolderRef = WeakReference(holder)
            animator.addListener(
                object : AnimatorListenerAdapter() {
                    // The label is restored only if the holder is still bound to the same
                    // position; otherwise the TextView may now belong to another tab.
                    // finishIntroLabel must run before dismissed is set to true here, because it
                    // does nothing once the intro is dismissed. Dismissal is set either way, so
                    // the intro plays once.
                    override fun onAnimationEnd(animation: Animator) {
                        introAnimator = null
                        introLabelRef = null
                        introAnimating = false
                        val target = animatingView.get()
                        val animatingHolder = animatingHolderRef.get()
                        if (target != null && animatingHolder != null &&
                            animatingHolder.bindingAdapterPosition == position
                        ) {
                            finishIntroLabel(target)
                        }
                        assistantIntroDismissed = true
                        scheduleBadgeRefresh()
                    }
                },
            )
            // The references are set before start() so isIntroLabel already matches this view
            // during the animation. If start throws, they are rolled back and the label is put
            // back as it was.
            try {
                introLabelRef = WeakReference(view)
                introAnimator = animator
                introAnimating = true
                animator.start()
            } catch (e: Throwable) {
                introAnimator = null
                introLabelRef = null
                introAnimating = false
                YZJLog.errorWithThrowable("assistant_tab", "intro anim.start: ${e.message}", e)
                finishIntroLabel(view)
                scheduleBadgeRefresh()
            }
        }
    }

    /** 按语言套用早安气泡背景尺寸。 */
    private fun sizeMorningBubble(holder: ViewHolder) {
        val res = holder.bubbleBg.resources ?: return
        val width = res.getDimensionPixelSize(
            if (AppLanguageManager.isChinese()) {
                R.dimen.tt_assistant_morning_bubble_width_zh
            } else {
                R.dimen.tt_assistant_morning_bubble_width_en
            }
        )
        val height = res.getDimensionPixelSize(R.dimen.tt_assistant_morning_bubble_height)
        val params = holder.bubbleBg.layoutParams
        // layoutParams is reassigned only when the size differs, which avoids a layout request on
        // every rebind.
        if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
            holder.bubbleBg.layoutParams = params
        }
    }

    /**
     * Notifying while the RecyclerView computes layout throws IllegalStateException, so that case
     * is posted to the next loop pass. An IllegalStateException thrown anyway is retried the same
     * way once, and any other failure is only logged. Nothing runs if the adapter is detached.
     */
    private fun safeNotify(action: () -> Unit) {
        val recyclerView = recyclerViewRef?.get() ?: return
        if (!recyclerView.isAttachedToWindow) return
        if (recyclerView.isComputingLayout) {
            recyclerView.post { runWhenSafeToNotify(recyclerView, action) }
            return
        }
        try {
            action()
        } catch (e: IllegalStateException) {
            YZJLog.warn("assistant_tab", "notify deferred: ${e.message}")
            recyclerView.post { runWhenSafeToNotify(recyclerView, action) }
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable("assistant_tab", "notify failed: ${e.message}", e)
        }
    }

    /**
     * Before running, this checks that the adapter is still attached, because
     * onDetachedFromRecyclerView clears recyclerViewRef between the post and the run. It does not
     * defer again.
     */
    private fun runWhenSafeToNotify(recyclerView: RecyclerView, action: () -> Unit) {
        try {
            if (recyclerViewRef?.get() == null || !recyclerView.isAttachedToWindow) return
            action()
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable("assistant_tab", "runWhenSafeToNotify: ${e.message}", e)
        }
    }

    /**
     * The height is written only when it changes, and only when the item view already has
     * RecyclerView layout params.
     */
    private fun setItemHeight(holder: ViewHolder, height: Int) {
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams?
        if (params != null && params.height != height) {
            params.height = height
            holder.itemView.layoutParams = params
        }
    }

    /**
     * Picks the horizontal badge offset. Text ("99+") gets 5, a count from 10 to 99 gets 8, and
     * anything else gets 11, including single digits and the dot (-1). For example, 42 gives 8, 7
     * gives 11 and 150 gives 5.
     */
    private fun applyBadgeOffset(badge: Badge, count: Long, text: String?) {
        badge.setGravityOffset(if (text != null) 5f else if (count in 10L..99L) 8f else 11f, 1f, true)
    }

    /**
     * The selected indicator fills the whole cell. The details column and the assistant wrapper
     * are capped at the R.dimen.dimen_70_dp size and centered.
     */
    private fun alignCellWidths(holder: ViewHolder) {
        val container = holder.container
        syncCellWidth(holder.selectedIndicator, container, true)
        syncCellWidth(holder.itemDdfl, container)
        syncCellWidth(holder.assistantWrapper, container)
    }

    private fun syncCellWidth(slotView: View, tabCell: View, fillCell: Boolean = false) {
        // The cap is read from resources on every call.
        val maxCellWidth = slotView.resources.getDimensionPixelSize(R.dimen.dimen_70_dp)
        if (tabCell.width > 0) {
            applyCellWidth(tabCell, fillCell, maxCellWidth, slotView)
        } else {
            // 宽度未测量时等布局完成后再设置
            tabCell.post { applyCellWidth(tabCell, fillCell, maxCellWidth, slotView) }
        }
    }

    private fun safeNotifyDataSetChanged() {
        YZJLog.infoWithTag("HomeMain", "[TabSelect] notifyDataSetChanged selection=${findSelectedPosition()} itemCount=$itemCount")
        safeNotify { notifyDataSetChanged() }
    }

    /**
     * With a 300 px cell and a 210 px cap, the filling slot gets 300 and the capped slots get 210;
     * with a 180 px cell, both get 180. It skips work when the width is not measured, the params
     * are not FrameLayout params, or nothing would change.
     */
    private fun applyCellWidth(
        container: View,
        selected: Boolean,
        maxCellWidth: Int,
        column: View,
    ) {
        val containerWidth = container.width
        if (containerWidth <= 0) return
        val cellWidth = if (selected) containerWidth else minOf(containerWidth, maxCellWidth)
        val iconLayout = column.layoutParams as? FrameLayout.LayoutParams ?: return
        if (iconLayout.width == cellWidth && iconLayout.gravity == Gravity.CENTER) return
        iconLayout.width = cellWidth
        iconLayout.gravity = Gravity.CENTER
        column.layoutParams = iconLayout
    }

    /**
     * Out-of-range positions, including -1 from findAssistantPosition, are dropped. A null payload
     * means a full rebind, while "assistant_badge" reaches the badge-only path.
     */
    private fun safeNotifyItemChanged(position: Int, payload: Any? = null) {
        if (position !in 0 until itemCount) return
        safeNotify { notifyItemChanged(position, payload) }
    }

    /**
     * Removing before posting collapses several requests in one loop pass into a single badge
     * rebind.
     */
    private fun scheduleBadgeRefresh() {
        HandlerUtil.getMainHandler().removeCallbacks(badgeRunnable)
        HandlerUtil.getMainHandler().post(badgeRunnable)
    }

    /**
     * A new drawable is built on every bind, so a changed skin color takes effect on the next
     * rebind. The corners are a 30 dp radius converted to pixels for the current density.
     */
    private fun applySelectedBackground(view: View) {
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, view.resources.displayMetrics)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = radius
        drawable.setColor(SkinManager.getColor(R.color.tt_footer_tab_item_selected_overlay))
        view.background = drawable
    }

    /**
     * Called after each counted pass of binds. Every call bumps the token, and only the delayed
     * lambda holding the newest token runs introDelayRunnable. For example, three passes within
     * 200 ms post tokens 1, 2 and 3, and only the lambda holding 3 continues.
     */
    private fun scheduleIntro() {
        if (introPending || assistantIntroDismissed) return
        if (!canShowIntro()) return
        val token = ++introToken
        if (introScheduled) {
            HandlerUtil.getMainHandler().removeCallbacks(introDelayRunnable)
        }
        introScheduled = true
        HandlerUtil.getMainHandler().postDelayed({
            introScheduled = false
            // 只执行最后一次调度
            if (token != introToken) return@postDelayed
            introDelayRunnable.run()
        }, 200)
    }

    /**
     * Called from bind once shouldShowIntro holds. Any earlier post of assistantIntroRunnable is
     * removed from both the handler and the old item view, then the holder and text are stored.
     * Posting to the item view delays the run to a later loop pass and, if the view is detached,
     * until it attaches. Nothing is scheduled while an animator is running.
     */
    private fun scheduleIntroFor(holder: ViewHolder, introText: String?, immediate: Boolean) {
        if (!introPending || assistantIntroDismissed) return
        HandlerUtil.getMainHandler().removeCallbacks(assistantIntroRunnable)
        introItemViewRef?.get()?.removeCallbacks(assistantIntroRunnable)
        introItemViewRef = null
        if (!introAnimating && introAnimator == null) {
            pendingHolderRef = WeakReference(holder)
            pendingIntroText = introText
            val itemView = holder.itemView
            introItemViewRef = WeakReference(itemView)
            if (immediate) {
                assistantIntroRunnable.run()
            } else {
                itemView.post(assistantIntroRunnable)
            }
        }
    }

    /**
     * Returns -1 when the UPM permission config is off, even if the list has an assistant item;
     * otherwise it returns the first match.
     */
    private fun findAssistantPosition(): Int {
        if (!isAssistantEnabled()) return -1
        return items.indexOfFirst { it.menuType == MenuType.AI_VOICE_ASSISTANT }
    }

    /**
     * Called from the MORNING segment's onEnd. pendingLottieRunnable then clears the morning state
     * and rebinds the row.
     */
    private fun startMorning(position: Int) {
        if (position < 0 || !AssistantTabMorningState.isActive) return
        cancelMorningTimers()
        morningPending = true
        pendingPosition = position
        HandlerUtil.getMainHandler().post(pendingLottieRunnable)
    }

    /**
     * Uses the multilingual text for "ai_press_say". If that is empty, it falls back to the given
     * name, and then to "".
     */
    private fun resolveIntroText(fallback: String?): String {
        val text = FlutterMultiLangModel.getTextByKey("ai_press_say")
        return if (TextUtils.isEmpty(text)) fallback ?: "" else text!!
    }

    /**
     * Posts the morning delay only when no segment has started, none is waiting and no request is
     * queued, so repeated calls cannot stack.
     */
    private fun scheduleMorning() {
        if (!AssistantTabMorningState.isActive) return
        if (!morningLottieStarted && !morningWaiting && pendingLottie == PendingAssistantLottie.NONE) {
            morningWaiting = true
            HandlerUtil.getMainHandler().postDelayed(morningDelayRunnable, 200)
        }
    }

    /**
     * translationY is reset unless this label is the one running the intro, so a rebind cannot
     * jump a carousel mid-slide. A selected tab or a dismissed intro shows the tab name; any other
     * state shows the intro text.
     */
    private fun bindLabelText(holder: ViewHolder, item: TabMenuItem, i18nName: String?) {
        val label = holder.assistantLabel
        if (!isIntroLabel(label)) {
            label.translationY = 0f
        }
        if (item.selected) {
            label.alpha = 1f
            label.text = i18nName ?: ""
        } else if (assistantIntroDismissed) {
            label.alpha = 1f
            label.text = i18nName ?: ""
        } else if (introPending && !assistantIntroDismissed) {
            label.alpha = 1f
            label.text = resolveIntroText(i18nName)
        } else {
            label.alpha = 1f
            label.text = resolveIntroText(i18nName)
        }
    }

    /**
     * Maps the theme icon name to its skin variant before lookup. For example, "home_msg_focus"
     * becomes "home_msg_skin_focus" and a "_normal" suffix becomes "_skin_normal". An unknown name
     * leaves the current image unchanged.
     */
    private fun bindIconRes(holder: ViewHolder, iconName: String?) {
        if (iconName.isNullOrBlank()) return
        val skinIconName = iconName.replace("_focus", "_skin_focus").replace("_normal", "_skin_normal")
        val resId = iconResMap[skinIconName]
        if (resId != null) {
            holder.iconNormal.setImageResource(resId)
        }
    }

    /**
     * A failure here hides the assistant badge instead of breaking the bind.
     */
    private fun bindAssistantTabBadge(holder: ViewHolder, item: TabMenuItem) {
        try {
            updateAssistantTabBadge(holder, item)
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable("assistant_tab", "bindAssistantTabBadge: ${e.message}", e)
            hideAssistantBadge(holder)
        }
    }

    /**
     * A count of -1 means a plain red dot, and counts above 99 are shown as the text "99+".
     * MESSAGE and MORE show a dot for -1, hide on 0 and show 5 as 5. RED badge types show a dot
     * for any positive count, DIGITAL and AI_VOICE_ASSISTANT show the number for positive counts
     * only, and other badge types stay hidden. Any other menu type shows a dot when its count is
     * positive.
     */
    private fun updateBadge(badge: Badge, item: TabMenuItem, adjustOffset: Boolean) {
        var show = true
        var count = 0L
        var text: String? = null
        when (item.menuType) {
            MenuType.MESSAGE -> {
                val unReadCount = item.unReadCount
                show = unReadCount != 0L
                count = when {
                    unReadCount == -1L -> -1L
                    unReadCount > 99L -> 100L
                    unReadCount > 0L -> unReadCount
                    else -> 0L
                }
                text = if (unReadCount > 99L) "99+" else null
            }

            MenuType.CUSTOM, MenuType.MODULE, MenuType.FLUTTER_MAIL, MenuType.FLUTTER_CALENDAR -> {
                when (item.badgeType) {
                    BadgeType.RED -> {
                        show = item.unReadCount > 0L
                        if (show) count = -1L
                    }

                    BadgeType.DIGITAL -> {
                        val unReadCount = item.unReadCount
                        show = unReadCount > 0L
                        count = if (!show) 0L else if (unReadCount > 99L) 100L else unReadCount
                        text = if (unReadCount > 99L) "99+" else null
                    }

                    else -> show = false
                }
            }

            MenuType.AI_VOICE_ASSISTANT -> {
                val unReadCount = item.unReadCount
                show = unReadCount > 0L
                count = if (!show) 0L else if (unReadCount > 99L) 100L else unReadCount
                text = if (unReadCount > 99L) "99+" else null
            }

            MenuType.MORE -> {
                val unReadCount = item.unReadCount
                show = unReadCount != 0L
                count = when {
                    unReadCount == -1L -> -1L
                    unReadCount > 99L -> 100L
                    unReadCount > 0L -> unReadCount
                    else -> 0L
                }
                text = if (unReadCount > 99L) "99+" else null
            }

            else -> {
                show = item.unReadCount > 0L
                if (show) count = -1L
            }
        }
        if (!show) {
            badge.hide(false)
            return
        }
        // -1 表示只显示红点
        if (count == -1L) {
            badge.setBadgeNumber(-1)
        } else if (text != null) {
            badge.setBadgeText(text)
        } else {
            // The count here is at most 100, and coerceIn keeps the Int conversion in range.
            badge.setBadgeNumber(count.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
        }
        if (adjustOffset) {
            applyBadgeOffset(badge, count, text)
        }
    }

    /**
     * The details badge is always hidden first, because a reused holder may have shown one as a
     * regular tab. A queued new message is consumed once: the badge is hidden, its number is set,
     * and the entrance animation shows it with the Lottie segment. The segment still plays when no
     * badge can be built.
     */
    private fun updateAssistantTabBadge(holder: ViewHolder, item: TabMenuItem) {
        hideBadge(getDetailsBadge(holder))
        // 早安期间未选中不显示角标
        if (AssistantTabMorningState.isActive && !item.selected) {
            hideAssistantBadge(holder)
            return
        }
        val badge = getAssistantBadge(holder)
        if (badge != null) {
            val badgeView = badge as? View
            if (newMessagePending && item.unReadCount > 0L && !item.selected) {
                newMessagePending = false
                if (badgeView != null) {
                    holder.badgeAnimator.hideBadge(badgeView)
                }
                updateBadge(badge, item, true)
                playNewMessageLottieEntrance(getLottieController(holder), holder, badgeView)
            } else {
                updateBadge(badge, item, true)
            }
        } else if (newMessagePending && item.unReadCount > 0L && !item.selected) {
            newMessagePending = false
            playNewMessageLottieEntrance(getLottieController(holder), holder, null)
        }
    }

    /**
     * The Chinese or English background drawable is chosen, and the bubble's text label is kept
     * hidden.
     */
    private fun setupMorningBubble(holder: ViewHolder) {
        sizeMorningBubble(holder)
        val background = if (AppLanguageManager.isChinese()) R.drawable.home_hai_bg else R.drawable.home_hai_bg_en
        holder.bubbleBg.setImageResource(background)
        holder.bubbleLabel.visibility = View.GONE
    }

    private fun bindAssistantTabLottie(holder: ViewHolder, item: TabMenuItem) {
        try {
            updateAssistantTabLottie(holder, item)
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable("assistant_tab", "bindAssistantTabLottie: ${e.message}", e)
        }
    }

    /**
     * True only for an unselected assistant item outside the morning period, with the intro
     * pending, not dismissed and no animator running.
     */
    private fun shouldShowIntro(item: TabMenuItem): Boolean {
        return isAssistantItem(item) && !item.selected && !AssistantTabMorningState.isActive &&
            introPending && !assistantIntroDismissed && !introAnimating && introAnimator == null
    }

    /**
     * A queued request wins and returns, then the morning idle state, then a static progress
     * frame. NEW_MESSAGE only sets newMessagePending here, because bindAssistantTabBadge runs
     * later in the same onBindViewHolder and plays the segment.
     */
    private fun updateAssistantTabLottie(holder: ViewHolder, item: TabMenuItem) {
        val controller = getLottieController(holder)
        val morningIdle = AssistantTabMorningState.isActive && !item.selected
        val newMessageFeed = item.unReadCount > 0L

        when (pendingLottie) {
            PendingAssistantLottie.MORNING -> {
                pendingLottie = PendingAssistantLottie.NONE
                playMorningLottieSegment(controller, holder)
                return
            }
            PendingAssistantLottie.SELECT -> {
                pendingLottie = PendingAssistantLottie.NONE
                holder.animator.hideImmediately(holder.assistantBubble)
                selectLottiePlayed = true
                controller.playSegment(AssistantTabLottieController.Segment.SELECT)
                return
            }
            PendingAssistantLottie.DESELECT -> {
                pendingLottie = PendingAssistantLottie.NONE
                holder.animator.hideImmediately(holder.assistantBubble)
                controller.playSegment(AssistantTabLottieController.Segment.DESELECT)
                return
            }
            PendingAssistantLottie.NEW_MESSAGE -> {
                pendingLottie = PendingAssistantLottie.NONE
                newMessagePending = true
                holder.animator.hideImmediately(holder.assistantBubble)
                return
            }
            PendingAssistantLottie.NONE -> Unit
        }

        // Before the morning segment starts, the icon is held at frame 0 with the bubble hidden.
        // After the segment finishes, it holds the same 0.546 progress that the segment's onEnd
        // sets. A running animation is left alone in both cases.
        if (morningIdle) {
            if (!morningLottieStarted) {
                if (!morningBubbleShown) {
                    holder.animator.hideImmediately(holder.assistantBubble, "morningIdleBeforeLottieStart")
                }
                if (holder.lottieView.isAnimating()) return
                controller.setProgress2(0f)
                return
            }
            layoutMorningBubble(holder)
            if (holder.lottieView.isAnimating()) return
            if (morningLottieDone) {
                controller.setProgress2(0.546f)
            }
            return
        }
        // The static frame is applied only when no segment is playing, so a rebind cannot cut off
        // a running animation. idleOverlayNoNew holds only when there is no morning state, the tab
        // is unselected, has no unread and has never been selected.
        if (!holder.lottieView.isAnimating() && !controller.isPlaying()) {
            holder.animator.hideImmediately(holder.assistantBubble)
            val idleOverlayNoNew = !AssistantTabMorningState.isActive && !item.selected && !newMessageFeed &&
                !selectLottiePlayed
            val selected = item.selected
            controller.setProgress2(
                AssistantTabLottieController.progressFor(
                    selected,
                    newMessageFeed && !selected,
                    selectLottiePlayed,
                    idleOverlayNoNew,
                )
            )
        }
    }

    private fun isAssistantEnabled(): Boolean = AppUiDiffConfigUtils.isUpmPermissionEnabled()

    /**
     * Assistant rows show the Lottie wrapper and hide the regular icon and text; other rows do the
     * reverse. During the morning period an unselected assistant cancels any intro, hides the
     * label slot and blanks the label. The wrapper's bottom margin is zeroed again after the
     * Lottie bind, and only assistant rows get the fixed height.
     */
    private fun bindTabCell(holder: ViewHolder, item: TabMenuItem, i18nName: String?, isAssistant: Boolean) {
        if (isAssistant) {
            // 选中助手 tab 即结束早安
            if (item.selected && AssistantTabMorningState.isActive) {
                cancelMorningTimers()
                cancelMorningNotify()
                AssistantTabMorningState.clear()
            }
            holder.assistantWrapper.visibility = View.VISIBLE
            holder.itemDdfl.visibility = View.GONE
            holder.itemText.visibility = View.GONE
            val suppressIntro = AssistantTabMorningState.isActive && !item.selected
            if (suppressIntro) {
                finishIntroFor()
            }
            holder.rowMenuName.visibility = if (suppressIntro) View.GONE else View.VISIBLE
            layoutTabCell(holder)
            bindAssistantTabLottie(holder, item)
            val wrapperLayout = holder.assistantWrapper.layoutParams as ViewGroup.MarginLayoutParams?
            if (wrapperLayout != null) {
                wrapperLayout.bottomMargin = 0
                holder.assistantWrapper.layoutParams = wrapperLayout
            }
            if (!isIntroLabel(holder.assistantLabel)) {
                if (suppressIntro) {
                    holder.assistantLabel.translationY = 0f
                    holder.assistantLabel.alpha = 0f
                    holder.assistantLabel.text = ""
                } else {
                    bindLabelText(holder, item, i18nName)
                }
            }
            val wrapperLayoutAfter = holder.assistantWrapper.layoutParams as ViewGroup.MarginLayoutParams?
            if (wrapperLayoutAfter != null) {
                wrapperLayoutAfter.bottomMargin = 0
                holder.assistantWrapper.layoutParams = wrapperLayoutAfter
            }
            fixItemHeight(holder)
            return
        }
        holder.assistantWrapper.visibility = View.GONE
        val wrapperLayout = holder.assistantWrapper.layoutParams as ViewGroup.MarginLayoutParams?
        if (wrapperLayout != null) {
            wrapperLayout.bottomMargin = 0
            holder.assistantWrapper.layoutParams = wrapperLayout
        }
        holder.itemDdfl.visibility = View.VISIBLE
        holder.itemText.visibility = View.VISIBLE
        holder.itemText.text = i18nName
    }

    /**
     * The onStart callback of the MORNING segment. morningBubbleShown makes the bubble appear
     * once, and the dismiss callback records that the user or animator closed it.
     */
    private fun startMorningNativeHaiBubbleWithLottie(holder: ViewHolder) {
        if (AssistantTabMorningState.isActive && !morningLottieDone && !morningBubbleShown) {
            morningBubbleShown = true
            holder.assistantBubble.bringToFront()
            holder.animator.showBubble(holder.assistantBubble) {
                morningBubbleDismissed = true
            }
        }
    }

    /**
     * Gate for the debounce stage. It is false once the intro is pending, running or dismissed, or
     * while the morning state is active.
     */
    private fun canShowIntro(): Boolean {
        return !assistantIntroDismissed && !introPending && !introAnimating && introAnimator == null &&
            !AssistantTabMorningState.isActive
    }

    /**
     * The item height is set to the RecyclerView's height. If that height is not measured yet, 63
     * dp is used for now (189 px at density 3), and a post retries with the measured height.
     */
    private fun fixItemHeight(holder: ViewHolder) {
        val itemView = holder.itemView
        val rv = itemView.parent as? RecyclerView ?: return
        var rvHeight = rv.height
        if (rvHeight <= 0) {
            val metrics = context?.resources?.displayMetrics ?: return
            rvHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                63f,
                metrics,
            ).toInt()
            itemView.post {
                val rvAgain = itemView.parent as? RecyclerView ?: return@post
                val height = rvAgain.height
                if (height > 0) {
                    setItemHeight(holder, height)
                }
            }
        }
        setItemHeight(holder, rvHeight)
    }

    /**
     * Listeners are removed before cancel so the intro's onAnimationEnd does not run and mark the
     * intro dismissed. The label is restored only when an intro was pending and actually running.
     * Callers from bind and detach pass skipRefresh.
     */
    private fun finishIntroFor(skipRefresh: Boolean = false) {
        HandlerUtil.getMainHandler().removeCallbacks(assistantIntroRunnable)
        introItemViewRef?.get()?.removeCallbacks(assistantIntroRunnable)
        introItemViewRef = null
        val label = introLabelRef?.get()
        val animator = introAnimator
        val wasRunning = introAnimating || animator != null
        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
            introAnimator = null
        }
        introAnimating = false
        introLabelRef = null
        if (introPending && wasRunning) {
            finishIntroLabel(label)
            if (!skipRefresh) {
                scheduleBadgeRefresh()
            }
        }
    }

    /**
     * Drops a queued introDelayRunnable and resets the debounce and retry flags.
     */
    private fun cancelIntroTimers() {
        HandlerUtil.getMainHandler().removeCallbacks(introDelayRunnable)
        introScheduled = false
        introShown = false
        introRetry = false
    }

    /**
     * Drops a queued pendingLottieRunnable and the position it would have used.
     */
    private fun cancelMorningTimers() {
        HandlerUtil.getMainHandler().removeCallbacks(pendingLottieRunnable)
        morningPending = false
        pendingPosition = -1
    }

    /**
     * Drops a queued morningDelayRunnable so no MORNING request is queued later.
     */
    private fun cancelMorningNotify() {
        HandlerUtil.getMainHandler().removeCallbacks(morningDelayRunnable)
        morningWaiting = false
    }

    /**
     * The assistant badge lives in the column's tag, so a holder that never built one has nothing
     * to hide.
     */
    private fun hideAssistantBadge(holder: ViewHolder) {
        hideBadge(holder.assistantColumn.tag as? Badge)
    }

    private fun hideBadge(badge: Badge?) {
        badge?.hide(false)
    }

    /**
     * Forces the Lottie view to fill its wrapper, centered, and writes params only when they
     * differ.
     */
    private fun layoutTabCell(holder: ViewHolder) {
        val lottieView = holder.lottieView
        val params = lottieView.layoutParams as? FrameLayout.LayoutParams ?: return
        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT ||
            params.height != ViewGroup.LayoutParams.MATCH_PARENT ||
            params.gravity != Gravity.CENTER
        ) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            lottieView.layoutParams = params
        }
    }

    /**
     * Puts the label back to the captured tab name and sets the companion-level dismissed flag.
     * After that no adapter plays the intro again until setIntroDismissed(false).
     */
    private fun finishIntroLabel(view: TextView?) {
        if (view != null && !assistantIntroDismissed) {
            view.translationY = 0f
            view.alpha = 1f
            view.text = pendingIntroText ?: ""
            assistantIntroDismissed = true
        }
    }

    /**
     * The badge is created lazily and cached in the column's tag, so each holder builds at most
     * one. Returns null when the adapter has no context.
     */
    private fun getAssistantBadge(holder: ViewHolder): Badge? {
        val ctx = context ?: return null
        var badge = holder.assistantColumn.tag as? Badge
        if (badge == null) {
            badge = QBadgeViewExt(ctx).bindTarget(holder.assistantColumn).setBadgeBackgroundColor(SkinManager.getColor(R.color.red_common_2))
                .setBadgeTextSize(10f, true).setBadgePadding(4f, true).setBadgeGravity(Gravity.END or Gravity.TOP).setShowShadow(false)
            holder.assistantColumn.tag = badge
        }
        return badge
    }

    /**
     * Same caching as the assistant badge, but attached to the regular details column.
     */
    private fun getDetailsBadge(holder: ViewHolder): Badge? {
        val ctx = context ?: return null
        var badge = holder.itemDdfl.tag as? Badge
        if (badge == null) {
            badge = QBadgeViewExt(ctx).bindTarget(holder.itemDdfl).setBadgeBackgroundColor(SkinManager.getColor(R.color.red_common_2))
                .setBadgeTextSize(10f, true).setBadgePadding(4f, true).setBadgeGravity(Gravity.END or Gravity.TOP).setShowShadow(false)
            holder.itemDdfl.tag = badge
        }
        return badge
    }

    /**
     * When no item is selected, the more-tab index from AppUiDiffConfigUtils is returned instead.
     */
    private fun findSelectedPosition(): Int {
        for (i in items.indices) {
            if (items[i].selected) return i
        }
        return AppUiDiffConfigUtils.getMoreTabIndex(this)
    }

    private fun loadIconMap() {
        iconResMap.clear()
        iconResMap.putAll(TabMenuMapResource.getNewMarkIcons())
    }

    /**
     * Identity comparison, so only the exact TextView running the carousel counts.
     */
    private fun isIntroLabel(view: TextView): Boolean {
        return introAnimating && !assistantIntroDismissed && introLabelRef?.get() === view
    }

    /**
     * A null context counts as dead. A non-Activity context counts as alive, and an Activity
     * counts as alive until it is finishing.
     */
    private fun isActivityAlive(): Boolean {
        val activity = context as? Activity
        return context != null && (activity == null || !activity.isFinishing)
    }

    /**
     * While this holds, onViewRecycled leaves the bubble visible.
     */
    private fun isMorningBubbleActive(): Boolean {
        return AssistantTabMorningState.isActive && morningBubbleShown && !morningLottieDone && !morningBubbleDismissed
    }

    private fun isAssistantItem(item: TabMenuItem): Boolean {
        return item.menuType == MenuType.AI_VOICE_ASSISTANT
    }

    private fun getLottieController(holder: ViewHolder): AssistantTabLottieController {
        return AssistantTabLottieController.controllerFor(holder.lottieView)
    }

    /**
     * Taps within 1000 ms of the previous one increase clickCount. Taps at 0 and 600 ms give 2,
     * and a tap 1200 ms later starts over at 1. The shared ClickRunnable is retargeted and any
     * pending dispatch is removed, so a burst dispatches once with the latest tap. MORE and the
     * assistant are never delayed.
     */
    private fun onTabClick(position: Int, item: TabMenuItem) {
        if (lastClickTime != -1L && abs(System.currentTimeMillis() - lastClickTime) <= 1000L) {
            clickCount++
        } else {
            clickCount = 1
        }
        lastClickTime = System.currentTimeMillis()
        clickRunnable.setTarget(position, item)
        HandlerUtil.getMainHandler().removeCallbacks(clickRunnable)
        val isInstantType = item.menuType == MenuType.MORE || item.menuType == MenuType.AI_VOICE_ASSISTANT
        // 重复点击当前 tab 时延迟分发，用于识别双击
        if (currentBoundPosition == position && !isInstantType) {
            HandlerUtil.getMainHandler().postDelayed(clickRunnable, 300)
        } else {
            HandlerUtil.getMainHandler().post(clickRunnable)
        }
    }

    /**
     * Always consumes the long click so no regular click follows it.
     */
    private fun onTabLongClick(position: Int): Boolean {
        clickListener?.onLongPressStart(position)
        return true
    }

    /**
     * After the first start, a re-entry only restores state: it holds the end frame, or re-lays
     * out the bubble while the segment is still running. The first call marks the segment started,
     * prepares a hidden bubble and plays MORNING. The bubble appears when the segment starts, and
     * at its end startMorning hands off to pendingLottieRunnable.
     */
    private fun playMorningLottieSegment(controller: AssistantTabLottieController, holder: ViewHolder) {
        cancelMorningNotify()
        if (morningLottieStarted) {
            if (morningLottieDone) {
                controller.setProgress2(0.546f)
            } else {
                layoutMorningBubble(holder)
            }
            return
        }
        morningLottieStarted = true
        morningLottieDone = false
        prepareMorningNativeHaiBubble(holder)
        controller.playSegment(
            segment = AssistantTabLottieController.Segment.MORNING,
            onStart = { startMorningNativeHaiBubbleWithLottie(holder) },
            onEnd = {
                morningLottieDone = true
                controller.setProgress2(0.546f)
                startMorning(findAssistantPosition())
            },
        )
    }

    /**
     * newMessageEntering stays true until the segment's onEnd, which blocks further new-message
     * requests. On a throw both flags are cleared so a later unread change can try again.
     */
    private fun playNewMessageLottieEntrance(
        controller: AssistantTabLottieController,
        holder: ViewHolder,
        badgeView: View?,
    ) {
        try {
            newMessageEntering = true
            holder.animator.hideImmediately(holder.assistantBubble)
            if (badgeView != null) {
                holder.badgeAnimator.playNewMessageAppear(badgeView)
            }
            controller.playSegment(
                segment = AssistantTabLottieController.Segment.NEW_MESSAGE,
                onEnd = {
                    newMessageEntering = false
                },
            )
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable("assistant_tab", "playNewMessageLottieEntrance: ${e.message}", e)
            newMessagePending = false
            newMessageEntering = false
        }
    }

    /**
     * Sizes and hides the bubble before the segment starts, but only if it has not been shown yet.
     */
    private fun prepareMorningNativeHaiBubble(holder: ViewHolder) {
        if (AssistantTabMorningState.isActive && !morningLottieDone && !morningBubbleShown) {
            setupMorningBubble(holder)
            holder.animator.hideImmediately(holder.assistantBubble, "prepareMorningNativeHaiBubble")
        }
    }

    /**
     * Walks the whole ancestor chain so no scrolling parent steals the press or drag while
     * recording. The ACTION_UP and ACTION_CANCEL branches release it.
     */
    private fun requestDisallowParents(view: View, disallow: Boolean) {
        var parent: ViewParent? = view.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    /** 重绑时恢复正在展示的早安气泡。 */
    private fun layoutMorningBubble(holder: ViewHolder) {
        if (AssistantTabMorningState.isActive && morningBubbleShown && !morningLottieDone && !morningBubbleDismissed) {
            setupMorningBubble(holder)
            holder.assistantBubble.bringToFront()
            val bubble = holder.assistantBubble
            // Visibility is forced back only when the bubble animator still reports it as showing.
            if (holder.animator.isShowing() && bubble.visibility != View.VISIBLE) {
                bubble.visibility = View.VISIBLE
            }
        }
    }

    /**
     * One reused instance. setTarget overwrites the target, so only the most recent tap is
     * dispatched. An out-of-range position resets the tap counters without dispatching, and
     * listener errors are logged so the counters still reset.
     */
    inner class ClickRunnable : Runnable {
        private var position: Int = 0
        private var item: TabMenuItem? = null

        fun setTarget(position: Int, item: TabMenuItem) {
            this.position = position
            this.item = item
        }

        override fun run() {
            HandlerUtil.getMainHandler().removeCallbacks(this)
            if (position !in 0 until itemCount) {
                clickCount = 0
                lastClickTime = -1L
                return
            }
            val listener = clickListener
            if (listener != null) {
                try {
                    if (clickCount == 1) {
                        listener.onItemClick(position)
                    } else if (clickCount >= 2) {
                        listener.onItemClick(position)
                    }
                } catch (e: Throwable) {
                    YZJLog.errorWithThrowable("assistant_tab", "tab click: ${e.message}", e)
                }
            }
            clickCount = 0
            lastClickTime = -1L
            val clickedItem = item
            if (clickedItem != null) {
                lastMenuType = clickedItem.menuType
            }
        }
    }

    /**
     * The assistant transition is judged before the selection flags change. Unselected to selected
     * queues SELECT and drops a pending new message; selected to another tab queues DESELECT. For
     * example, with the assistant at 2 and 0 selected, selectItem(2) queues SELECT and ends any
     * morning state. While recording, every row except the new one is rebound, so a request for
     * that row waits for its next full bind.
     */
    override fun selectItem(position: Int) {
        if (position !in 0 until itemCount) {
            YZJLog.warn("HomeMain", "[TabSelect] setSelectedIconRes ignore invalid pos=$position itemCount=$itemCount")
            return
        }
        val oldAssistant = findAssistantPosition()
        val oldAssistantSelected = oldAssistant in 0 until itemCount && getItem(oldAssistant).selected
        val newAssistantSelected = position == oldAssistant
        if (AssistantTabMorningState.isActive && position in 0 until itemCount &&
            getItem(position).menuType == MenuType.AI_VOICE_ASSISTANT
        ) {
            cancelMorningTimers()
            AssistantTabMorningState.clear()
        }
        if (oldAssistant >= 0) {
            when {
                !oldAssistantSelected && newAssistantSelected -> {
                    pendingLottie = PendingAssistantLottie.SELECT
                    newMessagePending = false
                }

                oldAssistantSelected && !newAssistantSelected -> {
                    pendingLottie = PendingAssistantLottie.DESELECT
                }
            }
        }
        for (i in 0 until itemCount) {
            getItem(i).selected = (position == i)
        }
        if (newAssistantSelected) {
            selectLottiePlayed = true
        }
        YZJLog.infoWithTag("HomeMain", "recording=$recording lottie=$pendingLottie lastPos=$lastPosition")
        if (recording) {
            for (i in 0 until itemCount) {
                if (i != position) {
                    safeNotifyItemChanged(i)
                }
            }
            YZJLog.infoWithTag("HomeMain", "[TabSelect] recording path: skip assistant notify, chrome synced=")
            return
        }
        safeNotifyDataSetChanged()
    }

    /**
     * Recorded only for logging and for the bind pass that overwrites it.
     */
    override fun setDisplayedPosition(displayPosition: Int) {
        this.lastPosition = displayPosition
    }

    /**
     * Returns -1 when absent. Unlike findAssistantPosition, it ignores whether the assistant is
     * enabled.
     */
    override fun indexOfType(type: MenuType?): Int {
        return items.indexOfFirst { type == it.menuType }
    }

    /**
     * TextUtils.equals is null-safe, so a null key matches the first item whose key is null.
     */
    override fun indexOfKey(key: String?): Int {
        return items.indexOfFirst { TextUtils.equals(it.key, key) }
    }

    override fun isEditMode(): Boolean = recording

    /**
     * Returns the first item whose appId or key equals the argument.
     */
    override fun indexOfAppIdOrKey(keyOrAppId: String?): Int {
        return items.indexOfFirst {
            TextUtils.equals(keyOrAppId, it.appId) || TextUtils.equals(keyOrAppId, it.key)
        }
    }

    /**
     * Never throws. An out-of-range position yields the first item, and an empty list yields the
     * shared emptyItem, so callers that write to the result must pass valid indices.
     */
    override fun getItem(position: Int): TabMenuItem {
        if (position in 0 until items.size) return items[position]
        val first = items.firstOrNull()
        if (first != null) {
            YZJLog.warn("assistant_tab", "getItem: invalid position=$position, size=${items.size}")
            return first
        }
        YZJLog.warn("assistant_tab", "getItem: empty datas, position=$position")
        return emptyItem
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getSelectedPosition(): Int = findSelectedPosition()

    /**
     * The full rebind makes each non-assistant row pick its skin or dark-skin icon name.
     */
    override fun setSkinMode(skin: Boolean, isDark: Boolean) {
        YZJLog.infoWithTag("HomeMain", "[TabSelect] setSkinMode apply $skinMode/$darkSkinMode -> $skin/$isDark")
        skinMode = skin
        darkSkinMode = isDark
        safeNotifyDataSetChanged()
    }

    /**
     * Reports the assistant as absent while it is disabled, which matches findAssistantPosition.
     */
    override fun containsType(type: MenuType?): Boolean {
        if (type == MenuType.AI_VOICE_ASSISTANT && !isAssistantEnabled()) {
            return false
        }
        return items.any { it.menuType == type }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // safeNotify needs this reference; without it no notification is sent.
        recyclerViewRef = WeakReference(recyclerView)
    }

    /**
     * The reference is cleared first so deferred notifies already posted bail out. Then every
     * morning, intro and badge timer is removed and any queued Lottie request is dropped.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerViewRef = null
        cancelMorningTimers()
        cancelMorningNotify()
        cancelIntroTimers()
        finishIntroFor(true)
        HandlerUtil.getMainHandler().removeCallbacks(badgeRunnable)
        pendingLottie = PendingAssistantLottie.NONE
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Also called from init, so the value exists before the first bind.
     */
    override fun onResume() {
        hasLanguageOverride = AppLanguageManager.getSavedLanguage() != null && !AppLanguageManager.isChinese()
    }

    override fun setCurrentPosition(currentPosition: Int) {
        // Affects only how onTabClick treats a tap on this position.
        this.currentBoundPosition = currentPosition
    }

    /**
     * Bind order matters: intro cleanup, then the cell layout and Lottie, then the badge, then
     * icons and colors. Intro scheduling and click wiring come last.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position !in 0 until itemCount || itemCount == 0) return
        if (!isActivityAlive()) return
        val item = getItem(position)
        applySelectedBackground(holder.selectedIndicator)
        alignCellWidths(holder)
        // 选中即终止介绍动画
        if (isAssistantItem(item) && item.selected) {
            finishIntroFor(true)
        } else if (!isAssistantItem(item)) {
            // A holder that carried the intro label may be rebound to a regular tab, and its
            // carousel is stopped then.
            val label = introLabelRef?.get()
            if (label != null && label === holder.assistantLabel) {
                finishIntroFor(true)
            }
        }

        val i18nName = item.i18nName
        val isAssistant = isAssistantItem(item)
        bindTabCell(holder, item, i18nName, isAssistant)
        // Regular tabs use the details badge and hide any assistant badge left over from when the
        // holder was an assistant row.
        if (item.menuType == MenuType.MESSAGE) {
            hideAssistantBadge(holder)
            val badge = getDetailsBadge(holder)
            if (badge != null) {
                updateBadge(badge, item, true)
            }
        } else if (isAssistant) {
            bindAssistantTabBadge(holder, item)
        } else {
            hideAssistantBadge(holder)
            val badge = getDetailsBadge(holder)
            if (badge != null) {
                updateBadge(badge, item, true)
            }
        }
        val skinManager = SkinManager
        val isLightTheme = skinManager.isLightTheme()
        // The assistant row has no static icon. A selected row records its position. Skin mode
        // looks up the skin icon names directly, while normal mode passes the light or dark theme
        // name through bindIconRes.
        if (isAssistant) {
            if (item.selected) {
                currentBoundPosition = position
            }
        } else if (item.selected) {
            if (skinMode) {
                val selectedIcon = if (darkSkinMode) item.darkSkinIconFocus else item.skinIconFocus
                val resId = iconResMap[selectedIcon]
                if (resId != null) holder.iconNormal.setImageResource(resId)
            } else {
                bindIconRes(holder, (if (isLightTheme) item.iconFocus else item.darkIconFocus)!!)
            }
            currentBoundPosition = position
        } else if (skinMode) {
            val unselectedIcon = if (darkSkinMode) item.darkSkinIconNormal else item.skinIconNormal
            val resId = iconResMap[unselectedIcon]
            if (resId != null) holder.iconNormal.setImageResource(resId)
        } else {
            bindIconRes(holder, (if (isLightTheme) item.iconNormal else item.darkIconNormal)!!)
        }
        holder.selectedIndicator.visibility = if (item.selected) View.VISIBLE else View.GONE
        // 一轮 item 全部绑定完成后尝试调度介绍动画
        if (++bindCount == items.size) {
            bindCount = 0
            lastPosition = currentBoundPosition
            scheduleIntro()
        }
        if (!isAssistant) {
            holder.itemText.setTextColor(
                if (item.selected) skinManager.getColor(R.color.green_common_2)
                else skinManager.getColor(R.color.tt_footer_tab_text_unselected),
            )
        } else {
            val textColor = if (item.selected) skinManager.getColor(R.color.tt_voice_assistant_tab_selected_text)
            else skinManager.getColor(R.color.tt_footer_tab_text_unselected)
            holder.assistantLabel.setTextColor(textColor)
        }
        if (shouldShowIntro(item)) {
            // introRetry is captured before it is reset, and decides whether this bind runs the
            // intro synchronously.
            val retry = introRetry
            introShown = false
            introRetry = false
            scheduleIntroFor(holder, i18nName, retry)
        }
        // The listeners capture this bind's position and item. Nothing is wired until a click
        // listener has been set.
        if (clickListener != null) {
            holder.itemView.setOnClickListener {
                onTabClick(position, item)
            }
            if (item.menuType == MenuType.AI_VOICE_ASSISTANT) {
                holder.itemView.setOnLongClickListener(null)
                // The assistant row uses a raw touch listener instead of a long click. ACTION_DOWN
                // returns true to receive the rest of the gesture. Releasing before 400 ms calls
                // performClick, which goes through onTabClick, while a release after recording
                // started ends the recording instead.
                holder.itemView.setOnTouchListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            requestDisallowParents(view, true)
                            clickListener?.onTouchDown(position)
                            // 长按 400ms 进入录音
                            touchRunnable = Runnable {
                                recording = true
                                clickListener?.onLongPressStart(position)
                            }
                            view.postDelayed(touchRunnable, 400)
                            true
                        }

                        // Raw screen coordinates are forwarded only while recording. Otherwise the
                        // move is left unconsumed.
                        MotionEvent.ACTION_MOVE -> {
                            if (recording && clickListener != null) {
                                clickListener?.onLongPressMove(position, event.rawX, event.rawY)
                                true
                            } else {
                                false
                            }
                        }

                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL,
                        -> {
                            requestDisallowParents(view, false)
                            view.removeCallbacks(touchRunnable)
                            if (recording) {
                                recording = false
                                clickListener?.onLongPressEnd(position)
                            } else if (event.action == MotionEvent.ACTION_UP) {
                                view.performClick()
                            }
                            true
                        }

                        else -> false
                    }
                }
            } else {
                // Cleared because the holder may have been an assistant row with a touch listener.
                holder.itemView.setOnTouchListener(null)
                holder.itemView.setOnLongClickListener { onTabLongClick(position) }
            }
        }
    }

    /**
     * The badge-only path runs only when every payload is "assistant_badge". For a non-assistant
     * row it does nothing, and any other payload mix falls through to a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.all { it == "assistant_badge" } && position in 0 until itemCount) {
            val item = getItem(position)
            if (isAssistantItem(item)) {
                bindAssistantTabBadge(holder, item)
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Same lookup as indexOfType.
     */
    override fun findTypePosition(type: MenuType?): Int {
        return items.indexOfFirst { type == it.menuType }
    }

    /**
     * There is a single view type. The row is inflated against the parent for layout params but
     * not attached to it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val ctx = context ?: viewGroup.context
        val view = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(ctx),
            R.layout.act_tt_footer_menu_item,
            viewGroup,
            false,
        ).root
        return ViewHolder(view)
    }

    /**
     * If this holder's label is running the intro, the animator is cancelled without its listener.
     * assistantIntroDismissed is therefore left unchanged, and a later bind that meets
     * shouldShowIntro can start the intro again. A live morning bubble is kept, the badge
     * animation is reset to full alpha and scale, and the new-message flags are cleared for the
     * whole adapter.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        val recyclingIntro = isIntroLabel(holder.assistantLabel)
        if (recyclingIntro) {
            introAnimator?.removeAllListeners()
            introAnimator?.cancel()
            introAnimator = null
            introLabelRef = null
            introAnimating = false
        }
        if (isMorningBubbleActive()) {
            YZJLog.infoWithTag("assistant_tab", "[morning_hi_bubble] skip hide onViewRecycled, session active")
        } else {
            holder.animator.hideImmediately(holder.assistantBubble)
        }
        val badgeView = holder.assistantColumn.tag as? View
            ?: (holder.assistantColumn.tag as? Badge) as? View
        if (badgeView != null) {
            holder.badgeAnimator.cancelBadgeAnimation(badgeView)
            badgeView.alpha = 1f
            badgeView.scaleX = 1f
            badgeView.scaleY = 1f
        }
        newMessagePending = false
        newMessageEntering = false
        super.onViewRecycled(holder)
    }

    /**
     * The new count is always stored, even while recording, but notifies are skipped then. 120 to
     * 150 leaves "99+" unchanged, so nothing is redrawn. A qualifying assistant increase queues
     * NEW_MESSAGE and rebinds that row, while a selected assistant dropping to zero redraws only
     * its badge. Everything else triggers a full rebind.
     */
    override fun setUnReadCount(position: Int, unReadCount: Long) {
        if (position !in 0 until itemCount) return
        var notifyAssistant = false
        var assistantPayloadOnly = false
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (position != i) continue
            val oldUnread = item.unReadCount
            item.unReadCount = unReadCount
            // Both values are above 99, so the badge reads "99+" either way. For the assistant
            // this still consumes the first-increase flag.
            if (oldUnread > 99 && unReadCount > 99) {
                if (item.menuType == MenuType.AI_VOICE_ASSISTANT && unReadCount > 0) {
                    resetIntro()
                }
                return
            }
            if (item.menuType == MenuType.AI_VOICE_ASSISTANT) {
                val oldHad = oldUnread > 0
                val newHas = unReadCount > 0
                if (shouldShowOnUnread(oldUnread, unReadCount) && !item.selected &&
                    !AssistantTabMorningState.isActive && !newMessageEntering
                ) {
                    pendingLottie = PendingAssistantLottie.NEW_MESSAGE
                    notifyAssistant = true
                } else if (oldHad && !newHas && item.selected) {
                    assistantPayloadOnly = true
                }
            }
            break
        }
        if (recording) return
        if (notifyAssistant) {
            safeNotifyItemChanged(findAssistantPosition())
            return
        }
        if (assistantPayloadOnly) {
            safeNotifyItemChanged(position, "assistant_badge")
            return
        }
        safeNotifyDataSetChanged()
    }

    override fun setClickListener(clickListener: ITabMenuAdapter.ClickListener) {
        this.clickListener = clickListener
    }

    /**
     * 待播放的选中/取消/新消息/早安 Lottie。
     */
    private enum class PendingAssistantLottie {
        NONE,
        MORNING,
        SELECT,
        DESELECT,
        NEW_MESSAGE,
    }

    /**
     * Companion fields are shared by every adapter instance in the process.
     */
    companion object {
        /**
         * Once true, no adapter shows the intro until setIntroDismissed(false) is called.
         */
        private var assistantIntroDismissed = false

        /**
         * A shared fallback returned by getItem for an empty list, so writes to it are seen by
         * every caller that gets it.
         */
        private val emptyItem = TabMenuItem()

        /** 首次未读增加只消费此标记，不触发新消息动画 */
        private var assistantEnabled = true

        /**
         * Clears the first-increase flag; after that, shouldShowOnUnread compares counts.
         */
        private fun resetIntro() {
            assistantEnabled = false
        }

        /**
         * The first positive count after start only clears the flag and returns false. After that,
         * 0 to 3 or 3 to 5 returns true, while 5 to 2 or any change to zero or below returns
         * false.
         */
        private fun shouldShowOnUnread(oldUnread: Long, newUnread: Long): Boolean {
            if (newUnread <= 0) return false
            if (assistantEnabled) {
                resetIntro()
                return false
            }
            if (oldUnread <= 0) return true
            return newUnread > oldUnread
        }

        /**
         * Lets outside code reset or suppress the intro for all adapters at once.
         */
        fun setIntroDismissed(dismissed: Boolean) {
            assistantIntroDismissed = dismissed
        }
    }

    /**
     * All views are resolved once with requireViewById, which throws if the layout lacks an id.
     * Each holder owns its own bubble and badge animators, so their showing state follows the
     * holder.
     */
    class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val selectedIndicator: View = itemView.requireViewById(R.id.footer_menu_item_selected_bg)
        val itemDdfl: View = itemView.requireViewById(R.id.footer_menu_item_ll_details)
        val itemText: TextView = itemView.requireViewById(R.id.footer_menu_item_text)
        val assistantWrapper: FrameLayout = itemView.requireViewById(R.id.footer_menu_item_assistant_container)
        val assistantColumn: View = itemView.requireViewById(R.id.footer_menu_item_assistant_column)
        val iconNormal: ImageView = itemView.requireViewById(R.id.footer_menu_item_icon_tt_normal)
        val lottieView: LottieAnimationView = itemView.requireViewById(R.id.footer_menu_item_assistant_icon)
        val rowMenuName: View = itemView.requireViewById(R.id.footer_menu_item_assistant_label_slot)
        val assistantLabel: TextView = itemView.requireViewById(R.id.footer_menu_item_assistant_label)
        val assistantBubble: FrameLayout = itemView.requireViewById(R.id.footer_menu_item_assistant_bubble)
        val bubbleBg: ImageView = itemView.requireViewById(R.id.footer_menu_item_assistant_bubble_bg)
        val bubbleLabel: TextView = itemView.requireViewById(R.id.footer_menu_item_assistant_bubble_label)
        val animator: AssistantTabBubbleAnimator = AssistantTabBubbleAnimator()
        val badgeAnimator: AssistantTabBadgeAnimator = AssistantTabBadgeAnimator()
        val container: FrameLayout = itemView.requireViewById(R.id.footer_menu_item)
    }
}
