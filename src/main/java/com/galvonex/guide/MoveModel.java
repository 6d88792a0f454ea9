package com.galvonex.guide;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * One picture or Lottie animation of a guide scene. Positions are in the pixels of the 750 px wide
 * design; {@link #getRatio()} turns them into screen pixels.
 * <p>
 * left and top are the base parallax distances: when the page is a full width away, the view is
 * moved by pixel * left / 375 horizontally (375 moves with the page, 0 stays put) and by
 * (top - 375) design pixels vertically, scaled by the page's distance. offset is the start frame
 * of a Lottie animation. A model with an offset listener is moved by that listener instead.
 */
public class MoveModel {
    private static final float DESIGN_WIDTH = 750f;
    private static final float DESIGN_HALF = 375f;
    private static int screenWidth;
    private static int contentHeight;

    private float left;
    private int top;
    private int drawableRes;
    private int offset;
    private int viewLeft;
    private int viewTop;
    private int padding;
    private boolean animated;
    private String animationName;
    private Animator.AnimatorListener animatorListener;
    private OnSelectedListener onSelectedListener;
    private OnOffsetListener offsetListener;
    private ImageView imageView;

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setContentHeight(int height) {
        contentHeight = height;
    }

    /**
     * Design pixels per screen pixel; 1 until the screen width is known.
     */
    public static float getRatio() {
        return screenWidth > 0 ? DESIGN_WIDTH / screenWidth : 1f;
    }

    public MoveModel setLeft(float left) {
        this.left = left;
        return this;
    }

    public MoveModel setTop(int top) {
        this.top = top;
        return this;
    }

    public MoveModel setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public MoveModel setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public MoveModel setViewLeft(int viewLeft) {
        this.viewLeft = viewLeft;
        return this;
    }

    public MoveModel setViewTop(int viewTop) {
        this.viewTop = viewTop;
        return this;
    }

    public MoveModel setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The drawable is a frame animation, started and stopped by GuideImageHelper.
     */
    public MoveModel setAnimated() {
        this.animated = true;
        return this;
    }

    /**
     * Lottie file name under assets/lottie/guide/, without ".json".
     */
    public MoveModel setAnimationName(String animationName) {
        this.animationName = animationName;
        return this;
    }

    public MoveModel setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
        return this;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setOffsetListener(OnOffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public View createView(Activity activity) {
        float ratio = getRatio();
        FrameLayout.LayoutParams params;
        if (animationName != null) {
            LottieAnimationView lottieView = new LottieAnimationView(activity);
            lottieView.setImageAssetsFolder("lottie/guide/images/");
            lottieView.setAnimation("lottie/guide/" + animationName + ".json");
            if (animatorListener != null) {
                lottieView.addAnimatorListener(animatorListener);
            }
            imageView = lottieView;
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    contentHeight > 0 ? contentHeight : ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            imageView = new ImageView(activity);
            if (drawableRes != 0) {
                imageView.setImageResource(drawableRes);
            }
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.leftMargin = (int) (viewLeft / ratio);
        params.topMargin = (int) (viewTop / ratio);
        int viewPadding = (int) (padding / ratio);
        imageView.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
        imageView.setLayoutParams(params);
        imageView.setVisibility(View.INVISIBLE);
        return imageView;
    }

    public View getView() {
        return imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The frame animation of an animated model; a plain drawable is wrapped as a one-frame
     * animation.
     */
    public AnimationDrawable getAnimationDrawable() {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            return (AnimationDrawable) drawable;
        }
        AnimationDrawable animationDrawable = new AnimationDrawable();
        if (drawable != null) {
            animationDrawable.addFrame(drawable, 100);
        }
        animationDrawable.setOneShot(!animated);
        imageView.setImageDrawable(animationDrawable);
        return animationDrawable;
    }

    public void show() {
        imageView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Selected models play: a Lottie animation starts at its offset frame, others tell their
     * listener.
     */
    public void setSelected(boolean selected) {
        if (imageView instanceof LottieAnimationView) {
            LottieAnimationView lottieView = (LottieAnimationView) imageView;
            if (selected) {
                lottieView.setFrame(offset);
                lottieView.playAnimation();
            } else {
                lottieView.cancelAnimation();
            }
        }
        if (onSelectedListener != null) {
            onSelectedListener.onSelectedChanged(selected);
        }
    }

    /**
     * The page comes in; pixel is its distance from its place (0: in place).
     */
    public void moveIn(float pixel) {
        move(pixel, true);
    }

    /**
     * The page goes out; pixel is how far it has moved from its place.
     */
    public void moveOut(float pixel) {
        move(pixel, false);
    }

    private void move(float pixel, boolean in) {
        float fraction = screenWidth > 0 ? Math.min(1f, Math.abs(pixel) / screenWidth) : 0f;
        if (offsetListener != null) {
            offsetListener.onOffset(fraction, in);
            return;
        }
        imageView.setTranslationX(pixel * left / DESIGN_HALF);
        imageView.setTranslationY(fraction * (top - DESIGN_HALF) / getRatio());
        imageView.setAlpha(1 - fraction);
    }

    public interface OnSelectedListener {
        boolean onSelectedChanged(boolean visible);
    }

    public interface OnOffsetListener {
        /**
         * @param fraction the page's distance from its place, 0 to 1 of the screen width
         * @param in       true while the page comes in, false while it goes out
         */
        void onOffset(float fraction, boolean in);
    }
}
