/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/** Image view whose chosen corners are clipped round (16dp). */
public class AutoImageView extends AppCompatImageView {
    private final float radius;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean topLeft;
    private boolean topRight;
    private boolean bottomLeft;
    private boolean bottomRight;

    public AutoImageView(Context context) {
        this(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    public void setTopLeftRadius(boolean round) {
        topLeft = round;
        invalidate();
    }

    public void setTopRightRadius(boolean round) {
        topRight = round;
        invalidate();
    }

    public void setBottomLeftRadius(boolean round) {
        bottomLeft = round;
        invalidate();
    }

    public void setBottomRightRadius(boolean round) {
        bottomRight = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (topLeft || topRight || bottomLeft || bottomRight) {
            float tl = topLeft ? radius : 0;
            float tr = topRight ? radius : 0;
            float br = bottomRight ? radius : 0;
            float bl = bottomLeft ? radius : 0;
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, new float[] {tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
