/*
 * Supplies the header view for the TwinklingRefreshLayout pull-to-refresh library and switches
 * among view groups as the refresh progresses. While pulling or releasing, an arrow and a hint
 * text are shown; during the refresh, a looping Lottie animation with its own text is shown. Each
 * state method sets all six children's visibility, so one group is on screen at a time and the
 * success icon and text are never shown by these methods. Hint texts come from
 * FlutterMultiLangModel keys, except the first one, which is set from a string resource in
 * initView.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.galvonex.core.foundation.R;

public class GFPullRefreshHeader extends LinearLayout implements IHeaderView {
    private LottieAnimationView refreshAnim;        //刷新动画
    private TextView refreshText;                //刷新文字
    private LottieAnimationView arrowAnim;            //下拉箭头
    private TextView arrowText;                //下拉箭头文字
    private ImageView successIcon;                //刷新成功图标
    private TextView successText;                //刷新成功文字

    public GFPullRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public GFPullRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GFPullRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 开始刷新时显示加载动画。
     */
    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // The heights are ignored; this only switches to the looping animation with its loading
        // text.
        showRefreshState(FlutterMultiLangModel.getFormattedText("v9loading_text3", null));
    }

    /**
     * 刷新结束时直接通知动画结束。
     */
    @Override
    public void onFinish(OnAnimEndListener finishAnim) {
        // The finish callback is called at once, with no closing animation, so the layout carries
        // on without waiting.
        finishAnim.onAnimEnd();
    }

    /**
     * 按进度切换下拉提示文字。
     */
    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Below 1 the pull hint is shown, above 1 the release hint, and exactly 1 leaves the text
        // as it is; for example 0.6 shows text1 and 1.2 shows text2.
        if (fraction < 1f) {
            showArrowState(FlutterMultiLangModel.getFormattedText("v9loading_text1", null));
        } else if (fraction > 1f) {
            showArrowState(FlutterMultiLangModel.getFormattedText("v9loading_text2", null));
        }
    }

    /**
     * 进度小于1时恢复下拉提示文字。
     */
    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Above 1 the release hint stays while the header springs back; only below 1 does the pull
        // hint return.
        if (fraction < 1f) {
            showArrowState(FlutterMultiLangModel.getFormattedText("v9loading_text1", null));
        }
    }

    /**
     * 隐藏所有组件
     */
    public void hideAll() {
        // The animation is cancelled both before and after the children are hidden.
        refreshAnim.cancelAnimation();
        refreshAnim.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        arrowAnim.setVisibility(GONE);
        arrowText.setVisibility(GONE);
        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);
        refreshAnim.cancelAnimation();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them.
        View layout = inflater.inflate(R.layout.v9_layout_refresh_header, this);
        arrowAnim = (LottieAnimationView) layout.findViewById(R.id.lt_pulldown_arrow);
        arrowText = (TextView) layout.findViewById(R.id.tv_pulldown_arrow);
        refreshText = (TextView) layout.findViewById(R.id.tv_pulldown_refresh);
        refreshAnim = (LottieAnimationView) layout.findViewById(R.id.lt_pulldown_refresh);
        successIcon = (ImageView) layout.findViewById(R.id.iv_refresh_success);
        successText = (TextView) layout.findViewById(R.id.tv_refresh_success);
        this.setGravity(Gravity.CENTER);
        showArrowState(getContext().getString(R.string.v9loading_text1));
    }

    /**
     * 显示箭头和文字
     * @param state 要显示的文字
     */
    public void showArrowState(String state){
        // Stops the refresh loop before hiding it; the arrow animation itself is not started here.
        refreshAnim.cancelAnimation();
        refreshAnim.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        arrowAnim.setVisibility(VISIBLE);
        arrowText.setVisibility(VISIBLE);
        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);
        arrowText.setText(state);
    }

    /**
     * 显示加载动画和文字
     * @param state 要显示的文字
     */
    public void showRefreshState(String state) {
        refreshAnim.setVisibility(VISIBLE);
        refreshText.setVisibility(VISIBLE);
        arrowAnim.setVisibility(GONE);
        arrowText.setVisibility(GONE);
        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);
        refreshText.setText(state);
        // The asset is set again on each call and loops until showArrowState, hideAll or
        // detachment cancels it.
        refreshAnim.setAnimation("xiala_loading.json");
        refreshAnim.loop(true);
        refreshAnim.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both animations are stopped when the header leaves the window so they do not keep
        // running off screen.
        if (refreshAnim != null) {
            refreshAnim.cancelAnimation();
        }
        if (arrowAnim != null) {
            arrowAnim.cancelAnimation();
        }
    }

    @Override
    public void reset() {
        // Returns to the arrow with the pull hint text.
        showArrowState(FlutterMultiLangModel.getFormattedText("v9loading_text1", null));
    }
}
