package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (eightbitlab.com.blurview), which no registry here serves: a layout that
 * shows the part of its target under it, blurred. The target's content is drawn into this view
 * and the platform's blur (API 31+) is applied to it; below API 31 it shows unblurred.
 */
public class BlurView extends FrameLayout {

    private BlurTarget target;
    private float radius = 16f;
    private final int[] targetLocation = new int[2];
    private final int[] location = new int[2];

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(BlurTarget target) {
        this.target = target;
        applyBlur();
        return this;
    }

    /** The blur radius in pixels. */
    public BlurView setBlurRadius(float radius) {
        this.radius = radius;
        applyBlur();
        return this;
    }

    private void applyBlur() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setRenderEffect(radius > 0 ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP) : null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (target == null || isInTarget(this)) {
            return;
        }
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(location);
        int save = canvas.save();
        canvas.translate(targetLocation[0] - location[0], targetLocation[1] - location[1]);
        target.draw(canvas);
        canvas.restoreToCount(save);
    }

    private boolean isInTarget(View view) {
        // a BlurView inside its target would draw itself again
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == target) {
                return true;
            }
        }
        return false;
    }
}
