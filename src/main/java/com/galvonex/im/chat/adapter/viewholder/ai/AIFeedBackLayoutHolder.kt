/*
 * Binds the footer of an AI chat message: like/dislike icons, a copy button, a show-more control,
 * an AI-generated notice and a too-long notice. Child views are looked up once and kept as
 * nullable fields, so every setter does nothing for an id that the inflated layout lacks.
 * setActionsVisibility with a non-visible value reads the current copy, like and dislike
 * visibility, so it should run after bindFeedback has set them. Clicks report through
 * AIMarkdownMsgHolder, and votes go to the shared view model's markdown model.
 */
package com.galvonex.im.chat.adapter.viewholder.ai

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvenix.android.util.ActivityUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.dornemex.eas.eclite.model.helper.AIStreamType
import com.ocrm.im.R
import com.galvonex.core.MessageConstantCopy
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.chat.model.ChatShareViewModel
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.logsdk.YZJLog

/**
 * AI 消息反馈 View 的统一持有者。
 *
 * 负责反馈(点赞/点踩)、复制、查看更多(Show More)、AI 生成提示以及字数超限提示的 UI 绑定逻辑。
 */
class AIFeedBackLayoutHolder(view: View) {
    private val rootView: View = view

    /**
     * findViewById returns null when the layout has no such id, which is why every use below goes
     * through a safe call.
     */
    private val aiContentText: TextView? = view.findViewById(R.id.tv_content_generate_by_ai)
    private val tooLongTipText: TextView? = view.findViewById(R.id.mark_down_too_long_tip_tv)
    private val feedbackEmoLayout: View? = view.findViewById(R.id.mark_down_feedback_emo_layout)
    private val copyIcon: ImageView? = view.findViewById(R.id.mark_down_copy_iv)
    private val likesIcon: ImageView? = view.findViewById(R.id.mark_down_likes_iv)
    private val downvoteIcon: ImageView? = view.findViewById(R.id.mark_down_feed_iv)

    private val showMoreIcon: ImageView? = view.findViewById(R.id.mark_down_show_more_iv)
    private val showMoreText: TextView? = view.findViewById(R.id.mark_down_show_more_tv)

    /** 将点赞、点踩、复制图标统一设置为可见或隐藏 */
    fun setIconsVisibility(visibility: Int) {
        copyIcon?.visibility = visibility
        likesIcon?.visibility = visibility
        downvoteIcon?.visibility = visibility
    }

    // --- 查看更多 ---

    fun setShowMoreClickListener(listener: View.OnClickListener) {
        showMoreText?.setOnClickListener(listener)
        showMoreIcon?.setOnClickListener(listener)
    }

