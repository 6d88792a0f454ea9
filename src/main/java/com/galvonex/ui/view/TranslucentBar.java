/*
 * A Toolbar that inflates its own layout, with a centred title, a left image button and a root
 * container, and exposes setters for these. setSystemStatusBg makes the status bar translucent,
 * then grows the root and pads its top by the status bar height so the bar's content sits below
 * the system bar.
 */
package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.R;

public class TranslucentBar extends Toolbar {

    private TextView titleView;
    private ImageView leftButton;
    // toolbar的根布局，便于获取toolbar的高度
    private View rootView;

    public TranslucentBar(Context context) {
        super(context);
        initViews(context);

        // This constructor has no XML attributes, so it sets full-width, wrap-content layout
        // params itself.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TranslucentBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        setContentInsetsRelative(0, 0);
    }

    public TranslucentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentInsetsRelative(0, 0);

        // Inflating with this as parent attaches the layout to the toolbar, so view is the toolbar
        // and the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.translucent_bar_layout, this);

        titleView = view.findViewById(R.id.tv_center);
        leftButton = view.findViewById(R.id.btn_left);
        rootView = view.findViewById(R.id.titlebar_rl);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Adds to the root's current layout height, e.g. 56px plus 24px gives 80px. Each call adds
     * again, so calling it twice doubles the extra height.
     */
    public void increaseRootHeight(int plusHeight) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height += plusHeight;
        rootView.setLayoutParams(layoutParams);
    }

    public void setLeftClickListener(OnClickListener clickListener) {
        this.leftButton.setOnClickListener(clickListener);
    }

    public void setLeftSrc(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setRootViewBg(int rgb) {
        rootView.setBackgroundColor(rgb);
    }

    /**
     * 修改系统状态栏和toolbar高度以及状态栏、toolbar各自的位置（上下关系）
     *
     * @param activity
     */
    public void setSystemStatusBg(Activity activity) {
        // The window then draws content under the status bar, so the following lines add space for
        // it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        TranslucentBar toolbar = this;
        int statusBarHeight = ActivityIntentTools.getStatusBarHeight(activity);
        toolbar.increaseRootHeight(statusBarHeight);
        // The padding matches the added height, so the original content area keeps its size below
        // the status bar.
        rootView.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 设置title颜色
     * @param color
     */
    public void setTopTitleColor(@ColorInt int color)
    {
        titleView.setTextColor(color);
    }
}
