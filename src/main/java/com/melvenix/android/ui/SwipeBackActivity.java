/*
 * Extends the base activity with an optional swipe-to-go-back overlay, status bar fitting, and
 * checks for whether the device uses gesture navigation. In onPostCreate a SwipeBackDragView is
 * attached when swipe back is enabled and canUserDrawBack is false. canUserDrawBack is refreshed
 * each time the window gains focus. While the overlay exists, every touch event is also passed to
 * DragUtils. Its range callback vibrates once on entering the range and swaps the add icon between
 * its two states. swipeMode and swipeBackEnable must be set before onPostCreate to have any
 * effect.
 */
package com.melvenix.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.easyfloat.interfaces.OnTouchRangeListener;
import com.easyfloat.utils.DragUtils;
import com.easyfloat.widget.BaseSwitchView;
import com.melvenix.android.ui.view.SwipeBackDragView;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.BarUtils;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.lang.reflect.Method;

/**
 * @description: 滑动返回的Activity
 */
public class SwipeBackActivity extends MelveNixFragmentActivity
		implements OnSwipeBackFinishListener {
	private static final String TAG = "SwipeBackActivity";
	/**
	 * Read only in onPostCreate, so turning it off later does not remove an overlay that is
	 * already attached.
	 */
	private boolean swipeBackEnable = true;
	private Vibrator vibrator;
	/**
	 * Set after a vibration starts and cleared when it is cancelled, so repeated in-range events
	 * vibrate only once.
	 */
	private boolean vibrating = false;
	/**
	 * Starts true and is updated only when the window gains focus. onPostCreate attaches the
	 * overlay only when this is false at that point.
	 */
	private boolean canUserDrawBack = true;
	/**
	 * Copied into the drag view when it is created; later changes do not reach an existing
	 * overlay.
	 */
	private int swipeMode = 0;

	protected void fullMyStatusBar() {
		fullMyStatusBar(R.color.background_common_component);
	}

	/**
	 * The status bar color is applied through two utilities. The bar and content fitting is
	 * applied only when setContentView has already put a child into the content frame.
	 */
	protected void fullMyStatusBar(@ColorRes int colorRes) {
		UIutils.setStatusBarColorSkin(this, colorRes, true);
		ViewGroup content = findViewById(android.R.id.content);
		View childAt = content.getChildAt(0);
		if (childAt != null) {
			BarUtils.setStatusBarColor(this, SkinManager.INSTANCE.getColor(colorRes), 0);
			BarUtils.fitStatusBar(childAt);
			BarUtils.setStatusBarLightMode(this, true);
		}
	}


	@Override
	public void onSwipeBackFinishBefore() {

	}

	@Override
	public void onSwipeBackFinishStart() {

	}

	public void setSwipeBackEnable(boolean swipeBackEnable) {
		this.swipeBackEnable = swipeBackEnable;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * 是否是全面屏手势，而不是按键的手势
	 */
	public static Boolean isGestureNavigationEnabled(Context context) {
		// Returns three states: true or false on API 29 and above, and null below that or if the
		// lookup throws. A missing resource id gives false. The resource value is compared with 2,
		// the value this method treats as gesture mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				int resourceId = context.getResources()
						.getIdentifier("config_navBarInteractionMode", "integer", "android");
				if (resourceId > 0) {
					return context.getResources().getInteger(resourceId) == 2;
				}
				return false;
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	public static boolean isCanUserDrawBack(Context context) {
		try {
			Boolean gestureNavigationEnabled = isGestureNavigationEnabled(context);
			// A non-null answer from the resource check wins. Otherwise, on older versions or
			// after a lookup failure, the secure setting navigation_mode is read and a value of 2
			// counts as gesture mode. Any exception gives false.
			if (null != gestureNavigationEnabled) {
				YZJLog.error(TAG, "isCanUserDrawBack: " + gestureNavigationEnabled);
				return gestureNavigationEnabled;
			}
			return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
		} catch (Exception e) {
			YZJLog.warn(TAG, "isCanUserDrawBack: " + e);
			return false;
		}
	}

	/**
	 * Stays null unless onPostCreate attached the overlay, so every use of it checks for null
	 * first.
	 */
	public SwipeBackDragView dragLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!swipeBackEnable) return;
		if (!canUserDrawBack) {
			dragLayout1 = new SwipeBackDragView(this);
			dragLayout1.setSwipeMode(swipeMode);
			dragLayout1.setOnSwipeBackFinishListener(this);
			dragLayout1.init();
			dragLayout1.attachToActivity(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Re-checked on every focus gain, since the user may change the navigation mode while
			// the app is in the background.
			canUserDrawBack = isCanUserDrawBack(this);
			YZJLog.error(TAG, "onWindowFocusChanged: " + canUserDrawBack);
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragLayout1 != null) {
			int viewlayout = R.layout.default_add_layout;
			// Passes the event, the layout to show and the overlay's current x position to
			// DragUtils. In range, the icon changes to the selected image and the device vibrates.
			DragUtils.INSTANCE.registerSwipeAdd(ev, new OnTouchRangeListener() {
				@Override
				public void touchInRange(boolean inRange, @NonNull BaseSwitchView baseSwitchView) {
					setVibrator(inRange);
					ImageView iv = baseSwitchView.findViewById(R.id.iv_add);
					iv.setImageResource(inRange ? R.drawable.add_selected : R.drawable.add_normal);
				}

				@Override
				public void touchUpInRange() {
				}
			}, viewlayout, dragLayout1.getViewPositionX());
		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("MissingPermission")
	public void setVibrator(boolean needVibrate) {
		// The Vibrator is fetched lazily on first use and cached.
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		if (!vibrator.hasVibrator()) {
			return;
		}
		// Example: the callback gives true, true, false. The first true vibrates for 100 ms, the
		// second returns early because a vibration is already flagged, and false cancels and
		// clears the flag.
		if ((needVibrate && vibrating)) {
			return;
		}
		this.vibrating = needVibrate;
		if (needVibrate) {
			vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.cancel();
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	public void triggerGestureSwipe() {
		if (dragLayout1 != null) {
			// Has no effect when no overlay was attached.
			dragLayout1.doDrag(-1, "triggerGestureSwipe");
		}
	}

	/**
	 * Convert a translucent themed Activity
	 * {@link android.R.attr#windowIsTranslucent} to a fullscreen opaque
	 * Activity.
	 * <p>
	 * Call this whenever the background of a translucent Activity has changed
	 * to become opaque. Doing so will allow the {@link android.view.Surface} of
	 * the Activity behind to be released.
	 * <p>
	 * This call has no effect on non-translucent activities or on activities
	 * with the {@link android.R.attr#windowIsFloating} attribute.
	 */
	public static void convertActivityFromTranslucent(Activity activity) {
		try {
			// Calls a hidden Activity method through reflection. Any failure is ignored, so where
			// the method is missing or blocked the call does nothing.
			Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Throwable ignored) {
		}
	}
}
