/*
 * Renders a BPM card inside a chat row. The init block gets a ChatShareViewModel scoped to the
 * fragment, or else to the activity if it is a FragmentActivity. bind then parses the entity,
 * styles the row background for the current theme and asks that view model's bpmCardViewModel for
 * the card view. setContentView places that view as the only child of the row. If no view model
 * was obtained, the card view is null and the row is left empty.
 */
package com.galvonex.im.chat.adapter.viewholder

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.base.BaseFragment
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.data.ContentHolder
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.listener.MsgListenerManager
import com.galvonex.im.chat.adapter.listener.TextMsgListener
import com.galvonex.im.chat.entity.BpmCardMsgEntity
import com.galvonex.im.chat.model.ChatShareViewModel
import com.galvonex.logsdk.YZJLog

/**
 * Desc ：BPM 卡片消息
 */
class BpmCardMsgHolder(
    private val activity: Activity,
    private val fragment: BaseFragment?,
    contentView: View,
    back: TextMsgListener.TextMsgCallBack?,
    private val position: Int,
    manager: MsgListenerManager?
) : ContentHolder(contentView) {

    private val tag = "BpmCardMsgHolder"

    /**
     * Stays null when there is no fragment and the activity is not a FragmentActivity, which makes
     * every bind fall back to an empty row.
     */
    private var shareViewModel: ChatShareViewModel? = null
    private var msgEntity: BpmCardMsgEntity? = null

    init {
        if (fragment != null) {
            shareViewModel = ViewModelProvider(fragment).get(ChatShareViewModel::class.java)
        } else {
            if (activity is FragmentActivity) {
                shareViewModel = ViewModelProvider(activity).get(ChatShareViewModel::class.java)
            }
        }
    }

    private fun setContentView(view: View?, bodyClazz: String?) {
        // itemView is the LinearLayout built by BpmCardMsgProvider, so the cast holds for holders
        // created there.
        val content = itemView as ViewGroup
        content.removeAllViews()
        view?.apply {
            (parent as? ViewGroup)?.removeView(this)
            content.addView(this, -1, -2)
        }
    }

    /**
     * 绑定卡片数据，设置背景并加载卡片视图
     */
    fun bind(
        holder: BpmCardMsgHolder,
        entity: BpmCardMsgEntity,
        data: ReferenceData?,
        showRefDataView: Boolean,
        position: Int
    ) {
        YZJLog.debug(tag, "[BPM卡片] 进入聊天窗口，开始绑定数据 - msgId: ${entity.msgId}, pos: $position")

        holder.itemView.tag = entity
        msgEntity = entity

        // 解析卡片参数
        YZJLog.debug(tag, "[BPM卡片] 解析卡片参数")
        entity.parseParam()

        // 设置内容视图宽度占满父布局
        val lp = itemView.layoutParams
        lp.width = -1
        itemView.layoutParams = lp

        // 设置消息背景
        val skinManager = SkinManager
        if (skinManager.isLightTheme()) {
            // Uses the side fixed at construction, not the position argument of bind; -1 marks the
            // other party's message.
            if (this.position == -1) {
                // 对方消息
                itemView.setBackgroundResource(skinManager.resolveResourceId(R.drawable.selector_msg_bubble_left_text))
            } else {
                // 自己消息
                itemView.setBackgroundResource(skinManager.resolveResourceId(R.drawable.selector_msg_bubble_right_text))
            }
        } else {
            // 12dp converted to pixels, e.g. 36px at density 3.
            val radius = itemView.context.resources.displayMetrics.density * 12.0f
            // 设置圆角背景
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = radius
            gradientDrawable.setColor(skinManager.getColor(R.color.bpm_card_bg))
            itemView.background = gradientDrawable
            // 取消气泡背景
            frameHolder?.bubbleView?.setBackgroundResource(0)
        }

        // 清除内边距
        itemView.setPadding(0, 0, 0, 0)
        if (data != null) {
            itemView.setOnLongClickListener(data.longClickListener)
        }

        // 初始化卡片视图
        YZJLog.debug(tag, "[BPM卡片] 初始化卡片视图 - msgId: ${entity.msgId}")
        // Returns null both when the view model is missing and when the card cannot be built; both
        // cases reach the same empty-row branch below.
        val view = shareViewModel?.bpmCardViewModel?.getCardView(entity, activity, fragment, position, false)

        // On failure the old card content is cleared, because setContentView removes all views
        // even when no view is given.
        if (view != null) {
            YZJLog.debug(tag, "[BPM卡片] 卡片视图初始化成功，设置渲染视图")
            setContentView(view, "")
        } else {
            YZJLog.error(tag, "[BPM卡片] 卡片视图初始化失败")
            setContentView(null, "")
        }

        YZJLog.debug(tag, "[BPM卡片] 数据绑定完成 - msgId: ${entity.msgId}")
    }

}
