/*
 * A FrameLayout that scales the space given to its children by a percentage. It also passes the
 * screen type to its first child when that child is a Hey5TextureView. The percentage scales both
 * measure spec sizes before the normal FrameLayout measure, and each spec keeps its mode.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Hey5TextureViewWrapper extends FrameLayout {
    private Hey5TextureView textureView;
    private float screenSizePercent = 1;

    public Hey5TextureViewWrapper(@NonNull Context context) {
        super(context);
    }

    public Hey5TextureViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the first child if it is a Hey5TextureView. Only child 0 is checked, and false means
     * no texture view was found.
     */
    private boolean ensureTextureView() {
        if (textureView != null) {
            return true;
        }
        if (getChildCount() != 0 && getChildAt(0) instanceof Hey5TextureView) {
            textureView = (Hey5TextureView) getChildAt(0);
            return true;
        }
        return false;
    }

    /**
     * Stores the percent without requesting a layout itself. Only the texture view's
     * setScreenType, when a texture view is found, triggers one.
     */
    public void applyScreenType(int screenType, float percent) {
        screenSizePercent = percent;
        if (ensureTextureView()) {
            textureView.setScreenType(screenType);
        }
    }

    public float getScreenSizePercent() {
        return screenSizePercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a percent of 0.5 with an exact 1920x1080 spec measures against 960x540, while 1
        // leaves the specs untouched.
        if (screenSizePercent == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

            int widthSpec = MeasureSpec.makeMeasureSpec((int) (widthSpecSize * screenSizePercent), widthSpecMode);
            int heightSpec = MeasureSpec.makeMeasureSpec((int) (heightSpecSize * screenSizePercent), heightSpecMode);
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public void setScreenSizePercent(float screenSizePercent) {
        this.screenSizePercent = screenSizePercent;
        // The layout request makes the new percent apply on the next measure.
        requestLayout();
    }
}
