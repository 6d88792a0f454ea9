/*
 * Shows a one-time gesture guide as a full-screen popup. show inflates the portrait or landscape
 * layout into this view and starts each Lottie animation in its container. It then opens the view
 * in a PopupWindow covering the given parent, and any tap on it dismisses it.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.calnetec.view.R;

public class FullscreenGestureGuideView extends FrameLayout implements View.OnClickListener {

    private PopupWindow popupWindow;

    public FullscreenGestureGuideView(@NonNull Context context) {
        super(context);

    }

    public FullscreenGestureGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(ViewGroup parent, boolean isPortrait) {
        removeAllViews();
        inflate(getContext(),
                isPortrait ? R.layout.more_view_fullscreen_gesture_guide_portrait
                        : R.layout.more_view_fullscreen_gesture_guide, this);
        setBackgroundColor(Color.parseColor("#b3000000"));
        setOnClickListener(this);

        ViewGroup animContainer = findViewById(R.id.anim_container);
        View child;
        // Starts only the direct Lottie children of anim_container; deeper nested animations are
        // not started.
        for (int i = 0; i < animContainer.getChildCount(); ++i) {
            child = animContainer.getChildAt(i);
            if (child instanceof LottieAnimationView) {
                ((LottieAnimationView) child).playAnimation();
            }
        }

        // Closes any popup left over from an earlier show before a new one replaces the reference.
        dismiss();
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A drop-down sits below its anchor, so a y offset of minus the parent's height moves the
        // popup's top to the parent's top, covering the parent's area.
        popupWindow.showAsDropDown(parent, 0, -parent.getHeight());
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
