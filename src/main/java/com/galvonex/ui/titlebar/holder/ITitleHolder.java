/*
 * Declares the shared title-bar views a holder exposes, plus a type value and applyAttributes,
 * which pushes XML attributes onto those views.
 */
package com.galvonex.ui.titlebar.holder;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public interface ITitleHolder {
    TextView getTitleView();
    ImageView getTitleFrameView();
    ImageView getArrowView();
    Toolbar getToolbar();
    View getDivideLine();
    ImageView getImmersionView();
    int getType();
    ImageView getTitleIconView();
    void applyAttributes(AttributeSet attrs);
}
