package badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The badge's disappearing animation: a picture of the badge shrinks and fades out at the point
 * where it was let go, then the badge is hidden and put back on its target.
 */
public class BadgeAnimator extends ValueAnimator {

    private final Bitmap bitmap;
    private final PointF center;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    public BadgeAnimator(Bitmap badgeBitmap, PointF center, final QBadgeView badge) {
        this.bitmap = badgeBitmap;
        this.center = new PointF(center.x, center.y);
        setFloatValues(1f, 0f);
        setDuration(300);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                badge.invalidate();
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                badge.hide(false);
                badge.reset();
            }
        });
    }

    /** Draws the current frame. */
    public void draw(Canvas canvas) {
        float scale = (Float) getAnimatedValue();
        float halfW = bitmap.getWidth() / 2f * scale;
        float halfH = bitmap.getHeight() / 2f * scale;
        dst.set(center.x - halfW, center.y - halfH, center.x + halfW, center.y + halfH);
        paint.setAlpha((int) (255 * scale));
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
