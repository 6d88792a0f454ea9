package com.calnetec.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.contracts.VideoContract;
import com.calnetec.view.R;
import com.calnetec.view.views.Hey5TextureView;
import com.calnetec.view.views.Hey5TextureViewWrapper;

/**
 * Root of the video views: inflates the subclass's layout, holds the controller, the video's
 * state and the texture view the player draws on, and sends the view's events to the controller.
 */
public abstract class Hey5TextureContainerView extends FrameLayout implements VideoContract.IView {

    /**
     * Display modes: the normal inline view, the small floating one, the fullscreen one.
     */
    protected static final int DISPLAY_NORMAL = 0;
    protected static final int DISPLAY_MINI = 1;
    protected static final int DISPLAY_FULLSCREEN = 2;

    protected Context context;
    protected VideoContract.IController controller;
    protected VideoContract.WebControllerCallback webControllerCallback;
    protected VideoContract.VideoInfo videoInfo;
    protected int videoState = 0;
    /**
     * The view the player draws on as placed in the layout: a Hey5TextureView, or in window mode
     * the Hey5TextureViewWrapper around it.
     */
    protected View textureView;
    protected int displayMode = DISPLAY_NORMAL;
    /**
     * 0, 1 or 2, cycled by the fullscreen view's gesture; handed to the texture view.
     */
    protected int screenType = 0;

    public Hey5TextureContainerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Hey5TextureContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Hey5TextureContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews(context);
    }

    protected void initViews(Context context) {
    }

    /**
     * Resets the view's own state; the player is left alone.
     */
    protected void resetView() {
        videoState = 0;
    }

    public boolean sendEvent(byte event, Object... params) {
        if (controller != null) {
            return controller.onViewEvent(event, params);
        }
        return false;
    }

    public void setHey5TextureView(Hey5TextureView view) {
        this.textureView = view;
    }

    @Override
    public Hey5TextureView getHey5TextureView() {
        if (textureView instanceof Hey5TextureView) {
            return (Hey5TextureView) textureView;
        }
        if (textureView instanceof Hey5TextureViewWrapper) {
            View child = ((Hey5TextureViewWrapper) textureView).getChildAt(0);
            if (child instanceof Hey5TextureView) {
                return (Hey5TextureView) child;
            }
        }
        return null;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
        applyScreenType(screenType);
    }

    protected void applyScreenType(int screenType) {
        if (textureView instanceof Hey5TextureViewWrapper) {
            Hey5TextureViewWrapper wrapper = (Hey5TextureViewWrapper) textureView;
            wrapper.applyScreenType(screenType, wrapper.getScreenSizePercent());
        } else if (textureView instanceof Hey5TextureView) {
            ((Hey5TextureView) textureView).setScreenType(screenType);
        }
    }

    protected boolean isMiniScreen() {
        return displayMode == DISPLAY_MINI;
    }

    protected boolean isFullscreen() {
        return displayMode == DISPLAY_FULLSCREEN;
    }

    /**
     * Puts the texture view into this view's surface container (or into this view when the layout
     * has none), taking it from wherever it was.
     */
    protected void attachPlayer() {
        if (textureView == null) {
            return;
        }
        ViewGroup target = findViewById(R.id.surface_container);
        if (target == null) {
            target = this;
        }
        ViewParent parent = textureView.getParent();
        if (parent == target) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }
        target.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
