/*
 * Queues in-app notification popups fetched from the server and shows them one at a time as a
 * dialog fragment over the current activity. fetchNotifications appends each response entry to
 * pendingModels and calls showNextModel, which takes the newest entry, drops it if it has expired,
 * and passes the rest to showModel. showModel tears down any earlier container and hosts a
 * NotiViewDialog in a support or platform dialog fragment; that dialog builds the card, binds its
 * buttons and, when dismissed, tries the next queued entry. Activity callbacks drive the rest:
 * resume re-shows or shows the next entry, while stop and destroy dismiss everything and empty the
 * queue. Queue, containers and currentModel live on the one singleton and are reached from network
 * callbacks, UI callbacks and the static helpers at the end.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InAppNotificationDialogRequest2;
import com.galvonex.utils.dialog.IDialogFragmentInterface;
import com.galvonex.web.ui.LightAppUIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Process-wide singleton; every field below belongs to the single instance returned by
 * getInstance.
 */
public class InAppNotificationManager {

    private static final InAppNotificationManager instance;
    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new InAppNotificationManager();
    }

    /**
     * Log tag shared by every log call in this class and its nested classes.
     */
    private static final String andorid_tg = "im-test";
    /**
     * Notifications waiting to be shown. Entries are appended in arrival order but taken from the
     * end, so the newest is shown first; entries leave when shown or expired, and clearAll empties
     * the list.
     */
    private List<NotiViewModel> pendingModels = new ArrayList<>();

    /**
     * Platform-fragment host, used only when the activity is not a FragmentActivity; after
     * showModel at most one of the two container fields is non-null.
     */
    DialogAndroidContainerFragment androidContainerFragment;
    DialogContainerFragment containerFragment;
    /**
     * Set only on the support-fragment path of showModel.
     */
    NotiViewDialog notiViewDialog;

    /**
     * Entry most recently handed to showModel by showNextModel; reset to null by clearAll.
     */
    NotiViewModel currentModel;
    private InAppNotificationManager() {}

    /**
     * Dismisses whichever container is showing, then runs clearAll, which also discards every
     * queued notification.
     */
    private void clearDialogs(NotiViewModel model) {
        dismissSupportDialog(model);
        dismissAndroidDialog(model);
        clearAll();
    }

    /**
     * Acts only while the hosted Dialog is visible; an exception from dismiss is logged rather
     * than propagated.
     */
    private void dismissAndroidDialog(NotiViewModel model) {
        if (androidContainerFragment != null && androidContainerFragment.getDialog() != null && androidContainerFragment.getDialog().isShowing()) {
            try {
                YZJLog.infoWithTag(andorid_tg, "verifyAndroidDialogFragment");
                androidContainerFragment.dismiss();
            } catch (Exception e) {
                YZJLog.errorWithException(andorid_tg,e);
            }
        }
    }

    private void dismissSupportDialog(NotiViewModel model) {
        if (containerFragment != null && containerFragment.getDialog() != null && containerFragment.getDialog().isShowing()) {
            try {
                YZJLog.infoWithTag(andorid_tg, "verifyDialogFragment");
                containerFragment.dismiss();
            } catch (Exception e) {
                YZJLog.errorWithException(andorid_tg,e);
            }
        }
    }

    public static InAppNotificationManager getInstance() {
        return instance;
    }

    /**
     * All checks must pass: not the launch or gesture-unlock screen, a logged-in account, and the
     * app in the foreground.
     */
    private boolean canShowOn(Activity currentActivity) {
        if (currentActivity instanceof StartActivity) {
            return false;
        }
        if (currentActivity instanceof UnlockGesturePasswordActivity) {
            return false;
        }
        if (!AccountUtil.isLoggedIn()) {
            return false;
        }
        if (MelvenixApplication.isForeground()) {
            return true;
        }

        return false;
    }

    /**
     * Synchronized on the singleton so two callers cannot take the same queued entry at once.
     */
    private synchronized void showNextModel(@Nullable Activity activity) {
        // Nothing is shown while FoldUtils.getHomeActivity() returns null; queued entries stay for
        // a later call.
        if(FoldUtils.getHomeActivity() == null) {
            return;
        }
        if (activity == null) {
            // With no activity given, falls back to the application's current activity.
            activity = getCurrentActivity2();
        }
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 如果没有待显示的通知，直接返回
            if (CollectionUtils.isEmpty(pendingModels)) {
                return;
            }

            if (!canShowOn(activity)) {
                return;
            }

            // Only one popup at a time; the entry stays queued and is tried again on resume or
            // when the visible dialog is dismissed.
            if (isAnyDialogShowing()) {
                YZJLog.debug(andorid_tg, "当前有弹窗在显示，不需要再展示");
                return;
            }

            YZJLog.debug(andorid_tg, "显示弹窗 status = " + MelvenixApplication.isForeground());

            NotiViewModel model = null;
            try {
                // 获取最后加入的模型
                model = pendingModels.get(pendingModels.size() - 1);

                // abs keeps the age positive if the clock moved backwards since the entry was
                // created.
                long time = Math.abs(System.currentTimeMillis() - model.createdAt);

                YZJLog.debug(andorid_tg, "计算是否过期 time = " + time);

                // 如果已经过期了，就移除这个模型，继续处理下一个
                if ((time > 300000L)
                        || (!TextUtils.isEmpty(model.resp.expirationTime) && time > Integer.valueOf(model.resp.expirationTime))) {
                    YZJLog.debug(andorid_tg, "过期了，下次早点打开TT");
                    pendingModels.remove(model); // 移除已过期的模型
                    // 继续处理下一个
                    showNextModel(activity);
                    return;
                }
            } catch (Exception e) {
                YZJLog.debug(andorid_tg, e.toString());
            }

            if (model == null)
                return;

            YZJLog.debug(andorid_tg, "显示view, " + model.resp.subTitle);

            // 记录首次展示时间
            if(model.shownAt == -1) {
                // Kept from the first display, so a re-show does not restart the 28-second window
                // that redisplayCurrent checks.
                model.shownAt = System.currentTimeMillis();
            }
            currentModel = model;
            showModel(activity, model);

            // 从待展示列表中移除当前项
            pendingModels.remove(model);

        } catch (Exception ign) {
            YZJLog.errorWithException(andorid_tg, ign);
        }
    }

    /**
     * On resume, rebuilds the visible dialog on the given activity if it was first shown less than
     * 28 s ago. Example: shown 10 s ago, it is shown again; shown 30 s ago or never shown, it is
     * left as it is.
     */
    private void redisplayCurrent(Activity activity) {
        IDialogFragmentInterface dialog = getCurrentDialog();
        if(dialog instanceof NotiViewDialog) {
            NotiViewDialog d = (NotiViewDialog)dialog;
            long shownAt = d.model.shownAt;
            YZJLog.debug(andorid_tg, "");
            if (shownAt == -1 || System.currentTimeMillis() - shownAt >= 28000L) {
                return;
            }
            YZJLog.debug(andorid_tg, "重新展示 showView");
            try {
                // showModel tears down the current container before hosting the same model again.
                showModel(activity, d.model);
            }catch (Exception e) {
                YZJLog.error(andorid_tg, e.toString());
            }
        }
    }

    /**
     * Uses dismissAllowingStateLoss so teardown works even after the activity has saved its state,
     * then drops every reference; queued notifications are discarded as well.
     */
    public void clearAll() {
        // 1. 安全清理 containerFragment
        if (containerFragment != null) {
            try {
                if (containerFragment.isAdded()) {
                    containerFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                YZJLog.error(andorid_tg, "清理 verifyDialogFragment 失败: " + e.getMessage());
            }
            containerFragment = null;
        }

        // 2. 安全清理 androidContainerFragment
        if (androidContainerFragment != null) {
            try {
                if (androidContainerFragment.isAdded()) {
                    androidContainerFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                YZJLog.error(andorid_tg, "清理 verifyAndroidDialogFragment 失败: " + e.getMessage());
            }
            androidContainerFragment = null;
        }
        // 3. 清理其他引用
        notiViewDialog = null;
        currentModel = null;
        if(pendingModels != null) {
            pendingModels.clear();
        }
    }

    /**
     * Requires a logged-in account. The response is handled on the listener's callback; failures
     * are only logged.
     */
    public void fetchNotifications(long delayMills) {
        YZJLog.debug(andorid_tg, "接收到信令");
        if(!AccountUtil.isLoggedIn()) {
            return;
        }
        NetManager.getInstance().enqueue(new InAppNotificationDialogRequest2(new Response.Listener<List<InAppNotificationDialogRequest2.Resp>>() {
            @Override
            protected void onSuccess(List<InAppNotificationDialogRequest2.Resp> resp) {
                YZJLog.debug(andorid_tg, "success = " + JSON.toJSONString(resp));
                if (CollectionUtils.isNotEmpty(resp)) {

                    // With the schedule pop mode preference off, the received entries are
                    // discarded rather than queued.
                    if(!UserPrefs.isEnableSchedulePoPMode()) {
                        return;
                    }
                    // 将所有通知添加到待显示列表
                    for (int i = 0; i < resp.size(); i++) {
                        // Appended in response order, so the last entry of the response is the
                        // first one shown.
                        pendingModels.add(new NotiViewModel(resp.get(i).setBtnUrl()));
                    }

                    // 开始显示通知
                    Activity currentActivity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
                    showNextModel(currentActivity);
                }
            }

            @Override protected void onFail(NetworkException error) {

                YZJLog.debug(andorid_tg, error.toString());

            }
        }));
    }

    public Activity getCurrentActivity2() {
        return ((MelvenixApplication)MelvenixApplication.getContext()).getCurrentActivity();
    }

    /**
     * A container counts only while its Dialog is visible, so a container that exists but has been
     * hidden does not block the next popup.
     */
    private boolean isAnyDialogShowing() {
        return isSupportDialogShowing() || isAndroidDialogShowing();
    }

    private boolean isAndroidDialogShowing() {
        return androidContainerFragment != null && androidContainerFragment.getDialog() != null && androidContainerFragment.getDialog().isShowing();
    }

    private boolean isSupportDialogShowing() {
        return containerFragment != null && containerFragment.getDialog() != null && containerFragment.getDialog().isShowing();
    }

    /**
     * Prefers the support container when both report showing; null when neither Dialog is visible.
     */
    public IDialogFragmentInterface getCurrentDialog() {
        if(isSupportDialogShowing()) {
            return containerFragment.getFragmentInterface();
        } else if(isAndroidDialogShowing()) {
            return androidContainerFragment.getFragmentInterface();
        }
        return null;
    }

    /**
     * clearDialogs already runs clearAll; the extra call still resets state when currentModel is
     * null.
     */
    public void onActivityDestroyed(Activity activity) {
        if(currentModel != null) {
            clearDialogs(currentModel);
        }
        clearAll();
    }

    public void onActivityStopped(Activity activity) {
        // Dismisses the popup and empties the queue, so nothing received before the stop is shown
        // after the next resume.
        clearDialogs(currentModel);
    }

    boolean toggled = true;

    /**
     * A visible dialog is refreshed for the resumed activity; otherwise the newest queued entry is
     * tried.
     */
    public void onActivityResumed(Activity activity) {
        toggled = !toggled;
        YZJLog.debug(andorid_tg, "唤起时间提醒");
        if (isAnyDialogShowing()) {
            YZJLog.debug(andorid_tg, "当前有弹窗在显示，重新展示 onActivityResumed");
            redisplayCurrent(activity);
        } else {
            showNextModel(activity);
        }
    }

    public void showModel(Activity activity, NotiViewModel model) {

        // This dismisses any showing dialog and keeps pendingModels. The blocks below then tear down
        // any container still referenced, leaving at most one alive.
        dismissSupportDialog(model);
        dismissAndroidDialog(model);

        // Covers containers that are attached but no longer showing, which the dismiss helpers
        // above skip.
        if (containerFragment != null) {
            try {
                if (containerFragment.isAdded()) {
                    containerFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                YZJLog.error(andorid_tg, "清理旧 Fragment 失败: " + e.getMessage());
            }
            containerFragment = null;
        }

        if (androidContainerFragment != null) {
            try {
                if (androidContainerFragment.isAdded()) {
                    androidContainerFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                YZJLog.error(andorid_tg, "清理旧 Android Fragment 失败: " + e.getMessage());
            }
            androidContainerFragment = null;
        }
        // showNow commits synchronously, so isAnyDialogShowing can see the new container
        // immediately; the platform path below uses show, which commits later.
        if (activity instanceof FragmentActivity) {
            containerFragment = new DialogContainerFragment();
            notiViewDialog = new NotiViewDialog(activity, model);

            containerFragment.setFragmentInterface(notiViewDialog);
            containerFragment.showNow(((FragmentActivity)activity).getSupportFragmentManager(), "first");
            YZJLog.debug(andorid_tg, "显示view, " + activity.getLocalClassName());
            return;
        }

        androidContainerFragment = new DialogAndroidContainerFragment();
        androidContainerFragment.setFragmentInterface(new NotiViewDialog(activity, model));

        androidContainerFragment.show(activity.getFragmentManager(),"first");
        YZJLog.debug(andorid_tg, "显示view, " + activity.getLocalClassName());
    }

    /**
     * Queue entry wrapping one server response. createdAt drives expiry in showNextModel, and
     * shownAt stays -1 until the first display. retryIndex (-1 by default) selects which button
     * bindButton labels as retry.
     */
    public static class NotiViewModel {
        public NotiViewModel(InAppNotificationDialogRequest2.Resp resp) {
            this.resp = resp;
            createdAt = System.currentTimeMillis();
        }
        long shownAt = -1;
        long createdAt = -1;
        public InAppNotificationDialogRequest2.Resp resp;
        int retryIndex = -1;
    }

    /**
     * Builds the popup content for a container fragment. The activity is held weakly so a pending
     * dialog does not keep a finished activity reachable; the view fields are filled in
     * bindViewWithData.
     */
    public static class NotiViewDialog implements IDialogFragmentInterface {

        WeakReference<Activity> activityRef;
        ImageView iconView;
        TextView typeView;
        TextView titleView;
        TextView contentView;
        LinearLayout buttonBar;
        NotiViewModel model;

        public NotiViewDialog(Activity activity, NotiViewModel model) {
            activityRef = new WeakReference<>(activity);
            this.model = model;
        }


        private void dismissWith(IDismiss dismiss) {
            if(dismiss != null) {
                dismiss.dismiss();
            }
        }

        /**
         * Three cases. With retryIndex 0, the last button shows the retry label in its own color
         * but clicks through to topButton. With retryIndex > 0, the button at index retryIndex - 1
         * shows retry (for example, retryIndex 2 marks index 1). Any other button shows its
         * localized name in the theme's color and passes index + 1 as its retry index.
         */
        private void bindButton(Button button, int index, NotiViewModel model, Context context, IDismiss dismiss) {
            InAppNotificationDialogRequest2.Resp.Button b = model.resp.buttons.get(index);
            if(model.retryIndex == 0 && index == model.resp.buttons.size() -1) {
                button.setText(FlutterMultiLangModel.getFormattedText("retry", null));
                try {
                    // If the color cannot be parsed, the button keeps the skin color set in
                    // bindViewWithData.
                    button.setTextColor(Color.parseColor(b.color));
                } catch (Exception e) {

                }
                // Only the click target switches to topButton; the label stays retry.
                b = model.resp.topButton;
                button.setOnClickListener(new ButtonClick(pickLocalizedText(b.name, b.nameEn), b.action, b.url, model.retryIndex, model, context, dismiss));
                return;
            }

            if( model.retryIndex > 0) {
                if((index + 1) == model.retryIndex) {
                    button.setText(FlutterMultiLangModel.getFormattedText("retry", null));
                    try {
                        button.setTextColor(Color.parseColor(b.color));
                    } catch (Exception e) {

                    }
                    button.setOnClickListener(new ButtonClick(pickLocalizedText(b.name, b.nameEn), b.action, b.url, model.retryIndex, model, context, dismiss));
                    return;
                }
            }
            button.setText(pickLocalizedText(b.name, b.nameEn));
            try {
                button.setTextColor(Color.parseColor(SkinManager.INSTANCE.isLightTheme() ? b.color : b.colorBlack));
            } catch (Exception e) {

            }
            button.setOnClickListener(new ButtonClick(pickLocalizedText(b.name, b.nameEn), b.action, b.url, index + 1, model, context, dismiss));


        }

        /**
         * Reports a time_click event with the button label, then opens or closes. Any other action
         * only reports the event and leaves the dialog up. Gardavex scheme urls go to SchemeUtil,
         * and anything else opens as a light app with the notification's appId and appName. Both
         * use the current activity, not the one the dialog was built on.
         */
        private class ButtonClick  implements View.OnClickListener {

            String type;
            String action;
            String url;
            int retryIndex;
            NotiViewModel model;
            Context context;
            IDismiss dismiss;
            ButtonClick(String type, String action, String url, int retryIndex, NotiViewModel model, Context context, IDismiss dismiss) {
                this.type = type;
                this.action = action;
                this.url = url;
                this.retryIndex = retryIndex;
                this.model = model;
                this.context = context;
                this.dismiss = dismiss;
            }

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // A null label is reported as an empty string.
                map.put("type", type == null ? "" : type);
                TrackUtil.reportEventMap("time_click", map);
                switch (action) {
                    case "open":
                        if (SchemeUtil.isGardavexScheme(url)) {
                            SchemeUtil.handleScheme(InAppNotificationManager.getInstance().getCurrentActivity2(), url, null);
                        } else {
                            LightAppUIHelper.startWebWithTitleAndExtra(InAppNotificationManager.getInstance().getCurrentActivity2(), model.resp.appId, model.resp.appName,url);
                        }
                        dismissWith(dismiss);
                        break;
                    case "close":
                        dismissWith(dismiss);
                        break;
                }
            }
        }

        private void bindViewWithData(ComponentCallbacks fragment, Activity context, LayoutInflater inflater, View v, NotiViewModel model, IDismiss dismiss) {
            InAppNotificationDialogRequest2.Resp b = model.resp;

            YZJLog.debug(andorid_tg, "updateFragmentViewWithData nvm time = " + b.subTitle);

            // Tags the root view with the response id.
            v.setTag(model.resp.id);

            // 記録表示時間
            if(model.shownAt == -1) {
                model.shownAt = System.currentTimeMillis();
            }

            iconView = v.findViewById(R.id.iv_icon);
            typeView= v.findViewById(R.id.tv_type);
            titleView = v.findViewById(R.id.tv_title);
            contentView = v.findViewById(R.id.tv_content);
            buttonBar = v.findViewById(R.id.ll_btn_bar);

            // 设置图标
            if (!TextUtils.isEmpty(b.iconUrl)) {
                iconView.setVisibility(View.VISIBLE);
                // Picks the loader matching the host fragment type; any other host leaves the icon
                // visible but unloaded.
                if(fragment instanceof android.app.Fragment) {
                    YZJLog.debug(andorid_tg, "updateFragmentViewWithData in android.app.Fragment ");
                    ImageLoaderUtils.loadRoundedWithFragment((android.app.Fragment) fragment,
                            context, b.iconUrl, iconView, 0, Utils.dp2px(context, 2));
                } else if(fragment instanceof Fragment) {
                    YZJLog.debug(andorid_tg, "updateFragmentViewWithData in androidx.app.Fragment ");
                    ImageLoaderUtils.loadRoundedWithSupportFragment((Fragment) fragment,
                            context, b.iconUrl, iconView, 0, Utils.dp2px(context, 2));
                }

            }
            // 设置标题
            typeView.setText(pickLocalizedText(b.appName, b.appNameEn));
            setTextOrHide(titleView, pickLocalizedText(b.title, b.titleEn));
            setTextOrHide(contentView, b.content);

            setTextOrHideWithIcon((TextView) v.findViewById(R.id.app_noti_title_txt), b.subTitle, (ImageView) v.findViewById(R.id.app_noti_title_img));

            // 副标题与副标题图标都为空时显示默认头像
            if(TextUtils.isEmpty(b.subTitle) && TextUtils.isEmpty(b.subTitleIcon)) {
                View iconImg = v.findViewById(R.id.iv_title_icon);
                iconImg.setVisibility(View.VISIBLE);
                if(fragment instanceof android.app.Fragment) {
                    ImageLoaderUtils.loadWithFragment((android.app.Fragment) fragment, context, ImageLoaderUtils.addSpecToUrl(b.subTitleIcon, 180),
                            (ImageView)v.findViewById(R.id.iv_title_icon), R.drawable.common_img_people, false);
                } else if (fragment instanceof Fragment) {
                    ImageLoaderUtils.loadWithSupportFragment((Fragment) fragment, context, ImageLoaderUtils.addSpecToUrl(b.subTitleIcon, 180),
                            (ImageView)v.findViewById(R.id.iv_title_icon), R.drawable.common_img_people, false);
                }

            }

            // 时间
            setTextOrHideWithIcon((TextView) v.findViewById(R.id.app_noti_time_txt), pickLocalizedText(b.time, b.timeEn), (ImageView) v.findViewById(R.id.app_noti_time_img));

            // 場所
            setTextOrHideWithIcon((TextView) v.findViewById(R.id.app_noti_address_txt), b.address, (ImageView) v.findViewById(R.id.app_noti_address_img));

            // Clears earlier buttons so binding the same view again does not duplicate them.
            buttonBar.removeAllViews();

            // With no buttons, a single close button labeled ok is added to the response's own
            // list, so later binds of the same model reuse it instead of adding another.
            if(CollectionUtils.isEmpty(b.buttons)) {
                InAppNotificationDialogRequest2.Resp.Button toAdd = new InAppNotificationDialogRequest2.Resp.Button();
                toAdd.action = "close";
                toAdd.color = "zzz";
                toAdd.name = FlutterMultiLangModel.getFormattedText("ok", null);
                if(b.buttons == null) {
                    b.buttons = new ArrayList<>();
                }
                b.buttons.add(toAdd);
            }

            // Each button is inflated straight into the bar and picked up as its last child;
            // dividers go only between buttons, so n buttons get n - 1 dividers.
            for (int i = 0; i < b.buttons.size(); i++) {
                // 逐个创建按钮
                inflater.inflate(R.layout.float_toast_in_app_noti_btn_bar_btn, buttonBar);
                Button buttonView = (Button)buttonBar.getChildAt(buttonBar.getChildCount() -1);
                buttonView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
                // 创建分隔线
                if (i != b.buttons.size() - 1) { // 不是数组的最后一个，他就加个和下一个按钮的分割线
                    DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.float_toast_in_app_noti_btn_bar_divider, buttonBar, true).getRoot();
                }
                bindButton(buttonView, i, model, context, dismiss);
            }

            // A tap on the card runs the first open button's action with retryIndex -1. Without
            // one, the empty listener still makes the card clickable, so taps on it are consumed.
            InAppNotificationDialogRequest2.Resp.Button toOpen = null;
            if(CollectionUtils.isNotEmpty(b.buttons)) {
                toOpen = Utils.findFirst(b.buttons, new Utils.Condition<InAppNotificationDialogRequest2.Resp.Button>() {
                    @Override
                    public boolean matches(InAppNotificationDialogRequest2.Resp.Button element) {
                        return "open".equals(element.action);
                    }
                });
            }
            if(toOpen != null) {
                InAppNotificationDialogRequest2.Resp.Button finalToOpen = toOpen;
                // Reports the raw name, not the localized label that the button shows.
                v.setOnClickListener(new ButtonClick(finalToOpen.name, finalToOpen.action, finalToOpen.url, -1, model, context, dismiss));
            } else {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        /**
         * Returns english only when it is non-empty and the app language is not Chinese; otherwise
         * returns chinese, even if that is empty.
         */
        private String pickLocalizedText(String chinese, String english) {
            if (TextUtils.isEmpty(english) || AppLanguageManager.isChinese()) {
                return chinese;
            }
            return english;
        }
        private void setTextOrHide(TextView textView, String text) {
            setTextOrHideWithIcon(textView, text, null);
        }

        /**
         * Empty text hides the view but leaves its old text in place. The icon changes only when
         * the text view's visibility changes, so an already-hidden pair with empty text stays
         * untouched.
         */
        private void setTextOrHideWithIcon(TextView textView, String text, ImageView icon) {
            int visibility;
            if (TextUtils.isEmpty(text)) {
                visibility = View.GONE;
            } else {
                textView.setText(text);
                visibility = View.VISIBLE;
            }

            if (textView.getVisibility() != visibility) {
                textView.setVisibility(visibility);
                if (icon != null) {
                    icon.setVisibility(visibility);
                }
            }
        }

        @Override
        public View createView(ComponentCallbacks fragment, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog) {
            View view = DataBindingUtil.inflate(inflater, R.layout.float_toast_in_app_noti, container, false).getRoot();

            // Acts only if the dialog is still showing. dismissCallback, when non-null, replaces
            // the default of showing the next queued entry. clearAll runs unless the next queued
            // entry is tried, and exceptions are swallowed.
            IDismiss d = new IDismiss() {
                @Override
                public void dismiss() {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            YZJLog.debug(andorid_tg, "手动隐藏掉");
                            dialog.dismiss();
                            if(dismissCallback != null) {
                                dismissCallback.dismiss();
                            } else {
                                // 触发显示下一个
                                InAppNotificationManager m = InAppNotificationManager.getInstance();
                                // The Dialog is already dismissed here, so isAnyDialogShowing no
                                // longer blocks the next entry.
                                m.showNextModel(InAppNotificationManager.getInstance().getCurrentActivity2());
                                return;
                            }
                        }
                        InAppNotificationManager.getInstance().clearAll();
                    } catch (Exception ign) {

                    }
                }
            };

            if(activityRef != null && activityRef.get() != null) {
                bindViewWithData(fragment, activityRef.get(), inflater, view, model, d);
            } else {
                YZJLog.infoWithTag(andorid_tg, "activity is null");
            }
            return view;
        }

        /**
         * Assigned by code outside this class; when null, dismissing shows the next queued entry
         * instead.
         */
        IDismiss dismissCallback;
    }

    /**
     * Callback the card's buttons call to close the popup.
     */
    public interface IDismiss {
        void dismiss();

    }

    /**
     * Dismisses any showing popup and empties the queue through clearForModel; manager and model
     * must be set before run is called.
     */
    private class DismissRunnable implements Runnable {

        InAppNotificationManager manager;
        private NotiViewModel model;

        @Override
        public void run() {
            YZJLog.debug(andorid_tg, "30s到了，隐藏掉");
            clearForModel(manager, model);
        }
    }

    /**
     * Package-level access to the singleton's private queue and methods for other classes in this
     * package.
     */
    static List getPendingModels(InAppNotificationManager m) {
        return m.pendingModels;
    }

    static void clearForModel(InAppNotificationManager m, NotiViewModel model) {
        m.clearDialogs(model);
    }

    static void showPendingOn(InAppNotificationManager m, Activity activity) {
        m.showNextModel(activity);
    }
}
