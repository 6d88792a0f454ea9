/*
 * Inserts a thin divider view after every child but the last once the layout is inflated, so
 * content children sit at even indices and dividers at odd ones. Before each measure pass it sets
 * each divider's visibility from the child above it, hides the dividers around TipView children,
 * and, when the last child is gone, hides the nearest visible divider above it so none is left
 * trailing.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

public class DividerLinearLayout extends LinearLayout {
    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count is read once before any insertion, so n inflated children get n-1 dividers;
        // for 3 children the loop runs for i=0 and i=1 only.
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.seprator_line_common_light));

            int viewHeight;
            int parentMarginLeftPixel;
            // In the layout editor preview, fixed pixel values take the place of the dp conversion
            // through Utils.
            if(isInEditMode()) {
                viewHeight = 2;
                parentMarginLeftPixel = 36;
            } else {
                viewHeight = Utils.dp2px(getContext(),0.67f);
                parentMarginLeftPixel = Utils.dp2px(getContext(),16f);
            }
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            lp.leftMargin = parentMarginLeftPixel;
            // Each earlier insertion shifts later children by one, so child i's divider goes at
            // i*2+1: c0,c1,c2 become c0,d,c1,d,c2.
            addView(view,i*2+1, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //跟据后面view的visible 去设置分割线的visible
        for(int i =0;i * 2 + 1< getChildCount();i++) {
            if(getChildAt(i*2).getVisibility() ==  View.GONE) {
                getChildAt(i*2 + 1).setVisibility(GONE);
            } else {
                // A TipView drops both the divider above it (skipped for the first child, whose
                // index -1 fails the check) and the one below it.
                if(getChildAt(i*2) instanceof TipView) {
                    if(i*2 - 1 > 0) {
                        getChildAt(i*2 - 1).setVisibility(GONE);
                    }
                    getChildAt(i*2 + 1).setVisibility(GONE);
                }else {
                    getChildAt(i*2 + 1).setVisibility(VISIBLE);
                }
            }

        }
        //根据最后一个决定另外一个的
        if(getChildAt(getChildCount() - 1).getVisibility() == View.GONE) {
            // Stepping back two at a time from the last child, index i-1 is the divider just above
            // each content child; the first visible one found is hidden and the search stops.
            for (int i = getChildCount() - 1; i > 0; i-=2) {
                View view = getChildAt(i - 1);
                if(view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(GONE);
                    break;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
