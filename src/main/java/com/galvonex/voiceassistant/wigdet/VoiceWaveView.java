/*
 * Draws an animated waveform of 31 thin rounded bars, whose peaks spread out from the centre bar
 * and whose heights scale with the latest volume. Sizes are fixed in dp at construction, and
 * onMeasure always reports them. While the animating flag is set, each onDraw requests the next
 * frame, and each drawWave call advances the shared phase, so the wave moves only while frames
 * keep coming.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;

/**
 * 语音助手中间波形动画
 */

public class VoiceWaveView extends View {
    private int maxVolume = 100;
    private int minVolume = 0;
    private int currentVolume = 0;

    int barWidth = 12;
    int barGap = 6;

    private int minBarHeight = 20;
    int reservedR = 0;
    int reservedS = 0;
    int reservedT = 0;

    float phase = 0.0f;

    private int viewWidth;
    private int viewHeight;

    private boolean animating = false;

    private Paint paint;

    public VoiceWaveView(Context context) {
        super(context);
        init(context);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts the fixed dp sizes to pixels for this context, and derives the gap from them. For
     * example, at density 1 the width is 180 and each bar is 2, so the gap is (180 - 62) / 30 = 3
     * after integer division.
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.black_green_common_2));
        paint.setStyle(Paint.Style.FILL);
        this.viewWidth = DensityUtil.dip2px(context, 180.0F);
        this.viewHeight = DensityUtil.dip2px(context, 40.0F);
        this.barWidth = DensityUtil.dip2px(context, 2.0F);
        this.minBarHeight = DensityUtil.dip2px(context, 20.0F);
        // 31 根柱子之间的 30 个间隔平分剩余宽度
        this.barGap = (viewWidth-barWidth*31)/30;

    }

    public void startAnimation() {
        animating = true;
        postInvalidate();
    }

    /**
     * This only clears the flag: the pending frame still draws, and onDraw then stops requesting
     * new frames.
     */
    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Because the flag is cleared here, reattaching the view does not resume the wave unless
        // startAnimation is called again.
        animating = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Maps the volume to a fraction of the real view height, then floors it at minBarHeight.
        // For example, volume 50 in 0..100 with a height of 80 gives 40.
        int barHeight = (int) (((float) (currentVolume - minVolume) / (maxVolume - minVolume)) * height);
        barHeight = barHeight <= minBarHeight ? minBarHeight : barHeight;
        drawWave(canvas, barHeight, height);
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setCurrentVolume(int volume) {
        this.currentVolume = volume;
        invalidate();
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setMinVolume(int minVolume) {
        this.minVolume = minVolume;
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }


    private void drawWave(Canvas canvas, int barHeight, int totalHeight) {
        float offset = phase % 16;
        for(int i=0;i<31;i++){
            // 以中间柱子为中心、随相位移动的波峰，高度单位为 1/16
            int currentBarHeight = (int)(16.0f-Math.abs(Math.abs(i-15) - offset)*4.0f);
            if(currentBarHeight<4) currentBarHeight = 4;
            int left = i*(barWidth+barGap);
            int top = (totalHeight - currentBarHeight * barHeight / 16) / 2;

            canvas.drawRoundRect(left,top,left+ barWidth,top+currentBarHeight*barHeight/16,60,60,paint);
        }
        // The step shrinks from 0.28 at offset 0 to about 0.08 near 15, so the peaks slow as they
        // spread. Phase restarts at 0 once it passes 15.
        phase += (1.0f-offset/(0.0001f+15)) * 0.2f + 0.08f;
        if(phase > 15) phase = 0;
    }
}
