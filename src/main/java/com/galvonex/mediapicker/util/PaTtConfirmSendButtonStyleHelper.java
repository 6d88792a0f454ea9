/*
 * Styles a TextView as the confirm button and builds its label. styleConfirmButton fixes the
 * height and minimum width, padding, background, white text and size. getConfirmTextWithCount
 * appends the selection count to the OK string, and setButtonEnabled toggles clickability while
 * fading the background.
 */
package com.galvonex.mediapicker.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtil;
import com.galvonex.mediapicker.R;

/**
 * 旧版确定按钮样式公用类
 *
 */
public final class PaTtConfirmSendButtonStyleHelper {

    private PaTtConfirmSendButtonStyleHelper() {
    }

    /**
     * 设置 pa 旧版确定按钮样式
     *
     * @param tvSend TextView 确定按钮
     * @param activity activity
     */
    public static void styleConfirmButton(TextView tvSend, Activity activity) {
        if (tvSend == null || activity == null) {
            return;
        }
        // Converts 69×34 dp and 10 dp to pixels. The width is used only as a minimum because the
        // layout width becomes WRAP_CONTENT, so longer labels can grow wider.
        int width = DensityUtil.dip2px(activity, 69f);
        int height = DensityUtil.dip2px(activity, 34f);
        int horizontalPadding = DensityUtil.dip2px(activity, 10f);

        ViewGroup.LayoutParams layoutParams = tvSend.getLayoutParams();
        // A view with no layout params yet keeps its height unset here; only the minimums and
        // padding below apply.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = height;
            tvSend.setLayoutParams(layoutParams);
        }

        tvSend.setMinWidth(width);
        tvSend.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Clears any minimum height from the theme so the 34 dp layout height governs.
        tvSend.setMinHeight(0);
        tvSend.setBackgroundResource(R.drawable.bg_pa_tt_style_confirm);
        // Opaque white in ARGB.
        tvSend.setTextColor(0xFFFFFFFF);
        tvSend.setGravity(Gravity.CENTER);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size from
        // being scaled a second time.
        tvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs5));
        tvSend.setIncludeFontPadding(false);
    }

    /**
     * 获取 pa tt 确定按钮文案
     *
     * @param activity activity
     * @return 用于展示的文案
     */
    public static String getConfirmText(Activity activity) {
        if (activity == null) {
            // With a null activity the label is empty, so getConfirmTextWithCount would return
            // just "(3)" for three items.
            return "";
        }
        return activity.getString(com.galvonex.core.foundation.R.string.btn_dialog_ok);
    }

    /**
     * 获取带数量的确定按钮文案
     *
     * @param activity activity
     * @param selectedCount 已选资源数量
     * @param isOriginal 为 true 时不显示数量
     * @return 用于展示的文案
     */
    public static String getConfirmTextWithCount(Activity activity, int selectedCount, boolean isOriginal) {
        String baseText = getConfirmText(activity);
        // For example, 3 selected items with isOriginal false give label + "(3)"; a count of 0 or
        // isOriginal true gives the bare label.
        if (selectedCount > 0 && !isOriginal) {
            return baseText + "(" + selectedCount + ")";
        }
        return baseText;
    }

    /**
     * 设置确定按钮启用状态
     *
     * @param tvSend TextView 确定按钮
     * @param enabled 是否可点击
     */
    public static void setButtonEnabled(TextView tvSend, boolean enabled) {
        if (tvSend == null) {
            return;
        }
        tvSend.setClickable(enabled);
        tvSend.setFocusable(enabled);
        Drawable background = tvSend.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so the alpha change does not fade
            // other views that use the same background resource.
            Drawable drawable = background.mutate();
            // 77 of 255 is about 30% opacity for the disabled look; enabled restores full opacity.
            drawable.setAlpha(enabled ? 255 : 77);
            tvSend.setBackground(drawable);
        }
    }
}
