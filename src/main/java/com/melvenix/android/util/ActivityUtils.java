/*
 * Static helpers for Android screens, mostly for turning message text into clickable spans on a
 * TextView. highlightSpans and applyHighlightSpans are the two span builders. The
 * setHighlightText* and highlightFromParam* methods only fill in defaults and forward to one of
 * them. Both builders copy the input into a SpannableStringBuilder, run a series of pattern
 * matchers over the original text, attach a HightLightTaskClickSpan per match, record the matched
 * ranges, then set a movement method and the text. The remaining helpers cover clipboard copy,
 * compound drawables, soft keyboard and key events, system bars, and activity or task state checks
 * through ActivityManager.
 */
package com.melvenix.android.util;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.HightLightTaskClickSpan.HightLightTaskClickListener;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.model.StrIndex;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.view.LinkMovementClickMethod;
import com.galvonex.im.chat.view.UnderLineOptions;
import com.galvonex.im.chat.view.UnderlineTextView;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtils {

    /**
     * Built once at class initialisation from five localized pattern strings joined with "|", so
     * text matching any one of them matches the whole alternation; a later language change does
     * not rebuild it.
     */
    public final static String maskRegex = buildMaskRegex();

    /**
     * Resolved once at class load, like maskRegex, so it keeps the text of the language active at
     * that moment.
     */
    public final static String informAdminText = FlutterMultiLangModel.getFormattedText("ext_inform_admin", null);

    //    @某某
    public static final Pattern mentionPattern = PatternUtils.compileWithFlags("@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+", Pattern.CASE_INSENSITIVE);//包括@符号
    public static final Pattern mentionGroupPattern = PatternUtils.compileWithFlags("@([^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+)", Pattern.CASE_INSENSITIVE);//包括@符号

    /**
     * Shared instance used only by sendKeyPress to inject key events into the current window.
     */
    public static final Instrumentation instrumentation = new Instrumentation();

    /**
     * sendKeyDownUpSync sends a down and an up event for the key code and waits until they are
     * handled, so callers go through sendKeyPressAsync, which hands the call to a scheduler.
     */
    private static void sendKeyPress(int keyCode) {
        instrumentation.sendKeyDownUpSync(keyCode);
    }

    /**
     * 高亮@用户名、链接、电话号码及关键词
     */
    public static void highlightSpans(Activity activity, TextView tv,
                                      SpannableString spannableString,
                                      HightLightTaskClickListener mClickListener,
                                      String viewCommentRegex,
                                      HightLightTaskClickListener viewCommentListener,
                                      int color,
                                      boolean isHighlightUsername,
                                      HightLightTaskClickListener highlightLinkListener,
                                      HightLightTaskClickListener bugfixListener,
                                      HightLightTaskClickListener hyperlinkListener,
                                      List<MarkBlock> markBlocks,
                                      String underlineRegex, HightLightTaskClickListener underlineListener,
                                      boolean isJudgeLightApp) {
        // A null view or text leaves the TextView untouched.
        if (tv == null || spannableString == null) {
            return;
        }
        // All spans go onto this copy, while every matcher below runs over the original
        // spannableString, so offsets from each matcher index the same characters in both.
        SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
        List<StrIndex> matchRanges = new ArrayList<StrIndex>();
        // Set only when the viewCommentRegex branch places a span; it then stops the maskEndRegex
        // fallback from adding a second span.
        boolean needFix = false;

        // 查看全文或者mask 的处理，有这规则，就优先当成匹配 mask 处理，就不按照下面规则来了
        if (!TextUtils.isEmpty(viewCommentRegex) && isChatPageShowing(isJudgeLightApp)) {
            // Compiled on every call and searched with a single find, so only the first match of
            // viewCommentRegex is highlighted. The step runs only when isChatPageShowing reports a
            // chat screen.
            final Pattern pattern = PatternUtils.compileWithFlags(viewCommentRegex, Pattern.CASE_INSENSITIVE
            );
            final Matcher matcher1 = pattern.matcher(spannableString);
            if (matcher1.find()) {
                HightLightTaskClickSpan lavalSpan1 = new HightLightTaskClickSpan(
                        matcher1.group(), tv.getContext().getResources()
                        .getColor(color), viewCommentListener, false);
                builder.setSpan(lavalSpan1, matcher1.start(),
                        matcher1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                matchRanges.add(new StrIndex(matcher1.start(), matcher1.end()));
                needFix = true;
            }
        }
        //  下面的为兜底处理
        final String maskEndRegex = buildMaskEndRegex();
        // The fallback mask pattern is fetched from the localized text on each call, unlike
        // maskRegex, which is cached at class load.
        final Pattern pattern = PatternUtils.compileWithFlags(maskEndRegex, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(spannableString);
        // find() runs before isChatPageShowing, so the matcher already holds the first match when
        // the page check passes. Like the branch above, only one occurrence is spanned.
        if (!needFix && matcher.find() && isChatPageShowing(isJudgeLightApp)) {
            HightLightTaskClickSpan lavalSpan1 = new HightLightTaskClickSpan(
                    matcher.group(), tv.getContext().getResources()
                    .getColor(color), viewCommentListener, false);
            builder.setSpan(lavalSpan1, matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchRanges.add(new StrIndex(matcher.start(), matcher.end()));
        }
        // Every URL match gets a span; matchRanges collects these ranges so keyword underlines
        // later avoid them.
        final Matcher m = WebPattern.WEB_URL_PATTERN.matcher(spannableString);
        //链接
        String mtagItem = null;
        while (m.find()) {
            mtagItem = m.group();
            if (!mtagItem.toUpperCase().startsWith("HTTP://") && !mtagItem.toUpperCase().startsWith("HTTPS://")) {
                mtagItem = "https://" + mtagItem;
            }
            HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                    mtagItem, tv.getContext().getResources().getColor(color),
                    highlightLinkListener, false
            );
            // Spans are added without removing earlier ones, so a URL that also matched an earlier
            // pattern carries both spans over the same characters.
            builder.setSpan(lavalSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchRanges.add(new StrIndex(m.start(), m.end()));
        }
        // Collected only when usernames are highlighted; the phone loop reads it to skip numbers
        // that are part of a mention.
        List<String> mentionTexts = new ArrayList<>();
        if (isHighlightUsername) {
            //@指定人
            final Matcher mMatcher = mentionPattern.matcher(spannableString);
            while (mMatcher.find()) {
                mentionTexts.add(mMatcher.group());
                HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                        mMatcher.group(), tv.getContext().getResources().getColor(color),
                        mClickListener, false
                );
                builder.setSpan(lavalSpan, mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                matchRanges.add(new StrIndex(mMatcher.start(), mMatcher.end()));
            }
        }

        // 电话号码
        final Matcher bugFixMatcher = WebPattern.PHONE_PATTERN.matcher(spannableString);
        // The label lets the inner mention loop continue the outer while loop directly.
        phoneLoop:
        while (bugFixMatcher.find()) {
            final String text = bugFixMatcher.group();
            // A phone match contained in any mention's text is skipped. For example, the mention
            // "@13800001111" hides the phone match "13800001111" inside it, so no phone span is
            // added there.
            if (mentionTexts.size() > 0) {
                for (String mentionText : mentionTexts) {
                    if (mentionText.contains(text)) {
                        continue phoneLoop;
                    }
                }
            }
            HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                    bugFixMatcher.group(), tv.getContext().getResources().getColor(color),
                    bugfixListener, false
            );
            builder.setSpan(lavalSpan, bugFixMatcher.start(), bugFixMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchRanges.add(new StrIndex(bugFixMatcher.start(), bugFixMatcher.end()));
        }

        // 超链接
        List<StrIndex> hyperlinkRanges = HyperLinkParseUtils.highlightLinks(activity, builder, spannableString, color, hyperlinkListener);
        // The hyperlink helper adds its own spans to builder and returns their ranges, which are
        // merged so keywords also avoid hyperlinks.
        matchRanges.addAll(hyperlinkRanges);

        // 关键词高亮
        List<UnderLineOptions> underLines = new ArrayList<>();
        // 灰度开关 && 有关键词正则 && 有对应的监听器
        if (UserPrefs.isEntrySwitch() && !TextUtils.isEmpty(underlineRegex) && underlineListener != null) {
            //mark 放置key， 一个key 匹配到多个， 取第一个和其他匹配的进行对比
            Map<String, List<StrIndex>> keyMatchesMap = new HashMap<>();
            //收集
            collectMatches(underlineRegex, spannableString, keyMatchesMap);
            // keyMatchesMap groups every keyword match by its exact matched text. An empty map
            // means the pattern never matched, so no keyword spans are added.
            if (keyMatchesMap.size() > 0) {
                // filterMatches keeps at most one range per distinct text. It also appends the
                // kept ranges to matchRanges, so one keyword cannot take characters already taken
                // by another.
                List<StrIndex> filterList = filterMatches(spannableString, keyMatchesMap, markBlocks, matchRanges);
                for (int i = 0; i < filterList.size(); i++) {
                    StrIndex filter = filterList.get(i);
                    // Keyword spans get color 0 and are drawn as underlines through the
                    // UnderLineOptions list. The key passed in is the matched text stored by
                    // filterMatches.
                    HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                            filter.key, 0, underlineListener, false
                    );
                    builder.setSpan(lavalSpan, filter.start, filter.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    underLines.add(new UnderLineOptions(filter.start, filter.end));
                }
            }
        }
        // 设置下换线数据
        if (tv instanceof UnderlineTextView) {
            ((UnderlineTextView) tv).setLines(underLines);
        }

        // This counts every ClickableSpan in the builder, including any that came with the input
        // spannableString, not only those added here.
        ClickableSpan[] clickSpans = builder.getSpans(0, builder.length(), ClickableSpan.class);

        boolean hasClickSpan = (clickSpans != null && clickSpans.length > 0);

        // The movement method is set when clickable spans exist and cleared otherwise. Without a
        // movement method, taps on a ClickableSpan do not reach it. YZJTextView gets its own
        // setter and method instead of setMovementMethod.
        if (hasClickSpan) {
            if (tv instanceof YZJTextView) {
                ((YZJTextView) tv).setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
            } else {
                tv.setMovementMethod(LinkMovementClickMethod.getInstance());
            }
        } else {
            if (tv instanceof YZJTextView) {
                ((YZJTextView) tv).setYZJMovementMethod(null);
            } else {
                tv.setMovementMethod(null);
            }
        }
        // The text is set last, after the movement method, so the spans are in place when the view
        // first lays them out.
        tv.setText(builder);
    }


    /**
     * 设置文本颜色,包括超链接
     */
    public static void setHighlightText(Activity activity, TextView tv,
                                        SpannableString spannableString,
                                        HightLightTaskClickListener userListener,
                                        String viewCommentRegex,
                                        HightLightTaskClickListener contentListener,
                                        int highLightColor, int linkColor, int userColor) {
        // This is the default entry: it highlights usernames, sets isSpanFlag to false, checks the
        // page (isJudgeLightApp true) and adds no long-click listener. It ends in
        // applyHighlightSpans.
        setHighlightTextOptions(activity, tv, spannableString, userListener, viewCommentRegex,
                contentListener, highLightColor, linkColor, userColor, true, false);
    }

    /**
     * 设置文本颜色,包括超链接
     */
    public static void setHighlightTextLinked(Activity activity, TextView tv,
                                              SpannableString spannableString,
                                              HightLightTaskClickListener userListener,
                                              String viewCommentRegex,
                                              HightLightTaskClickListener contentListener,
                                              int highLightColor, int linkColor, int userColor, boolean isSpanFlag) {
        // This is the same as setHighlightText except that the caller's isSpanFlag is passed
        // through to the link click handler.
        setHighlightTextOptions(activity, tv, spannableString, userListener, viewCommentRegex,
                contentListener, highLightColor, linkColor, userColor, true, isSpanFlag);
    }

    /**
     * 设置文本颜色,包括超链接
     */
    public static void setHighlightTextOptions(Activity activity, TextView tv,
                                               SpannableString spannableString,
                                               HightLightTaskClickListener userListener,
                                               String viewCommentRegex,
                                               HightLightTaskClickListener contentListener,
                                               int highLightColor, int linkColor, int userColor,
                                               boolean isHighLightUsername, boolean isSpanFlag) {
        // This fixes isJudgeLightApp to true; the flag only reaches the spans' constructor.
        setHighlightTextFull(activity, tv, spannableString, userListener, viewCommentRegex,
                contentListener, highLightColor, linkColor, userColor, isHighLightUsername, isSpanFlag, true);
    }


    /**
     * 设置文本颜色,包括超链接
     */
    public static void setHighlightTextFull(Activity activity, TextView tv,
                                            SpannableString spannableString,
                                            HightLightTaskClickListener userListener,
                                            String viewCommentRegex,
                                            HightLightTaskClickListener contentListener,
                                            int highLightColor, int linkColor, int userColor,
                                            boolean isHighLightUsername, boolean isSpanFlag, boolean isJudgeLightApp) {
        // The long-click listener is null here, so no span built through this chain reacts to long
        // clicks.
        applyHighlightSpans(activity, tv, spannableString, userListener, viewCommentRegex, contentListener,
                highLightColor, linkColor, userColor, isHighLightUsername, isSpanFlag, isJudgeLightApp, null);
    }

    /**
     * 使用默认颜色处理
     */
    public static void setHighlightTextDefaultColor(Activity activity, TextView tv, SpannableString spannableString, String mentionRegex,
                                                    HightLightTaskClickListener mentionListener) {
        // The content color comes from the skin's blue_common_3. Links and users get blue_common_2
        // in setHighlightTextWithColor.
        int defColor = SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3);
        setHighlightTextWithColor(activity, tv, spannableString, mentionRegex, mentionListener, defColor);
    }

    /**
     * 只设置一个文本颜色
     */
    public static void setHighlightTextWithColor(Activity activity, TextView tv, SpannableString spannableString, String mentionRegex,
                                                 HightLightTaskClickListener mentionListener,
                                                 int color) {
        // Both linkColor and userColor resolve to the same skin color, blue_common_2.
        SkinManager skinManager = SkinManager.INSTANCE;
        setHighlightTextWithColors(activity, tv, spannableString, mentionRegex, mentionListener, color,
                skinManager.resolveResourceId(R.color.blue_common_2), skinManager.resolveResourceId(R.color.blue_common_2));
    }

    /**
     * 设置使用的颜色
     *
     * @param contentColor    内容使用的颜色
     * @param urlColor        超链接使用的颜色
     * @param userColor       用户使用的颜色
     */
    public static void setHighlightTextWithColors(Activity activity, TextView tv, SpannableString spannableString,
                                                  String mentionRegex,
                                                  HightLightTaskClickListener mentionListener, int contentColor, int urlColor, int userColor) {
        // The mention regex and listener are passed as viewCommentRegex and contentListener.
        // userListener is null, so mention spans get no listener and the gap spans in
        // applyHighlightSpans are never added.
        setHighlightText(activity, tv, spannableString, null, mentionRegex, mentionListener, contentColor, urlColor, userColor);
    }

    /**
     * This unpacks a HighLightParam into highlightSpans with isJudgeLightApp true, so the
     * viewComment and mask steps run only while a chat page is showing. paramEntries is used as
     * the keyword regex and entryClickListener as its listener.
     */
    public static void highlightFromParam(HighLightParam param) {
        List<MarkBlock> textMarkBlocks = param.markBlocks;
        highlightSpans(param.activity, param.tv, param.spannableString, param.mentionListener,
                param.viewCommentRegex, param.viewCommentListener,
                param.color, param.isHighlightUsername, param.highlightLinkListener, param.highLightBugFixLinkListener,
                param.highlightHyperlinkListener,
                textMarkBlocks, param.paramEntries, param.entryClickListener, true);
    }

    /**
     * 高亮匹配内容，并为匹配之间的普通文本设置点击
     */
    public static void applyHighlightSpans(Activity activity, TextView tv,
                                           SpannableString spannableString,
                                           HightLightTaskClickListener userListener,
                                           String viewCommentRegex,
                                           HightLightTaskClickListener contentListener,
                                           int highLightColor, int linkColor, int userColor,
                                           boolean isHighLightUsername, boolean isSpanFlag, boolean isJudgeLightApp,
                                           HightLightTaskClickSpan.HightLightTaskLongClickListener longClickListener) {
        // A null view or text leaves the TextView untouched.
        if (tv == null || spannableString == null) {
            return;
        }
        // Spans go onto this copy, while the matchers run over the original text, whose offsets
        // match it.
        SpannableStringBuilder style = new SpannableStringBuilder(spannableString);
        // This list is kept sorted and merged by addMatchRange. It is what lets the gap loop below
        // find the plain text between highlighted ranges.
        List<MatchStrIndex> matchIndexList = new ArrayList<>();
        boolean hasHighLight = false;
        // Unlike highlightSpans, this path ignores the page state and highlights every match of
        // viewCommentRegex, compiled without the case-insensitive flag.
        if (!TextUtils.isEmpty(viewCommentRegex)) {
            Pattern pattern = PatternUtils.compile(
                    viewCommentRegex);
            Matcher matcher = pattern.matcher(spannableString);
            // hasHighLight records whether any span was added; it decides later whether the
            // movement method is set.
            while (matcher.find()) {
                hasHighLight = true;
                HightLightTaskClickSpan lavalSpan1 = new HightLightTaskClickSpan(
                        matcher.group(), tv.getContext().getResources()
                        .getColor(highLightColor), contentListener, false, isJudgeLightApp);
                lavalSpan1.setLongClickListener(longClickListener);
                style.setSpan(lavalSpan1, matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addMatchRange(matchIndexList, matcher.start(), matcher.end());
            }
        }
        // Mention spans use userColor and userListener. With a null userListener they still render
        // in color but have no listener.
        if (isHighLightUsername) {
            //@指定人
            final Matcher mMatcher = mentionPattern.matcher(spannableString);
            while (mMatcher.find()) {
                hasHighLight = true;
                HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                        mMatcher.group(), tv.getContext().getResources().getColor(userColor),
                        userListener, false, isJudgeLightApp
                );
                lavalSpan.setLongClickListener(longClickListener);
                style.setSpan(lavalSpan, mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addMatchRange(matchIndexList, mMatcher.start(), mMatcher.end());
            }
        }

        // This copy is captured by the link click lambda below and passed to openLinkInApp.
        Activity topAct = activity;
        final Matcher m = WebPattern.WEB_URL_PATTERN.matcher(spannableString);
        while (m.find()) {
            hasHighLight = true;
            String mtagItem = m.group();
            if (!mtagItem.toUpperCase().startsWith("HTTP://") && !mtagItem.toUpperCase().startsWith("HTTPS://")) {
                mtagItem = "https://" + mtagItem;
            }
            // The URL span's listener ignores any listener argument and opens the URL inside the
            // app through openChatOrLightApp, passing isSpanFlag along.
            HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                    mtagItem,
                    tv.getContext().getResources().getColor(
                            linkColor),
                    url -> openLinkInApp(topAct, isSpanFlag, url), true, isJudgeLightApp);
            lavalSpan.setLongClickListener(longClickListener);
            style.setSpan(lavalSpan, m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addMatchRange(matchIndexList, m.start(), m.end());
        }
        final Matcher matcher = WebPattern.PHONE_PATTERN.matcher(spannableString);
        // Each phone match gets a span whose click opens a confirmation dialog instead of acting
        // at once.
        while (matcher.find()) {
            hasHighLight = true;
            String matchItem = matcher.group();
            HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(matcher
                    .group(), tv.getContext().getResources()
                    .getColor(linkColor),
                    // 点击号码后弹出拨号确认框
                    v -> {
                        // The dialog needs an Activity; with a null activity the tap does nothing.
                        if (activity == null) return;
                        DialogFactory.createNormalDialogWithTitle(activity, "", matchItem,
                                FlutterMultiLangModel.getFormattedText("cancel", null),
                                null, FlutterMultiLangModel.getFormattedText("ext_text_call", null),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View view) {
                                        // Spaces are stripped before building the "tel:" URI, so
                                        // "138 0000 1111" dials as "13800001111".
                                        String phoneNumber = matchItem.replaceAll(" ", "");
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; the user still has to start the call.
                                        Intent intentPhone = new Intent("android.intent.action.DIAL");
                                        Uri data = Uri.parse("tel:" + phoneNumber);
                                        intentPhone.setData(data);
                                        activity.startActivity(intentPhone);
                                    }
                                }
                        );
                    }, false, isJudgeLightApp);
            lavalSpan.setLongClickListener(longClickListener);
            style.setSpan(lavalSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addMatchRange(matchIndexList, matcher.start(), matcher.end());
        }

        // This walks the merged, sorted ranges and covers the plain text before, between and after
        // them with spans, so taps outside highlights also reach userListener.
        for (int i = 0; i < matchIndexList.size(); i++) {
            // Without a userListener no gap spans are added at all.
            if (userListener == null) break;

            MatchStrIndex matchStrIndex = matchIndexList.get(i);
            // A "start" span covers [0, first.start) only when the first match does not begin at
            // index 0.
            if (i == 0) {
                if (matchStrIndex.start - 1 >= 0) {
                    HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                            "start", tv.getContext().getResources()
                            .getColor(R.color.oppo_bold_text_color),
                            userListener, false, isJudgeLightApp);
                    lavalSpan.setLongClickListener(longClickListener);
                    style.setSpan(lavalSpan, 0, matchStrIndex.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // For ranges [(2,5),(9,12)] in a 20-character text: i=0 adds "start" on [0,2) and
            // "mid0" on [5,9). At i=1, 13 <= 19 holds, so "end" is added on [12,20).
            if (i == matchIndexList.size() - 1) {
                if (matchStrIndex.end + 1 <= spannableString.length() - 1) {
                    HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                            "end", tv.getContext().getResources()
                            .getColor(R.color.oppo_bold_text_color),
                            userListener, false, isJudgeLightApp);
                    lavalSpan.setLongClickListener(longClickListener);
                    style.setSpan(lavalSpan, matchStrIndex.end, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Non-last ranges get a "mid" span from their end to the next range's start.
                // Merged ranges never touch, so this span is never empty.
                HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(
                        "mid" + i, tv.getContext().getResources()
                        .getColor(R.color.oppo_bold_text_color),
                        userListener, false, isJudgeLightApp);
                lavalSpan.setLongClickListener(longClickListener);
                style.setSpan(lavalSpan, matchStrIndex.end, matchIndexList.get(i
                        + 1).start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The movement method is only set, never cleared, so a view that had one from earlier text
        // keeps it when nothing is highlighted.
        if (hasHighLight) {
            tv.setMovementMethod(LinkMovementClickMethod.getInstance());
        }
        // The text is set last so all spans are in place.
        tv.setText(style);
    }

    /**
     * 整段文本显示为一个可点击的链接，点击时把文本交给 listener
     */
    public static void setClickableText(TextView tv, String text, HightLightTaskClickListener listener) {
        // With empty text the span covers zero characters and nothing is clickable.
        if (tv == null || text == null) {
            return;
        }
        SpannableString style = new SpannableString(text);
        // One span covers the whole text and passes the full text to the listener, colored with
        // the skin's blue_common_3.
        style.setSpan(new HightLightTaskClickSpan(text, SkinManager.INSTANCE.getColor(R.color.blue_common_3), listener, false),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a movement method the span would not receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    /**
     * 高亮正则匹配到的文本
     */
    public static void highlightRegexMatches(TextView tv, String text,
                                             String regex, HightLightTaskClickListener listener, int colorResId, boolean isSpanFlag) {
        // Any null argument leaves the TextView untouched.
        if (tv == null || text == null || regex == null) {
            return;
        }
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Backslashes are doubled first, then "$" and "+" are escaped. The backslashes added
            // for "$" and "+" are therefore not doubled again. For example, "a+b" becomes "a\+b"
            // and matches the literal "a+b". Other regex metacharacters keep their meaning.
            Pattern pattern = PatternUtils.compile(regex.replace("\\", "\\\\").replace("$", "\\$").replace("+", "\\+"));
            Matcher matcher = pattern.matcher(text);
            boolean hasSpan = false;

            while (matcher.find()) {
                hasSpan = true;
                String topicName = matcher.group();
                HightLightTaskClickSpan lavalSpan = new HightLightTaskClickSpan(topicName,
                        colorResId, listener, isSpanFlag);
                style.setSpan(lavalSpan, matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The movement method is set only when a match exists and is otherwise left as it was.
            if (hasSpan) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tv.setText(style);

        } catch (Exception e) {
            // If compiling or matching throws, the plain text is shown with no spans; an empty
            // text is not set at all.
            if (!TextUtils.isEmpty(text)) {
                tv.setText(text);
            }
        }
    }

    /**
     * This is the same unpacking as highlightFromParam, but with isJudgeLightApp false.
     * isChatPageShowing then returns false, so the viewComment and mask steps never run.
     */
    public static void highlightFromParamPlain(HighLightParam param) {
        List<MarkBlock> textMarkBlocks = param.markBlocks;
        highlightSpans(param.activity, param.tv, param.spannableString, param.mentionListener,
                param.viewCommentRegex, param.viewCommentListener,
                param.color, param.isHighlightUsername, param.highlightLinkListener, param.highLightBugFixLinkListener,
                param.highlightHyperlinkListener,
                textMarkBlocks, param.paramEntries, param.entryClickListener, false);
    }

    /**
     * 左侧显示带皮肤
     */
    public static void setLeftDrawableFromSkin(TextView tv, int res) {
        // A null view is ignored.
        if (tv == null) return;
        Drawable drawable = SkinManager.INSTANCE.getDrawable(res);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without this the drawable would keep whatever bounds it already had.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Right-hand counterpart of setLeftDrawableFromSkin.
     */
    public static void setRightDrawable(TextView tv, int res) {
        // This is the same bounds handling as setLeftDrawableFromSkin, placing the drawable on the
        // right.
        if (tv == null) return;
        Drawable drawable = SkinManager.INSTANCE.getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public static void sendKeyPressAsync(final int keyCode) {
        // The key event is sent from a scheduler task rather than the calling thread, because the
        // synchronous send waits for the event to be handled.
        OCDSchedulers.getDefaultScheduler().scheduleDirect(() -> sendKeyPress(keyCode));
    }

    /**
     * 组件上面出来的图标可以移除掉
     */
    public static void clearDrawables(TextView tv) {
        // Setting all four compound drawables to null removes any icons around the text.
        tv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * A null text copies nothing and shows no toast.
     */
    public static void copyText(Context context, String text) {
        if (text == null) {
            return;
        }
        // copyToClipboard catches its own exceptions, so the success toast below appears even if
        // the copy failed.
        copyToClipboard(context, text);
        ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("toast_copy_text_success", null));
    }

    /**
     * A null text is ignored; the clip is plain text with the label "calLink".
     */
    public static void copyToClipboard(Context context, String text) {
        if (text == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("calLink", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            // Failures such as a missing clipboard service are logged and not passed on to the
            // caller.
            YZJLog.errorException(e);
        }

    }

    /**
     * This finds every match of pKey, case-insensitive, and groups their [start, end) ranges by
     * exact matched text. Because the key is the matched text, "Foo" and "foo" land in separate
     * lists, and each list is in text order.
     */
    private static void collectMatches(String pKey, SpannableString spannableString, Map<String, List<StrIndex>> factorMap) {
        final Pattern pattern = PatternUtils.compileWithFlags(pKey,
                Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(spannableString);
        //收集并且分组
        while (matcher.find()) {
            // 字符串的一小段
            String factor = matcher.group();
            List<StrIndex> factorIndexs;
            // The first occurrence of a text creates its list; later occurrences are appended to
            // it.
            if (factorMap.containsKey(factor)) {
                factorIndexs = factorMap.get(factor);
            } else {
                factorIndexs = new ArrayList<>();
                factorMap.put(factor, factorIndexs);
            }
            //首坐标,尾坐标
            factorIndexs.add(new StrIndex(matcher.start(), matcher.end()));
        }
    }

    /**
     * For each distinct key this returns the first occurrence that stands on word edges and
     * overlaps neither a mark block nor an already taken range. Keys come from a HashMap keySet,
     * so which key wins when two compete for the same characters follows the map's iteration
     * order.
     */
    private static List<StrIndex> filterMatches(SpannableString spannableString, Map<String, List<StrIndex>> factorMap, List<MarkBlock> markBlocks, List<StrIndex> matchRanges) {
        Set<String> keys = factorMap.keySet();
        List<StrIndex> filterList = new ArrayList<>();
        // The end check below compares against this length, so a match ending at the last
        // character skips the following-character test.
        int allSize = spannableString.length();
        //筛选
        for (String key : keys) {
            List<StrIndex> factorIndexs = factorMap.get(key);
            // Occurrences are tried in text order; the first one accepted ends the search for this
            // key.
            for (int i = 0; i < factorIndexs.size(); i++) {
                StrIndex strIndex = factorIndexs.get(i);
                //首字符与前一个字符同为字母或同为数字时跳过
                if (strIndex.start > 0) {
                    // A match is rejected when its first character and the character before it are
                    // both ASCII letters or both ASCII digits. For example, "cat" at index 3 of
                    // "concat" is dropped because "t" precedes "c". Non-ASCII characters such as
                    // CJK never cause a skip.
                    char s = spannableString.charAt(strIndex.start);
                    if (isAsciiLetter(s)) {
                        if (isAsciiLetter(spannableString.charAt(strIndex.start - 1))) continue;
                    } else {
                        if (isAsciiDigit(s)) {
                            if (isAsciiDigit(spannableString.charAt(strIndex.start - 1))) continue;
                        }
                    }
                }
                //尾字符与后一个字符同为字母或同为数字时跳过
                if (strIndex.end < allSize) {
                    // The end test mirrors the start test. In "cat5" the match "cat" ends in a
                    // letter followed by a digit, so it is kept; "123" inside "a1234" is dropped
                    // because "4" follows "3".
                    char s = spannableString.charAt(strIndex.end - 1);
                    if (isAsciiLetter(s)) {
                        if (isAsciiLetter(spannableString.charAt(strIndex.end))) continue;
                    } else {
                        if (isAsciiDigit(s)) {
                            if (isAsciiDigit(spannableString.charAt(strIndex.end))) continue;
                        }
                    }
                }
                //与块重叠,继续寻找
                if (overlapsMarkBlock(strIndex, markBlocks) || overlapsStrIndex(strIndex, matchRanges))
                    continue;
                // The matched text is stored on the range so highlightSpans can use it as the
                // span's key.
                strIndex.key = key;
                filterList.add(strIndex);
                //优先处理第一个
                matchRanges.add(strIndex);
                // Adding the range to matchRanges before the break lets later keys see it as
                // taken.
                break;
            }
        }
        return filterList;
    }

    /**
     * This returns one alternation of five localized patterns; the order inside the alternation
     * decides which alternative a matcher tries first.
     */
    private static String buildMaskRegex() {
        return FlutterMultiLangModel.getFormattedText("mask_matchers_base_begin_regex", null) + "|"
                + FlutterMultiLangModel.getFormattedText("mask_matchers_week_regex", null) + "|"
                + FlutterMultiLangModel.getFormattedText("mask_matchers_date_regex1", null) + "|"
                + FlutterMultiLangModel.getFormattedText("mask_matchers_date_regex2", null) + "|"
                + FlutterMultiLangModel.getFormattedText("mask_matchers_time_regex", null);
    }

    /**
     * This returns the single localized fallback pattern that highlightSpans uses when
     * viewCommentRegex produced no span.
     */
    private static String buildMaskEndRegex() {
        return FlutterMultiLangModel.getFormattedText("mask_matchers_base_end_regex", null);
    }

    /**
     * This returns one MarkBlock per URL match, holding the start offset, the matched length and
     * the type "webLink". This is the start-plus-length form overlapsMarkBlock reads.
     */
    public static List<MarkBlock> findWebLinkBlocks(String text) {
        List<MarkBlock> list = new ArrayList<>();
        final Matcher m = WebPattern.WEB_URL_PATTERN.matcher(text);
        String mtagItem = null;
        while (m.find()) {
            mtagItem = m.group();
            int start = m.start();
            int length = mtagItem.length();
            MarkBlock markBlock = new MarkBlock();
            markBlock.setStart(m.start());
            markBlock.setLength(mtagItem.length());
            markBlock.setType("webLink");
            list.add(markBlock);
        }
        return list;
    }

    /**
     * 在聊天 和 轻应用中使用
     */
    public static void openChatOrLightApp(Context activity, String mtagItem, String applink, boolean isSDKCheck) {
        // In chat screens the link goes to the chat fragment; any other context opens it in the
        // in-app web page.
        if (activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity) {
            ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
            // If no chat fragment is found, the link is not opened.
            if (chatFragment != null) {
                chatFragment.openLink(mtagItem, applink);
            }
        } else {
            // The applink argument is passed through as the page's second argument; openLinkInApp
            // always passes null here.
            LightAppUIHelper.startWebByUrlAndTitle(activity, mtagItem,
                    applink);
        }
    }

    /**
     * Half-open range [start, end) in the text. Its fields are changed in place when addMatchRange
     * merges it with neighbours.
     */
    public static class MatchStrIndex {
        public int start;
        public int end;

        public MatchStrIndex(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 添加自己的匹配范围
     */
    public static void addMatchRange(List<MatchStrIndex> indexList, int index, int end) {
        // The list stays sorted by start and holds no overlapping or touching ranges. A new range
        // absorbs every neighbour it meets and is then inserted once.
        MatchStrIndex matchStrIndex = new MatchStrIndex(index, end);
        // The first range is simply added.
        if (indexList.size() == 0) {
            indexList.add(matchStrIndex);
        } else {
            for (int i = 0; i < indexList.size(); i++) {
                MatchStrIndex newMatchStrIndex = indexList.get(i);
                //与已有范围重叠或相接,合并后移除已有范围,继续向后合并
                if (matchStrIndex.start <= newMatchStrIndex.end && matchStrIndex.end >= newMatchStrIndex.start) {
                    // Touching counts as overlap because the tests use <= and >=. Adding (3,5) to
                    // [(0,3),(10,12)] merges into (0,5).
                    matchStrIndex.start = Math.min(matchStrIndex.start, newMatchStrIndex.start);
                    matchStrIndex.end = Math.max(matchStrIndex.end, newMatchStrIndex.end);
                    // The absorbed range is removed and i is stepped back, so the element that
                    // moved into slot i is compared next.
                    indexList.remove(i);
                    // Continuing the example: after removing (0,3), i returns to 0 and meets
                    // (10,12).
                    i--;
                } else if (matchStrIndex.end < newMatchStrIndex.start) {
                    //没有对比到的前面处理, 同时已经有序,可以中断
                    indexList.add(i, matchStrIndex);
                    // Since 5 < 10, (0,5) is inserted before it and the method ends with
                    // [(0,5),(10,12)].
                    return;
                }
            }
            // A range that lies after every existing one, or one that absorbed the tail of the
            // list, is appended.
            indexList.add(matchStrIndex);
        }
    }

    /*
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context cxt) {
        // Only an Activity can supply the focused view whose window token the keyboard is bound
        // to.
        if (!(cxt instanceof Activity)) return;
        try {
            InputMethodManager imm = (InputMethodManager) cxt
                    .getSystemService(cxt.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;

            // When the input method is not active there is no keyboard to hide.
            if (!imm.isActive()) {
                return;
            }
            View v = ((Activity) cxt).getCurrentFocus();
            if (v == null)
                return;
            // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with a forced request.
            // Exceptions are swallowed, so a failed hide is silent.
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /*
     * 判断页面是否正在finish
     */
    public static boolean isActivityFinishing(Activity activity) {
        // A null activity is treated as finishing, so callers stop before touching it.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing();
    }

    /**
     * 同上，context 不是页面时只判断是否为空
     */
    public static boolean isActivityFinishing(Context context) {
        // Activities defer to the Activity overload. Any other non-null context counts as not
        // finishing, and only null counts as finishing.
        if (context instanceof Activity) {
            return isActivityFinishing((Activity) context);
        }
        // This returns true only for null, since every non-null context that is not an Activity
        // counts as still running here.
        return context == null;
    }

    /**
     * Shows the status and navigation bars again after a full-screen page has hidden them.
     */
    public static void restoreSystemBars(Activity activity) {
        // A null or finishing activity is skipped, which avoids touching a window that is being
        // torn down.
        if (isActivityFinishing(activity)) {
            return;
        }
        // Type.systemBars covers both the status bar and the navigation bar.
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .show(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Unlike isActivityFinishing(Context), this treats every non-Activity context, including
     * non-null ones, as finishing.
     */
    public static boolean isContextFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        } else {
            // A non-null context that is not an Activity gives true.
            return true;
        }
    }

    /*
     * 判断页面是否在运行的任务中
     */
    public static boolean isActivityRunning(Context ctx, Class<?> activity) {
        // Missing arguments give false.
        if (ctx == null || activity == null) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }

        // This asks for all tasks. On newer platform versions getRunningTasks reports only the
        // caller's own tasks, so the search covers this app's tasks there.
        List<ActivityManager.RunningTaskInfo> list = mActivityManager
                .getRunningTasks(Integer.MAX_VALUE);
        if (list == null || list.isEmpty()) {
            return false;
        }
        // A task counts when either its top activity or its base activity has the given class
        // name.
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity != null
                    && info.topActivity.getClassName().equals(
                    activity.getName())) {
                return true;
            }
            if (info.baseActivity != null
                    && info.baseActivity.getClassName().equals(
                    activity.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first running process whose name starts with the package name decides the result, which
     * also matches secondary processes named "package:suffix". The result is false when there is
     * no ActivityManager or no process matches.
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        if (activityManager == null) return false;
        // importance FOREGROUND or VISIBLE marks the process as on screen;
        // inKeyguardRestrictedInputMode reports whether the lock screen is showing.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.startsWith(packageName)) {
                boolean isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                return (isBackground ||
                        isLockedState);
            }
        }
        return false;
    }

    /**
     * This compares the top task's top activity with this activity's own class name.
     */
    public static boolean isActivityOnTop(Activity context) {
        return isTopActivityNamed(context, context.getClass().getName());
    }

    public static boolean isTopActivityNamed(Context ctx, String activity) {
        if (ctx == null || TextUtils.isEmpty(activity)) {
            return false;
        }

        ActivityManager mActivityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first task is examined, and on newer platform versions this covers only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
                .getRunningTasks(1);

        if (rti != null && rti.size() > 0
                && activity.equals(rti.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    /**
     * 判断索引范围是否与任一块重叠
     *
     * @return true 与块重叠
     */
    private static boolean overlapsMarkBlock(StrIndex strIndex, List<MarkBlock> markBlocks) {
        // Without blocks nothing is excluded.
        if (markBlocks == null || markBlocks.size() == 0) {
            return false;
        }
        //如果落在任何一个块的范围即为不符合
        for (int i = 0; i < markBlocks.size(); i++) {
            MarkBlock markBlock = markBlocks.get(i);
            // Mark blocks are half-open [start, start + length). This test catches a range that
            // starts inside a block.
            if (strIndex.start >= markBlock.getStart() && strIndex.start < markBlock.getStart() + markBlock.getLength()) {
                return true;
            }
            // This test catches a range that ends inside a block; end is exclusive, hence > start
            // and <= block end.
            if (strIndex.end > markBlock.getStart() && strIndex.end <= markBlock.getStart() + markBlock.getLength()) {
                return true;
            }
            // This test catches a range that fully covers a block. Ranges that only touch a
            // block's edge pass all three tests.
            if (strIndex.start <= markBlock.getStart() && strIndex.end >= markBlock.getStart() + markBlock.getLength()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断索引范围是否与已匹配的范围重叠
     *
     * @return true 与已匹配的范围重叠
     */
    private static boolean overlapsStrIndex(StrIndex strIndex, List<StrIndex> matchRanges) {
        // With nothing matched yet, no range is excluded.
        if (matchRanges == null || matchRanges.size() == 0) {
            return false;
        }
        //如果落在任何一个块的范围即为不符合
        for (int i = 0; i < matchRanges.size(); i++) {
            StrIndex markBlock = matchRanges.get(i);
            // These are the same three half-open tests as overlapsMarkBlock. Candidate [5,8)
            // against taken [8,10) passes all three, so ranges that only touch are allowed.
            if (strIndex.start >= markBlock.start && strIndex.start < markBlock.end) {
                return true;
            }
            if (strIndex.end > markBlock.start && strIndex.end <= markBlock.end) {
                return true;
            }
            if (strIndex.start <= markBlock.start && strIndex.end >= markBlock.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为字母
     */
    private static boolean isAsciiLetter(char s) {
        // Only ASCII letters count. Accented or CJK characters do not, so they never block a
        // keyword match at a word edge.
        boolean isAscii = (s >= 'a' && s <= 'z') || (s >= 'A' && s <= 'Z');
        return isAscii;
    }

    /**
     * Only the ASCII digits 0 to 9 count.
     */
    private static boolean isAsciiDigit(char s) {
        boolean isAscii = (s >= '0' && s <= '9');
        return isAscii;
    }

    private static boolean isChatPageShowing(boolean isJudgeLightApp) {
        // With the flag off, the answer is false without looking at the current page.
        if (!isJudgeLightApp) return isJudgeLightApp;
        // The current activity comes from FlutterBoost; only chat screens, including the fold home
        // screen, count.
        Activity activity = FlutterBoost.instance().currentActivity();
        return activity instanceof ChatActivity || activity instanceof FoldHomeMainActivity;
    }

    /**
     * True when the first running task's top activity belongs to this app's package.
     */
    public static boolean isAppTopTask(Context context) {
        String packageName = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        // An empty task list gives false before the top activity is read.
        return runningTaskInfos.size() > 0
                && packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName());
    }

    private static void openLinkInApp(Context context, boolean isSDKCheck, String mtagItem) {
        // A null context ignores the click; otherwise the URL is opened with no applink.
        if (context == null) return;
        openChatOrLightApp(context, mtagItem, null, isSDKCheck);
    }
}
