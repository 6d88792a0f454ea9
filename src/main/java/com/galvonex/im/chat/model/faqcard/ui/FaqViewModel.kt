package com.galvonex.im.chat.model.faqcard.ui

import android.app.Activity
import android.content.Context
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.im.chat.model.ChatShareViewModel
import com.galvonex.im.chat.model.faqcard.FaqUtils
import com.galvonex.im.chat.model.faqcard.builder.FaqViewBuilder
import com.galvonex.im.chat.model.faqcard.parser.ContentParser
import com.galvonex.im.chat.view.YZJTextView

/**
 * Renders FAQ answers of one chat screen into their text views. The parsed content blocks are
 * kept per message, so rebinding a row does not parse the same answer again.
 */
class FaqViewModel {
    private var context: Context? = null
    private var shareViewModel: ChatShareViewModel? = null
    private val parser = ContentParser()

    /** 已解析的内容块：msgId -> (原始内容, 内容块) */
    private val elementsCache = HashMap<String, Pair<String, List<Any>>>()

    fun init(context: Context, shareViewModel: ChatShareViewModel) {
        this.context = context
        this.shareViewModel = shareViewModel
        elementsCache.clear()
    }

    /**
     * 将 FAQ 回复解析为内容块并渲染到 [textView]。回复不是 FAQ JSON 时按原文解析。
     */
    fun bindFaqView(
        activity: Activity,
        textView: YZJTextView,
        chatShareViewModel: ChatShareViewModel?,
        msg: TextMsgEntity,
        content: String?,
        maxWidth: Int,
        position: Int
    ) {
        val raw = content.orEmpty()
        val message = FaqUtils.parseAnswerResponse(raw)?.content ?: raw
        val key = msg.msgId ?: position.toString()
        val cached = elementsCache[key]
        val elements = if (cached != null && cached.first == raw) {
            cached.second
        } else {
            parser.parseContent(message).also { elementsCache[key] = Pair(raw, it) }
        }
        val builder = FaqViewBuilder(activity, chatShareViewModel ?: shareViewModel, msg)
        builder.textView = textView
        builder.maxWidth = maxWidth
        textView.text = builder.buildContent(elements, message, maxWidth)
    }
}
