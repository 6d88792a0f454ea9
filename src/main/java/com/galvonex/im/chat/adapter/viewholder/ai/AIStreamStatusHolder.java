/*
 * Drives the status row under a streamed AI message. On each refresh it shows one of: animated
 * loading dots with a shimmer caption, a clickable source-total link for finished answers that
 * contain footnotes, a queue, error or placeholder line, or nothing. refreshStatus is the entry
 * point: it first cancels any delayed caption, derives hasFinalStatus from the status entity, then
 * takes the first matching branch. The row may come as a ViewStub that is inflated on its first
 * show. From then on, an attach-state listener cancels the dot animators when the row leaves the
 * window and restarts them when it returns.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamStatusMsgEntity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.ui.view.shimmer.ShimmerRepeat;
import com.galvonex.ui.view.shimmer.ShimmerTextConfiguration;
import com.galvonex.ui.view.shimmer.ShimmerTextView;

import io.noties.markwon.plugin.FootnoteIconPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class AIStreamStatusHolder {
    /**
     * Alpha steps for the three dots; animateDot rotates them so that the brightest step travels
     * from dot to dot.
     */
    private static final float[] dotAlphaLevels = {1f, 0.5f, 0.1f};
    /**
     * Starts true, so the message counts as final before any refresh; it becomes false when the
     * status is missing, queue, creating or connecting.
     */
    public boolean hasFinalStatus = true;
    private ShimmerTextView loadingStatusText;
    private View dot1View;
    private View dot2View;
    private View dot3View;
    private TextView statusText;
    private LinearLayout loadingDotsLayout;
    /**
     * Animators of the current dot cycle. On detach they are cancelled but kept, so
     * resumeDotAnimations can restart them; only stopDotAnimations clears the list.
     */
    private final List<ObjectAnimator> dotAnimators = new ArrayList<>();
    private View statusLayout;
    /**
     * Non-null only until the row is inflated.
     */
    private ViewStub statusStub;
    /**
     * Delayed caption posted on loadingStatusText, kept so the next refresh can remove it.
     */
    private Runnable pendingStatusUpdate;

    public AIStreamStatusHolder(View root, int viewType) {
        final View status = root.findViewById(R.id.mark_down_status_layout);
        // When the row is already inflated, the attach listener is added at once; otherwise
        // ensureInflated adds it after inflation.
        if (status instanceof ViewStub) {
            statusStub = (ViewStub) status;
        } else {
            bindViews(status);
            attachWindowListener();
        }
    }


    public void update(AIStreamMsgEntity msgEntity, PersonDetail cachedUser) {
        refreshStatus(msgEntity, cachedUser, false);
    }

    /**
     * A true textOnlyRefresh suppresses the dots and hides the row while the stream is still in
     * progress.
     */
    public void refreshStatus(AIStreamMsgEntity msgEntity,
                              PersonDetail cachedUser,
                              boolean textOnlyRefresh) {
        cancelPendingUpdate();
        if (msgEntity == null) {
            return;
        }
        AIStreamStatus msgAiStreamStatus = getStreamStatus(msgEntity.getAiStreamStatusMsgEntity());
        hasFinalStatus = msgAiStreamStatus != null
                && msgAiStreamStatus != AIStreamStatus.queue
                && msgAiStreamStatus != AIStreamStatus.creating
                && msgAiStreamStatus != AIStreamStatus.connecting;
        // A message with thinking whose status value is at least that of creating is treated as
        // thinking, and the dots give way to the thinking section.
        final boolean inThinking = msgEntity.hasThinking() && msgAiStreamStatus != null && msgAiStreamStatus.getValue() >= AIStreamStatus.creating.getValue();
        // Dots appear only for connecting or creating, outside text-only refreshes and thinking.
        // This branch returns before resetStatus, so running animators continue across rebinds.
        final boolean shouldShowDots = isInProgress(msgAiStreamStatus)
                && !textOnlyRefresh
                && !inThinking;
        final boolean shouldShowFootnote = hasFootnote(msgEntity, msgAiStreamStatus);

        if (shouldShowDots) {
            if (!showStatusLayout()) {
                return;
            }
            showLoadingDots(msgEntity);
            setStatusText("", false);
            if (statusText != null) {
                statusText.setOnClickListener(null);
            }
            return;
        }

        // Every later branch starts from a stopped and hidden loading state.
        resetStatus();

        if (shouldShowFootnote) {
            if (!showStatusLayout()) {
                return;
            }
            showSourceTotal(msgEntity);
            return;
        }
        // The row is hidden while creating in thinking mode, during a text-only refresh that is
        // still in progress, or whenever the content is not blank. Only otherwise is the status
        // line considered. Example: an errored stream with partial content is hidden here and
        // never shows its error text.
        boolean shouldHideLayout = (inThinking && !textOnlyRefresh && msgAiStreamStatus == AIStreamStatus.creating)
                || ((textOnlyRefresh && isInProgress(msgAiStreamStatus)) || !StringUtils.isBlank(msgEntity.content));
        if (shouldHideLayout) {
            hideStatusLayout();
            if (statusText != null) {
                statusText.setOnClickListener(null);
            }
            return;
        }
        updateStatusText(msgEntity);
    }

    /**
     * Nothing is removed when loadingStatusText is null, since no caption can have been posted on
     * it then.
     */
    private void cancelPendingUpdate() {
        if (loadingStatusText != null && pendingStatusUpdate != null) {
            loadingStatusText.removeCallbacks(pendingStatusUpdate);
            pendingStatusUpdate = null;
        }
    }

    private boolean hasFootnote(AIStreamMsgEntity msgEntity, AIStreamStatus status) {
        // Only true at end, with non-empty content, and when the FootnoteIconPlugin footnote pattern matcher
        // finds a match.
        if (msgEntity == null || status != AIStreamStatus.end) {
            return false;
        }
        final String content = msgEntity.content;
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        final Matcher matcher = FootnoteIconPlugin.Companion.getFootnotePattern().matcher(content);
        return matcher.find();
    }

    /**
     * Only connecting shows a caption. A known thinking status selects a localized key built from
     * its value, filled with the entity's language arguments; without one, the delayed dealing
     * text applies. Any other status hides the caption. This reads the entity's own stream status,
     * not the status entity used by refreshStatus.
     */
    private void updateLoadingStatus(AIStreamMsgEntity msgEntity) {
        if (loadingStatusText == null || msgEntity == null) {
            return;
        }
        final AIStreamStatus streamStatus = msgEntity.getStreamStatus();
        Integer thinkingStatus = msgEntity.getThinkingStatus();
        if (streamStatus == AIStreamStatus.connecting) {
            if (thinkingStatus != null) {
                final String thinkingKey = "chat_ai_msg_thinking_status_" + thinkingStatus;
                setShimmerText(FlutterMultiLangModel.getText(thinkingKey, msgEntity.getLangEntryArgs()));
            } else {
                showDealingStatus(msgEntity);
            }
        } else {
            // 非 connecting 状态下不显示 shimmer 文本
            setShimmerText("");
        }
    }

    /**
     * Empty text hides the view and resets it; any other text makes it visible and restarts an
     * endlessly repeating shimmer at size 14 in the base and highlight colours.
     */
    private void setShimmerText(String text) {
        if (loadingStatusText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // 空文本时隐藏 TextView 并重置 shimmer
            loadingStatusText.setVisibility(View.GONE);
            loadingStatusText.reset();
            return;
        }
        loadingStatusText.setVisibility(View.VISIBLE);
        final ShimmerTextConfiguration config = new ShimmerTextConfiguration(
                text,
                14f,
                null,
                ContextCompat.getColor(loadingStatusText.getContext(), R.color.zhiji_shimmer_text_base),
                ContextCompat.getColor(loadingStatusText.getContext(), R.color.zhiji_shimmer_highlight),
                0,
                4000L,
                ShimmerRepeat.Infinite.INSTANCE,
                1);
        loadingStatusText.applyConfig(config);
        loadingStatusText.startShimmer();
    }

    /**
     * Requires the status row and all three dots, otherwise nothing is shown. The 180 ms fade-in
     * runs only when the dots were not visible yet, so repeated binds during streaming do not
     * flicker.
     */
    private void showLoadingDots(AIStreamMsgEntity msgEntity) {
        if (!showStatusLayout()) {
            return;
        }
        if (loadingDotsLayout == null || dot1View == null || dot2View == null || dot3View == null) {
            return;
        }
        updateLoadingStatus(msgEntity);
        if (loadingDotsLayout.getVisibility() != View.VISIBLE) {
            loadingDotsLayout.setAlpha(0f);
            loadingDotsLayout.setVisibility(View.VISIBLE);
            loadingDotsLayout.animate().alpha(1f).setDuration(180).start();
        } else {
            loadingDotsLayout.setVisibility(View.VISIBLE);
        }
        startDotAnimations();
    }

    /**
     * The footnote text is extracted first, so the click handler captures a fixed string rather
     * than the entity.
     */
    private void showSourceTotal(AIStreamMsgEntity msgEntity) {
        final String footnoteText = extractFootnoteText(msgEntity == null ? null : msgEntity.content);
        if (!showStatusLayout()) {
            return;
        }
        if (statusText != null) {
            statusText.setTextColor(statusText.getContext().getColor(R.color.v10_text_common_base_3));
            statusText.setTextSize(14F);
            setStatusText(FlutterMultiLangModel.getTextByKey("ai_assistant_trace_source_total_title"), true);
            statusText.setOnClickListener(view -> openTraceSource(footnoteText, view));
        }
    }

    /**
     * Leaves a running cycle alone. Otherwise it clears leftover animators and starts one per dot
     * with delay steps 0, 1 and 2.
     */
    private void startDotAnimations() {
        if (isDotAnimating()) {
            return;
        }
        stopDotAnimations();
        animateDot(dot1View, 0);
        animateDot(dot2View, 1);
        animateDot(dot3View, 2);
    }

    /**
     * Restarts the cancelled animators once the row is attached again; a cancelled ObjectAnimator
     * reports isStarted as false.
     */
    private void resumeDotAnimations() {
        for (ObjectAnimator animator : dotAnimators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    /**
     * Builds the keyframes by rotating the alpha steps by delaySteps, and repeats the first one at
     * the end to close the loop. Trace: step 0 gives 1, 0.1, 0.5, 1; step 1 gives 0.5, 1, 0.1,
     * 0.5; step 2 gives 0.1, 0.5, 1, 0.1. The full-alpha peak thus falls one third of the 1200 ms
     * cycle later for each dot, repeating forever.
     */
    private void animateDot(@Nullable View dotView, int delaySteps) {
        if (dotView == null) {
            return;
        }
        final int dotCount = dotAlphaLevels.length;
        final float[] alphaValues = new float[dotCount + 1];
        for (int i = 0; i < dotCount; i++) {
            final int levelIndex = Math.floorMod(delaySteps - i, dotCount);
            alphaValues[i] = dotAlphaLevels[levelIndex];
        }
        alphaValues[dotCount] = alphaValues[0];
        final ObjectAnimator animator = ObjectAnimator.ofFloat(dotView, View.ALPHA, alphaValues);
        animator.setDuration(400L * dotCount);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        dotAnimators.add(animator);
    }

    /**
     * Cancels and forgets every animator, then returns the dots to full alpha so the next cycle
     * starts from a known state.
     */
    private void stopDotAnimations() {
        for (ObjectAnimator animator : dotAnimators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        dotAnimators.clear();
        resetAlpha(dot1View);
        resetAlpha(dot2View);
        resetAlpha(dot3View);
    }

    /**
     * Chooses by status. Queue, connecting and the placeholder type show the row with empty
     * 16-size text. The listed error statuses show a localized text keyed by the status value,
     * except charsTooLong, which stays empty. Anything else hides the row. Each shown case clears
     * the click listener.
     */
    private void updateStatusText(AIStreamMsgEntity msgEntity) {
        final AIStreamStatusMsgEntity aiStreamStatusMsgEntity = msgEntity.getAiStreamStatusMsgEntity();
        final AIStreamStatus msgAiStreamStatus = getStreamStatus(aiStreamStatusMsgEntity);
        if (msgAiStreamStatus == AIStreamStatus.queue
                || msgAiStreamStatus == AIStreamStatus.connecting) {
            if (!showStatusLayout()) {
                return;
            }
            if (statusText != null) {
                statusText.setTextColor(statusText.getContext().getColor(R.color.v10_text_common_base_1));
                statusText.setTextSize(16F);
                statusText.setOnClickListener(null);
            }
            setStatusText("", false);
        } else if (msgAiStreamStatus == AIStreamStatus.error
                || msgAiStreamStatus == AIStreamStatus.throwAway
                || msgAiStreamStatus == AIStreamStatus.queueError
                || msgAiStreamStatus == AIStreamStatus.endByPeople
                || msgAiStreamStatus == AIStreamStatus.queueTimeError
                || msgAiStreamStatus == AIStreamStatus.charsTooLong) {
            if (!showStatusLayout()) {
                return;
            }
            if (statusText != null) {
                statusText.setTextColor(statusText.getContext().getColor(R.color.v10_text_common_base_1));
                statusText.setTextSize(16F);
                statusText.setOnClickListener(null);
            }
            if (msgAiStreamStatus == AIStreamStatus.charsTooLong) {
                setStatusText("", false);
            } else {
                final String key = "chat_ai_msg_status_" + msgAiStreamStatus.getValue();
                setStatusText(FlutterMultiLangModel.getTextByKey(key), false);
            }
        } else if (aiStreamStatusMsgEntity != null
                && aiStreamStatusMsgEntity.getAIStreamType() == AIStreamType.MSG_PLACE_HOLDER) {
            if (!showStatusLayout()) {
                return;
            }
            if (statusText != null) {
                statusText.setTextColor(statusText.getContext().getColor(R.color.v10_text_common_base_1));
                statusText.setTextSize(16F);
                statusText.setOnClickListener(null);
            }
            setStatusText("", false);
        } else {
            hideStatusLayout();
        }
    }

    /**
     * Checks isRunning, so animators cancelled on detach count as stopped, and the next start
     * rebuilds them.
     */
    private boolean isDotAnimating() {
        for (ObjectAnimator animator : dotAnimators) {
            if (animator != null && animator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    private void bindViews(View root) {
        if (root == null) {
            return;
        }
        this.statusLayout = root;
        statusText = root.findViewById(R.id.ai_stream_status_tv);
        loadingStatusText = root.findViewById(R.id.ai_stream_loading_status_tv);
        loadingDotsLayout = root.findViewById(R.id.ai_stream_loading_dots_layout);
        dot1View = root.findViewById(R.id.ai_stream_loading_dot_1);
        dot2View = root.findViewById(R.id.ai_stream_loading_dot_2);
        dot3View = root.findViewById(R.id.ai_stream_loading_dot_3);
    }

    /**
     * Unlike stopDotAnimations, this keeps the list and the alpha values, so resumeDotAnimations
     * can restart the same animators.
     */
    private void cancelDotAnimations() {
        for (ObjectAnimator animator : dotAnimators) {
            animator.cancel();
        }
    }

    /**
     * Inflates the stub once and binds the inflated row; returns false when there was neither a
     * stub nor a bound row.
     */
    private boolean ensureInflated() {
        if (statusLayout != null) {
            return true;
        }
        if (statusStub == null) {
            return false;
        }
        final View inflated = statusStub.inflate();
        bindViews(inflated);
        // The stub leaves the hierarchy on inflate, so it is dropped to keep inflate from running
        // twice.
        statusStub = null;
        attachWindowListener();
        return statusLayout != null;
    }

    private static void handleViewDetached(AIStreamStatusHolder holder) {
        holder.cancelDotAnimations();
    }

    private static void handleViewAttached(AIStreamStatusHolder holder) {
        holder.resumeDotAnimations();
    }

    /**
     * Returns the trimmed first capture group of the first footnote match. Empty content, no match
     * or a null group all give an empty string.
     */
    private String extractFootnoteText(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        final Matcher matcher = FootnoteIconPlugin.Companion.getFootnotePattern().matcher(content);
        if (matcher.find()) {
            final String footnote = matcher.group(1);
            return footnote == null ? "" : footnote.trim();
        }
        return "";
    }

    /**
     * Opens the full footnote list from the current foreground activity; the anchor view is not
     * used.
     */
    private static void openTraceSource(String footnoteText, View anchor) {
        ImUtils.jumpToAllMarkdownFootnotes(YzjFoundationEnv.getCurrentActivity(), footnoteText);
    }

    /**
     * Only the source-total line gets the left icon; every other call clears it.
     */
    private void setStatusText(@Nullable CharSequence text, boolean hasTotalIcon) {
        if (statusText == null) {
            return;
        }
        statusText.setText(text);
        final Drawable leftIcon = hasTotalIcon
                ? SkinManager.INSTANCE.getDrawable(R.drawable.icon_assistant_msg_source_total_all)
                : null;
        statusText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
    }

    /**
     * Stops the dots and hides the shimmer caption and the dots layout; the row itself keeps its
     * visibility.
     */
    private void resetStatus() {
        stopDotAnimations();
        if (loadingStatusText != null) {
            setShimmerText("");
        }
        if (loadingDotsLayout != null) {
            loadingDotsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Waits until 2 s after the send time before showing the dealing caption. Example: for a
     * message sent 500 ms ago, the caption stays hidden and appears after 1500 ms; for one sent 3
     * s ago, it appears at once. Relies on the caller having checked loadingStatusText.
     */
    private void showDealingStatus(AIStreamMsgEntity msgEntity) {
        final long sendTime = TimeUtil.toTimeMillis(msgEntity.sendTime);
        final long currentTime = System.currentTimeMillis();
        final long diff = currentTime - sendTime;
        final String dealingText = FlutterMultiLangModel.getTextByKey("dealing_im");
        if (diff < 2000L) {
            setShimmerText("");
            pendingStatusUpdate = () -> applyDelayedStatus(dealingText);
            loadingStatusText.postDelayed(pendingStatusUpdate, 2000L - diff);
        } else {
            setShimmerText(dealingText);
        }
    }

    /**
     * Skips the caption if the row is no longer attached; the stale reference is then left for the
     * next cancelPendingUpdate.
     */
    private void applyDelayedStatus(String text) {
        if (!loadingStatusText.isAttachedToWindow()) {
            return;
        }
        setShimmerText(text);
        pendingStatusUpdate = null;
    }

    private void resetAlpha(@Nullable View view) {
        if (view != null) {
            view.setAlpha(1f);
        }
    }

    /**
     * Returns whether the row exists and is now visible; callers abort their branch on false.
     */
    private boolean showStatusLayout() {
        if (!ensureInflated()) {
            return false;
        }
        if (statusLayout != null) {
            statusLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void hideStatusLayout() {
        if (statusLayout != null) {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the row's attach and detach events to the dot animators.
     */
    private void attachWindowListener() {
        if (statusLayout != null) {
            statusLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View view) {
                    handleViewAttached(AIStreamStatusHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View view) {
                    handleViewDetached(AIStreamStatusHolder.this);
                }
            });
        }
    }

    /**
     * Null when the message has no status entity; callers then treat the message as neither final
     * nor in progress.
     */
    public AIStreamStatus getStreamStatus(AIStreamStatusMsgEntity aiStreamStatusMsgEntity) {
        return aiStreamStatusMsgEntity == null ? null : aiStreamStatusMsgEntity.getStreamStatus();
    }

    /**
     * Queue is not counted as in progress, so a queued message with blank content gets the status
     * row instead of the dots.
     */
    public boolean isInProgress(@Nullable AIStreamStatus status) {
        return status == AIStreamStatus.connecting || status == AIStreamStatus.creating;
    }
}
