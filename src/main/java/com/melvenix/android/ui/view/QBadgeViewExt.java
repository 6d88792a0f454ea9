/*
 * Extends QBadgeView with its own drawing of the badge and its own touch-dragging, using fields
 * inherited from the parent class. onDraw applies the paint settings and picks a radius from the
 * text. It then either places the badge at its gravity position, or, while dragging, draws it at
 * the touch point with a stretched bubble back to its screen position. onTouchEvent starts a drag
 * on a touch-down inside the view, moves the drawn badge with raw screen coordinates, and on
 * release calls handleDragRelease, which hides or resets the badge. Drag progress is reported
 * through notifyDragState with integer codes.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;

import badgeview.DisplayUtil;
import badgeview.MathUtil;
import badgeview.QBadgeView;

import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;

public class QBadgeViewExt extends QBadgeView {
    public QBadgeViewExt(Context context) {
        super(context);
        // On devices that FoldUIConfigUtils reports as fold phones, the view is drawn on a
        // hardware layer.
        if (FoldUIConfigUtils.isFoldPhone(getContext())) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 拖拽移动时绘制阴影
     *
     * @param isDragging
     */
    private void updateShadowLayer(boolean isDragging) {
        // The shadow offset's sign follows E, so 1.0dp by 1.5dp flips by case. Any E outside 1 to
        // 4 keeps the defaults from the first two lines.
        int dx = DisplayUtil.dp2px(getContext(), 1.0f);
        int dy = DisplayUtil.dp2px(getContext(), 1.5f);
        switch (E) {
            case 1:
                dx = DisplayUtil.dp2px(getContext(), 1.0f);
                dy = DisplayUtil.dp2px(getContext(), -1.5f);
                break;
            case 2:
                dx = DisplayUtil.dp2px(getContext(), -1.0f);
                dy = DisplayUtil.dp2px(getContext(), -1.5f);
                break;
            case 3:
                dx = DisplayUtil.dp2px(getContext(), -1.0f);
                dy = DisplayUtil.dp2px(getContext(), 1.5f);
                break;
            case 4:
                dx = DisplayUtil.dp2px(getContext(), 1.0f);
                dy = DisplayUtil.dp2px(getContext(), 1.5f);
                break;
        }

        // The blur radius is 2dp while isDragging is true and 0 otherwise, which removes the
        // shadow but keeps the offsets.
        T.setShadowLayer(isDragging ? DisplayUtil.dp2px(getContext(), 2) : 0, dx, dy, 0x33000000);
    }

    /**
     * 通知拖拽状态变化
     *
     * @param dragState
     */
    private void notifyDragState(int dragState) {
        // Passes this view and P along with the code; nothing is reported when W is null.
        if (W != null) {
            W.onDragStateChanged(dragState, this, P);
        }
    }

    /**
     * 获取角标半径
     *
     * @return
     */
    private float getBadgeCircleRadius() {
        // An empty s gives q. A single character gives half of G's larger side plus q/2, so height
        // 30 and width 20 with q 4 give 15 + 2 = 17. Longer text gives half of H's height, from
        // the last layout of H.
        if (s.isEmpty()) {
            return this.q;
        } else if (s.length() == 1) {
            if (G.height() > G.width()) {
                return G.height() / 2 + this.q * 0.5f;
            }

            return G.width() / 2 + this.q * 0.5f;
        }
        return H.height() / 2;
    }

    /**
     * 绘制角标圆
     *
     * @param canvas
     * @param obj    角标的中心坐标值对象,决定了绘制的位置
     * @param radius 角标内的圆半径
     */
    private void drawBadgeCircle(Canvas canvas, PointF obj, float radius) {
        float cache_radius;
        // Points set to -1000,-1000 are skipped entirely, and no text is drawn either.
        if (obj.x == -1000 && obj.y == -1000) {//如果超出屏幕则不绘制
            return;
        }

        // Text of two or more characters gets a pill: q of padding on each horizontal side and q/2
        // on each vertical side around G.
        if (!s.isEmpty() && s.length() != 1) {
            H.left = obj.x - (G.width() / 2 + q);
            H.top = obj.y - (G.height() / 2 + q * 0.5f);
            H.right = obj.x + (G.width() / 2 + q);
            H.bottom = obj.y + (G.height() / 2 + q * 0.5f);
            // Using half the height as the corner radius makes the short ends fully round.
            cache_radius = H.height() / 2;
            if (l != null) {
                drawImageBadge(canvas);
            } else {
                canvas.drawRoundRect(H, cache_radius, cache_radius, T);
                if (j != Color.TRANSPARENT && o > 0) {
                    canvas.drawRoundRect(H, cache_radius, cache_radius, U);
                }//绘制画笔
            }//绘制背景
        } else {
            // Empty or one-character text uses a square H of side 2*radius, truncated to int,
            // which drawImageBadge then uses as its bounds.
            H.left = obj.x - ((int) radius);
            H.top = obj.y - ((int) radius);
            H.right = obj.x + ((int) radius);
            H.bottom = obj.y + ((int) radius);
            if (l != null) {
                drawImageBadge(canvas);
            } else {
                canvas.drawCircle(obj.x, obj.y, radius, T);
                if (j != Color.TRANSPARENT && o > 0) {
                    canvas.drawCircle(obj.x, obj.y, radius, U);
                }//绘制画笔
            }
        }//绘制角标


        if (!s.isEmpty()) {
            // The baseline puts the text at the vertical middle of H. With H from 0 to 40 and J
            // top -30, bottom 8, it is (40 - 8 + 30) / 2 = 31.
            canvas.drawText(s, obj.x, (H.bottom + H.top - J.bottom - J.top) / 2, S);
        }//绘制文字
    }

    private void drawImageBadge(Canvas canvas) {
        // The shadow is removed from T because T is reused below as the masking paint.
        T.setShadowLayer(0, 0, 0, 0);
        int left = (int) H.left;
        int top = (int) H.top;
        int right = (int) H.right;
        int bottom = (int) H.bottom;
        // When n is true, the layer is sized to m rather than to H, so m's size sets the drawn
        // area.
        if (n) {//裁剪图片
            right = left + m.getWidth();
            bottom = top + m.getHeight();
            canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
        }
        l.setBounds(left, top, right, bottom);//Drawable类的方法
        l.draw(canvas);
        if (n) {
            // DST_IN keeps only the parts of the drawn l where m is opaque. The layer is restored
            // and the xfermode cleared so later draws with T are not masked.
            T.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(m, left, top, T);
            canvas.restore();
            T.setXfermode(null);
            if (s.isEmpty() || s.length() == 1) {//绘制圆形自定义边框
                canvas.drawCircle(H.centerX(), H.centerY(), H.width() / 2, U);
            } else {
                canvas.drawRoundRect(H, H.height() / 2, H.height() / 2, U);
            }
        } else {//绘制方形自定义边框
            canvas.drawRect(H, U);
        }
    }

    /**
     * 绘制拖拽气泡
     *
     * @param canvas
     * @param dragCircleRadius 拖拽中圆的半径
     * @param bgCircleRadius   背景圆的半径
     */
    private void drawDragBubble(Canvas canvas, float dragCircleRadius, float bgCircleRadius) {
        O.clear();
        // Uses the line from L to M. The perpendicular slope, -1 over the line's slope, picks the
        // tangent points, so L(0,0) to M(10,10) gives slope 1 and x = -1. A vertical line passes 0
        // instead of dividing by zero.
        if (L.x - M.x != 0) {
            double x = -1.0 / ((L.y - M.y) / (L.x - M.x));
            MathUtil.getInnertangentPoints(L, bgCircleRadius, x, O);
            MathUtil.getInnertangentPoints(M, dragCircleRadius, x, O);
        } else {
            MathUtil.getInnertangentPoints(L, bgCircleRadius, 0, O);
            MathUtil.getInnertangentPoints(M, dragCircleRadius, 0, O);
        }//关键点p0~p3计算

        I.reset();
        // Path direction depends on E being 1 or 2, so the circle's winding matches the connecting
        // shape drawn into the same path.
        I.addCircle(M.x, M.y, dragCircleRadius, E != 1 && E != 2 ? Path.Direction.CW : Path.Direction.CCW);

        // N is the midpoint of M and L and serves as the control point for both curves joining the
        // two circles.
        N.x = (M.x + L.x) / 2;
        N.y = (M.y + L.y) / 2;
        // The shape runs from tangent point 2 to 0 by a curve, a line to 1, a curve to 3, and back
        // to 2. It is filled with T in one drawPath.
        I.moveTo(O.get(2).x, O.get(2).y);
        I.quadTo(N.x, N.y, O.get(0).x, O.get(0).y);
        I.lineTo(O.get(1).x, O.get(1).y);
        I.quadTo(N.x, N.y, O.get(3).x, O.get(3).y);
        I.lineTo(O.get(2).x, O.get(2).y);
        I.close();

        canvas.drawPath(I, T);

        // The outline pass rebuilds the path with only the two curves and half the drag circle.
        // Straight joins at the circles are left out, so the stroke does not cut across the filled
        // badge.
        if (j != Color.TRANSPARENT && o > 0) {
            I.reset();
            I.moveTo(O.get(2).x, O.get(2).y);
            I.quadTo(N.x, N.y, O.get(0).x, O.get(0).y);

            I.moveTo(O.get(1).x, O.get(1).y);
            I.quadTo(N.x, N.y, O.get(3).x, O.get(3).y);

            double tan = 0;
            switch (E) {
                case 1:
                case 2:
                    // Takes the angle from M to a tangent point. Point 2 is used for E of 1 or 2,
                    // and point 3 otherwise.
                    tan = Math.atan((M.y - O.get(2).y) / (O.get(2).x - M.x));
                    break;
                default:
                    tan = Math.atan((M.y - O.get(3).y) / (O.get(3).x - M.x));
                    break;

            }
            // Passes E minus one, with E of 1 wrapping to 4.
            tan = MathUtil.getTanRadian(tan, E - 1 == 0 ? 4 : E - 1);
            // The angle is turned into degrees and measured from 360, and the arc sweeps 180
            // degrees from there.
            float start = 360 - (float) MathUtil.radianToAngle(tan);
            I.addArc(M.x - dragCircleRadius, M.y - dragCircleRadius, M.x + dragCircleRadius, M.y + dragCircleRadius,
                    start, 180);

            canvas.drawPath(I, U);
        }
    }

    /**
     * 更新角标位置
     */
    private void updateBadgePosition() {
        // The larger side of G is the horizontal inset. For END|TOP with Q 100, y 4, q 6 and a
        // side of 20, K.x is 100 - (4 + 6 + 10) = 80.
        float radius = G.height() > G.width() ? G.height() : G.width();
        // Only these gravity combinations are matched; any other x leaves K as it was.
        switch (x) {
            case Gravity.END | Gravity.CENTER:
                K.x = Q - (y + q + radius / 2);
                K.y = R / 2.0f;
                break;
            case Gravity.START | Gravity.CENTER:
                K.x = y + q + radius / 2;
                K.y = R / 2.0f;
                break;
            case Gravity.CENTER:
                K.x = Q / 2.0f;
                K.y = R / 2.0f;
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                K.x = Q / 2.0f;
                K.y = z + q + G.height() / 2;
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                K.x = Q / 2.0f;
                K.y = R - (z + q + G.height() / 2);
                break;
            case Gravity.START | Gravity.TOP:
                K.x = y + q + radius / 2;
                K.y = z + q + G.height() / 2;
                break;
            case Gravity.END | Gravity.TOP:
                K.x = Q - (y + q + radius / 2);
                K.y = z + q / 2.0f + G.height() / 2;

                // This case uses only half of q vertically, and adds the other half back when G
                // has zero height.
                if (G.height() == 0) {//调整数字角标位置，前提条件是在右上角的情况下使用
                    K.y += q / 2.0f;
                }
                break;

            case Gravity.END | Gravity.BOTTOM:
                K.x = Q - (y + q + radius / 2);
                K.y = R - (z + q + G.height() / 2);
                break;
            case Gravity.START | Gravity.BOTTOM:
                K.x = y + q + radius / 2;
                K.y = R - (z + q + G.height() / 2);
                break;
        }
        // Runs on every non-drag draw, so M always matches K shifted by the view's on-screen
        // position.
        updateScreenPosition();
    }

    private void applyPaintSettings() {
        updateShadowLayer(w);
        T.setColor(i);
        U.setColor(j);
        U.setStrokeWidth(o);
        S.setColor(k);
        S.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 更新屏幕上的坐标位置
     */
    private void updateScreenPosition() {
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        // M is in screen coordinates like L, which comes from raw touch coordinates, so distances
        // between them are valid.
        M.x = K.x + pos[0];
        M.y = K.y + pos[1];
    }

    private void handleDragRelease() {
        // F is computed during the last drag draw, so release uses the state last shown: it hides
        // from L or resets, with a different state code for each.
        if (F) {
            animateHide(L);
            notifyDragState(5);
        } else {
            reset();
            notifyDragState(4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While V is running, it draws instead of the badge.
        if (V != null && V.isRunning()) {
            V.draw(canvas);
            return;
        }
        if (s == null) {
            return;
        }
        applyPaintSettings();
        float radius = getBadgeCircleRadius();

        // The bubble radius shrinks linearly with drag distance. C 21 px, D 200 and a distance of
        // 100 give 21 * 0.5 = 10.5; distances beyond D go negative.
        float maxDistance = C * (1f - MathUtil.getPointDistance(M, L) / D);
        // t must be true and u set by a touch-down for the drag branch to run.
        if (t && u) {
            E = MathUtil.getQuadrant(L, M);
            updateShadowLayer(w);
            // F becomes true once the bubble radius drops below 1.5dp. Then only the badge at the
            // touch point is drawn, without the bubble.
            F = maxDistance < DisplayUtil.dp2px(getContext(), 1.5f);
            if (F) {//消失
                notifyDragState(3);
                drawBadgeCircle(canvas, L, radius);
            } else {//绘制气泡
                notifyDragState(2);
                drawDragBubble(canvas, maxDistance, radius);
                drawBadgeCircle(canvas, L, radius);
            }
        } else {
            updateBadgePosition();
            drawBadgeCircle(canvas, K, radius);
        }//绘制整体拖拽效果
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int pointerIndex = event.getActionIndex();
                // Only the pointer whose id equals ACTION_DOWN's value, 0, ends a drag; other
                // pointers lifting are ignored.
                if (event.getPointerId(pointerIndex) != MotionEvent.ACTION_DOWN) {
                    break;
                }
                if (u) {
                    u = false;
                    handleDragRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (u) {//正在拖拽
                    // Raw coordinates keep L in screen space to match M.
                    L.x = event.getRawX();
                    L.y = event.getRawY();
                    invalidate();//刷新
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                // Starts a drag only when t is true, the pointer id is 0, and the touch falls
                // strictly inside the view's Q by R area.
                boolean handle = t && event.getPointerId(event.getActionIndex()) == MotionEvent.ACTION_DOWN
                        && touchX > 0 && touchX < Q
                        && touchY > 0 && touchY < R;
                if (handle && s != null) {//允许拖拽并且正好是落在badgeview上
                    updateScreenPosition();
                    u = true;
                    notifyDragState(1);
                    C = DisplayUtil.dp2px(getContext(), 7);
                    // Stops parent views from intercepting the rest of this gesture, so moves keep
                    // arriving here.
                    getParent().requestDisallowInterceptTouchEvent(true);//让父控件不拦截此次事件
                    screenFromWindow(true);
                    L.x = event.getRawX();
                    L.y = event.getRawY();
                }
        }
        // While u is true, every event is consumed here instead of going to the parent's handling.
        return u || super.onTouchEvent(event);
    }
}
