/*
 * Marks a text range as a link that works only on desktop. Its metric and margin hooks change
 * nothing, and the effect comes from applyClickSpan, which attaches the inner ClickableSpan to a
 * range. Tapping that range shows a localized toast saying it opens only on PC. It also reports
 * the stored content with fixed labels.
 */
package io.noties.markwon.plugin.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import io.noties.markwon.core.MarkwonTheme;

/**
 * 可点击文本，点击时提示仅支持PC端打开
 */
public class ClickTextSpan extends MetricAffectingSpan implements LeadingMarginSpan {

    private final MarkwonTheme theme;

    private final int level;
    private String content;
    /**
     * One ClickableSpan per instance; applying it again to the same Spannable moves it to the new
     * range instead of adding a second one.
     */
    private final ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open",null));
            // Reports the content given to the constructor, with an empty first argument and fixed
            // labels.
            MtpReportUtil.INSTANCE.reportPcAccessError("",content,"会话消息","TT识别拦截","仅支持PC端访问");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Underlines the linked range and colours it with a common blue resource, whatever the
            // theme says.
            ds.setUnderlineText(true);
            ds.setColor(MelvenixApplication.getContext().getColor(R.color.blue_common_3));
        }
    };
    public ClickTextSpan(@NonNull MarkwonTheme theme, @IntRange(from = 1, to = 6) int level,String content) {
        this.theme = theme;
        this.level = level;
        this.content = content;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyPaint(p);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        applyPaint(p);
    }

    private void applyPaint(TextPaint p) {
    }

    @Override
    public int getLeadingMargin(boolean last) {
        // A zero margin means the paragraph is not indented.
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int i, int i1, int i2, int i3, int i4, CharSequence charSequence, int i5, int i6, boolean b, Layout layout) {
    }

    public void applyClickSpan(Spannable spannable,int start,int end)  {
        // With exclusive flags, text inserted at either edge of the range does not join the link.
        spannable.setSpan(clickSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
