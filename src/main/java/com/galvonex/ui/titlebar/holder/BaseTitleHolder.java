/*
 * Looks up the title, icon, frame, immersion, toolbar, arrow and divider views from a root view
 * once, in the constructor, and keeps them in protected fields that subclasses read and extend.
 * applyAttributes reads the CommonTitleBar XML attributes into fields and pushes them onto those
 * views, so it runs after construction, and subclasses call it before their own attribute
 * handling. Two helpers put a drawable on the left of a TextView, either from a resource id or
 * from a bitmap scaled by screen density.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.v10.R;
import com.galvonex.utils.dialog.AutoDialogUtils;

public abstract class BaseTitleHolder implements ITitleHolder  {
    @DrawableRes
    protected int titleIconRes;
    /**
     * Stays empty when applyAttributes gets null attrs; the boolean flags then keep their false
     * defaults, so the title and the immersion view end up hidden.
     */
    protected String titleText = "";
    protected boolean showTitle;
    protected boolean showImmersion;
    protected TextView titleView;
    protected ImageView titleIconView;
    protected ImageView titleFrameView;
    //沉浸式view
    protected ImageView immersionView;
    protected Context context;
    protected Toolbar toolbar;
    protected View divideLine;
    //title右边箭头view
    protected ImageView arrowView;
    protected int type;

    public BaseTitleHolder(Context context, int type, View  rootView) {
        this.type = type;
        this.context = context;
        titleView = rootView.findViewById(R.id.titlebar_btn_title);
        titleIconView = rootView.findViewById(R.id.titlebar_iv_title);
        titleFrameView =  rootView.findViewById(R.id.titlebar_iv_title_frame);
        immersionView = rootView.findViewById(R.id.titlebar_immersion_iv);
        toolbar = rootView.findViewById(R.id.titlebar_toolbar);
        arrowView =  rootView.findViewById(R.id.titlebar_iv_arrow);
        divideLine =  rootView.findViewById(R.id.titlebar_divide_line);
    }
    /**
     * Returns null for a null bitmap so setTextViewBitmap can skip the view.
     */
    private Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    /**
     * setCompoundDrawables only draws a drawable that has bounds, so the bounds are set to its
     * minimum size first; the icon goes on the left, and any top, right or bottom drawable is
     * cleared.
     */
    public void setTextViewDrawable(TextView view, @DrawableRes int iconRes) {
        Drawable drawable = context.getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public ImageView getTitleFrameView() {
        return titleFrameView;
    }

    @Override
    public ImageView getArrowView() {
        return arrowView;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View getDivideLine() {
        return divideLine;
    }

    @Override
    public ImageView getImmersionView() {
        return immersionView;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public ImageView getTitleIconView() {
        return titleIconView;
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (ta != null) {
                titleText = ta.getString(R.styleable.CommonTitleBar_titleText);
                titleIconRes = ta.getResourceId(R.styleable.CommonTitleBar_titleIcon, 0);
                showTitle = ta.getBoolean(R.styleable.CommonTitleBar_showTitle, true);
                showImmersion = ta.getBoolean(R.styleable.CommonTitleBar_showImmersion, true);
                // The TypedArray is recycled only after every value has been read, because it must
                // not be used after recycling.
                ta.recycle();
            }
        }

        int immersionVisibility = showImmersion ? View.VISIBLE : View.GONE;
        titleView.setText(titleText);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // A resource id of 0 means the attribute was absent, so the icon view keeps whatever image
        // it already has.
        if (titleIconRes > 0)
            titleIconView.setImageResource(titleIconRes);
        immersionView.setVisibility(immersionVisibility);

        // The arrow has no action of its own: a tap is forwarded to the title view, so the title's
        // click listener also handles arrow taps.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.performClick();
            }
        });
    }

    public void setTextViewBitmap(TextView view, Bitmap bitmap) {
        Context context = view.getContext();
        // The scale is half the display density. With a density of 3.0 the scale is 1.5, so a
        // drawable with a minimum width of 40 gets bounds 60 wide, and the int cast drops any
        // fraction. When AutoDialogUtils reports that auto sizing is enabled, half of its density
        // is used instead.
        float scale =  context.getResources().getDisplayMetrics().density / 2;
        if (AutoDialogUtils.isAutoSizeEnabled(context)) {
            scale = AutoDialogUtils.getAutoSizeDensity() / 2.0F;
        }
        // A null bitmap leaves the view's compound drawables unchanged.
        Drawable drawable = createBitmapDrawable(view.getContext(), bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale), (int) (drawable.getMinimumHeight() * scale));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

}
