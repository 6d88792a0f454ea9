/*
 * Renders a one-view text summary of forwarded messages and an optional arrow that calls the
 * content callback when tapped. bind chooses the summary text. In group mode it uses a one-by-one
 * label with a message count, or a chat-record label plus a name. Otherwise it uses buildMultiText
 * for several items or buildText for one. The chosen text is stripped of markdown and passed to
 * showText, which adds emoji and highlight spans and ellipsizes to the current width. showText
 * runs again on every layout change. createView must run before bind, and setGroupInfo must run
 * before bind for group mode to take effect.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.style.IContentCallBack;
import com.galvonex.im.forward.style.IForwardContentStyle;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发内容样式
 *
 */

public class TextContentStyle implements IForwardContentStyle {
    /**
     * Receives ellipsized text for the width passed in showText.
     */
    private EllipsizedMultilineTextView textView;
    private View arrowView;
    private View contentLayout;

    /**
     * Read at click time, so a tap while it is null does nothing.
     */
    private IContentCallBack callBack;
    private boolean isGroupMode;
    private String groupId;

    @Override
    public void setCallBack(IContentCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void bind(final List<SendMessageItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        final SendMessageItem item = items.get(0);
        SpannableString text;
        // Group mode needs both the flag and a non-empty id; otherwise the per-message summary
        // below is used.
        if (isGroupMode && !TextUtils.isEmpty(groupId)) {
            // Group summaries are always limited to one line.
            textView.setMaxLines(1);
            // 逐条转发
            if (item.forwardType == 100) {
                String type = "[" + FlutterMultiLangModel.getFormattedText("one_by_one_forward", null) + "]";
                // The count is items.size(); for example, 5 items fill the total-messages text
                // with 5.
                String count = FlutterMultiLangModel.getFormattedArgs("total_x_msgs", null, items.size());
                String msgType = type + count;
                text = new SpannableString(msgType);
            } else {
                String msgType = MessageConstant.chatRecord;
                // When the group is not in the cache, the summary is just the chat-record label.
                Group group = Cache.loadGroupById(groupId);
                if (group != null) {
                    // 单聊
                    if (group.groupType == 1) {
                        // The format takes two arguments, the group's name and the current user's
                        // name.
                        String spacilString = String.format(FlutterMultiLangModel.getFormattedText("forward_from_single_chat", null), group.groupName, Me.get().name);
                        msgType = msgType + spacilString;
                    } else {
                        String groupNamge = group.groupName;
                        msgType = msgType + groupNamge;
                    }
                }
                text = new SpannableString(msgType);
            }
        } else {
            if (items.size() > 1) {
                String msgType = buildMultiText(items);
                text = new SpannableString(msgType);
            } else {
                text = buildText(item);
            }
        }
        // buildText returns null for a malformed param; that becomes an empty string, and the
        // empty check below then skips all rendering.
        String displayText = RichMarkdownShowController.markdownToPlainText(text == null ? "" : text.toString());
        final SpannableString forwardText = new SpannableString(displayText) ;
        if (!TextUtils.isEmpty(forwardText.toString())) {
            // A single message of type 2 keeps several lines. Its line count exists only after
            // layout, which is why the check is posted.
            if (items.size() <= 1 && item.msgType == 2) {
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The arrow and tap handler appear only when the text reaches three or
                        // more lines.
                        if (textView.getLineCount() < 3) {
                            return;
                        }
                        arrowView.setVisibility(View.VISIBLE);
                        contentLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (callBack != null) {
                                    callBack.onCallBack();
                                }

                            }
                        });
                    }
                });

            } else {
                textView.setMaxLines(1);
                // In every other case, the arrow appears only for text longer than 30 characters
                // while strong reminding is on.
                if (forwardText.length() > 30 && ChatReminderHelper.INSTANCE.isStrongReminding()) {
                    arrowView.setVisibility(View.VISIBLE);
                    contentLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (callBack != null) {
                                callBack.onCallBack();
                            }

                        }
                    });
                }
            }

            showText(forwardText, item);

            // Before the first layout, the width can be zero, so showText is repeated once the
            // real width is known.
            textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    showText(forwardText, item);
                }
            });
        }

    }

    /**
     * 创建视图
     *
     * @param context       上下文
     * @param contentLayout 视图
     */
    @Override
    public void createView(Context context, FrameLayout contentLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View child = DataBindingUtil.inflate(inflater, R.layout.forward_text_content, contentLayout, true).getRoot();
        textView = child.findViewById(R.id.forward_content_item);
        arrowView = child.findViewById(R.id.arrow);
        this.contentLayout = child.findViewById(R.id.content_text_layout);

    }

    @Override
    public void setGroupInfo(boolean isGroupMode, String groupId) {
        this.isGroupMode = isGroupMode;
        this.groupId = groupId;
    }

    /**
     * Returns null when the param is not valid JSON. An empty param, or the literal string "null",
     * becomes an empty object, so every optString below yields an empty string.
     */
    private SpannableString buildText(SendMessageItem item) {
        SpannableString text = null;
        try {
            JSONObject o;
            if (!TextUtils.isEmpty(item.param) && !"null".equals(item.param)) {
                o = new JSONObject(item.param);
            } else {
                o = new JSONObject();
            }
            String content = null;
            switch (item.msgType) {
                case 7: {
                    String appName;
                    // The generic link label is used when appName is missing or empty.
                    if (TextUtils.isEmpty(o.optString("appName"))) {
                        appName = FlutterMultiLangModel.getFormattedText("forward_link", null);
                    } else {
                        appName = o.optString("appName");
                    }
                    String linkAppName = appName;
                    // When the app name equals the personal-card label, the text uses localPath,
                    // or the param's title if localPath is empty. Otherwise it uses item.content.
                    if (TextUtils.equals(linkAppName, FlutterMultiLangModel.getFormattedText("user_info_personal_card", null))) {
                        content = "[" + linkAppName + "]" + (TextUtils.isEmpty(item.localPath) ? o.optString("title") : item.localPath);
                    } else {
                        content = "[" + linkAppName + "]" + item.content;
                    }

                    text = new SpannableString(content);
                }
                break;
                case 8:
                    content = MessageConstant.fileMessage;
                    // The file name comes from name when there is no uri, and from uriName
                    // otherwise.
                    if (TextUtils.isEmpty(o.optString("uri"))) {
                        content += o.optString("name");
                    } else {
                        content += o.optString("uriName");
                    }
                    final String ext = o.optString("ext");
                    text = new SpannableString(content);
                    // An image extension, mp4 or mov replaces the file text with a fixed label;
                    // for example, ext mov yields the video label.
                    if (ImageUitls.isImageFile(ext)) {
                        text = new SpannableString(MessageConstant.gifContent);
                    } else if ("mp4".equals(ext) || "mov".equals(ext)) {
                        text = new SpannableString(MessageConstant.textVideo);
                    }
                    break;
                case 16:
                    // Content and title are joined without a separator.
                    content = item.content + o.optString("title");
                    text = new SpannableString(content);
                    break;
                case 30:
                    // The count comes from countFiles, which is 0 when the param is empty.
                    content = String.format(FlutterMultiLangModel.getFormattedText("forward_multi_alone", null), countFiles(item));
                    text = new SpannableString(content);
                    break;
                default:
                    content = item.content;
                    // A non-empty entry for the current language code in contentBundle replaces
                    // item.content.
                    JSONObject contentBundle = o.optJSONObject("contentBundle");
                    if (contentBundle != null) {
                        final String languageCode = AppLanguageManager.getLanguageCode();
                        if (!"".equals(contentBundle.optString(languageCode))) {
                            content = contentBundle.optString(languageCode);
                        }
                    }
                    // Mark blocks are parsed once and stored on the item, so showText reuses them.
                    if (item.markBlocks == null || item.markBlocks.isEmpty()) {
                        item.markBlocks = MarkBlockHelper.parseMarkBlocks(item.param);
                    }
                    if (!TextUtils.isEmpty(item.forwardPersonName)) {
                        text = ImExpressionUtilCore.makeExpressionTextWithPrefixFlags(MelvenixApplication.getContext(),
                                null, content, item.forwardPersonName + ":", false, item.markBlocks, true, false);
                    } else {
                        text = ImExpressionUtilCore.makeExpressionTextWithPrefixFlags(MelvenixApplication.getContext(),
                                null, content, "", false, item.markBlocks, true, false);
                    }
                    // For a rich markdown param, this plain-text version with the optional name
                    // prefix replaces the expression text built above.
                    if (item.content != null && RecMessageItemTransformer.isRichMarkdownParseParam(item.param)) {  //讲markdown语法替换为可读纯文本
                        String parsedContent = RichMarkdownShowController.markdownToPlainText(item.content);
                        String parsedContentWithName = (TextUtils.isEmpty(item.forwardPersonName) ? "" : item.forwardPersonName + ":") + parsedContent;
                        text = new SpannableString(parsedContentWithName);
                    }
                    break;
            }
        } catch (JSONException e) {
            // ignore
        }

        return text;
    }

    /**
     * Builds the multi-forward header with the item count, then appends the names of type-8 items
     * whose ftype is 0 and whose name is non-empty. For example, three items including files a.pdf
     * and b.doc give the header followed by a.pdf,b.doc.
     */
    private String buildMultiText(List<SendMessageItem> items) {
        if (items == null || items.size() == 0) {
            return "";
        }
        String content = String.format(FlutterMultiLangModel.getFormattedText("forward_multi_alone", null), items.size());
        int index = 0;

        for (SendMessageItem item : items) {
            if (item.msgType == 8) {
                if (TextUtils.isEmpty(item.param)) {
                    // A type-8 item with an empty param ends the scan, so later items are not
                    // appended.
                    return content;
                }
                try {
                    JSONObject object = new JSONObject(item.param);
                    int type = object.optInt("ftype");
                    String name;
                    if (TextUtils.isEmpty(object.optString("uri"))) {
                        name = object.optString("name");
                    } else {
                        name = object.optString("uriName");
                    }
                    if (type == 0 && !TextUtils.isEmpty(name)) {
                        // Only the first appended name goes without a leading comma.
                        if (index == 0) {
                            content += name;
                        } else {
                            content += "," + name;
                        }
                        index++;
                    }
                } catch (JSONException e) {
                    //ignore
                }
            }
        }
        return content;
    }

    /**
     * 获取转发消息文件数量
     */
    private int countFiles(SendMessageItem item) {
        if (null == item || TextUtils.isEmpty(item.param)) {
            return 0;
        }
        // The param is wrapped in a RecMessageItem so the multi-message entity can parse it; the
        // result is the size of its files list.
        RecMessageItem itemMsg = new RecMessageItem();
        itemMsg.msgType = item.msgType;
        itemMsg.paramJson = item.param;
        VoiceAssistantAiMultiMsgEntity multiMsgEntity = new VoiceAssistantAiMultiMsgEntity(itemMsg);
        return multiMsgEntity.files.size();
    }


    /**
     * Adds emoji spans and then highlight spans to the given spannable, then sets it ellipsized at
     * the end to the text view's current width.
     */
    private void showText(SpannableString view, SendMessageItem item) {
        ExpressionUtilCore.spanAllEmotions(
                MelvenixApplication.getContext(),
                textView,
                view,
                null,
                MelvenixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.common_font_fs2),
                DensityUtil.dip2px(MelvenixApplication.getContext(), 2f),
                true);

        // Same lazy parsing as in buildText, since showText can run for items that never passed
        // through that branch.
        if (item.markBlocks == null || item.markBlocks.isEmpty()) {
            item.markBlocks = MarkBlockHelper.parseMarkBlocks(item.param);
        }
        TextMsgHolder.applyHighlightSpans(view,
                R.color.v10_text_common_base_3,
                textView,
                null,
                item.markBlocks);

        // getWidth is zero before layout, which is why bind also calls showText from a layout
        // listener.
        textView.setEllipsizedText(view, textView.getWidth());
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
