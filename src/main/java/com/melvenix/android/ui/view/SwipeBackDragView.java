/*
 * A FrameLayout that wraps an activity's content so the user can drag it away and close the
 * activity. attachToActivity moves the decor view's first child into this view, and init must run
 * before any touch because it creates the drag helper. In horizontal mode a left-edge drag reaches
 * doDrag. That captures the content and asks the activity, through hidden Activity methods, to
 * become translucent. The clamps pin the content at 0 until the conversion callback sets
 * pageTranslucent. After that the content follows the finger, and on release it either settles
 * off-screen, which finishes the activity, or returns to 0.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.melvenix.android.ui.OnSwipeBackFinishListener;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SwipeBackDragView extends FrameLayout {
    private final static String logTag = SwipeBackDragView.class.getSimpleName();
    /**
     * Static and set in init to 200 dp in pixels, so every instance shares the last computed
     * value. A release faster than this finishes the page.
     */
    private static float swipeThreshold;
    private ViewDragHelper dragHelper;
    private Drawable shadowDrawable;
    private int swipeMode;
    /**
     * The latest event of the current gesture. It is null after up or cancel, and doDrag needs it.
     */
    private MotionEvent touchEvent;
    /**
     * Offsets applied to the content in onLayout. offsetX starts at -1 until setEnableGesture sets
     * it to 0. The disabled-gesture guards in the touch methods only return early when it is
     * exactly 0.
     */
    private int offsetX = -1, offsetY;
    /**
     * Reused by drawShadow so drawing does not allocate.
     */
    private Rect hitRect = new Rect();
    private boolean pageTranslucent;
    private float releaseVelocity = -1;
    private boolean gestureEnabled = true;
    private OnSwipeBackFinishListener finishListener;
    // Keeps the conversion listener reachable while the handler holds it weakly.
    private PageTranslucentListener translucentListener;

    public SwipeBackDragView(Context context) {
        this(context, null);
    }

    public SwipeBackDragView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackDragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static void convertActivityToTranslucent(Activity activity, PageTranslucentListener listener) {
        convertActivityToTranslucentApi21(activity, listener);
    }

    // Turns the activity translucent through hidden Activity APIs; the listener is called once the conversion completes
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void convertActivityToTranslucentApi21(Activity activity, final PageTranslucentListener listener) {
        // Gets the activity's options through a hidden method. It then finds the nested class
        // whose simple name contains TranslucentConversionListener and builds a dynamic proxy for
        // it around a handler that holds the listener weakly, then calls convertToTranslucent. If
        // any step throws, the listener never fires, pageTranslucent stays false and the clamps
        // keep the content at 0.
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            ActivityOptions options = (ActivityOptions) getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            InvocationHandler handler = new MyInvocationHandler(new WeakReference<>(listener));
            Object object = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[]{translucentConversionListenerClazz}, handler);
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz,
                    ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, object, options);
        } catch (Exception ignored) {
        }
    }

    /**
     * The shadow is a strip as wide as the drawable, just left of the content's left edge. It
     * fades as the content moves: width 1080 and offsetX 270 give alpha 0.75, or 191.
     */
    private void drawShadow(Canvas canvas, View child) {
        final Rect childRect = hitRect;
        child.getHitRect(childRect);
        float alpha = 1 - (float) offsetX / getWidth();
        shadowDrawable.setBounds(childRect.left - shadowDrawable.getIntrinsicWidth(), childRect.top, childRect.left,
                childRect.bottom);
        shadowDrawable.setAlpha((int) (alpha * 0xff));
        shadowDrawable.draw(canvas);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation that settleCapturedViewAt started, one frame per call,
        // until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = false;
        try {
            result = super.drawChild(canvas, child, drawingTime);
            // The shadow is drawn only in horizontal mode while dragging or settling.
            if (swipeMode == 0
                    && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                drawShadow(canvas, child);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public float getViewPositionX() {
        // The horizontal drag fraction, for example 540 / 1080 = 0.5 at mid-screen.
        return (float) offsetX / getWidth();
    }

    public void attachToActivity(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }

        // The theme's window background is read before the window and decor backgrounds are
        // cleared, so whatever lies beneath shows through while the content slides. A value of 0
        // removes the content background.
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = attributes.getResourceId(0, 0);
        attributes.recycle();
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decorView.setBackgroundColor(Color.TRANSPARENT);

        ViewGroup decor = (ViewGroup) decorView;
        View child = decor.getChildAt(0);
        // In vertical mode the content gets no theme background.
        if (swipeMode != 1) {
            child.setBackgroundResource(background);
        }
        // The child must leave the decor before addView, because a view can only have one parent.
        decor.removeView(child);
        addView(child);
        decor.addView(this);

    }

    public void doDrag(int pointerId, String reason) {
        YZJLog.logSilent(logTag, "doDrag, reason = " + reason);
        // Needs a live touch event and no view already captured.
        if (touchEvent == null) {
            YZJLog.logSilent(logTag, "doDrag, event is null, return");
            return;
        }
        if (dragHelper.getCapturedView() != null) {
            YZJLog.logSilent(logTag, "doDrag, already captured view, return");
            return;
        }
        int id = pointerId;
        // A pointerId of -1 falls back to the first pointer of the last event.
        if (id == -1) {
            id = touchEvent.getPointerId(0);
        }
        // Finger position at capture time, used later to catch up on movement made while the page
        // was still opaque.
        final float oldX = touchEvent.getX();
        final float oldY = touchEvent.getY();
        // 强制View滑动
        dragHelper.captureChildView(getChildAt(0), id);
        // Cleared until the conversion completes so the clamps hold the content still.
        pageTranslucent = false;
        YZJLog.logSilent(logTag, "convertActivityToTranslucent invoke");
        convertActivityToTranslucent((Activity) getContext(), translucentListener = new PageTranslucentListener() {
            @Override
            public void onPageTranslucent() {
                YZJLog.logSilent(logTag, "convertActivityToTranslucent onPageTranslucent");
                pageTranslucent = true;
                if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                    YZJLog.logSilent(logTag, "convertActivityToTranslucent 1");
                    if (swipeMode == 0) {
                        // 处理水平
                        float newX = touchEvent.getX();
                        // Example: captured at x 10 with the finger now at 150, the content jumps
                        // 140 px to the finger.
                        getChildAt(0).offsetLeftAndRight((int) (newX - oldX));
                    } else if (swipeMode == 1) {
                        // 处理垂直
                        float newY = touchEvent.getY();
                        getChildAt(0).offsetTopAndBottom((int) (newY - oldY));
                    }
                    invalidate();
                } else {
                    // The helper is no longer dragging, meaning the finger was lifted before the
                    // conversion finished, so the activity is closed directly.
                    YZJLog.logSilent(logTag, "convertActivityToTranslucent 2");
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // With gestures off and no offset, events go straight to the content.
        if (offsetX == 0 && !gestureEnabled) {
            return false;
        }
        // Up or cancel ends the gesture and clears the stored event. Otherwise the helper decides
        // whether to intercept, for example on an edge touch.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            touchEvent = null;
            return false;
        } else {
            touchEvent = event;
            return dragHelper.shouldInterceptTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildAt(0) != null) {
            final View child = getChildAt(0);
            // Only the first child is laid out, shifted by the current drag offsets.
            child.layout(l + offsetX, t + offsetY, r + offsetX, b + offsetY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (offsetX == 0 && !gestureEnabled) {
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            touchEvent = null;
        } else {
            // Returning true below keeps the rest of the gesture coming to this view.
            touchEvent = event;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void init() {
        // swipeMode is read here, so setSwipeMode must be called before init. Mode 0 enables
        // left-edge tracking, and mode 1 dims this view with half-opaque black.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        if (swipeMode == 0) {
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        } else if (swipeMode == 1) {
            setBackgroundColor(Color.argb(128, 0, 0, 0));
        }
        shadowDrawable = getResources().getDrawable(R.drawable.shadow_left, null);

        swipeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
    }

    public void setEnableGesture(boolean enableGesture) {
        // When gestures are disabled and offsetX is 0, both touch methods return false.
        gestureEnabled = enableGesture;
        if (offsetX == -1) {
            offsetX = 0;
        }
    }

    public void setOnSwipeBackFinishListener(OnSwipeBackFinishListener listener) {
        finishListener = listener;
    }

    // 0: horizontal swipe from the left edge, 1: vertical swipe
    public void setSwipeMode(int mode) {
        swipeMode = mode;
    }

    public interface PageTranslucentListener {
        void onPageTranslucent();
    }

    static class MyInvocationHandler implements InvocationHandler {

        private WeakReference<PageTranslucentListener> listenerRef;

        MyInvocationHandler(WeakReference<PageTranslucentListener> listenerRef) {
            this.listenerRef = listenerRef;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Object obj = args[0];
                boolean isTranslucent = (boolean) obj;
                if (isTranslucent) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onPageTranslucent();
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The content cannot move until the page is translucent, and cannot move left of or
            // above its start.
            return swipeMode == 0 && pageTranslucent
                    ? Math.max(left, 0) : 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return swipeMode == 1 && pageTranslucent
                    ? Math.max(top, 0) : 0;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
            Context c = getContext();
            // Web split and file preview pages are not dragged here
            if (c instanceof AppCompatActivity) {
                // Both pages are matched by class name. The start notification below still fires
                // for them.
                String cName = ((AppCompatActivity) c).getLocalClassName();
                if (!cName.contains("WebSplitActivity") && !cName.contains("WebFilePreviewActivity")) {
                    doDrag(pointerId, "left edge");
                }
            } else {
                doDrag(pointerId, "left edge");
            }

            if (finishListener != null) {
                finishListener.onSwipeBackFinishStart();
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (swipeMode == 0) {
                offsetX = left;
            } else if (swipeMode == 1) {
                offsetY = top;
                // Dims from half-opaque black toward clear as the content slides down: height 2000
                // and top 500 give alpha 0.75 × 128 = 96.
                setBackgroundColor(Color.argb((int) ((1 - top / (float) getHeight()) * 128), 0, 0, 0));
            }
            invalidate();

            // Reaching the full width or height, where a finishing settle ends, closes the
            // activity with no exit animation.
            if (left >= getWidth() || top >= getHeight()) {
                if (finishListener != null) {
                    finishListener.onSwipeBackFinishBefore();
                }
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            YZJLog.logSilent(logTag, "onViewReleased, xvel=" + xvel + ", yvel=" + yvel
                    + ", pageTranslcent=" + pageTranslucent);
            releaseVelocity = xvel;
            // Nothing settles before the page is translucent, and the content stays clamped at 0.
            if (pageTranslucent) {
                if (swipeMode == 0) {
                    final int childWidth = SwipeBackDragView.this.getWidth();
                    int left = releasedChild.getLeft();
                    // The page finishes on a fast fling or past half the width. Example: width
                    // 1080 and left 600, which is over 540, settle at 1080.
                    int finalLeft = xvel > swipeThreshold || left > childWidth / 2 ? childWidth : 0;

                    dragHelper.settleCapturedViewAt(finalLeft, 0);
                    invalidate();
                } else if (swipeMode == 1) {
                    final int childHeight = SwipeBackDragView.this.getHeight();
                    int top = releasedChild.getTop();
                    // Vertical mode needs only one third of the height, for example top 700 of
                    // 2000 (over 666).
                    int finalTop = yvel > swipeThreshold || top > childHeight / 3 ? childHeight : 0;

                    dragHelper.settleCapturedViewAt(0, finalTop);
                    invalidate();
                }
            }
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Touch alone never captures the content. Only captureChildView in doDrag does.
            return false;
        }
    }

}
