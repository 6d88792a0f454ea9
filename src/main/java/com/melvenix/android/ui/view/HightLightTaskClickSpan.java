package com.melvenix.android.ui.view;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tappable stretch of text (a link, a name, a task) drawn in its own colour. A tap hands the
 * span's text to its listener; a long press (through a movement method that supports it, e.g.
 * LinkMovementClickMethod) goes to the long-click listener.
 */
public class HightLightTaskClickSpan extends ClickableSpan {

    /**
     * Told of a tap on the span, with the span's text.
     */
    public interface HightLightTaskClickListener {
        void onClick(String text);
    }

    /**
     * Told of a long press on the span, with the span's text.
     */
    public interface HightLightTaskLongClickListener {
        void onLongClick(String text);
    }

    private final String text;
    private final int color;
    private final HightLightTaskClickListener listener;
    private final boolean underline;
    /**
     * The text size in sp; 0 keeps the size of the text around.
     */
    private final float textSizeSp;
    private final boolean bold;
    private HightLightTaskLongClickListener longClickListener;

    /**
     * Without underline.
     */
    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener) {
        this(text, color, listener, false);
    }

    /**
     * @param color     the colour of the text; 0 keeps the colour of the text around
     * @param underline whether the text is underlined
     */
    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener, boolean underline) {
        this(text, color, listener, underline, 0f, false);
    }

    /**
     * @param isJudgeLightApp set by pages that open links as light apps; the span itself draws and
     *                        reports taps the same either way
     */
    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener, boolean underline,
                                   boolean isJudgeLightApp) {
        this(text, color, listener, underline, 0f, false);
    }

    /**
     * @param textSizeSp the text size in sp, 0 for the size of the text around
     * @param bold       whether the text is bold
     */
    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener, boolean underline,
                                   float textSizeSp, boolean bold) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
        this.textSizeSp = textSizeSp;
        this.bold = bold;
    }

    public void setLongClickListener(HightLightTaskLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(text);
        }
    }

    /**
     * Called by the movement method on a long press.
     */
    public void onLongClick(View widget) {
        if (longClickListener != null) {
            longClickListener.onLongClick(text);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underline);
        if (textSizeSp > 0) {
            ds.setTextSize(textSizeSp * Resources.getSystem().getDisplayMetrics().scaledDensity);
        }
        if (bold) {
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
