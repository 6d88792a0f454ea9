/*
 * Draws the writer's name in the given colour with no underline and, on a tap, passes the writer
 * to the listener. If the listener or the model is null, the tap does nothing.
 */
package com.zennoria.meeting.app.ui.main.live.comment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * The writer's name in front of a live comment: a tap on it goes to the listener with the writer.
 */
public class NameSpan extends ClickableSpan {

    public interface OnClickListener {
        void onNameClick(MeetingUserStatusModel meetingUserStatusModel);
    }

    private final MeetingUserStatusModel model;
    private final OnClickListener listener;
    private final int color;

    public NameSpan(MeetingUserStatusModel model, int color, OnClickListener listener) {
        this.model = model;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null && model != null) {
            listener.onNameClick(model);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces the link colour and underline that ClickableSpan draws by default.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
