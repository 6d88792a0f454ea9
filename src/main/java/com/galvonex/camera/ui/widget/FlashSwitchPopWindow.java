/*
 * Shows a small popup row of three flash choices, keeps the button for the current state
 * highlighted, and reports the chosen FlashState to a listener. The constructor inflates the
 * layout, sets translated labels, marks the matching button, routes all three clicks to this
 * instance, and sets size, offsets and dismissal behavior. showAt places the popup at fixed
 * offsets. A click reports a state and then closes the popup, and every close runs through the
 * overridden dismiss so the listener hears about it. A listener must be set before taps do
 * anything.
 */
package com.galvonex.camera.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.mediastudio.R;
import com.galvonex.camera.business.FlashState;

/**
 * 闪光灯模式切换弹出框。用于切换闪光灯模式（常亮，关闭，自动）
 */
public class FlashSwitchPopWindow extends PopupWindow implements View.OnClickListener {

    private onFlashSwitchClick switchListener;
    private int xOffset;
    private int yOffset;
    /**
     * Only read when the keep-on button is pressed, where it is compared against 1003 to choose
     * between on and torch.
     */
    private int flashMode;

    public FlashSwitchPopWindow(Context context, FlashState defState, int flashMode) {
        this.flashMode = flashMode;
        View contentView = View.inflate(context, R.layout.popwindow_flash_switch, null);
        TextView keepOn = (TextView) contentView.findViewById(R.id.keepOnBtn);
        TextView auto = (TextView) contentView.findViewById(R.id.autoBtn);
        TextView close = (TextView) contentView.findViewById(R.id.closeBtn);

        close.setText(FlutterMultiLangModel.getFormattedText("cancel", null));
        keepOn.setText(FlutterMultiLangModel.getFormattedText("torch", null));
        auto.setText(FlutterMultiLangModel.getFormattedText("automatic", null));
        updateSwitchState(keepOn, auto, close, defState);
        bindClickListeners(keepOn, auto, close);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(DensityUtil.dip2px(context, 28f));
        // The offsets are converted from dp once here and read by showAt, so the popup lands at
        // the same physical spot on any screen density.
        xOffset = DensityUtil.dip2px(context, 90f);
        yOffset = DensityUtil.dip2px(context, 52f);
        setTouchable(true); // 设置可触摸
        setFocusable(true); // 获取焦点，否则无法点击
        setOutsideTouchable(true);
        // 设置背景，否则点击外部无法取消
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.transparent, null));
        setAnimationStyle(R.style.showFlashLightSwitchStyle);
    }

    private void bindClickListeners(TextView keepOn, TextView auto, TextView close) {
        keepOn.setOnClickListener(this);
        auto.setOnClickListener(this);
        close.setOnClickListener(this);
    }


    /**
     * Selects exactly one button for auto, off, on or torch, with on and torch both lighting the
     * keep-on button; any other state leaves all three unselected.
     */
    private void updateSwitchState(TextView keepOn, TextView auto, TextView close, FlashState defState) {
        switch (defState) {
            case auto:
                keepOn.setSelected(false);
                auto.setSelected(true);
                close.setSelected(false);
                break;
            case off:
                keepOn.setSelected(false);
                auto.setSelected(false);
                close.setSelected(true);
                break;
            case on:
            case torch:
                keepOn.setSelected(true);
                auto.setSelected(false);
                close.setSelected(false);
                break;
            default:
                break;
        }
    }


    /**
     * 设置Flash开关的监听
     *
     * @param listener
     */
    public void setOnFlashSwitchClickListener(onFlashSwitchClick listener) {
        this.switchListener = listener;
    }

    public interface onFlashSwitchClick {
        /**
         * 闪光灯模式切换消息回调
         *
         * @param switchState
         */
        void onFlashSwitchStateClick(FlashState switchState);

        /**
         * Called from the overridden dismiss on every close, including outside taps and after a
         * button choice, so in the latter case it follows onFlashSwitchStateClick.
         */
        void onFlashPopDismiss();
    }


    public void showAt(View parent) {
        // With NO_GRAVITY the offsets are measured from the top-left of the parent's window.
        showAtLocation(parent, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    @Override
    public void dismiss() {
        // Notifies before the superclass closes the window; a null listener only skips the notice.
        if (switchListener != null)
            switchListener.onFlashPopDismiss();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Without a listener no branch runs, so a tap neither reports a state nor closes the
        // popup.
        if (switchListener != null) {
            int id = v.getId();
            if (id == R.id.closeBtn) {
                switchListener.onFlashSwitchStateClick(FlashState.off);
                dismiss();
            } else if (id == R.id.autoBtn) {
                switchListener.onFlashSwitchStateClick(FlashState.auto);
                dismiss();
            } else if (id == R.id.keepOnBtn) {
                // Example: with flashMode 1003 this reports on, and with any other value, such as
                // 0, it reports torch.
                FlashState flashState = (flashMode == 1003
                        ? FlashState.on : FlashState.torch);
                switchListener.onFlashSwitchStateClick(flashState);
                dismiss();
            }
        }
    }
}
