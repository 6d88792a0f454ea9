package badgeview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A badge view laid over its target: a dot, a number or a short text in a colored circle or pill.
 * Subclasses (QBadgeViewExt) draw the drag bubble from the protected state below.
 */
public class QBadgeView extends View implements Badge {

    /** Background color. */
    protected int i;
    /** Stroke color of the outline, and o its width in pixels (0: no outline). */
    protected int j;
    protected float o;
    /** Text color. */
    protected int k;
    /** Background drawable drawn instead of the color, or null; n clips it to the badge shape with the mask m. */
    protected Drawable l;
    protected Bitmap m;
    protected boolean n;
    /** Padding around the text, in pixels. */
    protected float q;
    /** The text: null hides the badge, "" is a dot. */
    protected String s;
    /** t: the badge can be dragged (a listener is set); u: it is being dragged. */
    protected boolean t;
    protected boolean u;
    /** Whether the badge casts a shadow. */
    protected boolean w;
    /** Gravity of the badge on its target, and y, z its offsets in pixels. */
    protected int x = Gravity.END | Gravity.TOP;
    protected float y;
    protected float z;
    /** C: radius of the circle left at the target while dragging; D: drag distance at which it vanishes. */
    protected float C;
    protected float D;
    /** Quadrant of the drag point around the badge's home (1 to 4). */
    protected int E;
    /** Set when the badge was dragged out of range: releasing it then dismisses it. */
    protected boolean F;
    /** G: the text's bounds; H: the badge's bounds as drawn. */
    protected final RectF G = new RectF();
    protected final RectF H = new RectF();
    /** The drag bubble's outline. */
    protected final Path I = new Path();
    /** Metrics of the text paint. */
    protected Paint.FontMetrics J;
    /** K: the badge's center in this view; L: the drag point and M the home center, on screen; N: the bubble's control point. */
    protected final PointF K = new PointF();
    protected final PointF L = new PointF();
    protected final PointF M = new PointF();
    protected final PointF N = new PointF();
    /** The bubble's tangent points. */
    protected final List<PointF> O = new ArrayList<>();
    /** The target view. */
    protected View P;
    /** This view's width and height. */
    protected int Q;
    protected int R;
    /** S: text paint; T: background paint; U: outline paint. */
    protected final TextPaint S = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint T = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint U = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The disappearing animation while it runs. */
    protected BadgeAnimator V;
    protected OnDragStateChangedListener W;

    private ViewGroup container;

    public QBadgeView(Context context) {
        super(context);
        i = 0xFFE84E40;
        k = Color.WHITE;
        q = DisplayUtil.dp2px(context, 5);
        C = DisplayUtil.dp2px(context, 7);
        D = DisplayUtil.dp2px(context, 90);
        S.setTextSize(DisplayUtil.sp2px(context, 11));
        S.setTextAlign(Paint.Align.CENTER);
        J = S.getFontMetrics();
        U.setStyle(Paint.Style.STROKE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent != null) {
            if (parent instanceof BadgeContainer) {
                container = parent;
            } else {
                int index = parent.indexOfChild(targetView);
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                parent.removeView(targetView);
                container = new BadgeContainer(getContext());
                parent.addView(container, index, params);
                container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        P = targetView;
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        return setBadgeText(badgeNumber < 0 ? "" : badgeNumber == 0 ? null : String.valueOf(badgeNumber));
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        s = badgeText;
        measureText();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        i = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        S.setTextSize(isSpValue ? DisplayUtil.sp2px(getContext(), size) : size);
        J = S.getFontMetrics();
        measureText();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        q = isDpValue ? DisplayUtil.dp2px(getContext(), padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        x = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        y = isDpValue ? DisplayUtil.dp2px(getContext(), offsetX) : offsetX;
        z = isDpValue ? DisplayUtil.dp2px(getContext(), offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        w = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        W = listener;
        t = listener != null;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        if (animate && s != null && getWindowToken() != null) {
            M.set(K.x, K.y);
            animateHide(new PointF(K.x, K.y));
        } else {
            setBadgeText(null);
        }
    }

    private void measureText() {
        if (s == null || s.isEmpty()) {
            G.set(0, 0, 0, 0);
        } else {
            G.set(0, 0, S.measureText(s), J.descent - J.ascent);
        }
    }

    /** Plays the disappearing animation at center (in this view's coordinates), then hides the badge. */
    protected void animateHide(PointF center) {
        if (s == null) {
            return;
        }
        float half = Math.max(H.width(), H.height()) / 2;
        if (half <= 0) {
            half = q;
        }
        int size = Math.max(1, (int) Math.ceil(half * 2));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(size / 2f - K.x, size / 2f - K.y);
        drawBadge(canvas);
        V = new BadgeAnimator(bitmap, center, this);
        V.start();
    }

    /** Puts the badge back on its target after a drag. */
    protected void reset() {
        u = false;
        screenFromWindow(false);
        invalidate();
    }

    /**
     * While dragged (screen true) the badge is moved to the window's top view, so that it can be
     * drawn anywhere on the screen; afterwards it goes back over its target.
     */
    protected void screenFromWindow(boolean screen) {
        ViewGroup root = windowRoot();
        if (root == null || container == null) {
            return;
        }
        if (screen && getParent() != root) {
            container.removeView(this);
            root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!screen && getParent() == root) {
            root.removeView(this);
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private ViewGroup windowRoot() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Q = w;
        R = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (V != null && V.isRunning()) {
            V.draw(canvas);
            return;
        }
        if (s == null) {
            return;
        }
        float halfW;
        float halfH;
        if (s.length() > 1) {
            halfW = G.width() / 2 + q;
            halfH = G.height() / 2 + q * 0.5f;
        } else {
            halfW = s.isEmpty() ? q : Math.max(G.width(), G.height()) / 2 + q * 0.5f;
            halfH = halfW;
        }
        int horizontal = Gravity.getAbsoluteGravity(x, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = x & Gravity.VERTICAL_GRAVITY_MASK;
        K.x = horizontal == Gravity.LEFT ? y + halfW : horizontal == Gravity.RIGHT ? Q - (y + halfW) : Q / 2f;
        K.y = vertical == Gravity.TOP ? z + halfH : vertical == Gravity.BOTTOM ? R - (z + halfH) : R / 2f;
        H.set(K.x - halfW, K.y - halfH, K.x + halfW, K.y + halfH);
        drawBadge(canvas);
    }

    private void drawBadge(Canvas canvas) {
        T.setColor(i);
        T.setShadowLayer(w ? DisplayUtil.dp2px(getContext(), 2) : 0, 0, DisplayUtil.dp2px(getContext(), 1), 0x33000000);
        U.setColor(j);
        U.setStrokeWidth(o);
        S.setColor(k);
        float corner = H.height() / 2;
        if (l != null) {
            l.setBounds((int) H.left, (int) H.top, (int) H.right, (int) H.bottom);
            l.draw(canvas);
        } else {
            canvas.drawRoundRect(H, corner, corner, T);
        }
        if (j != Color.TRANSPARENT && o > 0) {
            canvas.drawRoundRect(H, corner, corner, U);
        }
        if (s != null && !s.isEmpty()) {
            canvas.drawText(s, H.centerX(), (H.bottom + H.top - J.bottom - J.top) / 2, S);
        }
    }

    /** The frame put around a target so that its badge can lie over it. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
