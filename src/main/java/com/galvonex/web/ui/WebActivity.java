/*
 * Hosts a web page fragment and decides how it is launched: as a plain activity, as
 * BottomDrawerWebActivity when container mode is 2, or as its own document task for multiple-task
 * pages. start picks one of these routes, and onCreate either redirects a deep link to
 * StartActivity or adds the WebFragment. onCreate then registers the page with
 * MultipleTaskStackManger under its task key and loads the recents title and icon in the
 * background. The removingTask flag links finishAndRemoveTask and finish, so that only an explicit
 * task removal really finishes a multiple-task page. Most accessors go through getWebImpl, which
 * yields null while webFragment is unset.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dratador.shortcut.utils.ImageUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.router.MultipleTaskStackManger;
import com.galvonex.web.helper.WebDocumentUrlUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.view.IWebControl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends SwipeBackActivity implements IWebViewContainer {
    /**
     * Set in onCreate: a new instance on first creation, or the fragment restored by the fragment
     * manager after recreation. It stays null when onCreate redirects to StartActivity, which is
     * why every accessor checks getWebImpl first.
     */
    WebFragment webFragment;
    //标识是否正在执行 finishAndRemoveTask，用于 finish() 中避免误将目标任务移到后台
    private boolean removingTask = false;

    /**
     * Only builds the params and delegates, so the routing rules of the WebParams overload apply
     * unchanged.
     */
    public static void start(Context context, WebParams.Builder builder, ActivityOptions options) {
        start(context, builder.build(), options);
    }

    /**
     * A null webParams is ignored without any log, and nothing is launched.
     */
    public static void start(Context context, WebParams webParams, ActivityOptions options) {
        if (webParams == null) {
            return;
        }
        // Drawer mode wins over multiple-task mode. Example: an Activity context with
        // containerMode 2 and isMultipleTask true gives bottomDrawer true and multiple false, so a
        // drawer activity is started.
        boolean fromActivityContext = context instanceof Activity;
        // 底部抽屉模式需要 Activity context
        boolean bottomDrawer = fromActivityContext && webParams.getContainerMode() == 2;
        // 仅 Activity context + 非抽屉模式 + isMultipleTask 才生效
        boolean multiple = fromActivityContext && !bottomDrawer && webParams.isMultipleTask();
        if (multiple) {
            // 多页面模式：栈内切换/新建任务
            startMultipleTaskWeb((Activity) context, webParams, options);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // 底部抽屉模式启动 BottomDrawerWebActivity
        if (bottomDrawer) {
            intent = new Intent(context, BottomDrawerWebActivity.class);
        }
        intent.putExtra("WebParams", webParams);
        // With no options, a null bundle is passed and the system default transition applies.
        Bundle optionsBundle = (options != null) ? options.toBundle() : null;
        if (fromActivityContext) {
            // -1 表示不需要返回结果，因此用 startActivity
            if (webParams.getStartReqCode() == -1) {
                context.startActivity(intent, optionsBundle);
            } else {
                ((Activity) context).startActivityForResult(intent, webParams.getStartReqCode(), optionsBundle);
            }
        } else {
            // 非 Activity context 启动需要 FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, optionsBundle);
        }
        // 底部抽屉模式使用自下而上的进入动画
        if (bottomDrawer) {
            ((Activity) context).overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
        }
    }

    /**
     * 异步加载应用信息并设置 TaskDescription
     * 通过应用 appId 查询 PortalModel → 加载 appLogo → 更新最近任务中的名称与图标
     *
     * @param appId 应用 ID
     */
    private void loadAppTaskInfo(String appId) {
        // An empty appId skips the lookup, so the task keeps its default name and icon.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The callable's result goes to updateTaskDescription, and a failure is only logged.
        // Nothing is returned to the caller, and the task description changes later, once the
        // query finishes.
        RxTask.<PortalModel>ofDefault().fromCallable(() -> queryPortalModel(appId)).setOnNext(portalModel -> updateTaskDescription(appId, portalModel)).setOnError(error -> logQueryError(appId, error)).subscribe();
    }

    /**
     * 从 Uri 的原始 query 中取 urlparam= 之后的全部内容并解码；
     * 若解析失败，降级到 URI 解析后的普通取值逻辑。
     */
    private String extractUrlParam(Uri uri) {
        try {
            String encodedQuery = uri.getEncodedQuery();
            if (TextUtils.isEmpty(encodedQuery)) {
                return null;
            }
            final String urlparamKey = "urlparam=";
            int start = encodedQuery.indexOf(urlparamKey);
            if (start == -1) {
                return null;
            }
            start += urlparamKey.length();
            String raw = encodedQuery.substring(start);
            // URLDecoder throws on a malformed percent escape. The catch then falls back to
            // getQueryParameter, which stops at the next & of the outer query.
            return URLDecoder.decode(raw, "UTF-8");
        } catch (Exception e) {
            WebLogHelper.logErrorWithThrowable("WebActivity", null,
                    "extractUrlParamFromQuery: failed", e);
            return uri.getQueryParameter("urlparam");
        }
    }

    /**
     * 处理 *_web://lightapp?appid=... 协议，将 appid 与 webviewUrl 写入 intent，
     * 并按 businessType 与 orderId 上报埋点。
     */
    private void handleAlneDexWebScheme() {
        // Rewrites the intent's extras in place. This lets the redirect in onCreate and the
        // fragment arguments, which are copied from the same extras, pick up appid and webviewUrl.
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        String scheme = data.getScheme();
        String host = data.getHost();
        // Only schemes ending in "_web" with host "lightapp" are handled. Any other data URI
        // leaves the intent untouched.
        if (scheme == null || !scheme.endsWith("_web")) {
            return;
        }
        if (!"lightapp".equals(host)) {
            return;
        }
        String appId = data.getQueryParameter("appid");
        if (TextUtils.isEmpty(appId)) {
            WebLogHelper.logWarnWithSubTag("WebActivity", null, "handleAlneDexWebScheme: appid is empty");
            return;
        }
        String businessType = data.getQueryParameter("businessType");
        String orderId = data.getQueryParameter("orderId");
        // Tracking runs before the URL is extracted, and it fires only when businessType is
        // exactly "bangkan".
        sensorBangkanOpen(businessType, orderId);
        String webviewUrl = extractUrlParam(data);
        intent.putExtra("appid", appId);
        // webviewUrl is stored even when it is null, that is, when the query has no urlparam.
        intent.putExtra("webviewUrl", webviewUrl);
        WebLogHelper.logInfoWithSubTag("WebActivity", appId,
                "handleAlneDexWebScheme: appid=" + appId + ", webviewUrl=" + webviewUrl
                        + ", businessType=" + businessType + ", orderId=" + orderId);
    }

    /**
     * 判断当前是否处于底部抽屉模式
     *
     * @return true 表示 WebParams.containerMode == 2
     */
    private boolean isBottomDrawerMode() {
        Intent intent = getIntent();
        if (intent == null) return false;
        // Reads the extras each time it is called. It runs from onCreate before super.onCreate and
        // again from finish.
        WebParams webParams = intent.hasExtra("WebParams") ? (WebParams) intent.getSerializableExtra("WebParams") : null;
        return webParams != null && webParams.getContainerMode() == 2;
    }

    /** 查询应用详情 */
    private static PortalModel queryPortalModel(String appId) throws Exception {
        // A new helper is made per call. Any exception reaches the RxTask error handler,
        // logQueryError.
        return new XTAppChooseDaoHelper().getApp(appId);
    }

    /**
     * 更新 TaskDescription：无 logo 时只设置名称，否则加载 logo 后连同名称一起设置。
     */
    private void updateTaskDescription(final String appId, final PortalModel portalModel) throws Exception {
        // The result arrives asynchronously, so the activity may already be finishing. Only
        // multiple-task pages get a custom task description.
        if (isFinishing() || isDestroyed()
                || !isMultipleTaskMode()) {
            return;
        }
        final String appName = portalModel.getAppName();
        final String appLogo = portalModel.getAppLogo();
        // With neither a name nor a logo there is nothing to show, so the current description is
        // kept.
        if (TextUtils.isEmpty(appName) && TextUtils.isEmpty(appLogo)) {
            return;
        }
        if (TextUtils.isEmpty(appLogo)) {
            try {
                setTaskDescription(new ActivityManager.TaskDescription(appName));
            } catch (Exception ignore) {
                // 异常不影响主流程
            }
            return;
        }
        try {
            // Glide is bound to the application context rather than to this activity, so the
            // callback can fire after destroy. onResourceReady therefore repeats the state check.
            Glide.with(getApplicationContext()).asBitmap()
                    .load(UrlUtils.toGlideUrl(appLogo))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (isFinishing() || isDestroyed() || !isMultipleTaskMode()) {
                                return;
                            }
                            try {
                                // The bitmap from ImageUtils.addAppIcon replaces the loaded one
                                // before it is set as the task icon.
                                resource = ImageUtils.addAppIcon(resource, getApplicationContext());
                                setTaskDescription(new ActivityManager.TaskDescription(appName, resource));
                            } catch (Exception ignore) {
                                // 异常不影响主流程
                            }
                        }
                    });
        } catch (Exception e) {
            // Only errors thrown while building the request are caught here. Errors inside the
            // callback are swallowed there.
            WebLogHelper.logErrorWithThrowable("WebActivity", appId, "load appLogo failed: " + e.getMessage(), e);
        }
    }

    /** 记录查询失败日志 */
    private static void logQueryError(String appId, Throwable error) throws Exception {
        WebLogHelper.logErrorWithThrowable("WebActivity", appId, "query PortalModel failed: " + error.getMessage(), error);
    }

    /**
     * 软键盘弹出时为容器底部留出输入法高度的内边距，收起时恢复。
     */
    private static WindowInsetsCompat applyImeInsets(View view, WindowInsetsCompat insets) {
        // Bottom padding equals the IME height and drops to 0 when the keyboard hides. The insets
        // are returned unconsumed, so child views still receive them.
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                ime.bottom
        );
        return insets;
    }

    /** 在新的独立任务中启动 WebActivity */
    private static void startNoAnimWebTask(Activity activity, WebParams webParams, Bundle optionsBundle) {
        // NEW_DOCUMENT with MULTIPLE_TASK makes every call open a separate task, even for an
        // identical intent. RETAIN_IN_RECENTS keeps the task in recents after its activity
        // finishes.
        Context appContext = activity.getApplicationContext();
        Intent newTask = new Intent(appContext, WebActivity.class);
        newTask.putExtra("WebParams", webParams);
        newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        newTask.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        newTask.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        appContext.startActivity(newTask, optionsBundle);
        // The transition is overridden on the calling activity, not on the new task.
        activity.overridePendingTransition(R.anim.anim_left_right_in, R.anim.hold);
    }

    @Nullable
    private WebParams getWebParamsFromIntent() {
        // A failed cast or deserialization returns null instead of crashing. Callers such as
        // finish and isMultipleTaskMode read the intent again on every call.
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("WebParams")) {
            return null;
        }
        try {
            return (WebParams) intent.getSerializableExtra("WebParams");
        } catch (Exception ignore) {
            return null;
        }
    }

    /** 在 onCreate 末尾调用：多任务模式下登记当前 Activity，并加载任务描述 */
    private void registerMultipleTask() {
        // Registration needs both isMultipleTask and a non-empty key. unregisterMultipleTask
        // removes the same key in onDestroy, and moveToFront relies on this entry to reuse the
        // page.
        WebParams webParams = getWebParamsFromIntent();
        if (webParams == null || !webParams.isMultipleTask()) {
            return;
        }
        String taskKey = webParams.multipleTaskKey();
        if (TextUtils.isEmpty(taskKey)) {
            return;
        }
        MultipleTaskStackManger.getInstance().putActivity(taskKey, this);
        loadAppTaskInfo(webParams.getAppId());
    }

    /**
     * 组装最终 title，优先级：
     * finalTitleBar 的 title > WebHelper titleBar 的 topTitle > finalTitleBar 的 topTitle > WebParams.title > WebView.title
     */
    private String resolveTitle(WebImpl impl) {
        // Example: an empty title on finalTitleBar and a web helper top title of " Orders "
        // returns "Orders". With no source at all the result is "". getWebParams must be non-null
        // here.
        WebHelper webHelper = impl.getWebHelper();
        TitleBar finalTitleBar = impl.getTitleBarHelper() != null ? impl.getTitleBarHelper().titleBar : null;
        TitleBar webHelperTitleBar = webHelper != null && webHelper.getTitleBarHelper() != null ? webHelper.getTitleBarHelper().titleBar : null;

        if (finalTitleBar != null && !TextUtils.isEmpty(finalTitleBar.title)) {
            return finalTitleBar.title.trim();
        }
        if (webHelperTitleBar != null) {
            String webHelperTitle = webHelperTitleBar.getTopTitle();
            if (!TextUtils.isEmpty(webHelperTitle)) {
                return webHelperTitle.trim();
            }
        }
        if (finalTitleBar != null) {
            String finalTitle = finalTitleBar.getTopTitle();
            if (!TextUtils.isEmpty(finalTitle)) {
                return finalTitle.trim();
            }
        }
        String webParamsTitle = impl.getWebParams().getTitle();
        if (!TextUtils.isEmpty(webParamsTitle)) {
            return webParamsTitle.trim();
        }
        if (webHelper != null) {
            IWebControl<?> webControl = webHelper.getWebControl();
            if (webControl != null && webControl.getWebView() != null) {
                CharSequence webViewTitle = webControl.getWebView().getTitle();
                if (webViewTitle != null && !TextUtils.isEmpty(webViewTitle.toString().trim())) {
                    return webViewTitle.toString().trim();
                }
            }
        }
        return "";
    }

    private void addKeyboardListener() {
        // Drawer pages and pages without an impl get no listener.
        if (getWebImpl() == null || getWebImpl().getWebParams().getContainerMode() == 2) {
            return;
        }
        final View contentView = this.findViewById(android.R.id.content);
        // 为了设置背景和键盘行为
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass. Example: screen height 2000 and visible
                        // bottom 1200 give a difference of 800, which is above 300, so the decor
                        // background is set.
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);  // r 为窗口可见区域
                        int screenHeight = contentView.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        contentView.setBackgroundColor(Color.WHITE);  // 内容区背景设为白色
                        // 高度差超过屏幕高度的 15% 视为键盘弹出，此时设置窗口背景色
                        if (heightDifference > screenHeight * 0.15) {
                            getWindow().getDecorView().setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
                        }
                    }
                }
        );
    }

    /**
     * 多任务模式：已有同 key 的实例则移到前台；否则先清理多余任务，
     * 有任务被清理时延迟 80ms 再新建任务，否则立即新建。
     */
    private static void startMultipleTaskWeb(Activity activity, WebParams webParams, ActivityOptions options) {
        // An empty task key can never match an existing instance, so it always leads to a new
        // task.
        String taskKey = webParams.multipleTaskKey();
        Bundle optionsBundle = (options != null) ? options.toBundle() : null;
        // 已有实例：复用并移到前台
        if (!TextUtils.isEmpty(taskKey) && MultipleTaskStackManger.getInstance().moveToFront(activity, taskKey, null, null, options)) {
            activity.overridePendingTransition(R.anim.anim_left_right_in, R.anim.hold);
            return;
        }
        // 新建：先清理多余任务，有任务被清理时才延迟
        boolean delayed = trimExcessTasks(activity);
        Runnable task = () -> startNoAnimWebTask(activity, webParams, optionsBundle);
        if (delayed) {
            // The delayed launch runs on the main thread 80 ms later, still using the captured
            // activity for the transition.
            new Handler(Looper.getMainLooper()).postDelayed(task, 80);
        } else {
            task.run();
        }
    }

    /**
     * 清理以 WebActivity 为根的任务：数量达到 3 个及以上时从后往前结束，直到只剩 2 个。
     * @return true 表示实际结束了至少一个 task（调用方应延迟后再新建）；false 表示未动作（无需延迟）。
     */
    private static boolean trimExcessTasks(Activity activity) {
        // Example: four WebActivity-rooted tasks [A,B,C,D]. At i=3, D is finished and the list
        // size becomes 3; at i=2, C is finished and the size becomes 2, so the loop stops and A
        // and B remain.
        boolean deleted = false;
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            String targetClassName = WebActivity.class.getName();
            // 收集根 Activity 为 WebActivity 的任务
            final List<ActivityManager.AppTask> tasks = new ArrayList<>();
            for (ActivityManager.AppTask appTask : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                // Tasks without a base component cannot be matched by class name, so they are
                // skipped.
                if (info == null || info.baseIntent == null || info.baseIntent.getComponent() == null) {
                    continue;
                }

                if (targetClassName.equals(info.baseIntent.getComponent().getClassName())) {
                    tasks.add(appTask);
                }
            }

            final int minTasks = 3;
            // 从后往前结束任务，直到剩余数量小于 minTasks
            for (int i = tasks.size() - 1; i >= 0 && tasks.size() >= minTasks; i--) {
                try {
                    tasks.get(i).finishAndRemoveTask();
                    deleted = true;
                } catch (Exception ignore) { }
                // The entry is removed even if finishing it threw, so the loop still ends. In that
                // case deleted stays false for that task.
                tasks.remove(i);
            }
        } catch (Exception e) {
            // An exception here, for example from getAppTasks, is logged, and the method returns
            // whatever deleted holds so far.
            WebLogHelper.logErrorWithThrowable("WebActivity", "", "trimMultipleTaskIfNeed failed: " + e.getMessage(), e);
        }
        return deleted;
    }

    /**
     * Exceptions are swallowed so that onDestroy always reaches super.onDestroy.
     */
    private void unregisterMultipleTask() {
        try {
            WebParams webParams = getWebParamsFromIntent();
            if (webParams == null || !webParams.isMultipleTask()) {
                return;
            }
            String taskKey = webParams.multipleTaskKey();
            if (TextUtils.isEmpty(taskKey)) {
                return;
            }
            MultipleTaskStackManger.getInstance().removeActivity(taskKey);
        } catch (Exception ignore) { }
    }

    @Override
    protected void onDestroy() {
        // 清理多任务栈
        unregisterMultipleTask();
        try {
            if (getWebImpl() != null) {
                // Clears the pending reload flag before the fragment's WebView goes away.
                getWebImpl().setReloadPending(false);
            }
        } catch (Exception e) {
            // 记录异常但不影响页面销毁流程
            WebLogHelper.logErrorWithThrowable("WebActivity", null, "清理WebView内存泄漏失败: " + e.getMessage(), e);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The flag is never reset. Once set, any later finish() on this instance takes the normal
     * finishing path.
     */
    @Override
    public void finishAndRemoveTask() {
        //多页面模式下结束当前activity和当前任务栈
        removingTask = true;
        super.finishAndRemoveTask();
    }

    /**
     * In multiple-task mode the whole task is moved back, even when this activity is not its root.
     * Otherwise the page finishes.
     */
    public void closeOrMoveToBack() {
        // 多页面模式下moveTaskToBack
        if (isMultipleTaskMode()) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    /** 是否处于多页面（多任务）模式 */
    public boolean isMultipleTaskMode() {
        // Re-reads the intent on each call instead of caching the result.
        WebParams webParams = getWebParamsFromIntent();
        return webParams != null && webParams.isMultipleTask();
    }

    @Override
    public void finish() {
        // 多页面模式下（非 finishAndRemoveTask 触发时）不结束，直接移到后台
        if (isMultipleTaskMode() && !removingTask) {
            moveTaskToBack(true);
            return;
        }
        // closeAnimated runs before super.finish, while the impl is still attached.
        if (getWebImpl() != null) {
            getWebImpl().closeAnimated();
        }
        super.finish();
        // The drawer slides down on exit, and normal pages slide out to the right.
        if (isBottomDrawerMode()) {
            overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
        } else {
            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        }
    }

    /**
     * A null or different businessType tracks nothing. orderId is passed as is, even when null.
     */
    public static void sensorBangkanOpen(String businessType, String orderId) {
        if ("bangkan".equals(businessType)) {
            SensorsManager.Bangkan.trackBangkanResult(orderId, "帮看打开应用", "成功");
        }
    }

    @Override
    public void onBackPressed() {
        // 首先让WebFragment尝试处理返回事件
        if (webFragment != null && webFragment.onBackPressed()) {
            // WebFragment处理了返回事件
            return;
        }
        // WebFragment没有处理返回事件，使用默认行为
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // NewFloatAppManager is only notified when an impl exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (getWebImpl() == null)
            return;
        getWebImpl().onActivityResult(requestCode, resultCode, data);
        NewFloatAppManager.INSTANCE.onPermissionResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getWebImpl() == null) {
            return;
        }
        getWebImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only builds the intent and does not start it. It carries no WebParams, just appid and a
     * fixed webviewUrl.
     */
    public static Intent startShortCase(Context context, String appId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("appid", appId);
        intent.putExtra("webviewUrl", "source=fast");
        return intent;
    }

    /**
     * Copies only the extras; the data and action of the given intent are not carried over.
     */
    public static void startThirdWebAction(Context context, Intent intent) {
        Intent startIntent = new Intent(context, WebActivity.class);
        startIntent.setAction(Intent.ACTION_VIEW);
        startIntent.putExtras(intent.getExtras());
        context.startActivity(startIntent);
    }

    /**
     * Same as start without options, and with no drawer or multiple-task routing.
     */
    @Deprecated
    public static void startWebActivity(Context context, WebParams webParams) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WebParams", webParams);
        if (context instanceof Activity) {
            if (webParams.getStartReqCode() == -1) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, webParams.getStartReqCode());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isBottomDrawerMode()) {
            // For drawer mode the pending transition is cleared before super.onCreate.
            overridePendingTransition(0, 0);
        }
        super.onCreate(savedInstanceState);
        // Must run before the redirect check and before the extras are handed to the fragment at
        // creation.
        handleAlneDexWebScheme();
        boolean deeplinkFromThird = getIntent() != null && getIntent().getBooleanExtra("FROM_THIRD_APP_WEB", false);
        boolean deeplinkIntent = getIntent() != null && getIntent().getData() != null;
        // Redirects a deep link to StartActivity when there are no saved credentials or no
        // activity is on top. FROM_THIRD_APP_WEB marks an intent that was already redirected, so
        // the second arrival is not bounced again. Extras, data and action are copied, so appid
        // and webviewUrl from handleAlneDexWebScheme go along too.
        if (deeplinkIntent && !deeplinkFromThird && (!RuntimeConfig.hasSavedCredentials() || YzjFoundationEnv.getTopActivity() == null) && getIntent() != null) {

            Intent intent2Start = new Intent(this, StartActivity.class);
            if (getIntent().getExtras() != null) {
                intent2Start.putExtras(getIntent().getExtras());
            }
            if (getIntent().getData() != null) {
                intent2Start.setData(getIntent().getData());
            }
            if (getIntent().getAction() != null) {
                intent2Start.setAction(getIntent().getAction());
            }
            intent2Start.putExtra("FROM_THIRD_APP_WEB", true);
            // CLEAR_TOP with NEW_TASK lets StartActivity be reached from any context this page was
            // opened in.
            intent2Start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2Start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2Start);
            // On a multiple-task page this finish() moves the task back instead of finishing,
            // because removingTask is still false.
            finish();
            return;
        }
        setContentView(R.layout.act_web_container);
        View containerLayout = findViewById(R.id.web_container_layout);
        if (containerLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(containerLayout, (v, insets) ->
                    applyImeInsets(v, insets)
            );
        }
        UIutils.applyStatusBarStyle(this);
        // Clears only the LAYOUT_FULLSCREEN bit and keeps the other flags, so content is laid out
        // below the status bar.
        getWindow().getDecorView()
                .setSystemUiVisibility(getWindow().getDecorView()
                        .getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // afterOnCreate runs only on first creation. After recreation no keyboard listener is
        // added.
        if (savedInstanceState == null) {
            //第一次创建
            webFragment = getWebFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment receives all intent extras, including WebParams and the appid and
            // webviewUrl set by handleAlneDexWebScheme.
            webFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.web_container_layout, webFragment);
            transaction.commit();
            afterOnCreate();
        } else {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_container_layout);
        }
        if (!(this instanceof BottomDrawerWebActivity)) {
            getWindow().getDecorView().setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
        }
        // Runs on both the first-creation and the recreation paths, so a recreated page registers
        // again under its key.
        registerMultipleTask();
    }

    /** 首次创建并提交 WebFragment 后调用，供子类扩展 */
    protected void afterOnCreate() {
        addKeyboardListener();
    }

    /**
     * Subclasses can return their own fragment. It is only called on first creation.
     */
    public WebFragment getWebFragment() {
        return new WebFragment();
    }

    @Override
    public String getScreenName() {
        // Example: for a file preview with the title "Report", the result is
        // ScreenTitleConstants.filePreviewTemplate formatted with "Report".
        WebImpl webImpl = getWebImpl();
        if (webImpl == null)  return "";
        String title = resolveTitle(webImpl);
        WebHelper webHelper = webImpl.getWebHelper();
        if (webHelper != null && webHelper.isFilePreview()) {
            return String.format(ScreenTitleConstants.filePreviewTemplate, title);
        }
        return title;
    }

    /**
     * 获取当前页面的 WebView 控制器
     */
    public IWebControl<?> getWebControl() {
        if (getWebImpl() == null) {
            return null;
        }
        return getWebImpl().getWebHelper().getWebControl();
    }

    /**
     * 获取当前页面的文档 url
     */
    @Nullable
    public String getWebDocumentUrl() {
        // Receives null when no impl exists yet.
        return WebDocumentUrlUtils.getUrl2(getWebControl());
    }

    protected WebImpl getWebImpl() {
        // Returns null before onCreate sets the fragment, or when onCreate redirected.
        if (webFragment != null) {
            return webFragment.getWebImpl();
        }
        return null;
    }

    @Override
    public ViewGroup getWebVideoViewParent() {
        // The web container serves as the parent for fullscreen video views.
        if (getWebImpl() == null) {
            return null;
        }
        return getWebImpl().getWebContainer();
    }

    @Override
    public View getWebView() {
        // Returns null until the fragment's impl exists.
        if (getWebImpl() == null) {
            return null;
        }
        return getWebImpl().getWebHelper().getWebView2();
    }

}