    /** 控制查看更多的显示；隐藏时若仍有操作按钮可见则保留占位 */
    fun setActionsVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            feedbackEmoLayout?.visibility = View.VISIBLE
            showMoreText?.visibility = View.VISIBLE
            showMoreIcon?.visibility = View.VISIBLE
        } else {
            // Only the three icons' visibility at this moment decides the result; the show-more
            // views themselves are not consulted.
            val isActionVisible = copyIcon?.visibility == View.VISIBLE
                    || likesIcon?.visibility == View.VISIBLE
                    || downvoteIcon?.visibility == View.VISIBLE
            // Example: copy VISIBLE and likes GONE gives INVISIBLE show-more views, and the
            // container keeps whatever visibility it already had.
            if (isActionVisible) {
                // 下方含可见按钮时，用 INVISIBLE 占位，保证底部高度不变。
                showMoreText?.visibility = View.INVISIBLE
                showMoreIcon?.visibility = View.INVISIBLE
            } else {
                // The container is collapsed only when none of its action icons is visible, so an
                // empty footer takes no height.
                showMoreText?.visibility = View.GONE
                showMoreIcon?.visibility = View.GONE
                feedbackEmoLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * The AI notice and the too-long notice are left untouched here.
     */
    fun hideAllViews() {
        feedbackEmoLayout?.visibility = View.GONE
        copyIcon?.visibility = View.GONE
        likesIcon?.visibility = View.GONE
        downvoteIcon?.visibility = View.GONE
        showMoreIcon?.visibility = View.GONE
        showMoreText?.visibility = View.GONE
    }

    // --- AI 生成提示 ---

    /** 流结束且为 Bot 或 AI 员工消息时，显示 AI 生成提示。 */
    fun updateGenerateTip(
        referenceData: ReferenceData,
        msgEntity: TextMsgEntity,
        fragment: Fragment?,
    ) {
        // Outside a ChatFragment the AI notice is always hidden, whatever the message type.
        if (fragment !is ChatFragment) {
            aiContentText?.visibility = View.GONE
            return
        }

        // For a non-stream entity the notice keeps whatever visibility the view already had.
        if (msgEntity is AIStreamMsgEntity) {
            val status = msgEntity.streamStatus
            // Any status whose value is at or above end's value counts as finished; a null status
            // hides the notice.
            if (status != null && status.value >= AIStreamStatus.end.value ) {
                // A bot-prefixed sender skips the person lookup; otherwise an unknown person
                // counts as not AI.
                val isBotMsg = MessageConstantCopy.isBotPrefixed(msgEntity.fromUserId)
                val personDetail =
                    if (isBotMsg) null else referenceData.getPersonDetail(msgEntity.fromUserId)
                val isAIMsg =
                    if (isBotMsg) true else personDetail != null && personDetail.isAiEmp

                aiContentText?.visibility = if (isAIMsg) View.VISIBLE else View.GONE
            } else {
                aiContentText?.visibility = View.GONE
            }
        }
    }

    // --- 复制 ---

    fun bindCopyAction(
        referenceData: ReferenceData,
        entity: TextMsgEntity,
        activity: Activity,
        chatShareVModel: ChatShareViewModel?,
        fragment: Fragment?,
    ) {
        copyIcon?.setImageResource(R.drawable.ic_msg_copy_light)
        copyIcon?.tag = System.currentTimeMillis()
        // After a click the icon stays in its copied state until the fragment resets it. Outside a
        // ChatFragment it is restored only by the next bind at the first line of this method.
        copyIcon?.setOnClickListener { view ->
            copyIcon?.setImageResource(R.drawable.ic_msg_copied_light)
            ActivityUtils.copyToClipboard(
                activity,
                AIMarkdownMsgHolder.resolveContent(chatShareVModel, entity)
            )
            AIMarkdownMsgHolder.reportFeedback(referenceData, entity, "复制")
            (fragment as? ChatFragment)?.scheduleImageReset(entity.msgId, copyIcon)
        }
    }

    // --- 字数超限提示 ---

    /** 流状态为 charsTooLong 时显示字数超限提示，否则隐藏。 */
    fun updateTooLongTipVisibility(msgEntity: TextMsgEntity) {
        // This is an exact match, unlike the at-or-above-end check used for the AI notice.
        if (msgEntity is AIStreamMsgEntity &&
            msgEntity.streamStatus == AIStreamStatus.charsTooLong
        ) {
            tooLongTipText?.visibility = View.VISIBLE
        } else {
            tooLongTipText?.visibility = View.GONE
        }
    }

    // --- 点赞/点踩 ---

    /**
     * 根据消息来源决定是否显示点赞/点踩，并设置初始图标状态和点击监听。
     * 满足以下条件之一才显示：Bot 消息或 AI 员工消息。
     */
    fun bindFeedback(
        referenceData: ReferenceData?,
        entity: TextMsgEntity,
        chatShareVModel: ChatShareViewModel?,
    ) {
        // Markdown 流应当在生成结束后才展示反馈区域。
        if (shouldHideFeedback(entity)) {
            // Hides only the icons; the container stays as it was until setActionsVisibility or
            // hideAllViews runs.
            setFeedbackVisibility(entity, View.GONE)
            return
        }

        val isBot = MessageConstantCopy.isBotPrefixed(entity.fromUserId)
        val person = if (isBot) null else referenceData?.getPersonDetail(entity.fromUserId)

        // Elvis binds tighter than ||, so a null referenceData or a missing person reads as false
        // unless the sender is a bot.
        val isAiEmp = isBot || person?.isAiEmp ?: false
        if (!isAiEmp) {
            setFeedbackVisibility(entity, View.GONE)
            return
        }

        setFeedbackVisibility(entity, View.VISIBLE)

        var hasLike = false
        var hasDislike = false
        val quickExprs = entity?.streamQuickExprs
        quickExprs?.let { expres ->
            for (iexpr in expres) {
                // The loop stops at the first like or dislike by the current user, so at most one
                // flag is set. Example: the user's expressions [赞] then [踩] give hasLike true and
                // hasDislike false.
                if (iexpr.personId != null && iexpr.personId == Me.get().id) {
                    if ("[赞]" == iexpr.expr && Me.get().id == iexpr.personId) {
                        YZJLog.error("im-chat", "markdown 赞 表情设置")
                        hasLike = true
                        break
                    } else if ("[踩]" == iexpr.expr && Me.get().id == iexpr.personId) {
                        YZJLog.error("im-chat", "markdown 踩 表情设置")
                        hasDislike = true
                        break
                    }
                }
            }
        }

        // 恢复用户已有的点赞/点踩状态。
        if (hasLike) {
            // Both drawables are assigned on every bind, so a reused view never keeps another
            // message's vote state.
            likesIcon?.setImageResource(R.drawable.ic_msg_upvoted_light)
        } else {
            likesIcon?.setImageResource(R.drawable.ic_msg_upvote_light)
        }
        if (hasDislike) {
            downvoteIcon?.setImageResource(R.drawable.ic_msg_downvoted_light)
        } else {
            downvoteIcon?.setImageResource(R.drawable.ic_msg_downvote_light)
        }

        // The listener changes no drawable itself. Only a non-null view model with a stream entity
        // toggles the vote; otherwise only the report runs.
        likesIcon?.setOnClickListener { view ->
            AIMarkdownMsgHolder.reportFeedback(referenceData, entity, "喜欢")
            if (chatShareVModel != null && entity is AIStreamMsgEntity) {
                chatShareVModel.markdownModel.toggleFirstVote(entity)
            }
        }

        downvoteIcon?.setOnClickListener { view ->
            AIMarkdownMsgHolder.reportFeedback(referenceData, entity, "不喜欢")
            if (chatShareVModel != null && entity is AIStreamMsgEntity) {
                chatShareVModel.markdownModel.toggleSecondVote(entity)
            }
        }
    }

    /**
     * Callers pass VISIBLE or GONE. GONE never collapses feedbackEmoLayout.
     */
    private fun setFeedbackVisibility(entity: TextMsgEntity, visibility: Int) {
        if (visibility == View.VISIBLE) {
            feedbackEmoLayout?.visibility = View.VISIBLE
        }

        // The copy icon is touched only for stream entities, and it shows only when visible is
        // requested and the stream type allows copying.
        if (entity is AIStreamMsgEntity) {
            if (visibility == View.VISIBLE && AIStreamType.isCanCopy(entity)) {
                copyIcon?.visibility = View.VISIBLE
            } else {
                copyIcon?.visibility = View.GONE
            }
        }

        // The two vote icons always share the same visibility.
        likesIcon?.visibility = visibility
        downvoteIcon?.visibility = visibility
    }

    private fun shouldHideFeedback(entity: TextMsgEntity): Boolean {
        // Any entity that is not a stream message always hides feedback.
        val streamEntity = entity as? AIStreamMsgEntity ?: return true
        return when (streamEntity.aiStreamStatusMsgEntity.aiStreamType) {
            // Markdown-family streams hide feedback only while creating, so end, too-long and
            // other statuses show it.
            AIStreamType.MSG_MARKDOWN,
            AIStreamType.MSG_MD_IMAGE,
            AIStreamType.MSG_MD_VIDEO,
            AIStreamType.MSG_MD_FILE,
            -> streamEntity.streamStatus == AIStreamStatus.creating

            // Card and FAQ streams show feedback in every status, including while creating; any
            // other stream type hides it.
            AIStreamType.MSG_CARD,
            AIStreamType.MSG_FAQ,
            -> false

            else -> true
        }
    }
}
