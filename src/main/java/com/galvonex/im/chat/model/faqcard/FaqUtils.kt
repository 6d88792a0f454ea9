/*
 * Turns FAQ answer responses into FaqResponseData and handles taps on the parts of an FAQ card.
 * Parsing takes two passes: the outer JSON carries the answer as a string, which is parsed again,
 * and any JSONException is logged and turned into null. Each click handler gets a FaqViewBuilder,
 * which supplies the activity, the message entity and the share view model. A handler either opens
 * a URL through openScheme, starts the image viewer or a light app, or sends text back into the
 * chat through forwardToChat. Most handlers return at once when the ContentType is null.
 */
package com.galvonex.im.chat.model.faqcard

import android.os.Bundle
import android.text.TextUtils
import com.melvenix.android.ui.activity.MultiImagesFrameActivity
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.FileUtils
import com.melvenix.android.util.MtpReportUtil
import com.melvenix.android.util.SchemeUtil
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.im.chat.model.faqcard.builder.FaqViewBuilder
import com.galvonex.im.chat.model.faqcard.model.ContentType
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.ui.LightAppUIHelper
import org.json.JSONException
import org.json.JSONObject
import ru.truba.touchgallery.bean.Picture

object FaqUtils {
    /**
     * 解析FAQ返回的JSON数据
     */
    fun parseAnswerResponse(jsonResponse: String): FaqResponseData? {
        try {
            // 1. 解析 JSON 响应数据
            val jsonObj = JSONObject(jsonResponse)
            // optString gives an empty string when "answer" is absent, so parseFaqData then fails
            // on the empty text and returns null rather than a half-filled object.
            val answerString = jsonObj.optString("answer")
            return parseFaqData(answerString)
        } catch (e: JSONException) {
            YZJLog.error("im-chat", "❌ 解析 FAQ JSON 响应失败: ${e.message}")
            return null
        }
    }

    /**
     * 解析完整的JSON数据
     */
    private fun parseFaqData(content: String): FaqResponseData? {
        try {
            // Any field that is missing becomes an empty string, and a missing confidence becomes
            // 0.0. Only text that is not a JSON object fails, which means callers must check the
            // strings themselves.
            val jsonObj = JSONObject(content)
            val code = jsonObj.optString("code")
            val msg = jsonObj.optString("msg")
            val recordId = jsonObj.optString("recordId")
            val answerType = jsonObj.optString("answerType")
            val answerContent = jsonObj.optString("content")
            val similarSpeech = jsonObj.optString("similarSpeech")
            val standardQuestion = jsonObj.optString("standardQuestion")
            val confidence = jsonObj.optDouble("confidence", 0.0)
            val intent = jsonObj.optString("intent")

            return FaqResponseData(
                code = code,
                msg = msg,
                recordId = recordId,
                answerType = answerType,
                content = answerContent,
                similarSpeech = similarSpeech,
                standardQuestion = standardQuestion,
                confidence = confidence,
                intent = intent
            )
        } catch (e: JSONException) {
            YZJLog.error("im-chat", "❌ 解析完整 FAQ JSON 响应失败: ${e.message}")
            return null
        }
    }

    /**
     * 处理链接点击事件
     */
    fun onLinkClick(faqViewBuilder: FaqViewBuilder, linkText: String) {
        // The link text itself is used as the URL, so it is logged twice and handed to SchemeUtil
        // unchanged.
        YZJLog.error("im-chat", "点击链接: $linkText, URL: $linkText")
        // 跳转逻辑
        openScheme(faqViewBuilder, linkText)
    }

    /**
     * 点击图片按钮
     */
    fun onImageClick(faqViewBuilder: FaqViewBuilder, type: ContentType?) {
        if (type == null) {
            return
        }
        YZJLog.error("im-chat", "点击了图片: ${type.text}, src: ${type.value}")
        val bundle = Bundle()

        //图片文件
        val pictures = ArrayList<Picture>()
        // The viewer gets one picture that uses type.value for both the thumbnail and the
        // original.
        val picture = Picture()
        picture.thumbnail_pic = type.value
        picture.original_pic = type.value
        // bmiddle_pic is read only when type.value is empty, because original_pic was just set
        // from it.
        val extension = FileUtils.getFileExtension(
            if (TextUtils.isEmpty(picture.original_pic)) picture.bmiddle_pic else picture.original_pic
        )
        // For example, "a.png" gives the extension "png" and maps to "image/jpg". An unknown
        // extension or no extension leaves contentType empty.
        when {
            "jpg" == extension || "png" == extension -> picture.contentType = "image/jpg"
            "gif" == extension -> picture.contentType = "image/gif"
            else -> picture.contentType = ""
        }
        pictures.add(picture)
        bundle.putSerializable("pictures", pictures)
        bundle.putBoolean("extra_from_js_bridge", true)
        bundle.putBoolean("extra_read_only", false)
        // The picture sits at index 0 of a one-element list, so position 0 opens it.
        bundle.putInt("click_positon", 0)
        bundle.putString("extra_from_from_where", "faq")
        ActivityIntentTools.startActivityWithBundle(faqViewBuilder.activity, MultiImagesFrameActivity::class.java, bundle)
    }


