/*
 * Represents one search result of any category, where searchType (one of the integer codes below)
 * decides which payload field carries the data. Static helpers turn the server's em highlight
 * markup into font HTML, and for spanned text pick a starting offset so the first colored
 * highlight stays visible when a TextView cuts the line with an end ellipsis; fitHighlightVisible
 * posts that work to the view and discards stale requests. compareTo ranks results by the per-type
 * order held in SearchInfoOrder, and getSearchInfoId builds a type-prefixed key from the payload
 * matching searchType.
 */
package com.galvonex.search.entity;

import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.email.bean.EmailItemInfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchInfo implements Serializable, Comparable, Cloneable, IProguard {

    /**
     * Type codes stored in searchType; they serve as keys into SearchInfoOrder for sorting and as
     * the prefix of getSearchInfoId. Migration2To3 swaps stored rows between SEARCH_TYPE_WEB_APP
     * and SEARCHTYPE_PUBLICACCOUNT.
     */
    public static final int SEARCHTYPE_RECOMMEND = 1;
    public static final int SEARCHTYPE_RECENT_CONTACT = 110;
    public static final int SEARCHTYPE_CONTACT = 120;
    public static final int SEARCHTYPE_COOPERATION_PERSON = 130;
    //组织外联系人
    public static final int SEARCHTYPE_EXT_PERSON = 140;
    public static final int SEARCHTYPE_EMAIL = 610;
    public static final int SEARCHTYPE_EXT_ORG = 510;
    public static final int SEARCHTYPE_CHAT = 210;
    public static final int SEARCHTYPE_WEB_GROUP_MSG = 220;
    public static final int SEARCHTYPE_WEB_GROUP_MSG_HIT = 230;
    public static final int SEARCHTYPE_WEB_MSG = 35;
    public static final int SEARCHTYPE_WEB_FILE = 310;
    public static final int SEARCHTYPE_WEB_YUN_FILE = 320;
    public static final int SEARCHTYPE_WEB_KNOWLEDGE_FILE = 330;
    public static final int SEARCHTYPE_SCHEDULE = 360;

    public static final int SEARCHTYPE_WEB_KNOWLEDGE_DOC = 430;

    public static final int SEARCHTYPE_WEB_LINK = 340;
    public static final int SEARCHTYPE_SHIMO_TYPE = 350;
    public static final int SEARCHTYPE_XT_ROBOT = 440;
    public static final int SEARCHTYPE_XT_ROBOT_APP = 460;
    public static final int SEARCH_TYPE_WEB_APP = 410;
    public static final int SEARCHTYPE_PUBLICACCOUNT = 420;
    public static final int SEARCHTYPE_ASSISTANT = 215;//智能助理
    public static final int SEARCHTYPE_TT_DESK = 450;
    public static final int SEARCHTYPE_CHAT_RECORD_ITEM = 240;

    public static final String BUNDLE_SEARCH_TO_FORWARDING = "bundle_search_to_forwarding";
    public static final int SEARCH_REQUEST_CODE = 1001;
    private static final String TAG = SearchInfo.class.getSimpleName();
    private static final long serialVersionUID = 1069667783301019592L;
    /**
     * Number of characters before the first highlight that chooseDisplayWindow tries to keep in
     * front of it.
     */
    private static final int PA_HIGHLIGHT_PREFIX_KEEP = 3;
    /**
     * Server highlight markers; the left marker comes with or without the class attribute, and the
     * helpers below replace them with font tags.
     */
    public static final String HIGHLIGHT_PATTERN_LEFT = "<em class=\"highlight\">";
    public static final String HIGHLIGHT_PATTERN_LEFT_NO_ATTR = "<em>";
    public static final String HIGHLIGHT_PATTERN_RIGHT = "</em>";


    public SearchShimoResultBean shiMoFileBean;
    public Group group; // 元数据
    public PersonDetail person; // 联系人和助理元数据
    public List<SearchMsgInfo> messageList;
    // 高亮结果
    public GroupSearchHighlightsResult highlights;
    public List<String> highlight; // 消息近似高亮文案
    // 高亮结果
    public String groupMemberHighlight;
    public String titleHighlight;
    public String esmessage = "";
    public int messageNumFound;
    public List<String> personIds;
    public RecMessageItem message;
    public KdFileInfo kdFile;
    public String photoUrl;
    public String name;
    public String groupId;
    public String pubAccId;
    public TTDestInfo ttDestInfo;
    public YunFileBean yunFile;
    /**
     * New instances default to the contact type until setSearchType or a direct write changes it.
     */
    public int searchType = SEARCHTYPE_CONTACT;
    public boolean hasMore = true;
    public String linktype;
    // 小助理的taskid
    public String paTaskId;
    public boolean ifNextUpToLimit = false;//换一换的向下翻页是否到头。
    public boolean showMore = false; //用于判断是否展示查看更多
    public boolean isShowLoadMore = false;//用于判断是否展示“查看更多”的文字(区别于显示查看更多)
    // 外部组织数据 SEARCHTYPE_EXT_ORG
    private ExtOrgInfo extOrgInfo;
    // Email 数据
    private EmailItemInfo emailItemInfo;
    private SearchScheduleResultBean searchScheduleResultBean;//智能日程
    private boolean ifPreUpToLimit = false;
    /**
     * Meant to hold one level only: setRecommendSearchInfo logs an error when the given value has
     * its own recommendSearchInfo.
     */
    private SearchInfo recommendSearchInfo;//换一换的信息
    private PortalModel mAppPortalModel;
    // 机器人
    private RobotSearchBean robotSearchBean;
    private RobotAppSearchBean robotAppSearchBean;
    private KnowledgeDocBean knowledgeDocBean;

    // 使高亮文案隐藏纯文本中不显示的部分完全可见
    public static String getHighLightToShowForHtml(List<String> highlights, int color) {
        String originStr = "";
        // Only the first non-null entry is used; the loop breaks after it. If every entry is null,
        // originStr stays empty and an empty string is returned.
        if (highlights != null && !highlights.isEmpty()) {
            for (String highlight : highlights) {
                if (highlight == null) continue;
                String pattern = HIGHLIGHT_PATTERN_LEFT;
                int startPos = highlight.indexOf(pattern);
                originStr = highlight;
                // When the marker starts past index 10, the front is cut to three characters
                // before it behind "...", e.g. a marker at 20 gives "..." plus
                // highlight.substring(17).
                if (startPos > 10) {
                    originStr = "..." + highlight.substring(startPos - 3);
                }
                break;
            }
            return getHighLightToShowForHtml(originStr,
                    HIGHLIGHT_PATTERN_LEFT, HIGHLIGHT_PATTERN_RIGHT, color);
        } else {
            // Returns null only for a null or empty list.
            return null;
        }
    }

    public static String getHighLightToShowForHtml(String originStr,
                                                   String hlStartPattern, String hlEndPattern,
                                                   int color) {
        // The color is written as a decimal int, so 0xFFFF0000 appears as color='-65536';
        // originStr must be non-null.
        return originStr.replace(hlStartPattern, "<font color='" + color + "'>")
                .replace(hlEndPattern, "</font>");
    }

    // 实际显示宽度要小于文案宽度并显示省略号，因此高亮文字可能不完全可见，此方法用于调整显示窗话语
    public static void fitHighlightVisible(TextView textView, CharSequence text) {
        if (textView == null || text == null) {
            return;
        }
        // A fresh marker per call lets a posted task see whether a newer call has replaced it. The
        // marker is keyed by the view id when it is an application resource id, otherwise it goes
        // in the plain tag.
        final Object viewMarker = new Object();
        final int viewId = textView.getId();
        // View.setTag(int, Object) throws IllegalArgumentException for keys whose top byte is
        // below 2, so only ids passing this check are used as keys.
        final boolean keyedByViewId = viewId != View.NO_ID && (viewId >>> 24) >= 2;
        if (keyedByViewId) {
            textView.setTag(viewId, viewMarker);
        } else {
            textView.setTag(viewMarker);
        }
        // Posting defers the work until the view has been laid out, so getWidth reflects the real
        // size.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // 只处理最后一次请求，旧的延迟任务直接放弃
                if ((keyedByViewId ? textView.getTag(viewId) : textView.getTag()) != viewMarker) {
                    return;
                }
                float maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // With no usable width yet, the text is shown as given without windowing.
                if (maxWidth <= 0) {
                    textView.setText(text);
                    return;
                }
                // A single line with an end ellipsis matches the layout that chooseDisplayWindow
                // measures against.
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);
                textView.setText(fitHighlightVisible(text, textView.getPaint(), maxWidth));
            }
        });
    }

    // 实际显示宽度要小于文案宽度并显示省略号，因此高亮文字可能不完全可见，此方法用于调整显示窗话语
    public static CharSequence fitHighlightVisible(CharSequence text, TextPaint textPaint, float maxWidth) {
        return chooseDisplayWindow(text, textPaint, maxWidth);
    }

    /**
     * 转发场景下显示高亮：
     * - 先把标题中的换行和连续空白降噪
     * - 再把 `<em class="highlight">` 与 `<em>` 转换为颜色 `<font>`，`</em>` 转换为 `</font>` 用于展示
     */
    public static String getHighLightSnippetToShowForHtml(String originStr, int color) {
        // Null or empty input returns null, unlike sanitizeForwardDisplayTitle, which returns an
        // empty string.
        if (TextUtils.isEmpty(originStr)) {
            return null;
        }

        String displayStr = sanitizeForwardDisplayTitle(originStr);

        // Masking drops the alpha byte and formats six hex digits, e.g. 0xFFFF6600 becomes
        // "#FF6600".
        String colorHex = String.format("#%06X", (0xFFFFFF & color));

        String cleaned = displayStr
                .replace(HIGHLIGHT_PATTERN_LEFT, "<font color='" + colorHex + "'>")
                .replace(HIGHLIGHT_PATTERN_LEFT_NO_ATTR, "<font color='" + colorHex + "'>")
                .replace(HIGHLIGHT_PATTERN_RIGHT, "</font>");

        return cleaned;
    }


    // 把高亮标签替换为指定颜色的 font 标签
    public static String getSearchGroupHighLightToShowForHtml(String originStr,
                                                              String hlStartPattern, String hlEndPattern,
                                                              int color) {
        // Same replacement as the three-argument getHighLightToShowForHtml, with the color written
        // as a decimal int.
        return originStr.replace(hlStartPattern, "<font color='" + color + "'>")
                .replace(hlEndPattern, "</font>");
    }

    // 当spanned的第一个ForegroundColorSpan段靠近文本末尾时，从该段和其前边的前缀找到一个恰好使该段可见的显示窗话
    public static CharSequence chooseDisplayWindow(CharSequence text, TextPaint textPaint, float maxWidth) {
        if (TextUtils.isEmpty(text) || maxWidth <= 0) {
            return text;
        }
        // Text that fits in one line needs no window and is returned as is.
        boolean originOnlyOnePage = Layout.getDesiredWidth(text, 0, text.length(), textPaint) <= maxWidth;
        if (originOnlyOnePage) {
            return text;
        }
        // Non-spanned text carries no colored spans, so it is returned unchanged.
        ForegroundColorSpan[] spans = text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)
                : null;
        if (spans == null || spans.length == 0) {
            return text;
        }
        int spanStart = -1;
        int spanEnd = -1;
        // Picks the span with the smallest start offset, whatever order getSpans returns them in;
        // spans with no position or zero length are skipped.
        for (ForegroundColorSpan span : spans) {
            int S = ((Spanned) text).getSpanStart(span);
            int E = ((Spanned) text).getSpanEnd(span);
            if (S < 0 || E <= S) {
                continue;
            }
            if (spanStart < 0 || S < spanStart) {
                spanStart = S;
                spanEnd = E;
            }
        }
        if (spanStart < 0 || spanEnd <= spanStart) {
            return text;
        }
        // 先确认原文被省略号截断后高亮是否仍然可见
        if (hasHighlightSpan(TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END))) {
            return text;
        }
        // 再确认高亮本身是否整体可读；若单个高亮本身就过大，无法完整展示时直接从高亮起点开始截断避免“高亮消失只留前缀”
        float highlightWidth = Layout.getDesiredWidth(text, spanStart, spanEnd, textPaint);
        // A highlight at least as wide as the line starts the window right at the highlight, e.g.
        // spanStart 40 returns the text from offset 40.
        if (highlightWidth >= maxWidth) {
            return text.subSequence(spanStart, text.length());
        }
        // 从高亮起点前最多 PA_HIGHLIGHT_PREFIX_KEEP 个字符开始依次尝试，取第一个省略后仍能看到高亮的起点
        for (int Sp = Math.max(0, spanStart - PA_HIGHLIGHT_PREFIX_KEEP); Sp <= spanStart; Sp++) {
            if (hasHighlightSpan(TextUtils.ellipsize(text.subSequence(Sp, text.length()), textPaint, maxWidth, TextUtils.TruncateAt.END))) {
                spanStart = Sp;
                break;
            }
        }
        return text.subSequence(spanStart, text.length());
    }

    private static boolean hasHighlightSpan(CharSequence display) {
        // A result that is not Spanned, such as a plain String, counts as having no highlight.
        if (!(display instanceof Spanned)) {
            return false;
        }
        Spanned spanned = (Spanned) display;
        return spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length > 0;
    }

    /**
     * 标题降噪：把换行统一替换为空格，并合并连续空白。
     */
    public static String sanitizeForwardDisplayTitle(String title) {
        // Null becomes an empty string; an empty input is returned as is.
        if (TextUtils.isEmpty(title)) {
            return title == null ? "" : title;
        }
        String cleaned = title;
        // Line breaks become spaces, then any run of whitespace, tabs included, collapses to one
        // space before trimming, e.g. "a\r\n\t b " gives "a b".
        cleaned = cleaned.replace("\r\n", " ");
        cleaned = cleaned.replace('\n', ' ');
        cleaned = cleaned.replace('\r', ' ');
        cleaned = cleaned.replaceAll("\\s+", " ");
        return cleaned.trim();
    }

    @Override
    @NonNull
    @NotNull
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so lists and payload objects are shared with the
        // clone.
        return super.clone();
    }

    @Override
    public int compareTo(Object obj) {
        // A null argument returns -1, placing this item before null.
        if (obj == null) {
            return -1;
        }

        // Throws ClassCastException when obj is not a SearchInfo.
        SearchInfo objSearchInfo = (SearchInfo) obj;

        SearchInfoOrder searchInfoOrder = SearchInfoOrder.getInstance();
        Integer thisOrder = searchInfoOrder.getOrder().get(this.searchType);
        Integer objOrder = searchInfoOrder.getOrder().get(objSearchInfo.searchType);
        // Types missing from the order map are treated as rank -1.
        thisOrder = thisOrder == null ? -1 : thisOrder;
        objOrder = objOrder == null ? -1 : objOrder;

        // Lower rank sorts first; items of equal rank, such as two of the same type, compare as 0.
        if (thisOrder > objOrder) {
            return 1;
        } else if (thisOrder < objOrder) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns the first message of messageList, or null when the list is null or empty.
     */
    public SearchMsgInfo getSearchMsgInfoFound0() {
        if (messageList != null && !messageList.isEmpty()) {
            return messageList.get(0);
        }
        return null;
    }

    public ExtOrgInfo getExtOrgInfo() {
        return extOrgInfo;
    }

    public void setExtOrgInfo(ExtOrgInfo extOrgInfo) {
        this.extOrgInfo = extOrgInfo;
    }

    public EmailItemInfo getEmailItemInfo() {
        return emailItemInfo;
    }

    public void setEmailItemInfo(EmailItemInfo emailItemInfo) {
        this.emailItemInfo = emailItemInfo;
    }

    public SearchScheduleResultBean getSearchScheduleResultBean() {
        return searchScheduleResultBean;
    }

    public void setSearchScheduleResultBean(SearchScheduleResultBean searchScheduleResultBean) {
        this.searchScheduleResultBean = searchScheduleResultBean;
    }

    public PortalModel getAppPortalModel() {
        return mAppPortalModel;
    }

    public void setAppPortalModel(PortalModel appPortalModel) {
        mAppPortalModel = appPortalModel;
    }

    public boolean isIfPreUpToLimit() {
        return ifPreUpToLimit;
    }

    public void setIfPreUpToLimit(boolean ifPreUpToLimit) {
        this.ifPreUpToLimit = ifPreUpToLimit;
    }

    public SearchInfo getRecommendSearchInfo() {
        return recommendSearchInfo;
    }

    public void setRecommendSearchInfo(SearchInfo recommendSearchInfo) {
        // A nested recommendation is only logged with a stack trace; the value is still stored.
        if ((recommendSearchInfo != null) && (recommendSearchInfo.recommendSearchInfo != null)) {
            IllegalArgumentException e = new IllegalArgumentException("Value Exception");
            YZJLog.error(TAG, "setRecommendSearchInfo: " + Log.getStackTraceString(e));
        }
        this.recommendSearchInfo = recommendSearchInfo;
    }

    public String getSearchInfoId(String result) {
        int searchType = this.searchType;
        String sId = "";
        switch (searchType) {
            case SEARCHTYPE_CHAT:
                sId = group != null ? group.groupId : "";
                break;
            case SEARCHTYPE_WEB_GROUP_MSG:
            case SEARCHTYPE_WEB_MSG:
            case SEARCHTYPE_WEB_GROUP_MSG_HIT:
                // The three message-search types share the WEB_GROUP_MSG prefix, so hits in the
                // same group produce the same key.
                searchType = SEARCHTYPE_WEB_GROUP_MSG;
                sId = group != null ? group.groupId : "";
                break;
            case SEARCHTYPE_CONTACT:
            case SEARCHTYPE_RECENT_CONTACT:
            case SEARCHTYPE_COOPERATION_PERSON:
            case SEARCHTYPE_EXT_PERSON:
            case SEARCHTYPE_PUBLICACCOUNT:
                sId = person != null ? person.id : "";
                break;
            case SEARCH_TYPE_WEB_APP:
                sId = mAppPortalModel != null ? mAppPortalModel.getAppId() : "";
                break;
            case SEARCHTYPE_XT_ROBOT:
                sId = robotSearchBean != null ? robotSearchBean.robotId : "";
                break;
            case SEARCHTYPE_XT_ROBOT_APP:
                sId = robotAppSearchBean != null ? robotAppSearchBean.robotId : "";
                break;
            case SEARCHTYPE_WEB_KNOWLEDGE_DOC:
                sId = knowledgeDocBean != null ? knowledgeDocBean.id : "";
                break;
            case SEARCHTYPE_WEB_FILE:
                sId = message != null ? message.msgId : "";
                break;
            case SEARCHTYPE_WEB_KNOWLEDGE_FILE:
                sId = kdFile != null ? kdFile.getTpFileId() : "";
                break;
            case SEARCHTYPE_WEB_YUN_FILE:
                sId = yunFile != null ? yunFile.getFile_id() : "";
                break;
            case SEARCHTYPE_SHIMO_TYPE:
                sId = shiMoFileBean != null ? (shiMoFileBean.source != null ? shiMoFileBean.source.guid : "") : "";
                break;
            case SEARCHTYPE_SCHEDULE:
                // Id and start date are concatenated, so entries sharing an id but with different
                // start dates get different keys.
                sId = searchScheduleResultBean != null ? (searchScheduleResultBean.get_id() + searchScheduleResultBean.getStartDate()) : "";
                break;
            case SEARCHTYPE_ASSISTANT:
                // paTaskId may be null, and then the method returns null.
                sId = paTaskId;
                break;
            case SEARCHTYPE_RECOMMEND:
                // The recommend type has no id and yields an empty string, as do unlisted types.
                break;
            case SEARCHTYPE_EXT_ORG:
                // Any Throwable while reading the id is logged and leaves sId as the empty string
                // it already held.
                try {
                    sId = extOrgInfo != null ? extOrgInfo.getId() : "";
                } catch (Throwable e) {
                    YZJLog.errorDefault("insertOrUpdate history e:" + e.getMessage());
                }
                break;
            case SEARCHTYPE_EMAIL:
                try {
                    sId = emailItemInfo != null ? emailItemInfo.getId() : "";
                } catch (Throwable e) {
                    YZJLog.errorDefault("insertOrUpdate history e:" + e.getMessage());
                }
                break;
            default:
                break;
        }

        // A non-empty id is prefixed with the type code, e.g. a chat with groupId "g1" gives
        // "210;sId=g1"; an empty or null id is returned unchanged.
        return TextUtils.isEmpty(sId) ? sId : searchType + ";sId=" + sId;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public RobotSearchBean getRobotSearchBean() {
        return robotSearchBean;
    }

    public void setRobotSearchBean(RobotSearchBean robotSearchBean) {
        this.robotSearchBean = robotSearchBean;
    }

    public RobotAppSearchBean getRobotAppSearchBean() {
        return robotAppSearchBean;
    }

    public void setRobotAppSearchBean(RobotAppSearchBean robotAppSearchBean) {
        this.robotAppSearchBean = robotAppSearchBean;
    }

    public KnowledgeDocBean getKnowledgeDocBean() {
        return knowledgeDocBean;
    }

    public void setKnowledgeDocBean(KnowledgeDocBean knowledgeDocBean) {
        this.knowledgeDocBean = knowledgeDocBean;
    }

}
