/*
 * Covers a mini app's web view with a loading overlay (app icon, name and a Lottie animation)
 * until the page first reports full progress. bindViews must run first: it stores the container,
 * looks up the overlay views on the activity and registers the progress listener. While the
 * progressActive flag is set, progress in 0..99 calls hideProgress, which shows the overlay and
 * hides the page. Any other value clears the flag and calls showProgress, which removes the
 * overlay and reveals the page. Progress events after that are ignored.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewProgressListener;

public class MiniAppProgressHelper implements AbsWebAppHelper.IProgressControl {
	private IWebControl webControl;
	private Activity activity;

	/**
	 * Set when the listener is registered and cleared at the first out-of-range progress value, so
	 * the overlay only runs during the first load.
	 */
	private boolean progressActive;
	private TextView appNameView;
	private ImageView appIcon;
	private View loadingLayout;
	private LottieAnimationView loadingAnim;
	private String appName;
	private ViewGroup container;

	public MiniAppProgressHelper(Activity activity, IWebControl webControl) {
		this.activity = activity;
		this.webControl = webControl;
	}

	private void observeProgress() {
		progressActive = true;
		webControl.setProgressListener(new IWebViewProgressListener() {
			@Override
			public void onProgressChanged(int newProgress) {
				// For example, 30 keeps the overlay up, then 100 reveals the page, and a later 40
				// is dropped here.
				if (!progressActive) return;
				if (newProgress >= 0 && newProgress < 100) {
					hideProgress();
				} else {
					progressActive = false;
					showProgress();
				}
			}
		});
	}

	/**
	 * Stops the animation, hides the overlay and makes the web view visible, and does nothing
	 * until bindViews has set the views.
	 */
	@Override
	public void showProgress() {
		if (loadingAnim != null && container != null) {
			if (loadingAnim.isAnimating()) {
				loadingAnim.cancelAnimation();
			}
			loadingLayout.setVisibility(View.GONE);
			View view = container.findViewById(R.id.act_web_swv);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the name row only when a name is known, keeps the page invisible beneath the overlay,
	 * and only starts the animation when it is not already running, so repeated calls do not
	 * restart it.
	 */
	@Override
	public void hideProgress() {
		if (loadingLayout != null && loadingAnim != null && container != null) {
			if (!TextUtils.isEmpty(appName)) {
				appNameView.setText(appName);
				appNameView.setVisibility(View.VISIBLE);
			} else {
				appNameView.setVisibility(View.GONE);
			}
			loadingLayout.setVisibility(View.VISIBLE);
			//加载期间隐藏网页
			View view = container.findViewById(R.id.act_web_swv);
			view.setVisibility(View.INVISIBLE);
			if (!loadingAnim.isAnimating()) {
				loadingAnim.playAnimation();
			}
		}
	}

	@Override
	public void setProgressMessage(String msg) {
	}

	@Override
	public void showProgressIcon(String name, Bitmap iconBitmap) {
		// The name is kept so a later hideProgress can still display it, even when the views were
		// not yet bound at this point.
		appName = name;
		if (appNameView != null) {
			appNameView.setText(name);
		}
		if (appIcon != null) {
			// Loads the bitmap with 8dp rounded corners and uses the start icon drawable as the
			// placeholder.
			ImageLoaderUtils.loadRoundedBitmap(activity, iconBitmap,
					appIcon, R.drawable.mini_app_appicon_start, Utils.dp2px(activity, 8.0F));
		}
	}


	public void bindViews(ViewGroup container) {
		this.container = container;
		// These ids are looked up on the whole activity, while the web view is looked up inside
		// the given container.
		loadingLayout = activity.findViewById(R.id.mini_app_loading_layout);
		loadingAnim = activity.findViewById(R.id.mini_app_loading_anim);
		appIcon = activity.findViewById(R.id.mini_app_loading_app_icon);
		appNameView = activity.findViewById(R.id.mini_app_loading_app_name);
		// Registering last ensures the views exist before the first progress callback touches
		// them.
		observeProgress();
	}

}
