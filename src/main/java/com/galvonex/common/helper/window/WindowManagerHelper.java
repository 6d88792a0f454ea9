/*
 * Owns one floating overlay view added straight to the WindowManager. A Builder supplies the
 * layout and start position, and the constructor inflates the view and builds the LayoutParams,
 * whose x and y are the single record of the window's position. show adds the view and registers a
 * configuration-change receiver that remeasures the cached screen size and informs the orientation
 * listener. updatePosition and its wrappers always change the params but reach the screen only
 * while attached. hide removes the views, unregisters the receiver and clears the root view.
 */
package com.galvonex.common.helper.window;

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
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class WindowManagerHelper {

    public interface OnOrientationChangedListener {
        void onOrientationChanged(boolean isLandscape);
    }


    public static class Builder {
        private Context context;
        private boolean showWhenLocked;
        @LayoutRes
        private int layoutRes;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x = 0, y = 0;
        /**
         * The default gravity makes x and y offsets from the top-left corner.
         */
        private int gravity = Gravity.START | Gravity.TOP;

        public Builder(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setShowWhenLocked(boolean showWhenLocked) {
            this.showWhenLocked = showWhenLocked;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public WindowManagerHelper build() {
            return new WindowManagerHelper(this);
        }
    }



    private WindowManager windowManager;
    private int windowType;
    private int windowFlags;
    private View rootView;
    private WindowManager.LayoutParams layoutParams;
    private boolean attached = false;
    private Point screenSize;
    private OnOrientationChangedListener orientationListener;
    private MyOrientationChangedReceiver orientationReceiver;
    private boolean receiverRegistered = false;
    private List<View> extraViews = new ArrayList<>();

    private WindowManagerHelper(Builder builder) {
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        windowType = WindowManager.LayoutParams.TYPE_TOAST;

        // This assignment decides the type; the application overlay type needs the
        // draw-over-other-apps permission, which SystemAlertHelper checks and requests.
        windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        windowFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL/*悬浮球以外的区域获取触碰事件，以便于和后面的程序窗口互动*/
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN/*使用坐标，适配window为全屏*/
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        ;

        if (builder.showWhenLocked) {
            // This flag bit is added only when the builder's showWhenLocked is set.
            windowFlags |= 0x00080000;
        }
        // The size is cached here, and the screen width and height getters return it until a
        // configuration change remeasures it.
        measureScreenSize();
        // Inflated without a parent, as the window's size and position come from the LayoutParams
        // built next.
        rootView = DataBindingUtil.inflate(LayoutInflater.from(builder.context),
                builder.layoutRes, null, false).getRoot();
        layoutParams = createLayoutParams(builder);
    }

    private WindowManager.LayoutParams createLayoutParams(Builder builder) {
        // TRANSLUCENT lets transparent parts of the layout show what lies beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(builder.width, builder.height, windowType, windowFlags, PixelFormat.TRANSLUCENT);
        params.x = builder.x;
        params.y = builder.y;
        params.gravity = builder.gravity;
        return params;
    }

    private boolean isShowing() {
        return attached && windowManager != null;
    }

    private void measureScreenSize() {
        screenSize = new Point();

        windowManager.getDefaultDisplay().getSize(screenSize);
    }


    public void hide() {
        if (isShowing() && rootView != null) {
            // Extra views are removed and cleared together with the root view.
            windowManager.removeView(rootView);

            if (!extraViews.isEmpty()) {
                for (View extraView : extraViews) {
                    windowManager.removeView(extraView);
                }
                extraViews.clear();
            }

            // After this, getRootView returns null, which AbsDragBallHelper.detach checks for.
            rootView = null;
        }
        // Unregistering does not depend on the view having been showing, and the flag stops a
        // second hide from unregistering twice, which would throw.
        if (receiverRegistered) {
            AndroidUtils.getAppContext().unregisterReceiver(orientationReceiver);
            receiverRegistered = false;
        }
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

    public int getX() {
        return this.layoutParams.x;
    }

    public int getY() {
        return layoutParams.y;
    }

    public void setOrientationListener(OnOrientationChangedListener listener) {
        orientationListener = listener;
    }


    public void show() {
        windowManager.addView(rootView, layoutParams);
        attached = true;
        orientationReceiver = new MyOrientationChangedReceiver();
        // Registered on the application context, the same one hide unregisters from, so both calls
        // must use it.
        AndroidUtils.getAppContext().registerReceiver(orientationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        receiverRegistered = true;
    }


    public void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // Before show, only the params change; addView then uses them, so the window appears at
        // the stored position.
        if (attached) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    public void moveBy(int dx, int dy) {
        updatePosition(layoutParams.x + dx, layoutParams.y + dy);
    }

    public void setX(int x) {
        updatePosition(x, layoutParams.y);
    }

    private class MyOrientationChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Remeasured before the listener runs so it reads the new width and height, as the
            // rotation handling in AbsDragBallHelper does.
            measureScreenSize();

            if (orientationListener != null) {
                // This broadcast comes for any configuration change, so the listener may be called
                // without a rotation.
                orientationListener.onOrientationChanged(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }

        }
    }
}
