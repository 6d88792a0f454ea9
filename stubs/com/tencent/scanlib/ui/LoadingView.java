/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a text under it. */
public class LoadingView extends LinearLayout {
    private final TextView textView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        addView(textView);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }
}
