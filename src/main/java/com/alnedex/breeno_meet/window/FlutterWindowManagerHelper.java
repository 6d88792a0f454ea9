/*
 * Wraps one overlay window. The constructor, driven by the Builder, inflates a layout and prepares
 * overlay layout params. show adds the view to the WindowManager and registers a
 * configuration-change receiver. hide removes the view and any extra views, unregisters the
 * receiver and clears the orientation listener. Position lives in the layout params, and moveTo
 * pushes it to the window only while attached. After hide the root view is null, and
 * FlutterMeetingFloatBall builds a new instance for each show.
 */
package com.alnedex.breeno_meet.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class FlutterWindowManagerHelper {
    private Context context;
    private WindowManager windowManager;
    private View rootView;
    private boolean attached = false;
    private boolean receiverRegistered = false;
    /**
     * These views are removed together with the root view on hide, and then the list is cleared.
     */
    private List<View> extraViews = new ArrayList<>();
    /**
     * Holds the cached display size in pixels. It is refreshed only at construction and on each
     * configuration broadcast.
     */
    private Point screenSize;
    private WindowManager.LayoutParams layoutParams;
    private int layoutType;
    private int layoutFlags;
    private MyOrientationChangedReceiver orientationReceiver;
    private OnOrientationChangedListener orientationListener;

    private FlutterWindowManagerHelper(Builder builder) {
        // windowManager must be assigned before updateScreenSize, which reads the display from it.
        windowManager = (WindowManager) builder.getContext(builder).getSystemService(Context.WINDOW_SERVICE);

        layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // With these flags the window never takes focus, and touches outside it pass to the
        // windows behind. The screen stays on while the window is shown, and layout is measured
        // against the whole screen.
        layoutFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // When the builder's extra flag is set, the window also shows over the lock screen.
        if (builder.isExtraFlag(builder)) {
            layoutFlags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }

        updateScreenSize();

        context = builder.getContext(builder);
        // The layout is inflated with a null parent, so the window's layout params come from
        // createLayoutParams.
        rootView = LayoutInflater.from(builder.getContext(builder)).inflate(builder.getLayoutRes(builder), null);
        layoutParams = createLayoutParams(builder);
    }

    private WindowManager.LayoutParams createLayoutParams(Builder builder) {
        // Size defaults to wrap content and gravity to start and top, so x and y are offsets from
        // the top-start corner. TRANSLUCENT lets transparent areas of the layout show what lies
        // behind.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                builder.getWidth(builder),
                builder.getHeight(builder),
                layoutType,
                layoutFlags,
                PixelFormat.TRANSLUCENT);
        layoutParams.x = builder.getOffsetX(builder);
        layoutParams.y = builder.getOffsetY(builder);
        layoutParams.gravity = builder.getGravity(builder);
        return layoutParams;
    }

    private boolean isShowing() {
        // show sets attached and hide clears it.
        return attached && windowManager != null;
    }

    private void updateScreenSize() {
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
    }

    public void hide() {
        // Removal runs only while attached and the view is present. A second hide skips removal
        // but still runs the receiver and flag cleanup.
        if (isShowing() && rootView != null) {

            windowManager.removeView(rootView);

            if (!extraViews.isEmpty()) {
                for (View v : extraViews) {
                    windowManager.removeView(v);
                }
                extraViews.clear();
            }

            // Nulling the view makes later hide calls skip removal and makes getRootView return
            // null.
            rootView = null;
        }

        // The guard flag ensures the receiver is unregistered at most once.
        if (receiverRegistered && context != null) {
            context.unregisterReceiver(orientationReceiver);
            receiverRegistered = false;
        }
        // Clearing the listener here drops the drag helper's orientation callback even before its
        // release runs.
        orientationListener = null;
        attached = false;
    }

    public View getRootView() {
        return rootView;
    }

    public int getScreenHeight() {
        return screenSize.y;
    }

    public int getScreenWidth() {
        return screenSize.x;
    }

    /**
     * The position is read from the layout params, which hold the last moveTo value even while the
     * window is detached.
     */
    public int getX() {
        return layoutParams.x;
    }

    public int getY() {
        return layoutParams.y;
    }

    public void setOrientationListener(OnOrientationChangedListener listener) {
        orientationListener = listener;
    }

    public void show() {
        // addView throws if the view is null or already added, so show expects a freshly built
        // instance.
        windowManager.addView(rootView, layoutParams);
        attached = true;
        orientationReceiver = new MyOrientationChangedReceiver();
        if (context != null) {
            // Configuration changes such as rotation arrive through this broadcast on the
            // builder's context.
            context.registerReceiver(orientationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
            receiverRegistered = true;
        }
    }

    /**
     * The coordinates are stored even while detached, so a later show uses them. No bounds are
     * applied here.
     */
    public void moveTo(int newX, int newY) {
        layoutParams.x = newX;
        layoutParams.y = newY;
        if (attached) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    public void moveBy(int xPixels, int yPixels) {
        // For example, a window at (960, 600) that gets moveBy(-30, 12) moves to (930, 612).
        moveTo(layoutParams.x + xPixels, layoutParams.y + yPixels);
    }

    public void moveToX(int newX) {
        moveTo(newX, layoutParams.y);
    }

    private class MyOrientationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen size is refreshed before the listener runs, so its handler reads the new
            // width and height.
            updateScreenSize();
            if (orientationListener != null) {
                // Landscape is judged from the receiving context's current configuration.
                orientationListener.onOrientationChanged(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }


    /**
     * Holds the window settings. Only the context and layout are set through the constructor, and
     * the other fields keep their defaults. The static getters give the outer class read access.
     */
    public static class Builder {
        private Context context;
        @LayoutRes
        private int layoutRes;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int offsetX = 0;
        private int offsetY = 0;
        private int gravity = Gravity.START | Gravity.TOP;
        private boolean hasExtraFlag;

        public Builder(Context context, @LayoutRes int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @LayoutRes
        static int getLayoutRes(Builder builder){return builder.layoutRes;}

        static Context getContext(Builder builder) {
            return builder.context;
        }
        static int getWidth(Builder builder){return builder.width;}
        static int getHeight(Builder builder){return builder.height;}
        static int getOffsetX(Builder builder){return builder.offsetX;}
        static int getOffsetY(Builder builder){return builder.offsetY;}
        static int getGravity(Builder builder){return builder.gravity;}
        static boolean isExtraFlag(Builder builder){return builder.hasExtraFlag;}
        /**
         * Each call builds a new helper with its own inflated view.
         */
        public FlutterWindowManagerHelper build(){return new FlutterWindowManagerHelper(this);}
    }


    /**
     * Called on each configuration broadcast while the receiver is registered, with whether the
     * new orientation is landscape.
     */
    public interface OnOrientationChangedListener {
        void onOrientationChanged(boolean isLandscape);
    }
}
