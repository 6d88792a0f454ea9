/*
 * FrameLayout that paints a translucent overlay with a transparent circle. Because onDraw runs
 * before children are dispatched, the overlay sits above the background but beneath the children.
 * initMask runs from the two-argument constructor. It converts the XML center and radius from dp
 * to pixels, fills in defaults and allocates a screen-sized bitmap. onDraw repaints that bitmap
 * every frame and draws it at the view's origin, and it relies on the bitmap, canvas and paint
 * that initMask creates.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.biz.facerecognize.R;

public class FrameLayoutWithHole extends FrameLayout {

    /**
     * Defaults to Color.WHITE when the attribute is absent. initMask treats WHITE as unset and
     * replaces it, so an explicit white cannot be used.
     */
    private int backgroundColor; //背景色
    /**
     * Read in dp, then multiplied by density in initMask. After that it holds pixels.
     */
    private float holeRadius;
    private float centerX;
    private float centerY;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint holePaint;

    private Context context;

    public FrameLayoutWithHole(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutWithHole);
        backgroundColor = typedArray.getColor(R.styleable.FrameLayoutWithHole_background_color, Color.WHITE);
        holeRadius = typedArray.getFloat(R.styleable.FrameLayoutWithHole_hole_radius, 0);
        centerX = typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_x, 0);
        centerY = typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_y, 0);

        initMask();

        typedArray.recycle();
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initMask(){
        // ViewGroups skip onDraw by default, so without this the mask would never be painted.
        setWillNotDraw(false);
        // Pixels per dp, for example 3.0 on an xxhdpi screen.
        final float scale = context.getResources().getDisplayMetrics().density;

        Point screenSize = new Point();
        screenSize.x = context.getResources().getDisplayMetrics().widthPixels;
        screenSize.y = context.getResources().getDisplayMetrics().heightPixels;

        centerX = centerX * scale;
        centerY = centerY * scale;

        // A zero center means unset and falls back to half the screen width. For example, a width
        // of 1080 gives 540. The dp conversion happens first, and 0 stays 0.
        if(centerX == 0){
            centerX = screenSize.x >> 1;
        }

        if(centerY == 0){
            centerY = screenSize.y >> 1;
        }


        // An unset radius defaults to 150 dp. At density 3 this becomes 450 pixels.
        holeRadius = holeRadius == 0 ? (150) : holeRadius;
        holeRadius = scale * holeRadius;

        //默认#55000000
        backgroundColor = backgroundColor == Color.WHITE ? Color.parseColor("#55000000") : backgroundColor;

        // Sized to the full screen rather than the view, and drawn at the view's (0,0). The center
        // values are therefore view coordinates, while the screen-centered defaults assume the
        // view starts at the screen's origin.
        maskBitmap = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        holePaint = new Paint();
        holePaint.setColor(Color.WHITE);
        // CLEAR writes transparent pixels wherever the circle is drawn, so the paint color has no
        // effect and the circle becomes the hole.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Erasing first keeps each frame independent. Otherwise the translucent fill would stack
        // over the previous frame's pixels and darken on every redraw.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawColor(backgroundColor);
        maskCanvas.drawCircle(centerX, centerY, holeRadius, holePaint);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
}
