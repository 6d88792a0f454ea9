/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

/** A dialog with a spinning progress indicator. */
public class NearRotatingSpinnerDialog extends AppCompatDialog {
    public NearRotatingSpinnerDialog(Context context) {
        super(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(new ProgressBar(context),
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(frame);
        setCanceledOnTouchOutside(false);
    }
}
