/*
 * A vertical LinearLayout that inflates a webhook layout, showing the webhook text with a copy
 * button. All three constructors pass through init, which inflates the layout into this view and
 * looks up the text view, so setWebHook works only once construction is done. Tapping the copy
 * control copies the text shown and displays a localized toast.
 */
package com.galvonex.robot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class WebHookView extends LinearLayout {
    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        init(context, null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        //加载布局
        View.inflate(context, R.layout.ly_group_robot_wh, this);
        webHookText = findViewById(R.id.act_group_robot_done_wh);
        //点击复制
        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the latest value passed to setWebHook is what
                // gets copied.
                AndroidUtils.copyToClipboard(getContext(), webHookText.getText().toString());
                ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedText("group_robot_done_copy_success", null));
            }
        });
    }

    public void setWebHook(String text) {
        webHookText.setText(text);
    }
}
