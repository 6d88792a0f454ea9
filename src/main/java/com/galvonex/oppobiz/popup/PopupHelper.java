/*
 * Keeps a first-in-first-out queue of celebration popups as a Gson JSON list in GlobalPrefs'
 * person-feature store, and shows the queued popups one at a time as dialogs on the foreground
 * activity. A command comes in through handleCelebrationCmd and is moved onto the UI thread. It is
 * accepted only if its execute time is newer than the last stored one; it is then appended to the
 * queue and shown at once if the app is on top. currentDialog acts as a single-dialog lock: when
 * the tracked dialog is destroyed, the next queued popup is tried one second later, so the queue
 * drains one popup per dismissal.
 */
package com.galvonex.oppobiz.popup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class PopupHelper {
    /**
     * 需要显示的弹窗列表
     **/
    private final static String KEY_SHOW_POPUP_MODEL = "KEY_SHOW_POPUP_MODEL";

    /**
     * 记录指令的excuteTime
     */
    private final static String KEY_POPUP_LAST_UPDATE_CMD_TIME = "KEY_POPUP_LAST_UPDATE_CMD_TIME";

    /**
     * 打点使用
     */
    private static final String LOG_TAG = "PopupHelper";

    private PopupHelper() {
    }

    /**
     * Non-null while a dialog opened by showCelebrationSeries is alive, which blocks a second
     * popup from opening. It is cleared on that dialog's ON_DESTROY or when showing it throws.
     */
    @Nullable
    private static CelebrationDialog currentDialog = null;

    static CelebrationDialog getCurrentDialog() {
        return currentDialog;
    }

    static void setCurrentDialog(CelebrationDialog dialog) {
        currentDialog = dialog;
    }

    static void triggerForegroundPopup() {
        showPopupIfForeground();
    }

    static void scheduleForegroundPopup() {
        scheduleDelayedForeground();
    }

    /**
     * Appends at the tail by loading, modifying and saving the whole JSON list. A null model is
     * ignored, and no duplicate check is made, so the same content sent twice is queued twice.
     */
    private static void saveModel(CelebrationModel model) {
        if (model != null) {
            // 未设置时间时使用当前时间
            if (model.getUpdateTime() <= 0) {
                model.setUpdateTime(System.currentTimeMillis());
            }
            List<CelebrationModel> list = loadModelList();
            list.add(model);
            saveModelList(list);
        }
    }

    /**
     * 解析弹窗的Uri
     */
    public static CelebrationModel parseModelFromUri(Uri uri) {
        // Reads only the img and url query parameters; a missing parameter yields null. Title and
        // text stay null, so showCelebrationSeries accepts such a model only when img is
        // non-empty. For example, ?img=a.png&url=b gives img "a.png" and link "b".
        String img = uri.getQueryParameter("img");
        String actualUrl = uri.getQueryParameter("url");
        CelebrationModel model = new CelebrationModel();
        model.setLink(actualUrl);
        model.setImg(img);
        return model;
    }

    private static long getLastUpdateCmdTime() {
        return GlobalPrefs.getPersonFeature().getLong(KEY_POPUP_LAST_UPDATE_CMD_TIME);
    }

    @Nullable
    private static CelebrationModel peekFirstModel() {
        // Deserializes the whole stored list on every call and returns null when the list is
        // empty.
        List<CelebrationModel> modelList = loadModelList();
        if (!modelList.isEmpty()) {
            return modelList.get(0);
        }
        return null;
    }

    /**
     * @return 弹窗列表
     * @description: 取当前需要显示弹窗的标签列表
     */
    @NonNull
    private static List<CelebrationModel> loadModelList() {
        // Never returns null. An empty string, unparsable JSON and a Gson null result all produce
        // a fresh empty list.
        String model_json = GlobalPrefs.getPersonFeature().getString(KEY_SHOW_POPUP_MODEL);
        if (TextUtils.isEmpty(model_json)) {
            return new ArrayList<>();
        }
        List<CelebrationModel> list = null;
        try {
            list = GsonHelper.getGson().fromJson(model_json, new TypeToken<List<CelebrationModel>>() {
            }.getType());
        } catch (Throwable e) {
            YZJLog.warn("popup_window", "getNeedShowPopupMarkList : " + Log.getStackTraceString(e));
            // Wipes the stored value so the same bad JSON is not parsed again. This discards the
            // whole queue, not just the broken entry.
            GlobalPrefs.getPersonFeature().putString(KEY_SHOW_POPUP_MODEL, "");
        }
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private static void handleCelebrationSeries(Activity activity) {
        try {
            YZJLog.warn(LOG_TAG, "handleCelebrationPopupSeries: getNeedShowPopupMarkList() = " + loadModelList());
            // Trace with queue [A, B]: A is peeked, and if its dialog opens it is removed, leaving
            // [B]. B waits until A's dialog is destroyed. If a dialog is already open,
            // showCelebrationSeries returns false and A stays at the head. An invalid A is removed
            // inside showCelebrationSeries, so it is not removed twice here.
            CelebrationModel model = peekFirstModel();
            if (model != null) {
                boolean shown = showCelebrationSeries(activity, model);
                if (shown) {
                    removeFirstModel();
                }
            } else {
                removeFirstModel();
            }
        } catch (Exception e) {
            YZJLog.warn(LOG_TAG, "handleCelebrationPopupSeries : " + Log.getStackTraceString(e));
        }
    }

    /**
     * 登录状态检查、Activity状态检查后处理弹窗
     *
     * @param activity 当前可用activity
     */
    public static void handlePopupAtForeground(Activity activity) {
        try {
            YZJLog.error(LOG_TAG, "handlePopupAtAppForeground >> Thread.currentThread() = " + Thread.currentThread());
            // Nothing is shown for a logged-out user or for a missing or finishing activity; the
            // queue is left untouched.
            if (!AccountUtil.isLoggedIn()) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The start activity is never used as a host. An observer waits for its destruction
            // and then retries on whichever activity is on top at that time. Each call for it adds
            // one more observer.
            if (activity instanceof StartActivity) {
                ((StartActivity) activity).getLifecycle().addObserver(new LifecycleObserver() {

                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void destroy() {
                        YZJLog.error(LOG_TAG, "handlePopupAtAppForeground >> StartActivity LifecycleObserver: ON_DESTROY");
                        triggerForegroundPopup();
                    }
                });
                return;
            }
            handleCelebrationSeries(activity);
        } catch (Throwable e) {
            YZJLog.warn("popup_window", "handlePopupAtAppForeground : " + Log.getStackTraceString(e));
        }
    }

    private static void showPopupIfForeground() {
        // Three checks must all pass: the app is in the foreground, a current activity exists, and
        // that activity is on top. Otherwise the item stays queued until the next trigger.
        if (MelvenixApplication.isForeground()) {
            MelvenixApplication application = (MelvenixApplication) MelvenixApplication.getContext();
            Activity activity = application.getCurrentActivity();
            if (activity != null && ActivityIntentTools.isAppOnTop(activity)) {
                handleCelebrationSeries(activity);
            }
        }
    }

    private static void scheduleDelayedForeground() {
        // Retries the queue head 1000 ms later through the app handler. If the app is not on top
        // at that moment, the item simply stays queued.
        MelvenixApplication.getAppHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerForegroundPopup();
            }
        }, 1000L);
    }

    private static void processCelebrationCmd(long executeTime, CelebrationModel model) {
        try {
            // Example: with 100 stored, a command at 150 is queued, shown and 150 is stored; a
            // later command at 150 or 120 is ignored. The time is stored only after saving and
            // showing, so an exception before that leaves the old time in place.
            if (executeTime > getLastUpdateCmdTime()) {
                saveModel(model);
                YZJLog.warn(LOG_TAG, "handlePopupAtTopActivity");
                showPopupIfForeground();
                saveLastUpdateCmdTime(executeTime);
            }
        } catch (Throwable e) {
            YZJLog.warn(LOG_TAG, "processCelebrationCmd : " + Log.getStackTraceString(e));
        }
    }

    /**
     * 处理弹窗指令
     */
    public static void handleCelebrationCmd(CelebrationModel model, long executeTime) {
        // Posts to the UI thread because the queue is read and changed there and dialogs are shown
        // there. The arguments are passed on in swapped order.
        MelvenixApplication.runOnUiThread(() -> processCelebrationCmd(executeTime, model));
    }

    private static void removeFirstModel() {
        // Does nothing on an empty queue. Removing the last item saves an empty list, which
        // saveModelList stores as an empty string.
        List<CelebrationModel> list = loadModelList();
        if (!list.isEmpty()) {
            list.remove(0);
            saveModelList(list);
        }
    }

    private static void saveLastUpdateCmdTime(long updateTime) {
        GlobalPrefs.getPersonFeature().putLong(KEY_POPUP_LAST_UPDATE_CMD_TIME, updateTime);
    }

    /**
     * @param list 弹窗列表
     * @description: 保存弹窗列表
     */
    private static void saveModelList(List<CelebrationModel> list) {
        // An empty string is stored instead of "[]", so loadModelList takes its empty-string
        // shortcut on the next read.
        if (list == null || list.isEmpty()) {
            GlobalPrefs.getPersonFeature().putString(KEY_SHOW_POPUP_MODEL, "");
            return;
        }
        String model_json = GsonHelper.getGson().toJson(list);
        GlobalPrefs.getPersonFeature().putString(KEY_SHOW_POPUP_MODEL, model_json);
    }

    /**
     * @param context            上下文
     * @param celebrationContent 弹窗内容
     * @description: 显示CelebrationDialog
     */
    public static boolean showCelebrationDialog(final Context context, final CelebrationModel celebrationContent) {
        // A one-off show that neither checks nor sets currentDialog and does not touch the queue.
        // It returns true only for a non-finishing AppCompatActivity whose show call did not
        // throw.
        boolean result = false;
        if ((context instanceof AppCompatActivity)
                && (!((AppCompatActivity) context).isFinishing())) {
            try {
                AppCompatActivity compatActivity = (AppCompatActivity) context;
                CelebrationDialog.newInstance(celebrationContent).show(compatActivity.getSupportFragmentManager(), CelebrationDialog.TAG);
                result = true;
            } catch (Throwable e) {
                YZJLog.warn("popup-show", "show celebration dialog，" + Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * @param context            上下文
     * @param celebrationContent 弹窗内容
     * @description: 显示一系列CelebrationDialog
     */
    private static boolean showCelebrationSeries(final Context context, final CelebrationModel celebrationContent) {
        if (currentDialog != null) {
            YZJLog.error(LOG_TAG, "showCelebrationSeries: currentCelebrationDialog is visible");
            return false;
        }
        boolean result = false;
        if ((context instanceof AppCompatActivity)
                && (!((AppCompatActivity) context).isFinishing())) {
            AppCompatActivity compatActivity = (AppCompatActivity) context;
            // A model is valid if it is non-null and has either both a non-empty title and a
            // non-empty text, or a non-empty image. Title "Hi" with empty text and a null image
            // fails and is dropped from the head; an empty title with image "x.png" passes.
            if (!(celebrationContent != null
                    && ((!TextUtils.isEmpty(celebrationContent.getTitle()) && !TextUtils.isEmpty(celebrationContent.getText())) || !TextUtils.isEmpty(celebrationContent.getImg())))) {
                YZJLog.error(LOG_TAG, "showCelebrationSeries: currentCelebrationDialog is not show");
                removeFirstModel();
                return false;
            }
            try {
                FragmentManager fragmentManager = compatActivity.getSupportFragmentManager();
                CelebrationDialog dialog = CelebrationDialog.newInstance(celebrationContent);
                // The lock is set before show is called, so any popup attempt that arrives while
                // this dialog is being added is refused.
                currentDialog = dialog;
                dialog.show(fragmentManager, CelebrationDialog.TAG);
                dialog.getLifecycle().addObserver(new LifecycleObserver() {

                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void destroy() {
                        YZJLog.error(LOG_TAG, "handlePopupAtAppForeground >>  LifecycleObserver: ON_DESTROY; isCurrentCelebrationDialog = " + (dialog == getCurrentDialog()));
                        // The identity check stops the destruction of an older dialog from
                        // clearing the lock held by a newer one.
                        if (dialog == getCurrentDialog()) {
                            setCurrentDialog(null);
                            scheduleForegroundPopup();
                        }
                    }
                });
                result = true;
                YZJLog.error(LOG_TAG, "showCelebrationSeries: currentCelebrationDialog is show：" + celebrationContent);
            } catch (Throwable e) {
                // Releases the lock so one failed show does not block the queue. The model stays
                // at the head because result remains false.
                currentDialog = null;
                YZJLog.warn("popup-show", "show celebration dialog，" + Log.getStackTraceString(e));
            }
        }
        return result;
    }

}
