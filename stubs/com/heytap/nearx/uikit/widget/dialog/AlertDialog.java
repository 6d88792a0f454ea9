/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Alert dialog of the kit: its AlertController builds the content; the Builder collects the
 * title, message, buttons and flags (the short names are the ones the app's code calls).
 */
public class AlertDialog extends AppCompatDialog {
    protected AlertController controller;

    public AlertDialog(Context context) {
        this(context, 0, true, 0);
    }

    public AlertDialog(Context context, int themeResId, boolean createContextThemeWrapper, int layoutId) {
        super(createContextThemeWrapper && themeResId != 0 ? new ContextThemeWrapper(context, themeResId) : context,
            themeResId);
        this.layoutId = layoutId;
        setupController(themeResId);
    }

    private final int layoutId;

    /** Builds the controller when the dialog is made; subclasses may build their own. */
    protected void setupController(int themeResId) {
        recreateController(layoutId);
    }

    public void recreateController(int layoutId) {
        controller = new AlertController(getContext(), this, getWindow(), layoutId);
    }

    public AlertController getAlertController() {
        return controller;
    }

    public void setAlertController(AlertController alertController) {
        controller = alertController;
    }

    /** A view shown under the message; set before the dialog is shown. */
    public void setView(View view) {
        controller.setView(view);
    }

    /** A button: which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        controller.setButton(which, text, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    /** What the Builder collected, applied to a controller by create(). */
    public static class Params {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Integer positiveTextColor;
        public int gravity;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;
        public int iconId;
        public View view;
        public CharSequence[] items;
        public int checkedItem = -1;
        public int[] itemColors;
        public DialogInterface.OnClickListener itemsListener;

        Params(Context context) {
            this.context = context;
        }

        public void apply(AlertController controller) {
            controller.title = title;
            controller.message = message;
            controller.positiveText = positiveText;
            controller.positiveListener = positiveListener;
            controller.positiveTextColor = positiveTextColor;
            controller.negativeText = negativeText;
            controller.negativeListener = negativeListener;
            controller.gravity = gravity;
            controller.neutralText = neutralText;
            controller.neutralListener = neutralListener;
            controller.iconId = iconId;
            if (view != null) {
                controller.view = view;
            }
            controller.items = items;
            controller.checkedItem = checkedItem;
            controller.itemColors = itemColors;
            controller.itemsListener = itemsListener;
        }
    }

    public static class Builder {
        protected final Params params;
        protected int theme;
        protected int layoutId;

        public Builder(Context context) {
            params = new Params(context);
        }

        public Params getParams() {
            return params;
        }

        public int getTheme() {
            return theme;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /** Gravity of the dialog window. */
        public Builder s(int gravity) {
            params.gravity = gravity;
            return this;
        }

        /** Title. */
        public Builder o(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        /** Message. */
        public Builder f(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        /** Positive button. */
        public Builder l(int textId, DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        /** Text colour of the positive button. */
        public Builder m(int color) {
            params.positiveTextColor = color;
            return this;
        }

        /** Negative button. */
        public Builder h(int textId, DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        public Builder setTitle(int titleId) {
            return o(titleId);
        }

        public Builder setMessage(int messageId) {
            return f(messageId);
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        /** The dialog's content layout instead of the built one. */
        public Builder setLayout(int layoutResId) {
            layoutId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        /** A single-choice list; checkedItem is marked, -1 for none. */
        public Builder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.checkedItem = checkedItem;
            params.itemColors = null;
            params.itemsListener = listener;
            return this;
        }

        /** A list whose item i is drawn in textColor[i]. */
        public Builder setItemsWithColors(CharSequence[] items, DialogInterface.OnClickListener listener, int[] textColor) {
            params.items = items;
            params.checkedItem = -1;
            params.itemColors = textColor;
            params.itemsListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return l(textId, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            params.neutralText = params.context.getText(textId);
            params.neutralListener = listener;
            return this;
        }

        /** Cancelable. */
        public Builder d(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            return create();
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(params.context, theme, false, layoutId);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }
    }
}
