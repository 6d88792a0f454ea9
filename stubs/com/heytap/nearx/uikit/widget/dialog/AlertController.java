/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.heytap.nearx.uikit.R;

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
    CharSequence neutralText;
    DialogInterface.OnClickListener neutralListener;
    View view;
    int iconId;
    CharSequence[] items;
    int checkedItem = -1;
    int[] itemColors;
    DialogInterface.OnClickListener itemsListener;
    /** Views of the installed content: title, the panel above the message and the button bar. */
    protected TextView titleView;
    protected View topPanel;
    protected View bottomPanel;
    protected final Handler handler = new Handler(Looper.getMainLooper());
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

    public void setView(View view) {
        this.view = view;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveText = text;
            positiveListener = listener;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeText = text;
            negativeListener = listener;
        } else {
            neutralText = text;
            neutralListener = listener;
        }
    }

    public void installContent() {
        if (getLayoutId() > 0) {
            View content = LayoutInflater.from(context).inflate(getLayoutId(), null);
            dialog.setContentView(content);
            titleView = content.findViewById(R.id.alertTitle);
            topPanel = content.findViewById(R.id.topPanel);
            bottomPanel = content.findViewById(R.id.buttonPanel);
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources()
            .getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        if (iconId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconId);
            icon.setPadding(0, 0, pad / 2, 0);
            top.addView(icon);
        }
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        top.addView(titleView);
        topPanel = top;
        root.addView(top);
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, pad / 2, 0, 0);
            root.addView(messageView);
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                addItem(root, i, pad);
            }
        }
        if (view != null) {
            root.addView(view);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL, null);
        addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, null);
        addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, positiveTextColor);
        bottomPanel = buttons;
        root.addView(buttons);
        dialog.setContentView(root);
        if (gravity != Gravity.NO_GRAVITY && window != null) {
            window.setGravity(gravity);
        }
    }

    /** Item i of the list: its colour if given, checked if it is the checked item; a tap hands i to the listener. */
    private void addItem(LinearLayout parent, int index, int pad) {
        CheckedTextView item = new CheckedTextView(context);
        item.setText(items[index]);
        item.setPadding(0, pad / 2, 0, pad / 2);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (itemColors != null && index < itemColors.length) {
            item.setTextColor(itemColors[index]);
        }
        item.setChecked(index == checkedItem);
        item.setOnClickListener((View v) -> {
            if (itemsListener != null) {
                itemsListener.onClick(dialog, index);
            } else {
                dialog.dismiss();
            }
        });
        parent.addView(item);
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
