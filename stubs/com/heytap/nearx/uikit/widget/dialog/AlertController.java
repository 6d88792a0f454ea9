/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Content of an alert: title, message and up to two buttons in a plain vertical layout, or the
 * given layout when one is set.
 */
public class AlertController {
    protected final Context context;
    protected final AppCompatDialog dialog;
    protected final Window window;
    protected int layoutId;
    CharSequence title;
    CharSequence message;
    CharSequence positiveText;
    CharSequence negativeText;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    Integer positiveTextColor;
    int gravity = Gravity.NO_GRAVITY;

    public AlertController(Context context, AppCompatDialog dialog, Window window) {
        this(context, dialog, window, 0);
    }

    public AlertController(Context context, AppCompatDialog dialog, Window window, int layoutId) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void installContent() {
        if (getLayoutId() > 0) {
            dialog.setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources()
            .getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            root.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, pad / 2, 0, 0);
            root.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, null);
        addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, positiveTextColor);
        root.addView(buttons);
        dialog.setContentView(root);
        if (gravity != Gravity.NO_GRAVITY && window != null) {
            window.setGravity(gravity);
        }
    }

    private void addButton(LinearLayout parent, CharSequence text, DialogInterface.OnClickListener listener,
        int which, Integer color) {
        if (text == null) {
            return;
        }
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
        parent.addView(button);
    }

    public void onStart() {
    }
}