    /**
     * 点击轻应用按钮
     */
    fun onLightAppClick(faqViewBuilder: FaqViewBuilder, type: ContentType?) {
        if (type == null) {
            return
        }
        YZJLog.error("im-chat", "点击了轻应用按钮: ${type.text}, jump: ${type.value}, url: ${type.url}")
        // Only type "7" (light app) and "8" (external link) are handled. Any other value makes
        // the click a no-op.
        if ("7" == type.type) {
            //打开轻应用
            LightAppUIHelper.startWebWithUrl(faqViewBuilder.activity, type.value, type.url)
        } else if ("8" == type.type) {
            //打开外部链接
            openScheme(faqViewBuilder, type.value)
        }
    }

    /**
     * 点击带标题的链接
     */
    fun onLinkWithTitleClick(faqViewBuilder: FaqViewBuilder, type: ContentType?, linkText: String, title: String) {
        // type is ignored and the title is only logged. The link text, not a URL, is what gets
        // sent to the chat.
        YZJLog.error("im-chat", "点击链接: $linkText, title: $title")
        forwardToChat(faqViewBuilder, linkText)
    }

    /**
     * 点击link
     */
    fun onJumpLinkClick(faqViewBuilder: FaqViewBuilder, type: ContentType?) {
        if (type == null) {
            return
        }
        val clickType: String = type.clickType
        YZJLog.error("im-chat", "点击link: ${type.text}, submit: ${type.value}, clickType: $clickType")
        // Only clickType "2" opens value as a link. Any other value, empty included, sends value
        // to the chat as a question.
        if ("2" == clickType) {
            //点击跳转
            YZJLog.error("im-chat", "点击跳转: ${type.text}, submit: ${type.value}")
            val value: String = type.value
            openScheme(faqViewBuilder, value)
        } else {
            //点击提问
            forwardToChat(faqViewBuilder, type.value)
        }
    }

    /**
     * 多端链接
     */
    fun onMultiEndLinkClick(faqViewBuilder: FaqViewBuilder, type: ContentType?) {
        if (type == null) {
            return
        }
        YZJLog.error("im-chat", "点击了多端链接: ${type.text}, pcUrl: ${type.pcUrl}, mobileUrl: ${type.mobileUrl}")
        // An empty mobileUrl counts as a link that works only on PC. The page that opens is
        // type.value, not mobileUrl.
        if (!TextUtils.isEmpty(type.mobileUrl)) {
            //mobileUrl非空时打开移动端页面
            openScheme(faqViewBuilder, type.value)
        } else {
            //mobileUrl为空打开pc提示
            ToastUtils.showShortToastText(
                faqViewBuilder.activity,
                FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null)
            )
            // The report uses pcUrl and an empty first argument, so nothing is opened in this
            // branch.
            MtpReportUtil.reportPcAccessError("", type.pcUrl, "会话消息", "TT识别拦截", "仅支持PC端访问")
        }
    }

    /**
     * 点击服务台链接，以其标题发送提问
     */
    fun onServiceLinkClick(faqViewBuilder: FaqViewBuilder, type: ContentType?) {
        if (type == null) {
            return
        }
        YZJLog.error("im-chat", "点击了服务台链接: ${type.text}, code: ${type.value}")
        // The shown text (the title) is sent rather than type.value.
        forwardToChat(faqViewBuilder, type.text)
    }

    /**
     * 打开链接
     */
    private fun openScheme(builder: FaqViewBuilder, url: String) {
        // A null third argument is passed for every link opened from an FAQ card.
        SchemeUtil.handleScheme(builder.activity, url, null)
    }

    /**
     * 发送聊天
     */
    private fun forwardToChat(builder: FaqViewBuilder, forwardText: String) {
        // A message carrying a forwardPersonName was forwarded from someone else, so taps on its
        // card send nothing. This covers every path that sends text into the chat.
        if (!TextUtils.isEmpty(builder.msgEntity.forwardPersonName)) {
            // 转发来的消息不再发送
            return
        }
        // The text goes to the message's fromUserId, which is the sender of the FAQ card.
        builder.shareViewModel.sendShareText(builder.msgEntity.fromUserId, forwardText)
    }
}
