/*
 * Shows a bottom-anchored dialog with a header row (cancel, optional title, confirm) above a body
 * of wheels that the subclass supplies through createBodyView. Each call to show builds the
 * header, body and dialog anew, so style fields and subclass state set before show apply to that
 * showing. createWheelView and createLabelView give subclasses views styled from the shared
 * fields. Confirm calls onSubmit and then closes the dialog; cancel and a touch outside only close
 * it, and the dismiss listener hears every close.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

/**
 * 滚轮选择器的底部弹窗：顶部一行“取消 / 确定”，下面是子类给出的滚轮。确定时先交给子类的
 * onSubmit，再关闭弹窗。
 */
public abstract class WheelPicker {

    /**
     * This is the context of every view and of the dialog; show does nothing while it is null or
     * finishing.
     */
    protected Activity activity;
    /** In dp. */
    protected int textSize = 16;
    /**
     * Colour of unselected rows and of the cancel button.
     */
    protected int textColorNormal = 0xFF999999;
    /**
     * Colour of the selected row, labels, the title, and the confirm button unless submitTextColor
     * is set.
     */
    protected int textColorSelected = 0xFF0288CE;
    protected boolean lineVisible = true;
    protected int lineColor = 0xFF0288CE;
    /** Rows shown above and below the selected one. */
    protected int offset = 1;

    /** Colour of the confirm button; the selected text colour when not set. */
    private Integer submitTextColor;
    /** Background of the top row; the picker's white when not set. */
    private Integer topBackgroundColor;
    private CharSequence titleText;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The dialog of the latest show; dismiss acts only on it.
     */
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The wheels; built each time the picker is shown.
     */
    @NonNull
    protected abstract View createBodyView();

    /**
     * The user tapped the confirm button.
     */
    protected abstract void onSubmit();

    /**
     * Colour of the selected row; the other rows keep the normal colour.
     */
    public void setTextColor(int textColorSelected) {
        // This is read only when wheels and labels are created, so it must be set before show to
        // take effect.
        this.textColorSelected = textColorSelected;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        // Handed to each wheel, which turns negative values into 0.
        this.offset = offset;
    }

    public void setSubmitTextColor(int submitTextColor) {
        // Stored boxed so that null can mean not set; the confirm button then falls back to the
        // selected colour.
        this.submitTextColor = submitTextColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    /**
     * Shown between the cancel and confirm buttons.
     */
    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /**
     * Told when the picker closes, whether by cancel, confirm or a touch outside.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * A wheel with this picker's text size, colours, line and offset.
     */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The size is in dp rather than sp, so the system font scale does not change the row
        // height.
        wheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        wheelView.setTextColor(textColorNormal, textColorSelected);
        wheelView.setLineVisible(lineVisible);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        return wheelView;
    }

    /**
     * A label beside the wheels (a unit such as year, or a separator), in the selected colour.
     */
    protected TextView createLabelView(String label) {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColorSelected);
        // A null or empty label leaves the view blank; the header uses this to build its title
        // view before setting the text.
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);
        }
        return textView;
    }

    public void show() {
        // For an absent or finishing activity, nothing is built or shown and createBodyView is not
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The white root is what the user sees, since the window's own background is made
        // transparent below.
        root.setBackgroundColor(Color.WHITE);
        root.addView(createHeaderView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame centres the wrap-content body across the full width.
        FrameLayout bodyContainer = new FrameLayout(activity);
        // Called on every show, so each showing gets new wheels built from the subclass's current
        // state.
        View body = createBodyView();
        bodyContainer.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(bodyContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        // Set on each new dialog, so a listener set after show reaches only the next showing.
        dialog.setOnDismissListener(onDismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity and match-parent width make the dialog a full-width sheet at the foot
            // of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private View createHeaderView() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = createHeaderButton(android.R.string.cancel, textColorNormal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Falls back to the selected text colour when no submit colour was set.
        TextView submitView = createHeaderButton(android.R.string.ok,
                submitTextColor != null ? submitTextColor : textColorSelected, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs before dismiss, so the subclass reports its selection while the
                // dialog is still open and before the dismiss listener hears of the close.
                onSubmit();
                dismiss();
            }
        });
        submitView.setGravity(Gravity.END);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (topBackgroundColor != null) {
            header.setBackgroundColor(topBackgroundColor);
        }
        // Equal weights split the spare width between cancel and confirm. This leaves the title,
        // when present, in the middle at its own width.
        header.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(titleText)) {
            // A null label gives an empty view in the label style; the title text is set next.
            TextView titleView = createLabelView(null);
            titleView.setText(titleText);
            titleView.setGravity(Gravity.CENTER);
            header.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.addView(submitView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return header;
    }

    private TextView createHeaderButton(int textRes, int textColor, View.OnClickListener listener) {
        // Converts 12 dp to pixels; density 2.0 gives 24 px of padding on every side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView button = new TextView(activity);
        // The system cancel and OK strings are used, so the buttons follow the device language.
        button.setText(textRes);
        button.setTextColor(textColor);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    private void dismiss() {
        // Guards against a call before the first show and a second tap after the dialog has
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
