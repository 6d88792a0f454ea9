/*
 * Dark, opaque full-size panel for showing an error message. setErrorTip stores the text and
 * pushes it to the tip TextView when one is attached.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorShowView extends FrameLayout {
    private Context context;

    private String errorTip;

    private int errorLevel = 1;

    private TextView tipView;

    public ErrorShowView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public ErrorShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

        /**
         * 初始化
         * @param context 上下文
         */
    private void init(Context context) {
        this.context = context;

        // Opaque dark grey background, so the panel fully hides what lies beneath.
        setBackgroundColor(Color.parseColor("#FF242424"));
    }

    public void setErrorTip(String tip) {
        this.errorTip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }
}
