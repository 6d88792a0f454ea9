package com.oppo.im.ttverify;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oppo.im.sp.SystemConfigSp;
import com.oppo.im.ttverify.act.GestureSettingActivity;
import com.oppo.im.ttverify.event.WorkbenchEvent;
import com.oppo.im.ui.widget.gesture.DepthAdapter;
import com.oppo.im.ui.widget.gesture.GestureLock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Second verification of sensitive workbench apps. An app with a sensitive flag asks for the
 * user's gesture password unless it was verified within the app's interval (minutes; 0 means
 * every time). Without a gesture password the user sets one first (GestureSettingActivity); the
 * app opens when that is done. Also joins parameters to app addresses and opens other apps with
 * a sign-on token.
 */
public class IMWorkbenchManager {
    private static final String KEY_GESTURE = "ver_ges";
    private static final String KEY_VERIFY_TIME = "ver_time";
    private static final long MINUTE = 60_000L;
    /** The HiO app's id in the workbench menu, issued by that service; empty until configured. */
    public static String WORKBENCH_MENU_HIO = "";

    private IWorkInterface pendingWork;

    /** Whether a sensitive app must be verified now. */
    public static boolean isNeedVerify(int sensitiveType, int verifyInterval) {
        if (sensitiveType <= 0) {
            return false;
        }
        if (verifyInterval <= 0) {
            return true;
        }
        String last = SystemConfigSp.getInstance().getString(KEY_VERIFY_TIME);
        long lastTime = 0;
        try {
            lastTime = TextUtils.isEmpty(last) ? 0 : Long.parseLong(last);
        } catch (NumberFormatException ignored) {
            // treated as never verified
        }
        return System.currentTimeMillis() - lastTime > verifyInterval * MINUTE;
    }

    /** Records when the user was last verified (milliseconds, as text). */
    public static void updateGestureLockTime(Context context, String time) {
        SystemConfigSp.getInstance().putString(KEY_VERIFY_TIME, time);
    }

    /** Adds key=value to the address's query; a null value leaves the address as it is. */
    public static String spliceUrl(String url, String key, Object value) {
        if (TextUtils.isEmpty(url) || value == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, String.valueOf(value)).build().toString();
    }

    private static int[] savedGesture() {
        String saved = SystemConfigSp.getInstance().getString(KEY_GESTURE);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        List<Integer> points = new ArrayList<>();
        for (String part : saved.split(",")) {
            if (!part.isEmpty()) {
                points.add(Integer.parseInt(part.trim()));
            }
        }
        int[] result = new int[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i);
        }
        return result;
    }

    /**
     * Starts the verification of a sensitive app; the app opens through workInterface once the
     * user is verified. Returns true when a verification was started.
     */
    public boolean verifyWorkApp(Activity activity, int sensitiveFlag, int verifyInterval, IWorkInterface workInterface) {
        if (!isNeedVerify(sensitiveFlag, verifyInterval)) {
            workInterface.jumpToUrl();
            return false;
        }
        int[] gesture = savedGesture();
        if (gesture == null) {
            pendingWork = workInterface;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            watchGestureSetting(activity.getApplication());
            activity.startActivity(new Intent(activity, GestureSettingActivity.class));
            return true;
        }
        showGestureDialog(activity, gesture, workInterface);
        return true;
    }

    /** Drops the pending app when the gesture setting screen closes without a saved gesture. */
    private void watchGestureSetting(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (!(a instanceof GestureSettingActivity) || a.isChangingConfigurations()) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                if (savedGesture() == null) {
                    pendingWork = null;
                    if (EventBus.getDefault().isRegistered(IMWorkbenchManager.this)) {
                        EventBus.getDefault().unregister(IMWorkbenchManager.this);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /** Verifies, then opens the address in the app's web screen. */
    public void secondVerification(String url, int verifyInterval, Activity activity) {
        verifyWorkApp(activity, 1, verifyInterval, new IWorkInterface() {
            @Override
            public void jumpToUrl() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(activity.getPackageName()));
            }

            @Override
            public void finish() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkbenchEvent(WorkbenchEvent event) {
        if (event.event != WorkbenchEvent.Event.WORKBENCH_JUMP) {
            return;
        }
        EventBus.getDefault().unregister(this);
        IWorkInterface work = pendingWork;
        pendingWork = null;
        if (work != null) {
            updateGestureLockTime(null, String.valueOf(System.currentTimeMillis()));
            work.jumpToUrl();
        }
    }

    private void showGestureDialog(Activity activity, int[] gesture, IWorkInterface workInterface) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tt_fragment_gesture_first_step, null);
        TextView tipTv = view.findViewById(R.id.tip_tv);
        GestureLock lock = view.findViewById(R.id.gesture_lv);
        lock.setAdapter(new DepthAdapter(gesture));
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, (d, which) -> workInterface.finish())
            .setOnCancelListener(d -> workInterface.finish())
            .create();
        lock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched, int[] result) {
                if (!matched) {
                    tipTv.setText(R.string.working_gesture_pwd_no_match);
                }
                lock.clear();
            }

            @Override
            public void onGestureSuccess(int[] result) {
                updateGestureLockTime(activity, String.valueOf(System.currentTimeMillis()));
                dialog.dismiss();
                workInterface.jumpToUrl();
            }

            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onSelectLessFour() {
                tipTv.setText(R.string.working_at_least_four);
                lock.clear();
            }

            @Override
            public void onUnmatchedExceedBoundary(int unmatchedCount) {
                dialog.dismiss();
                workInterface.finish();
            }
        });
        dialog.show();
    }

    /**
     * Opens another app's address (not a web address) with the sign-on token that getUrlInterface
     * fetches. Returns false when no app on the device handles the address.
     */
    public boolean jumpToOtherApp(Activity activity, String url, IWorkGetUrlInterface getUrlInterface,
        Activity homeActivity, List<Activity> webActivities) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (probe.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        getUrlInterface.getUrl((ssoToken, cacheKey) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spliceUrl(url, "ssoToken", ssoToken)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // the app went away since it was resolved
            }
        });
        return true;
    }
}
