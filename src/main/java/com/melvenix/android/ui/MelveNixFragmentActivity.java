/*
 * Provides a base activity that adds a slide-in transition and a repeat-start guard to activity
 * launches, a shared title bar setup, storage permission requests and an opt-in listener for a
 * local timezone-change broadcast. onCreate builds a map of user and enterprise ids, and onStart
 * and onStop pass that same map to Countly. onPause and onResume keep a flag that subclasses read
 * through resumed(). The title bar is wired up only when a subclass calls initActionBar after its
 * layout is set. The timezone receiver is registered only through listenForTimezoneChange and is
 * unregistered in onDestroy.
 */
package com.melvenix.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.SmartBarUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.countly.Countly;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.TTPermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MelveNixFragmentActivity extends BaseFragmentActivity {
	private static final String TAG = "MelveNixFragmentActivity";

	public TitleBar mTitleBar;
	protected String prePageTitle = null;
	protected boolean isShowSmartBar = false;

	/**
	 * Forwards the broadcast to onTimezoneChange, so subclasses react by overriding that method
	 * rather than touching the receiver.
	 */
	private BroadcastReceiver timezoneChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MelveNixFragmentActivity.this.onTimezoneChange();
		}
	};

	/**
	 * A zero delay runs the task at once on the caller's thread. Any other delay posts it to a new
	 * Handler bound to the calling thread's Looper, so a non-zero delay needs a thread that has a
	 * Looper.
	 */
	protected void post(Runnable runnable, int delayMillis) {
		if (delayMillis == 0) {
			runnable.run();
		} else {
			new Handler().postDelayed(runnable, delayMillis);
		}
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before finishing so it does not linger over the previous screen;
		// finish(int, int) skips this step.
		hideInputManager();
		super.finish();
	}


	/**
	 * Class name of the last explicit launch that passed the repeat-start check, compared against
	 * the next launch.
	 */
	private String lastStartActivityName;

	/**
	 * Analytics segments built once in onCreate and reused for every onStart and onStop call to
	 * Countly.
	 */
	private Map<String, String> extraSegments;

	public void requestStoragePermission(PermissionListener listener) {
		// Uses request code 1001 and the storage permission set. On denial it shows a localized
		// toast and then still hands the result to the caller's listener.
		checkPermission(1001, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantPermissions) {
				listener.onSucceed(requestCode, grantPermissions);
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				ToastUtils.showShortToastText(MelveNixFragmentActivity.this, FlutterMultiLangModel.getFormattedText("tip_no_storage_perm", null));
				listener.onFailed(requestCode, deniedPermissions);
			}
		}, PermissionGroup.INSTANCE.getStoragePermissions());
	}

	/**
	 * 短时间内重复启动同一个Activity时忽略本次启动
	 */
	@SuppressLint("RestrictedApi")
	@Override
	@TargetApi(16)
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Implicit intents have no component, so they skip the repeat-start check and are always
		// started.
		ComponentName name = intent.getComponent();
		if (name != null) {
			String _name = name.getClassName();
			// A start the helper reports as a repeat of the same class is dropped, and no
			// transition is applied. Otherwise the class name is remembered for the next
			// comparison.
			if (UIutils.isDuplicateStart(lastStartTimeInMs, TextUtils.equals(_name, lastStartActivityName))) {
				return;
			} else {
				lastStartActivityName = _name;
			}
		}
		super.startActivityForResult(intent, requestCode, options);
		// Every start that gets past the check slides in from the right while the current screen
		// holds still.
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	/**
	 * Delegates the request and the denial handling to TTPermissionUtils for the given file type,
	 * then reports the outcome to the caller's listener in both cases.
	 */
	public void requestStoragePermission(PermissionListener listener, TTPermissionUtils.FileType fileType) {
		TTPermissionUtils.Companion.requestFilePermission(this, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantPermissions) {
				listener.onSucceed(requestCode, grantPermissions);
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				TTPermissionUtils.Companion.onPermissionDenied(fileType);
				listener.onFailed(requestCode, deniedPermissions);
			}
		}, fileType);
	}

	/**
	 * Finishes with caller-chosen animations and, unlike finish(), does not hide the keyboard
	 * first.
	 */
	public void finish(int enterAnim, int exitAnim) {
		super.finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void startActivityForResult(final Intent intent, final int requestCode, final int enterAnim, final int exitAnim) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Held as a one-element array so the same slot can be passed to UIutils.isDuplicateStart by
	 * reference rather than as a copied long.
	 */
	private long[] lastStartTimeInMs = {0};

	/**
	 * 禁掉一次点击事件检测
	 */
	public void disableDuplicateCheckOnce() {
		// Zeroing the stored start time means the next comparison in isDuplicateStart starts from
		// zero instead of the last launch time.
		lastStartTimeInMs[0] = 0;
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * Does nothing when the given activity's layout has no titlebar view. If setSupportActionBar
	 * throws, the error is ignored and initTitleBar still runs.
	 */
	protected void initActionBar(Activity activity) {
		mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
		if (mTitleBar != null) {
			try {
				setSupportActionBar(mTitleBar);
			} catch (Throwable t) {
			}
			initTitleBar();
		}
	}

	protected void initTitleBar() {
		mTitleBar.setBtnStyleDark(true);
		// The default localized back label is replaced by a non-empty BUNDLE_TITLEBAR_TITLE extra.
		// The result is kept in prePageTitle, and the left button is still given empty text.
		prePageTitle = FlutterMultiLangModel.getFormattedText("nav_back", null);
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE"))) {
			prePageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
		}
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		mTitleBar.setTopTitle("");
		// The back button goes through finish(), so the keyboard is hidden before the activity
		// closes.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 监听时区变化
	 */
	public void listenForTimezoneChange() {
		// Listens only for this action on the app-local broadcast bus, not for system broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				timezoneChangeReceiver,
				new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies a transparent status bar to every subclass before its own onCreate code runs.
		UIutils.setStatusBarColorSkin(this, R.color.transparent, true);
		// isShowSmartBar is read here, so a subclass must set it before super.onCreate runs, for
		// example in a field initializer.
		if (!isShowSmartBar) {
			SmartBarUtils.hide(getWindow().getDecorView());
		}
		extraSegments = new HashMap<>();
		// Each id is added only when it is non-empty, so the map may have zero, one or two
		// entries.
		if (!TextUtils.isEmpty(Me.get().userId))
			extraSegments.put("userId", Me.get().userId);
		if (!TextUtils.isEmpty(Me.get().open_eid))
			extraSegments.put("eid", Me.get().open_eid);
		Countly.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception is ignored, so onDestroy goes on whether or not
			// listenForTimezoneChange was ever called.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(timezoneChangeReceiver);
		} catch (Exception e) {
		}
	}


	/**
	 * True between onResume and onPause; subclasses read it through resumed().
	 */
	private boolean resumed = false;

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Countly.sharedInstance().onStart(this, extraSegments);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Exceptions from the analytics stop call are ignored so that onStop always completes.
			Countly.sharedInstance().onStop(extraSegments);
		} catch (Exception e) {
		}
	}

	public void onTimezoneChange() {
		// The default only logs the subclass name; subclasses override it to refresh
		// time-dependent content.
		YZJLog.infoWithTag("robin", this.getClass().getSimpleName() + "::onTimezoneChange");
	}

	protected boolean resumed() {
		return resumed;
	}

	public void setCustomizeOrientation(final boolean enabled) {
		setbCustomizeOrientation(enabled);
	}

	public void startActivityNoTransition(final Intent intent) {
		final PackageManager packageManager = getPackageManager();
		// If no installed activity resolves the intent, the method returns quietly instead of
		// letting the start throw.
		final ComponentName componentName = intent.resolveActivity(packageManager);
		if (null == componentName) {
			return;
		}

		super.startActivity(intent);
		// Passing zero for both animations turns off the window transition for this start.
		overridePendingTransition(0, 0);
	}

	/**
	 * Starts the activity with caller-chosen enter and exit animations in place of the default
	 * slide-in.
	 */
	public void startActivity(final Intent intent, final int enterAnim, final int exitAnim) {
		super.startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}
}
