/*
 * Adds a left button and a first right button to the base title bar. applyAttributes runs the base
 * handling, then reads the left and first-right icon attributes and the first-right visibility
 * flag and applies them to the buttons. The remaining setters change the visibility and click
 * listeners of the two buttons directly.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.v10.R;

public class NormalTitleHolder extends  BaseTitleHolder{
    @DrawableRes
    private int leftIcon;
    private TextView leftBtn;
    @DrawableRes
    private int firstRightIcon;
    private TextView firstRightBtn;
    private boolean showFirstRightBtn;
    private LinearLayout leftClickTab;
    private LinearLayout firstRightClickTab;



    public NormalTitleHolder(Context context, int type, View rootView) {
        super(context, type, rootView);
        this.type = type;
        this.context = context;
        toolbar = rootView.findViewById(R.id.titlebar_toolbar);
        leftBtn = rootView.findViewById(R.id.titlebar_btn_left);
        firstRightBtn = rootView.findViewById(R.id.titlebar_btn_first_right);
        leftClickTab = rootView.findViewById(R.id.titlebar_left_click_tab);
        firstRightClickTab = rootView.findViewById(R.id.titlebar_first_right_click_tab);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        // Null attrs skip both the base handling and the reads below. showFirstRightBtn then stays
        // false, so the right button is hidden and no icons are set.
        if(attrs!=null){
            super.applyAttributes(attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CommonTitleBar);
            if (ta != null) {
                titleText = ta.getString(R.styleable.CommonTitleBar_titleText);
                leftIcon = ta.getResourceId(R.styleable.CommonTitleBar_leftIcon,0);
                titleIconRes = ta.getResourceId(R.styleable.CommonTitleBar_titleIcon,0);
                showImmersion = ta.getBoolean(R.styleable.CommonTitleBar_showImmersion,true);

                showFirstRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                firstRightIcon = ta.getResourceId(R.styleable.CommonTitleBar_firstRightIcon, 0);
                ta.recycle();
            }
        }
        int firstRightBtnVisibility = showFirstRightBtn ? View.VISIBLE : View.GONE;
        firstRightBtn.setVisibility(firstRightBtnVisibility);
        // A resource id of 0 means the icon attribute was absent, so the button keeps its existing
        // drawables; otherwise the icon is placed on the button's left side.
        if(leftIcon > 0) setTextViewDrawable(leftBtn,leftIcon);
        if(firstRightIcon > 0) setTextViewDrawable(firstRightBtn,firstRightIcon);
    }

    public void setLeftBtnVisibility(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    /**
     * The listener is attached to the button view itself, not to the surrounding left click tab.
     */
    public void setLeftBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        firstRightBtn.setVisibility(visibility);
    }

    /**
     * As with the left button, the listener goes on the button view, not on its surrounding click
     * tab.
     */
    public void setRightBtnClickListener(View.OnClickListener listener) {
        firstRightBtn.setOnClickListener(listener);
    }
}
