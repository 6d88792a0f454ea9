/*
 * Title bar that inflates one of three title layouts by type and hands its views to a holder,
 * through which the accessors and setters here reach the title, icons, arrow, toolbar and
 * status-bar spacer. The code constructor always uses type 1, while the XML constructor reads the
 * type attribute first, since initHolder branches on it. Types 0 and 3 build a HomeMainTitleHolder
 * and all others a NormalTitleHolder, which is why the two holder getters test the holder type
 * before casting. The status-bar methods size the bar from TitleBarTools and fill the spacer with
 * the common background color.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.v10.R;
import com.galvonex.common.ui.v10.databinding.TitlebarHomemainBinding;
import com.galvonex.common.ui.v10.databinding.TitlebarLeftHomemainBinding;
import com.galvonex.common.ui.v10.databinding.TitlebarNormalBinding;
import com.galvonex.ui.titlebar.holder.HomeMainTitleHolder;
import com.galvonex.ui.titlebar.holder.ITitleHolder;
import com.galvonex.ui.titlebar.holder.NormalTitleHolder;

/**
 * 公共标题栏，如果需要扩展，请符合开闭原则
 */
public class CommonTitleBar extends RelativeLayout implements ITitleBar {
    /**
     * Built only in initHolder during construction, so its type fixes which layout the bar shows.
     */
    private ITitleHolder titleHolder;
    private final Context context;
    // 0：首页样式，3：左侧首页样式，其余：普通样式
    private int titleType = 1;

    public CommonTitleBar(Context context) {
        super(context);
        this.context = context;
        resetType();
        initHolder(null);
    }

    public void setTitle(@StringRes int resId) {
        // Each title setter checks for a title view first, so calls on a holder without one do
        // nothing.
        if (getTitleView() != null) {
            getTitleView().setText(resId);
        }
    }

    public void setTitle(String title) {
        if (getTitleView() != null) {
            getTitleView().setText(title);
        }
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initHolder(attrs);
    }

    private void resetType() {
        titleType = 1;
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        // A missing type attribute falls back to 1, the normal layout.
        titleType = typedArray.getInteger(R.styleable.CommonTitleBar_type, 1);
        typedArray.recycle();

    }

    private void initHolder(AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (titleType) {
            case 0:
                TitlebarHomemainBinding homemainBinding = TitlebarHomemainBinding.inflate(layoutInflater, this, true);
                RelativeLayout rootHomeView = homemainBinding.getRoot();
                titleHolder = new HomeMainTitleHolder(context, titleType, rootHomeView);
                break;
            case 3:
                TitlebarLeftHomemainBinding leftBinding = TitlebarLeftHomemainBinding.inflate(layoutInflater, this, true);
                RelativeLayout rootLeftView = leftBinding.getRoot();
                titleHolder = new HomeMainTitleHolder(context, titleType, rootLeftView);
                break;
            case 1:
            default:
                TitlebarNormalBinding normalBinding = TitlebarNormalBinding.inflate(layoutInflater, this, true);
                RelativeLayout root = normalBinding.getRoot();
                // Passes 1 rather than titleType, so an unknown type such as 2 inflates the normal
                // layout and its holder reports type 1, which getNormalTitleHolder accepts.
                titleHolder = new NormalTitleHolder(context, 1, root);
                break;
        }
        // The code constructor passes null here, so the holder gets no XML attributes to apply.
        titleHolder.applyAttributes(attrs);
    }

    /**
     * 标题栏只保留状态栏高度，并隐藏 Toolbar
     */
    public void applyStatusBarMode() {
        // Height starts at 0 and becomes the status bar height; any exception from the lookup or
        // the spacer is swallowed, and the toolbar is hidden either way.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        try {
            int statesBarHeight = TitleBarTools.getStatusBarHeight(context);
            params.height = statesBarHeight;
            setLayoutParams(params);
            titleHolder.getImmersionView().setImageResource(R.color.v10_background_common_2);
            invalidate();
        } catch (Exception e) {
        }
        if (getToolbar() != null) {
            getToolbar().setVisibility(GONE);
        }
    }

    public void startArrowAnimation(Animation animation) {
        titleHolder.getArrowView().startAnimation(animation);
    }

    /**
     * Total height is status bar plus title bar, e.g. 72 + 144 = 216; the caller's params object
     * is changed and applied to this view, and null does nothing.
     */
    public void setHeightWithStatusBar(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (marginLayoutParams == null) {
            return;
        }
        try {
            int statusBarHeight = TitleBarTools.getStatusBarHeight(context);
            int titlebarHeight = TitleBarTools.getTitleBarHeight(context);
            int totalHeight = statusBarHeight + titlebarHeight;
            marginLayoutParams.height = totalHeight;
            this.setLayoutParams(marginLayoutParams);
            titleHolder.getImmersionView().setImageResource(R.color.v10_background_common_2);
            invalidate();
        } catch (Exception e) {
        }
    }

    public ImageView getArrow() {
        return titleHolder.getArrowView();
    }

    public View getDivideLine() {
        return titleHolder.getDivideLine();
    }

    public HomeMainTitleHolder getHomeMainTitleHolder() {
        // Types 0 and 3 are exactly the ones initHolder builds as HomeMainTitleHolder; any other
        // type returns null.
        if (titleHolder.getType() == 0 || titleHolder.getType() == 3) {
            return (HomeMainTitleHolder) titleHolder;
        }
        return null;
    }

    public NormalTitleHolder getNormalTitleHolder() {
        // Only type 1 is built with NormalTitleHolder; the home types return null.
        if (titleHolder.getType() == 1) {
            return (NormalTitleHolder) titleHolder;
        }
        return null;
    }

    /**
     * Sizes the space above the toolbar that stands for the status bar (the immersion view); a
     * height of 0 removes it.
     */
    public void setTopSpaceLayoutParams(ViewGroup.LayoutParams layoutParams) {
        titleHolder.getImmersionView().setLayoutParams(layoutParams);
    }

    public CharSequence getTitle() {
        // Returns an empty string, not null, when the holder has no title view.
        CharSequence title = "";
        if (getTitleView() != null) {
            title = getTitleView().getText();
        }
        return title;
    }

    public ImageView getTitleFrameIcon() {
        return titleHolder.getTitleFrameView();
    }

    public ImageView getTitleIcon() {
        return titleHolder.getTitleIconView();
    }

    public TextView getTitleView() {
        return titleHolder.getTitleView();
    }

    public Toolbar getToolbar() {
        return titleHolder.getToolbar();
    }

    public void setArrowVisibility(int visibility) {
        titleHolder.getArrowView().setVisibility(visibility);
    }

    public void setFixedTitleFontDp(int dp) {
        if (getTitleView() != null) {
            // DIP units ignore the user's font scale, so 18 means 18dp at any font size setting.
            getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);

        }
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        if (getTitleView() != null) {
            getTitleView().setOnClickListener(clickListener);
        }
    }

    public void setTitleIcon(Bitmap bitmap) {
        if (getTitleIcon() != null) {
            getTitleIcon().setImageBitmap(bitmap);
        }
    }

    public void setTitleIconClickListener(View.OnClickListener clickListener) {
        if (getTitleIcon() != null) {
            getTitleIcon().setOnClickListener(clickListener);
        }
    }
}
