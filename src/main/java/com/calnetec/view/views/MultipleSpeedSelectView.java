/*
 * Provides a playback speed picker with five choices, whose ratios are set on click to 0.75, 1,
 * 1.5, 2 and 3. The picker is shown inside a PopupWindow, either next to an anchor view or along
 * the bottom of the screen. showPopup wraps this view in a fresh popup, positions it and marks the
 * current ratio as selected. A click on a choice stores its ratio, shows a toast and notifies the
 * listener, then refreshes the selection and closes the popup. The stored ratio is the state these
 * paths share, and callers can seed it with setSpeedRatio before showing.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calnetec.common.utils.PhoneUtils;
import com.calnetec.view.R;
import com.calnetec.view.listener.MultipleSpeedSelectViewClickListener;
import com.calnetec.view.utils.DimenUtils;

public class MultipleSpeedSelectView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup anchorGroup;
    /**
     * 0 means no ratio has been chosen yet; updateSelectedState shows it as normal speed.
     */
    private float speedRatio = 0;
    private MultipleSpeedSelectViewClickListener moreViewClickListener;
    /**
     * Any of these may be absent from the supplied layout; listeners are set only on the ones
     * found.
     */
    TextView speed1View;
    TextView speed2View;
    TextView speed3View;
    TextView speed4View;
    TextView speed5View;

    public MultipleSpeedSelectView(@NonNull Context context, int contentView) {
        super(context);
        this.context = context;
        initView(contentView);
    }

    private String buildToastText(String value) {
        return context.getResources().getString(R.string.switch_speed_toast, value);
    }

    private void initView(int contentView) {
        inflate(getContext(), contentView, this);
        setOrientation(LinearLayout.VERTICAL);
        speed1View = this.findViewById(R.id.multiple_speed_value_1);
        speed2View = this.findViewById(R.id.multiple_speed_value_2);
        speed3View = this.findViewById(R.id.multiple_speed_value_3);
        speed4View = this.findViewById(R.id.multiple_speed_value_4);
        speed5View = this.findViewById(R.id.multiple_speed_value_5);
        if (speed1View != null) {
            speed1View.setOnClickListener(this);
        }
        if (speed2View != null) {
            speed2View.setOnClickListener(this);
        }
        if (speed3View != null) {
            speed3View.setOnClickListener(this);
        }
        if (speed4View != null) {
            speed4View.setOnClickListener(this);
        }
        if (speed5View != null) {
            speed5View.setOnClickListener(this);
        }
        // Clicks on the container itself also reach onClick, where no id matches, so they only
        // refresh the selection and close the popup.
        setOnClickListener(this);
    }

    /**
     * Compares exact float values, which match the constants set in onClick; any other ratio
     * leaves the current selection unchanged.
     */
    private void updateSelectedState() {
        if (speedRatio == 0.75F) {
            speed1View.setSelected(true);
            speed2View.setSelected(false);
            speed3View.setSelected(false);
            speed4View.setSelected(false);
            speed5View.setSelected(false);
        } else if (speedRatio == 1.0F || speedRatio == 0.0F) {
            // an unset ratio (0) is shown as normal speed
            speed1View.setSelected(false);
            speed2View.setSelected(true);
            speed3View.setSelected(false);
            speed4View.setSelected(false);
            speed5View.setSelected(false);
        } else if (speedRatio == 1.5F) {
            speed1View.setSelected(false);
            speed2View.setSelected(false);
            speed3View.setSelected(true);
            speed4View.setSelected(false);
            speed5View.setSelected(false);
        } else if (speedRatio == 2.0F) {
            speed1View.setSelected(false);
            speed2View.setSelected(false);
            speed3View.setSelected(false);
            speed4View.setSelected(true);
            speed5View.setSelected(false);
        } else if (speedRatio == 3.0F) {
            speed1View.setSelected(false);
            speed2View.setSelected(false);
            speed3View.setSelected(false);
            speed4View.setSelected(false);
            speed5View.setSelected(true);
        }
    }

    private void showToast(String value) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, buildToastText(value), Toast.LENGTH_SHORT);
        // getView can return null for text toasts on newer Android versions, and the toast then
        // keeps the system style.
        View toastView = toast.getView();
        if (toastView != null) {
            toastView.setBackgroundResource(R.drawable.video_multiple_speed_select_dialog_bg);
            int paddingHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_toast_padding_horizontal);
            int paddingVertical = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_toast_padding_vertical);
            int textSize = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_toast_text_size);
            toastView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            TextView messageView = toastView.findViewById(android.R.id.message);
            messageView.setTextSize(textSize);
            messageView.setTextColor(Color.BLACK);
            messageView.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    private void notifySpeedSelected(String value) {
        // Without a listener no toast is shown and the choice is not reported, though the ratio
        // has already been stored.
        if (moreViewClickListener != null) {
            showToast(value);
            moreViewClickListener.onSpeedSelected(value, speedRatio);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(ViewGroup parent, int width, int height, int anchorViewWidth, int anchorViewHeight, int locationX, int locationY, boolean isFullScreen, boolean isVertical) {
        anchorGroup = parent;
        int screenWidth = PhoneUtils.getScreenWidth(getContext());
        int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_right_margin);
        // Each call builds a new popup, so any previous one is dismissed first.
        dismissPopup();
        // PopupWindow makes this view its content, which needs the view to have no parent.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(MultipleSpeedSelectView.this);
        }
        if (isVertical) {
            // The portrait layout spans the full screen width at a fixed 308 dp height; the other
            // layouts use the caller's size.
            popupWindow = new PopupWindow(MultipleSpeedSelectView.this, screenWidth, DimenUtils.dp2px(308f));
        } else {
            popupWindow = new PopupWindow(MultipleSpeedSelectView.this, width, height);
        }
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so the popup does not take focus from the player window; outside touches
        // together with the transparent background let a tap outside close it.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(isVertical ? R.style.anim_multiple_speed_select_portrait : R.style.anim_multiple_speed_select);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (isFullScreen) {
            int fullScreenMarginRight = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_right_margin);
            if (isVertical) {
                setBackgroundResource(R.drawable.video_multiple_speed_bg_for_full_portrait);
                // Docked at the bottom edge of the parent's window.
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                setBackgroundResource(R.drawable.video_multiple_speed_bg_for_full);
                // Both placements centre the popup vertically on the anchor: with locationY 500,
                // anchor height 100 and popup height 300, the top lands at 500 + (100 - 300) / 2 =
                // 400.
                popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, fullScreenMarginRight, locationY + (anchorViewHeight - height) / 2);
            }
        } else {
            setBackgroundResource(R.drawable.video_multiple_speed_bg_for_element);
            // With RIGHT gravity the x offset is measured from the right edge: screenWidth 1080,
            // margin 20, anchor width 60 and locationX 900 give 1080 + 20 - 60 - 900 = 140 px.
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, screenWidth + marginRight - anchorViewWidth - locationX, locationY + (anchorViewHeight - height) / 2);
        }
        // Runs after the popup is shown, so the current ratio is highlighted each time the picker
        // opens.
        updateSelectedState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.multiple_speed_value_1) {
            speedRatio = 0.75F;
            notifySpeedSelected(context.getResources().getString(R.string.multiple_speed_1));
        } else if (id == R.id.multiple_speed_value_2) {
            speedRatio = 1.0F;
            notifySpeedSelected(context.getResources().getString(R.string.multiple_speed_2));
        } else if (id == R.id.multiple_speed_value_3) {
            speedRatio = 1.5F;
            notifySpeedSelected(context.getResources().getString(R.string.multiple_speed_3));
        } else if (id == R.id.multiple_speed_value_4) {
            speedRatio = 2.0F;
            notifySpeedSelected(context.getResources().getString(R.string.multiple_speed_4));
        } else if (id == R.id.multiple_speed_value_5) {
            speedRatio = 3.0F;
            notifySpeedSelected(context.getResources().getString(R.string.multiple_speed_5));

        }
        // Runs for every click, including clicks that matched no choice.
        updateSelectedState();
        dismissPopup();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup on a configuration change, since its size and offsets were worked out
        // for the previous configuration.
        dismissPopup();
    }

    public void setOnMoreViewClickListener(MultipleSpeedSelectViewClickListener listener) {
        this.moreViewClickListener = listener;
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

}
