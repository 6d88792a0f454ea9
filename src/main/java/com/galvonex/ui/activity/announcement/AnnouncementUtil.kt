/*
 * Builds clickable announcement text. createMarkedText turns the text into a SpannableString with
 * expressions and highlight spans for the mark blocks. In that text, clicks do something only for
 * the "linkindentify" type, which opens a web page, handles a scheme or shows a toast. linkifyText
 * takes a SpannableString, such as the one createMarkedText returns, and finds web URLs with a
 * pattern. It attaches a click span to each URL and sets the result on the TextView.
 */
package com.galvonex.ui.activity.announcement

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.MtpReportUtil
import com.melvenix.android.util.SchemeUtil
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.WebPattern
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.listener.TextMsgListener
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder
import com.galvonex.utils.ImExpressionUtilCore
import com.galvonex.utils.MarkBlock
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import java.util.Locale

fun linkifyText(
    context: Context, textView: TextView, spannableString: SpannableString, linkColor: Int, isBlack: Boolean, shouldSave: Boolean) {
    // The spans go on a copy, so the input is not changed. The matcher scans the original text,
    // and because the copy has the same characters, its offsets line up with the copy.
    var spannedWithLinks = SpannableStringBuilder(spannableString)
    val matcher = WebPattern.WEB_URL.matcher(spannableString)
    // This local function is passed as a reference to each span. It captures context and isBlack
    // for when a link is clicked.
    fun openLink(web: String) {
        ActivityUtils.openChatOrLightApp(context, web, null, isBlack)
    }
    while (matcher.find()) {
        var web: String = matcher.group()
        // Links without a scheme open as https
        if (!web.uppercase(Locale.getDefault()).startsWith("HTTP://") && !web.uppercase(Locale.getDefault()).startsWith("HTTPS://"))
            web = "https://$web"
        var span: HightLightTaskClickSpan =
            HightLightTaskClickSpan(web, ContextCompat.getColor(context, linkColor), ::openLink, true, shouldSave)
        spannedWithLinks.setSpan(span, matcher.start(), matcher.end(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    textView.text = spannedWithLinks
}

fun createMarkedText(context: Context, textContent: String, textView: TextView, markBlocks: List<MarkBlock>?): SpannableString {
    // A null or empty list skips expression processing and returns the plain text as a span.
    if (markBlocks.isNullOrEmpty()) {
        return SpannableString(textContent);
    }
    // Only onMarkBlockClick does anything; every other callback is left empty.
    var textMsgCallBack = object : TextMsgListener.TextMsgCallBack {
        override fun onMarkBlockClick(
            type: String,
            markBlock: MarkBlock,
            originUrl: String,
            relatedContact: Boolean
        ) {
            // Click types other than "linkindentify" are ignored.
            if (type == "linkindentify") {
                // A block with an empty urlmb cannot be opened here. It shows a toast and reports
                // the failure with the block's appid and urlpc.
                if (TextUtils.isEmpty(markBlock.urlmb)) {
                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                    MtpReportUtil.reportPcAccessError(markBlock.appid, markBlock.urlpc, "会话消息", "TT识别拦截", "仅支持PC端访问");
                } else if (!TextUtils.isEmpty(markBlock.urlmb)
                        && (markBlock.urlmb!!.startsWith("https://") || markBlock.urlmb!!.startsWith("http://"))) {
                    // An http or https urlmb opens as a web page, with the block's appid passed
                    // along.
                    LightAppUIHelper.openWeb(
                        context, WebParams.Builder()
                            .setUrlParams(markBlock.urlmb)
                            .setAppId(markBlock.appid)
                    )
                } else {
                    // A non-empty urlmb that is not http(s) is handed to the scheme handler
                    // instead.
                    SchemeUtil.handleScheme(context, markBlock.urlmb, null)
                }
            }
        }

        override fun handleAtMention(text: String, title: String) {

        }

        override fun onRecMsgClick(messageItem: RecMessageItem) {
        }

        override fun onImageClick(item: RecMessageItem, clickFileId: String) {
        }

        override fun onWikiClick(wikiUrl: String?) {
        }

        override fun onHighlightClick(
            type: String,
            data: String,
            isAnnouncement: Boolean,
            msgEntity: RecMessageItem,
        ) {
        }

        override fun sendTextMsg(text: String) {

        }

        override fun showCallDialog(phone: String) {

        }

        override fun onMsgItemSelected(item: RecMessageItem, view: View, highLightText: String) {

        }
    };
    val expressionSpnn =
        ImExpressionUtilCore.makeExpressionText(context, textView, textContent, markBlocks, false, null, null);
    // Adds the highlight spans in place on the expression text, using the blue color and this
    // callback for clicks.
    TextMsgHolder.applyHighlightSpans(expressionSpnn,
        R.color.v10_blue_common_3, null, textMsgCallBack, markBlocks);
    // The non-null assertion throws if makeExpressionText returned null.
    return expressionSpnn!!;
}
