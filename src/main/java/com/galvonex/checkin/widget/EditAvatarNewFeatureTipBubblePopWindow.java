/*
 * Shows a tip bubble with a text, a close button and a pointer arrow, placed either above or below
 * an anchor view. The constructor inflates the layout, caps the text width at a share of the
 * screen width and sets the window to close on outside taps. showAbove and showBelow then measure
 * the content and pick offsets relative to the anchor. The layout holds both a downward and an
 * upward arrow, and showing below swaps which one is visible.
 */
package com.galvonex.checkin.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.logsdk.YZJLog;

public class EditAvatarNewFeatureTipBubblePopWindow extends PopupWindow {
    private Context context;
    private TextView contentText;
    private View triangleView;
    private View triangleViewUp;

    private int maxWidth;

    public EditAvatarNewFeatureTipBubblePopWindow(Context context, String tipContent) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popwindow_tip_bubble, null);
        contentText = view.findViewById(R.id.text_content);
        contentText.setText(tipContent);
        triangleView = view.findViewById(R.id.triangle_view);
        triangleViewUp = view.findViewById(R.id.triangle_view_up);
        view.findViewById(R.id.tip_close).setOnClickListener(this::onCloseClicked);
        setContentView(view);
        int screenWidth= DensityUtil.getScreenWidth(context);
        // Width cap example: a 1080 px wide screen gives 648 px when folded or when the context is
        // not an Activity, and 432 px otherwise.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(FoldUIConfigUtils.isFolded(activity)){
                maxWidth= (int) (screenWidth*0.6);
            }else{
                maxWidth= (int) (screenWidth*0.4);
            }
        }else{
            maxWidth= (int) (screenWidth*0.6);
        }
        contentText.setMaxWidth(maxWidth);
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // the bubble dismiss it, and the transparent drawable keeps that background invisible.
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(),R.color.transparent,null));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void showPopupAbove(View anchorView) {
        // Measuring with unspecified specs gives the bubble's natural size, limited only by the
        // text's max width, and the offsets below need that size before the window is shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        final float anchorViewWidth = (float) anchorView.getWidth();
        final float anchorViewHeight = (float) anchorView.getHeight();
        YZJLog.logSilent("TipBubblePopWindow", "show, anchorViewWidth = " + anchorViewWidth + ", anchorViewHeight = " + anchorViewHeight);
        YZJLog.logSilent("TipBubblePopWindow", "show, width = " + width + ", height = " + height);

        final int triangleWidth = triangleView.getMeasuredWidth();
        final int triangleHeight = triangleView.getMeasuredHeight();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
        // The margin is half the anchor width minus half the arrow width, e.g. anchor 100 px and
        // arrow 20 px give 40 px. That puts a right-aligned arrow's centre 50 px from the right
        // edge, under the anchor's centre.
        layoutParams.rightMargin = (int) (anchorViewWidth / 2 - (float) (triangleWidth / 2));
        YZJLog.logSilent("TipBubblePopWindow", "show, triangleWidth = " + triangleWidth + ", triangleHeight = " + triangleHeight
                + "， layoutParams.rightMargin = " + layoutParams.rightMargin);

        //在锚点控件上方显示，右边缘与锚点控件右边缘对齐
        int offsetX = (int) (-width + anchorViewWidth);
        // showAsDropDown places the bubble under the anchor, so subtracting the anchor height, the
        // bubble height and a 3 dp gap lifts it above: anchor 48 px, bubble 120 px and 3 dp of 9
        // px give -177. An offsetX of anchor width minus bubble width, e.g. 100 - 300 = -200, with
        // START gravity aligns the right edges.
        int offsetY = (int) (-anchorViewHeight - height - DensityUtil.dip2px(context, 3.0F));
        showAsDropDown(anchorView, offsetX, offsetY, Gravity.START);
    }

    private void showPopupBelow(View anchorView) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        final float anchorViewWidth = (float) anchorView.getWidth();
        final float anchorViewHeight = (float) anchorView.getHeight();
        YZJLog.logSilent("TipBubblePopWindow", "show, anchorViewWidth = " + anchorViewWidth + ", anchorViewHeight = " + anchorViewHeight);
        YZJLog.logSilent("TipBubblePopWindow", "show, width = " + width + ", height = " + height);

        // Below the anchor the arrow must point up, so the downward arrow is hidden and the upward
        // one is shown.
        triangleView.setVisibility(View.GONE);
        triangleViewUp.setVisibility(View.VISIBLE);
        final int triangleWidth = triangleViewUp.getMeasuredWidth();
        final int triangleHeight = triangleViewUp.getMeasuredHeight();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleViewUp.getLayoutParams();
        layoutParams.rightMargin = (int) (anchorViewWidth / 2 - (float) (triangleWidth / 2));
        YZJLog.logSilent("TipBubblePopWindow", "show, triangleWidth = " + triangleWidth + ", triangleHeight = " + triangleHeight
                + "， layoutParams.rightMargin = " + layoutParams.rightMargin);

        //在锚点控件下方显示，使用向上的三角
        final int offsetX = -width;
        // The negative 3 dp pulls the bubble up so it overlaps the anchor's bottom slightly
        // instead of leaving a gap.
        final int offsetY = -DensityUtil.dip2px(context, 3.0F);
        showAsDropDown(anchorView, offsetX, offsetY, Gravity.END);
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseButton() {
        // If this is called before showAbove or showBelow, the hidden button drops out of the
        // width measured there.
        getContentView().findViewById(R.id.tip_close).setVisibility(View.GONE);
    }

    /**
     * 在目标控件的上方显示popwindow
     *
     * @param anchorView 目标提示View
     */
    public void showAbove(View anchorView) {
        showPopupAbove(anchorView);

    }

    /**
     * 在目标控件的下方显示popwindow
     *
     * @param anchorView    目标提示View
     */
    public void showBelow(View anchorView) {
        showPopupBelow(anchorView);
    }
}
