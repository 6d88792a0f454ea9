/*
 * A TextureView that sizes itself to the video frame by screen type. Type 1 fills the whole
 * measure spec, stretching the frame. Type 2 covers the space while keeping the aspect ratio, so
 * one side overflows. Type 0, the default, and any other value fit the frame inside the space
 * while keeping the aspect ratio. onMeasure uses this logic only once setVideoWidth and
 * setVideoHeight have both given nonzero sizes; before that it measures as a plain TextureView.
 * setScreenType requests a layout, but the size setters do not, so a new video size takes effect
 * on the next measure pass.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 实现预设的多种screentype大小来播放视频内容
 *
 */
public class Hey5TextureView extends TextureView {
    private int screenType = 0;

    private int videoWidth;

    private int videoHeight;

    public Hey5TextureView(@NonNull Context context) {
        super(context);
    }

    public Hey5TextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Hey5TextureView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks a size from the measure specs and the stored video size. A quarter-turn rotation swaps
     * which spec is treated as width and which as height.
     */
    private void measureVideo(int widthMeasureSpec, int heightMeasureSpec, int videoRotationDegree) {
        int modeWidthMeasureSpec = widthMeasureSpec;
        int modeHeightMeasureSpec = heightMeasureSpec;

        //旋转视频， 来计算视频宽和高
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            // For 90 or 270 degrees the specs are swapped, and the result goes to
            // setMeasuredDimension without being swapped back.
            modeWidthMeasureSpec = heightMeasureSpec;
            modeHeightMeasureSpec = widthMeasureSpec;
        }

        int widthSpecMode = MeasureSpec.getMode(modeWidthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(modeWidthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(modeHeightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(modeHeightMeasureSpec);

        //默认铺满显示，充满父布局
        int measuredWidth = widthSpecSize;
        int measuredHeight = heightSpecSize;

        // Screen type 1 skips everything below and keeps the full spec sizes.
        if (screenType != 1) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Crop example: specs 1920x1080 (ratio 1.78) with a 1440x1080 video (ratio 1.33).
                // The video is not wider, so the height becomes 1920 / 1.33 = 1440 while the width
                // stays 1920, and the frame overflows vertically.
                if (screenType == 2) {
                    //按屏幕一边截取展示，一边充满父布局，裁剪显示
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio = (float) videoWidth / (float) videoHeight;
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    if (shouldBeWider) {
                        measuredWidth = (int) (heightSpecSize * displayAspectRatio);
                    } else {
                        measuredHeight = (int) (widthSpecSize / displayAspectRatio);
                    }
                } else {
                    //这种模式下，可以保持自身宽高比的情况下，调整大小，不变形
                    //第一种情况，若大小是AT_MOST模式，宽高总是将一边调整后向另一边逼近
                    if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
                        // When both sides are AT_MOST the frame never grows past its own size. A
                        // 640x360 video in up to 1920x1080 stays 640x360, while a larger video is
                        // reduced along its limiting side.
                        float displayRatio = (float) videoWidth / (float) videoHeight;
                        if (displayRatio > (float) widthSpecSize / (float) heightSpecSize) {
                            measuredWidth = Math.min(videoWidth, widthSpecSize);
                            measuredHeight = (int) (measuredWidth / displayRatio);
                        } else {
                            measuredHeight = Math.min(videoHeight, heightSpecSize);
                            measuredWidth = (int) (measuredHeight * displayRatio);
                        }
                    } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                        //当宽和高都是精确尺寸时， 视频等比调整为不超出视图
                        if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                            // Cross-multiplying compares the aspect ratios with integers. Example:
                            // an exact 1080x1920 spec with a 1920x1080 video gives 1920*1920 >
                            // 1080*1080, so the height becomes 1080*1080/1920 = 607 and the width
                            // stays 1080. Equal ratios keep both spec sizes.
                            measuredWidth = videoWidth * heightSpecSize / videoHeight;
                        } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                            measuredHeight = videoHeight * widthSpecSize / videoWidth;
                        }
                    } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                        //宽度精确，高度自适应
                        int height = videoHeight * widthSpecSize / videoWidth;
                        // The height follows the width through the video's aspect ratio. Under
                        // AT_MOST it is kept only if it fits; otherwise the spec height stays.
                        if (heightSpecMode != MeasureSpec.AT_MOST || height <= heightSpecSize) {
                            measuredHeight = height;
                        }
                    } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                        //高度精确， 宽度自适应
                        int width = videoWidth * heightSpecSize / videoHeight;
                        if (widthSpecMode != MeasureSpec.AT_MOST || width <= widthSpecSize) {
                            measuredWidth = width;
                        }
                    } else {
                        //宽高都不是精确尺寸
                        int w;
                        // When neither side is exact, the code starts from the video's own size.
                        // If the video is taller than an AT_MOST height, the width is scaled to
                        // that height. If the width still exceeds an AT_MOST width, the height is
                        // taken from that width instead and the spec width stays.
                        if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                            w = heightSpecSize * videoWidth / videoHeight;
                        } else {
                            w = videoWidth;
                            measuredHeight = videoHeight;
                        }

                        if (widthSpecMode == MeasureSpec.AT_MOST && w > widthSpecSize) {
                            measuredHeight = videoHeight * widthSpecSize / videoWidth;
                        } else {
                            measuredWidth = w;
                        }
                    }
                }
            } else {
                measuredWidth = getDefaultSize(videoWidth, modeWidthMeasureSpec);
                measuredHeight = getDefaultSize(videoHeight, modeHeightMeasureSpec);
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public int getCurrentVideoHeight() {
        return videoHeight;
    }

    public int getCurrentVideoWidth() {
        return videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both video dimensions are known, the view measures like a plain TextureView.
        if (videoWidth != 0 && videoHeight != 0) {
            measureVideo(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
        // The layout request makes the new type take effect on the next measure.
        requestLayout();
    }

    /**
     * No layout is requested here, so the new height applies on the next measure pass.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
