/*
 * Builds and shows the "more" menu of a web page's title bar. It has top items (feedback plus
 * items the page defines through a JS menu config) and bottom items (forward,
 * foreground/background run, refresh, desktop shortcut, log upload, full or split screen). The
 * constructor dispatches an MtpMoreBtnImpl to the web control so page calls reach setMenuConfig,
 * which stores the config and JS operation, rebuilds the top items and toggles the title bar's
 * more button. showMoreMenu fills the shared bottomModel on a background scheduler, then shows it
 * as a BottomDialog in WebActivity or hands it to the web context's view model for other hosts.
 * Item clicks go through ItemOnClickListener, and several actions report back to the page with
 * sendCallback.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.model.ShortCutModel;
import com.melvenix.android.model.ShortcutViewModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.MultiWindowViewModelHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpAppMoreBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dratador.shortcut.core.Shortcut;
import com.dratador.shortcut.utils.ImageUtils;
import com.ocrm.im.R;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.YzjStoreManageHelper;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.newfloatapp.FloatAppType;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.IBaseDialogInterface;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.callback.WebJsSensorUtils;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.module.MultiWindowViewModel;
import com.galvonex.web.view.IMultiWindow;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.widget.BottomDialog;
import com.galvonex.web.widget.PermissionDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多按钮动作
 *
 */
public class WebTitleBarMoreBtnHelper {
    /**
     * Created by showPermissionDialog and closed by dismissPermissionDialog when the shortcut
     * success live data turns false.
     */
    PermissionDialog permissionDialog;
    /**
     * Raw JSON the page supplied through handleMoreBtn; appendCustomItems reads its "shareData"
     * object and "items" array each time top items are rebuilt.
     */
    public JSONObject menuConfig;
    /**
     * JS call whose handler and model carry every callback to the page; while it is null,
     * sendCallback returns without sending anything.
     */
    public BaseOperation operation;
    /**
     * Only assigned in WebActivity hosts by showMoreMenu; fold activities route show and hide
     * through the view model's show-more-menu live data instead.
     */
    BottomDialog bottomDialog;
    /**
     * Created lazily on the first downloaded shortcut bitmap, so its live-data observers and the
     * shortcut callback are registered once per helper.
     */
    ShortCutModel shortCutModel;
    /**
     * Reset from menuConfig whenever appendCustomItems runs; when non-null it allows forwarding
     * for apps with a portal model and attaches the app id to forwarded items.
     */
    JSONObject shareData;
    private WebTitleBarHelper titleBarHelper;
    /**
     * Shared menu state (title, image URL, top and bottom items). showMoreMenu and
     * buildBottomModel write it on background threads, and the dialog or view model reads it on
     * the main thread.
     */
    BottomDialog.Model bottomModel = new BottomDialog.Model();
    /**
     * Filled by buildMenuItems from the host WebFragment, so reload and foreground/background
     * actions do nothing until a menu has been built at least once.
     */
    WebImpl webImpl = null;
    private IWebViewTitleBar titleBar;
    private Activity activity;
    private Fragment fragment;
    private WebParams webParams;
    private IWebControl webControl;
    IWebContext webContext;
    IMultiWindow multiWindow;
    /**
     * Page-supplied share overrides; blank values make sharing fall back to the title bar text or
     * the web view URL.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareAppLogo;
    private String shareAppName;
    private String shareUrl;
    /**
     * App id of the feedback app, fixed in the constructor; it is both the target of FEEDBACK and
     * the app on which the feedback item is hidden.
     */
    private String feedbackAppId;
    /**
     * Copied from shareData's "isShowExt" with true as the default, and passed to forwardItem.
     */
    private boolean showExt = true;
    /**
     * When non-null, share and forward take the received-message branch; recMessagePosition and
     * group are passed along with it.
     */
    private RecMessageItem recMessageItem = null;
    private int recMessagePosition = 0;
    private Group group = null;
    public MtpMoreBtnImpl mtpMoreBtn;

    /**
     * Each constant is one branch of ItemOnClickListener.onClick; buildMenuItems decides which
     * constants get a visible item.
     */
    enum Type {
        //刷新
        REFRESH,
        //转发
        FORWARD,
        //分享
        SHARE,
        //清除缓存
        CLEAR_CACHE,
        //前台运行
        ADD_FLOAT,
        //后台运行
        REMOVE_FLOAT,
        //外部浏览器打开
        OPEN_WITH_BROWSER,
        //创建快捷方式
        ADD_DESKTOP,
        //创建反馈
        FEEDBACK,
        //上报日志
        LOG_UPLOAD,
        // 全屏
        MULTI_WINDOW_FULL_SCREEN,
        // 分屏
        MULTI_WINDOW_SPLIT_SCREEN,
    }

    public WebTitleBarMoreBtnHelper(WebTitleBarHelper titleBarHelper, WebParams webParams,
                                    IWebControl webControl, IWebContext webContext, IMultiWindow multiWindow) {
        this.titleBarHelper = titleBarHelper;
        this.titleBar = titleBarHelper.getTitleBarOperation();
        this.activity = titleBarHelper.getActivity();
        this.fragment = titleBarHelper.fragment;
        this.webParams = webParams;
        this.webControl = webControl;
        this.webContext = webContext;
        this.multiWindow = multiWindow;
        if (mtpMoreBtn == null) {
            mtpMoreBtn = new MtpMoreBtnImpl();
            // Dispatching the handler registers this helper for page more-button calls; if the
            // control or its inner object is null, page configs never reach setMenuConfig.
            if (webControl != null&&webControl.get()!=null) {
                webControl.get().dispatch(mtpMoreBtn);
            }
        }
        // feedbackAppId decides which feedback app the click handler opens, and the feedback item
        // is hidden on that app's own page.
        feedbackAppId = AppPackageNameUtils.useAltFeedbackApp() ? "12603" : "11878";

        // No page config has arrived yet, so unless the model already holds top items this hides
        // the more button when that feature is enabled.
        updateMoreButton();
        // Uses the fragment as lifecycle owner; every emitted value rebuilds the bottom items and
        // posts them, and the Boolean itself is ignored by refreshBottomModel.
        if (activity instanceof AppCompatActivity && webContext != null && webContext.getViewModel() != null) {
            webContext.getViewModel().getRefreshMoreMenu().observe(fragment, (b -> refreshBottomModel(webContext, b)));
        }
    }

    /**
     * Builds a media message from the web page fields and opens the share dialog with SMS hidden
     * and the option named BL shown.
     */
    private static void shareWebPage(Activity activity, String title, String description, String thumbDataBase64, String appName, String url) {

        ShareOtherDialog shareDialog = new ShareOtherDialog(activity);
        shareDialog.setHideSMS(true);
        shareDialog.setOnShareItemClickListener(null);

        MediaMessage mediaMessage = MediaMessage.genMediaMsgFromWeb(url, title, description, thumbDataBase64, appName);
        shareDialog.setHideBL(false);
        shareDialog.initShareDetails(mediaMessage);
    }

    /**
     * Starts from the media message derived from the received message and overlays each non-blank
     * argument, so a blank argument keeps the message's own value; recMessageItem must be
     * non-null.
     */
    public static void shareRecMessage(Activity activity, String title, String description, String thumbDataBase64, String appName, String url, RecMessageItem recMessageItem, int position, Group group) {

        ShareOtherDialog shareDialog = new ShareOtherDialog(activity);
        shareDialog.setHideSMS(true);
        shareDialog.setOnShareItemClickListener(null);

        MediaMessage mediaMessage = MediaMessage.getMediaMsgFromRecMsg(recMessageItem, position, group);
        if (!StringUtils.isBlank(title)) {
            mediaMessage.shareTitle = title;
        }

        if (!StringUtils.isBlank(description)) {
            mediaMessage.shareContent = description;
        }

        // Once a base64 thumbnail is given, the icon URL is cleared so only the inline thumbnail
        // is carried.
        if (!StringUtils.isBlank(thumbDataBase64)) {
            mediaMessage.thumbData = BitmapUtil.base64ToJpegBytes(thumbDataBase64);
            mediaMessage.thumbDataBase64 = thumbDataBase64;
            mediaMessage.shareIconUrl = null;
        }

        if (!StringUtils.isBlank(appName)) {
            mediaMessage.shareAppName = appName;
        }

        if (!StringUtils.isBlank(url)) {
            mediaMessage.shareUrl = url;
        }

        // Message type 2 hides the option named QQ and type 6 shows it; any other type leaves the
        // dialog's default.
        if (recMessageItem.msgType == 2) {
            shareDialog.setHideQQ(true);
        } else if (recMessageItem.msgType == 6) {
            shareDialog.setHideQQ(false);
        }
        shareDialog.setHideBL(false);
        shareDialog.initShareDetails(mediaMessage);
    }


    /**
     * Sends a success callback whose payload is {"callBackId": id}; the ids used are "clearCache",
     * "reload", "forward" and "share". A JSONException is swallowed and the callback still goes
     * out.
     */
    private void sendCallback(String callbackId) {
        if (operation == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("callBackId", callbackId);
        } catch (JSONException e) {
        }
        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS, "", "", json, true);
    }

    /**
     * Clears the cache including disk files, then the back/forward history; webControl must be
     * non-null.
     */
    private void clearWebCache() {
        webControl.getWebView().clearCache(true);
        webControl.getWebView().clearHistory();
    }

    /**
     * Asks the user to confirm; on OK it clears other stored caches asynchronously and only
     * reports "clearCache" to the page once clearing finishes, whatever isAllSuccess says.
     */
    private void showClearCacheDialog() {
        DialogFactory.createNormalDialogWithTitle(activity, AndroidUtils.getStringRes(R.string.fm_tip),
                AndroidUtils.getStringRes(R.string.fm_clear_cache_notice), AndroidUtils.getStringRes(android.R.string.cancel), null,
                AndroidUtils.getStringRes(android.R.string.ok), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        YzjStoreManageHelper.clearOtherCache(new IOperateYzjStoreCallBack() {
                            @Override
                            public void onLoadStoreStart(boolean isFileStore) {
                            }

                            @Override
                            public void onLoadStoreFinish(boolean isFileStore, YzjStoreModel yzjStoreModel) {
                            }

                            @Override
                            public void onClearOtherCacheStart() {
                            }

                            @Override
                            public void onClearOtherCacheFinished(boolean isAllSuccess) {
                                sendCallback("clearCache");
                                ToastUtils.showShortToastById(activity, R.string.fm_clear_cache_success);
                            }
                        }, activity);
                    }
                });
    }

    private void reloadPage() {
        String appId = webParams != null ? webParams.getAppId() : null;
        // Cache is cleared before reloading so the reload does not reuse cached content; the
        // "reload" callback is sent even when webImpl is null and nothing reloads.
        clearWebCache();
        if (webImpl != null) {
            webImpl.reload();
        } else {
            WebLogHelper.logWarnWithSubTag("WebTitleBarMoreBtnHelper", appId, "reload: webImpl为空，不加载");
        }
        sendCallback("reload");
    }

    /**
     * Returns the host part of the current URL, or "" if anything throws, for example when there
     * is no URL to parse; showMoreMenu uses it for the "powered by" title.
     */
    String getWebHost() {
        try {
            return Uri.parse(webControl.getWebView().getUrl()).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the current web view URL as the fallback link when the page gave no share URL.
     */
    private void forwardPage() {
        forwardToChat(titleBar, webControl.getWebView().getUrl(), recMessageItem, recMessagePosition, group);
        sendCallback("forward");
    }

    //添加常规app
    private void addFloatApp() {
        if (webImpl != null) {
            webImpl.getFloatAppHelper().addFloatApp(FloatAppType.APPLY);
        }
    }

    /**
     * Only marks the float app helper as switching windows; the window change itself is done by
     * multiWindow in onClick right after this call.
     */
    private void enableFullScreen() {
        if (webImpl != null) {
            webImpl.getFloatAppHelper().setSwitchingWindow(true);
        }
    }

    //删除常规app
    private void removeFloatApp() {
        if (webImpl != null) {
            webImpl.removeFloatApp();
        }
    }

    /**
     * With no received message, title and URL fall back to the title bar text and the web view
     * URL; in the message branch, blank overrides are left to shareRecMessage.
     */
    private void sharePage() {
        if (recMessageItem == null) {
            String title = shareTitle;
            if (StringUtils.isBlank(title)) {
                title = titleBar.getTitleBar().getTopTitle();
            }
            String url = shareUrl;
            if (StringUtils.isBlank(url)) {
                url = webControl.getWebView().getUrl();
            }
            shareWebPage(activity, title, shareDescription, shareAppLogo, shareAppName, url);
        } else {
            shareRecMessage(activity, shareTitle, shareDescription, shareAppLogo, shareAppName, shareUrl, recMessageItem, recMessagePosition, group);
        }
        sendCallback("share");
    }

    /**
     * Opens the default upload dialog with span 0, non-silent mode and the current light app id;
     * webParams must be non-null.
     */
    private void uploadLog() {
        String appId = webParams.getAppId();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("spanTime", 0);
        params.put("silenceUpload", false);
        params.put("lightAppId", appId);
        XLogUploadManager.uploadXLogFilesByDialogDefault(activity, params);
    }

    //按当前皮肤取图标资源
    private int resolveSkinIcon(int defaultRes) {
        return SkinManager.INSTANCE.resolveResourceId(defaultRes);
    }

    /**
     * Stores the model in the view model so later getPortalModel calls for the same app skip the
     * database.
     */
    private void savePortalModel(PortalModel portalModel) {
        webContext.getViewModel().setPortalModel(portalModel);
    }


    private void hideMoreBottomButton() {
        // setMoreBottomBtnStatus touches a view, so calls from the background thread used by
        // showMoreMenu are posted to the title bar's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            titleBar.getTitleBar().setMoreBottomBtnStatus(View.GONE);
        } else {
            titleBar.getTitleBar().post(new Runnable() {
                @Override
                public void run() {
                    titleBar.getTitleBar().setMoreBottomBtnStatus(View.GONE);
                }
            });
        }
    }

    /**
     * Same thread handling as hideMoreBottomButton, but makes the button visible.
     */
    private void showMoreBottomButton() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            titleBar.getTitleBar().setMoreBottomBtnStatus(View.VISIBLE);
        } else {
            titleBar.getTitleBar().post(new Runnable() {
                @Override
                public void run() {
                    titleBar.getTitleBar().setMoreBottomBtnStatus(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the bottom item list in a fixed order: forward, foreground/background run, refresh,
     * desktop shortcut, log upload, then at most one window-mode item. Every item gets sort order
     * 1, which marks it as native. Items built without a listener are dropped at the end. Also
     * updates webImpl as a side effect.
     */
    private List<StatusPopWindowItem> buildMenuItems() {
        List<StatusPopWindowItem> sList = new ArrayList<StatusPopWindowItem>();
        PortalModel portalModel = getPortalModel();

        // When forwarding is not allowed the item is built with a disabled title and icon but no
        // listener, so the final loop removes it.
        boolean canForward = canForward();
        int title = canForward ? R.string.webview_foward : R.string.webview_no_relay;
        int icon = canForward ? resolveSkinIcon(R.drawable.mtp_item_forward) : R.drawable.mtp_item_un_forward;
        StatusPopWindowItem forward = new StatusPopWindowItem(activity, title, icon).setSortOrder(1);
        forward.setClickListener(canForward ? new ItemOnClickListener(Type.FORWARD, forward.title) : null);
        sList.add(forward);

        //是否添加前后台运行的菜单
        if (titleBarHelper != null && titleBarHelper.fragment != null && titleBarHelper.fragment instanceof WebFragment) {
            webImpl = ((WebFragment) titleBarHelper.fragment).getWebImpl();
        }
        if (webImpl != null) {
            boolean hide = false;
            // In multiple-task mode the foreground/background items are left out entirely.
            if (activity instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) activity;
                hide = webActivity.isMultipleTaskMode();
            }

            if (!hide) {
                // Exactly one of the add and remove items is shown, chosen by whether the page can
                // still be added as a float app.
                if (webImpl.canAddFloat()) {
                    StatusPopWindowItem addFloat = new StatusPopWindowItem(activity, R.string.float_app_name, resolveSkinIcon(R.drawable.mtp_item_add_float)).setSortOrder(1);
                    addFloat.setClickListener(new ItemOnClickListener(Type.ADD_FLOAT, addFloat.title));
                    sList.add(addFloat);
                } else {
                    StatusPopWindowItem removeFloat = new StatusPopWindowItem(activity, R.string.float_app_name_remove, resolveSkinIcon(R.drawable.mtp_item_remove_float)).setSortOrder(1);
                    removeFloat.setClickListener(new ItemOnClickListener(Type.REMOVE_FLOAT, removeFloat.title));
                    sList.add(removeFloat);
                }
            }
        }

        StatusPopWindowItem refresh = new StatusPopWindowItem(activity, R.string.webview_refresh, resolveSkinIcon(R.drawable.mtp_item_refresh)).setSortOrder(1);
        refresh.setClickListener(new ItemOnClickListener(Type.REFRESH, refresh.title));
        sList.add(refresh);

        // The shortcut needs a portal logo. It is enabled only when bottomModel.imageUrl is set,
        // which showMoreMenu copies from the logo; otherwise the disabled variant has no listener
        // and is dropped.
        if (portalModel != null && !TextUtils.isEmpty(portalModel.getAppLogo())) {
            if (!TextUtils.isEmpty(bottomModel.imageUrl)) {
                StatusPopWindowItem desktopShortcut = new StatusPopWindowItem(activity, R.string.webview_add_desktop, resolveSkinIcon(R.drawable.mtp_item_add_desktop)).setSortOrder(1);
                desktopShortcut.setClickListener(new ItemOnClickListener(Type.ADD_DESKTOP, desktopShortcut.title));
                sList.add(desktopShortcut);
            } else {
                StatusPopWindowItem disableShortcut = new StatusPopWindowItem(activity, R.string.webview_add_desktop, R.drawable.mtp_item_add_desktop_disable).setSortOrder(1);
                disableShortcut.setClickListener(null);
                sList.add(disableShortcut);
            }
        }

        StatusPopWindowItem uploadLog = new StatusPopWindowItem(activity, R.string.webview_upload_log, resolveSkinIcon(R.drawable.log_report)).setSortOrder(1);
        uploadLog.setClickListener(new ItemOnClickListener(Type.LOG_UPLOAD, uploadLog.title));
        sList.add(uploadLog);

        // Full screen takes priority. Split screen also needs a matching activity and switch
        // ability, and needs the device to be unfolded or a pad, e.g. a folded phone shows neither
        // split item.
        if (activity instanceof AppCompatActivity) {
            MultiWindowViewModel multiWindowViewModel = MultiWindowViewModelHelper.Companion.getViewModel((AppCompatActivity) activity);
            if (multiWindowViewModel.isPadAndFoldSupport2()) {
                if (multiWindowViewModel.canSwitchToFullScreen()) {
                    StatusPopWindowItem fullScreen = new StatusPopWindowItem(activity, R.string.file_full_screen, resolveSkinIcon(R.drawable.mtp_item_full_screen))
                            .setSortOrder(1);
                    fullScreen.setClickListener(new ItemOnClickListener(Type.MULTI_WINDOW_FULL_SCREEN, fullScreen.title));
                    sList.add(fullScreen);
                } else if (activity instanceof WebActivity && multiWindowViewModel.canSelfSplitToSplitScreen() && (!FoldUIConfigUtils.isFolded(activity) || PadAndFoldUtils.isPad(activity))) {
                    StatusPopWindowItem splitScreen = new StatusPopWindowItem(activity, R.string.file_split_screen, resolveSkinIcon(R.drawable.mtp_item_split_screen))
                            .setSortOrder(1);
                    splitScreen.setClickListener(new ItemOnClickListener(Type.MULTI_WINDOW_SPLIT_SCREEN, splitScreen.title));
                    sList.add(splitScreen);
                } else if (activity instanceof FoldHomeMainActivity && multiWindowViewModel.canSwitchToSplitScreen() && (!FoldUIConfigUtils.isFolded(activity) || PadAndFoldUtils.isPad(activity))) {
                    StatusPopWindowItem splitScreen = new StatusPopWindowItem(activity, R.string.file_split_screen, resolveSkinIcon(R.drawable.mtp_item_split_screen))
                            .setSortOrder(1);
                    splitScreen.setClickListener(new ItemOnClickListener(Type.MULTI_WINDOW_SPLIT_SCREEN, splitScreen.title));
                    sList.add(splitScreen);
                }
            }
        }

        // 去掉不可点击的菜单项
        for (int i = sList.size() - 1; i >= 0; i--) {
            StatusPopWindowItem item = sList.get(i);
            if (item.clickListener == null) {
                sList.remove(item);
            }
        }
        return sList;
    }

    /**
     * Feedback appears only for a valid app id with feedback enabled, and never on the feedback
     * app's own page. appendCustomItems then adds the page's items and refreshes the share fields.
     */
    private List<StatusPopWindowItem> buildFeedbackItems() {
        List<StatusPopWindowItem> sList = new ArrayList<StatusPopWindowItem>();

        if (hasValidAppId() && UserPrefs.isFeedbackEnabled()) {
            if (feedbackAppId != null && !feedbackAppId.equals(webParams.getAppId())) {
                //反馈
                StatusPopWindowItem feedback = new StatusPopWindowItem(activity, R.string.webview_feedback, R.drawable.mtp_item_feedback).setSortOrder(1);
                feedback.setClickListener(new ItemOnClickListener(Type.FEEDBACK, feedback.title));
                sList.add(feedback);
            }
        }

        sList = appendCustomItems(sList);

        return sList;
    }

    /**
     * Holds one menu action and its label; a null label becomes "" so tracking always gets a
     * string.
     */
    public class ItemOnClickListener implements View.OnClickListener {
        private Type type;
        private String label;

        public ItemOnClickListener(Type type, CharSequence label) {
            this.type = type;
            this.label = label != null ? label.toString() : "";
        }

        @Override
        public void onClick(View v) {
            // The menu is closed first, so it does not stay open behind a dialog or screen that
            // the action opens.
            dismissBottomDialog();
            switch (type) {
                case REFRESH:
                    reloadPage();
                    break;
                case FORWARD:
                    forwardPage();
                    break;
                case SHARE:
                    sharePage();
                    break;
                case ADD_FLOAT:
                    addFloatApp();
                    break;
                case REMOVE_FLOAT:
                    removeFloatApp();
                    break;
                case CLEAR_CACHE:
                    showClearCacheDialog();
                    break;
                case OPEN_WITH_BROWSER:
                    doNothing();
                    break;
                case ADD_DESKTOP:
                    createDesktopShortcut();
                    break;
                case FEEDBACK:
                    // Marks feedback as used, then opens the feedback app with the current app id
                    // as a URL parameter, e.g. app id "abc" gives "lightappId=abc".
                    AppPrefs.setFirstUseFeedback(false);
                    String params = "lightappId=" + webParams.getAppId();
                    WebLogHelper.logInfoWithSubTag("WebTitleBarMoreBtnHelper", webParams.getAppId(), "onMenuClick: web_feedback, urlParams=" + params);
                    LightAppUIHelper.startFoldWeb(activity, null, new WebParams.Builder()
                            .setAppId(feedbackAppId)
                            .setUrlParams(params), null);
                    if (webControl != null && webControl.get() != null && webContext != null) {
                        WebJsSensorUtils.INSTANCE.trackFeedback(webContext, webControl.get());
                    }
                    break;
                case LOG_UPLOAD:
                    uploadLog();
                    break;
                // Flags the window switch on the float helper before hiding the multi-window, and
                // does nothing when no multi-window is attached.
                case MULTI_WINDOW_FULL_SCREEN:
                    if (multiWindow != null) {
                        enableFullScreen();
                        multiWindow.hideWindow();
                    }
                    break;

                case MULTI_WINDOW_SPLIT_SCREEN:
                    // On FoldHomeMainActivity split mode shows the window; on other hosts it
                    // closes the current one.
                    if (multiWindow != null) {
                        enableFullScreen();
                        if (activity instanceof FoldHomeMainActivity) {
                            multiWindow.showWindow();
                        }else{
                            multiWindow.closeWindow();
                        }
                    }
                    break;
            }
            // Every native item click is tracked under the fixed bottom-bar label together with
            // the item's own label.
            if (webControl != null && webControl.get() != null && webContext != null) {
                WebJsSensorUtils.INSTANCE.trackNavigationClick("导航底部栏固定按钮", label, webContext, webControl.get());
            }
        }
    }

    private void doNothing() {
    }

    /**
     * Fold activities hide the menu by posting false to the view model's show flag; other hosts
     * dismiss the dialog directly and ignore any exception from dismiss.
     */
    private void dismissBottomDialog() {
        if (activity instanceof BaseFoldActivity) {
            if (webContext != null && webContext.getViewModel() != null) {
                webContext.getViewModel().getShowMoreMenu().postValue(false);
            }
        } else {
            if (bottomDialog != null) {
                try {
                    bottomDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Exceptions from dismiss are ignored so a dialog that is already gone does not crash the
     * caller.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            try {
                permissionDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads the app logo on the HTTP scheduler and creates the shortcut on the main thread. If
     * the download fails or gives no bitmap, nothing is emitted and the failure is only logged.
     * The subscription joins the fragment's composite disposable so it is disposed with the
     * fragment.
     */
    private void createDesktopShortcut() {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    PortalModel portalModel = getPortalModel();
                    String logo = portalModel.getAppLogo();
                    // Integer.MIN_VALUE for width and height asks Glide for the image at its
                    // original size; get() blocks, which is why this runs off the main thread.
                    Bitmap bitmap = ImageUtils.loadBitmap(Glide.with(activity).download(UrlUtils.toGlideUrl(logo)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                    if (bitmap != null) {
                        emitter.onNext(bitmap);
                    }
                } catch (Exception e) {
                    WebLogHelper.logErrorWithSubTag("WebTitleBarMoreBtnHelper", webParams != null ? webParams.getAppId() : null, "onMenuClick: exception=" + e.getMessage(), e);
                }
            }
        }).subscribeOn(OCDSchedulers.getHttpScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Fragment fragment = WebTitleBarMoreBtnHelper.this.fragment;
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            CompositeDisposable cd = baseFragment.getCompositeDisposable();
                            if (cd != null) {
                                cd.add(d);
                            }
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Observers are bound to the fragment's lifecycle. A true success value
                        // shows the permission dialog, false closes it, and a true done value
                        // shows the update toast.
                        if (shortCutModel == null) {
                            shortCutModel = new ShortCutModel(activity);
                            shortCutModel.getShortcutViewModel().getSuccessLiveData().observe(fragment, new androidx.lifecycle.Observer<Boolean>() {
                                @Override
                                public void onChanged(Boolean aBoolean) {
                                    if (aBoolean) {
                                        showPermissionDialog();
                                    } else {
                                        dismissPermissionDialog();
                                    }
                                }
                            });
                            shortCutModel.getShortcutViewModel().getDoneLiveData().observe(fragment, new androidx.lifecycle.Observer<Boolean>() {
                                @Override
                                public void onChanged(Boolean aBoolean) {
                                    if (aBoolean) {
                                        ToastUtils.showShortToastById(activity, R.string.webview_shoctcut_update_success);
                                    }
                                }
                            });
                            Shortcut.getInstance().addCallback(new Shortcut.Callback() {
                                @Override
                                public void onAsyncCreate(@NonNull String id, @NonNull String label) {
                                    shortCutModel.getShortcutViewModel().getSuccessLiveData().setValue(false);
                                    if (Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                                        WebLogHelper.logDebugWithSubTag("WebTitleBarMoreBtnHelper", webParams != null ? webParams.getAppId() : null, "onAsyncCreate: 系统会提示");
                                    } else {
                                        ToastUtils.showShortToastById(activity, R.string.group_robot_create_success);
                                    }
                                }
                            });
                        }
                        // Resets success to false before each request so a later true arrives as a
                        // fresh change.
                        shortCutModel.getShortcutViewModel().getSuccessLiveData().postValue(false);
                        // The shortcut opens a deep link carrying the app id and is labelled with
                        // bottomModel.title, which showMoreMenu set from the portal model.
                        shortCutModel.createShortcut(activity, new ShortcutViewModel.ShortcutBitmapInfo("alnedex://tt-client/jump/mworkbench?menuCode=" + webParams.getAppId(), webParams.getAppId(), bottomModel.title, bitmap));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Skipped once the user feature flag for the dialog key is set. While it shows, swipe-back is
     * disabled, and its dismiss callback turns the gesture back on. A failed cast or show is
     * swallowed.
     */
    private void showPermissionDialog() {
        if (GlobalPrefs.getUserFeature().getBoolean(PermissionDialog.Companion.getKey())) {
            return;
        }
        permissionDialog = new PermissionDialog();
        try {
            permissionDialog.setDialogInterface(new IBaseDialogInterface() {
                @Override
                public void dismiss() {
                    if (activity != null && activity instanceof SwipeBackActivity && ((SwipeBackActivity) activity).dragLayout1 != null) {
                        ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(true);
                    }
                }
            });
            permissionDialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "permissionDialog");
            if (activity != null && activity instanceof SwipeBackActivity && ((SwipeBackActivity) activity).dragLayout1 != null) {
                ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(false);
            }
        } catch (Exception e) {
        }
    }


    //分享和转发
    public void forwardToChat(IWebViewTitleBar titleBar, String url, RecMessageItem msgItem, int position, Group group) {
        // Overwrites shareAppLogo with the compressed image, so later share calls in this helper
        // use the compressed value.
        if (!TextUtils.isEmpty(shareAppLogo)) {
            shareAppLogo = BitmapUtil.compressBase64Image(shareAppLogo);
        }
        // Web branch: URL and title fall back to the given URL and the title bar text. The app id
        // is attached only when the page supplied shareData.
        if (msgItem == null) {
            String title = shareTitle,
                    descr = shareDescription,
                    logo = shareAppLogo,
                    appName = shareAppName,
                    sUrl = shareUrl;
            boolean isShowExt = showExt;
            SendMessageItem msgItem2 = SendMessageItem.fromWebForShare(
                    StringUtils.isBlank(sUrl) ? url : sUrl,
                    StringUtils.isBlank(title) && titleBar != null && titleBar.getTitleBar() != null ? titleBar.getTitleBar().getTopTitle() : title,
                    descr,
                    logo,
                    appName,
                    (shareData != null) ? webParams.getAppId() : null);
            ActivityIntentTools.forwardItem(activity, msgItem2, isShowExt, false);
        } else {
            // Received-message branch: type 6 uses the news conversion with the group name (or ""
            // without a group). Other types use the plain conversion. Page overrides are then
            // merged into the item's JSON param.
            String targetName = null;
            if (group != null) {
                targetName = group.groupName;
            } else {
                targetName = "";
            }
            SendMessageItem msgItem2 = null;
            if (msgItem.msgType == 6) {
                msgItem2 = SendMessageItem.fromNewsForShare(targetName, msgItem, position, group);
            } else {
                msgItem2 = SendMessageItem.fromRecMsgForShare(msgItem, position);
            }

            // This changes the caller's message item too, not just the outgoing copy.
            if (!StringUtils.isBlank(shareTitle)) {
                msgItem.content = shareTitle;
            }

            // If the param is not valid JSON, the overrides are skipped silently and the original
            // param is kept.
            try {
                JSONObject json = new JSONObject(msgItem2.param);
                if (!StringUtils.isBlank(shareTitle)) {
                    json.put("title", shareTitle);
                }
                if (!StringUtils.isBlank(shareDescription)) {
                    json.put("content", shareDescription);
                }
                if (!StringUtils.isBlank(shareAppLogo)) {
                    json.put("thumbData", shareAppLogo);
                    json.put("thumbUrl", "");
                }
                if (!StringUtils.isBlank(shareAppName)) {
                    json.put("appName", shareAppName);
                }
                if (!StringUtils.isBlank(shareUrl)) {
                    json.put("webpageUrl", shareUrl);
                }
                msgItem2.param = json.toString();
            } catch (Exception e) {
            }
            // Sets the type to 7 and uses the current nanoTime as a unique id before forwarding.
            msgItem2.msgType = 7;
            msgItem2.msgId = "" + System.nanoTime();
            ActivityIntentTools.forwardItem(activity, msgItem2, showExt, false);
        }

    }

    /**
     * Turns each non-null entry of the page's "items" array into a menu item. The label is the
     * localized name, falling back to "text", and the entry's "callBackId" becomes the item tag.
     * Entries that are not objects are skipped, and a null or empty array returns the list
     * unchanged.
     */
    private List<StatusPopWindowItem> appendWebItems(List<StatusPopWindowItem> itemList, JSONArray jsons) {
        if (jsons != null && jsons.length() != 0) {
            int jsonsSize = jsons.length();
            for (int i = 0; i < jsonsSize; ++i) {
                JSONObject object = jsons.optJSONObject(i);
                if (object != null) {
                    String iconBase64 = object.optString("iconBase64");
                    final String tag = object.optString("callBackId");
                    String text = "";
                    if (AppLanguageManager.isChinese()) {
                        if (!StringUtils.isEmpty(object.optString("itemName"))) {
                            text = object.optString("itemName");
                        }
                    } else {
                        if (!StringUtils.isEmpty(object.optString("itemEnName"))) {
                            text = object.optString("itemEnName");
                        }
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = StringUtils.isEmpty(object.optString("text")) ? "" : object.optString("text");
                    }
                    final StatusPopWindowItem statusItem = new StatusPopWindowItem();
                    statusItem.tag = tag;
                    // 如果文字长度大于30个字，截取前30个字显示，防止弹框由于文字过长显示不全
                    if (text.length() > 30) {
                        text = text.substring(0, 30) + "...";
                    }
                    statusItem.title = text;
                    // 解析img
                    if (!StringUtils.isBlank(iconBase64)) {
                        // 按W3C的格式，统一处理
                        if (iconBase64.startsWith("data:") && iconBase64.split("base64,").length > 1) {
                            iconBase64 = iconBase64.split("base64,")[1];
                        }
                        try {
                            byte[] decodedString = Base64.decode(iconBase64, Base64.DEFAULT);
                            Bitmap bmp = BitmapUtil.decodeBitmap(decodedString);
                            BitmapDrawable bd = new BitmapDrawable(bmp);
                            statusItem.icon = bd;
                        } catch (Exception e) {
                            WebLogHelper.logErrorWithSubTag("WebTitleBarMoreBtnHelper", webParams != null ? webParams.getAppId() : null, "parseMenuIcon: exception=" + e.getMessage(), e);
                        }
                    }

                    // Sort order 0 marks page-defined items, as opposed to 1 for native ones. The
                    // click handler checks it before sending the callback.
                    statusItem.sortOrder = 0;
                    statusItem.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissBottomDialog();
                            JSONObject json = new JSONObject();
                            if (statusItem.sortOrder == 0) {
                                try {
                                    // Sends the tag under both key spellings so pages that read
                                    // either one get the callback; operation must be non-null by
                                    // the time the item is clicked.
                                    json.put("callBackId", statusItem.tag);
                                    // 此处字段修复，之前错误的也增加，保证回调正常
                                    json.put("callbackId", statusItem.tag);
                                } catch (JSONException e) {
                                }
                                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS, "", "", json, true);
                                if (webControl != null&&webControl.get()!=null&&webContext!=null) {
                                    WebJsSensorUtils.INSTANCE.trackNavigationClick("导航底部栏自定义按钮", statusItem.title.toString(),webContext,webControl.get());
                                }
                            }
                        }
                    });
                    itemList.add(statusItem);
                }
            }
        }
        return itemList;
    }


    /**
     * Bridge entry point dispatched to the web control; each page call replaces the stored menu
     * config and operation.
     */
    public class MtpMoreBtnImpl implements IMtpAppMoreBtn {
        @Override
        public void handleMoreBtn(JSONObject params, BaseOperation operation) {
            setMenuConfig(params, operation);
        }
    }

    /**
     * Returns null for an empty app id. It reuses the view model's model when its app id matches,
     * and otherwise loads from the database and caches the result. Caching is posted to the UI
     * thread because callers run on background schedulers. webParams must be non-null.
     */
    PortalModel getPortalModel() {
        String appId = webParams.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        if (webContext != null && webContext.getViewModel() != null) {
            PortalModel mModel = webContext.getViewModel().getPortalModel();
            if (mModel != null && TextUtils.equals(mModel.getAppId(), appId)) {
                return mModel;
            }
        }

        XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper();
        PortalModel portalModel = helper.getApp(appId);
        if (portalModel != null && webContext != null && webContext.getViewModel() != null && webContext.getActivity() != null) {
            webContext.getActivity().runOnUiThread(() -> savePortalModel(portalModel));
        }

        return portalModel;
    }

    //more按钮状态更新
    public void updateMoreButton() {
        if (!AppPackageNameUtils.isMoreBottomBtnEnabled(MelvenixApplication.getContext())) {
            return;
        }

        if (bottomModel.topItems != null && !bottomModel.topItems.isEmpty()) {
            showMoreBottomButton();
        } else {
            hideMoreBottomButton();
        }
    }

    /**
     * Requires a matching package check and a logged-in user. An app with a portal model can
     * forward only if the page supplied shareData, and pages without a portal model can always
     * forward.
     */
    boolean canForward() {
        boolean isCanForwardDingDing =  AppPackageNameUtils.isOrt(activity);
        if (!isCanForwardDingDing && !AppPackageNameUtils.isCustomPackage(activity)) {
            return false;
        }
        if (!AccountUtil.isLoggedIn()) {
            return false;
        }
        PortalModel portalModel = getPortalModel();
        if (portalModel != null) {
            if (shareData == null) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Rejects an empty app id and the fixed id "100000".
     */
    boolean hasValidAppId() {
        String appId = webParams.getAppId();
        if (TextUtils.isEmpty(appId) || "100000".equals(appId)) {
            return false;
        }
        return true;
    }


    /**
     * Consumes back only in fold activities while the bottom dialog exists and is not hidden;
     * everything else falls through with false.
     */
    public boolean handleBackPressed() {
        if (activity instanceof BaseFoldActivity) {
            BottomDialog dialog = bottomDialog;
            if (dialog != null && !dialog.isHidden()) {
                dismissBottomDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Share fields change only when shareData is present, so previous values survive a config
     * without it. optString yields "" for missing keys, which the later blank checks treat as
     * absent.
     */
    private List<StatusPopWindowItem> appendCustomItems(List<StatusPopWindowItem> itemList) {
        if (menuConfig != null) {
            shareData = menuConfig.optJSONObject("shareData");
            if (shareData != null) {
                shareTitle = shareData.optString("title");
                shareDescription = shareData.optString("description");
                shareAppLogo = shareData.optString("appLogo");
                shareAppName = shareData.optString("appName");
                shareUrl = shareData.optString("url");
                showExt = shareData.optBoolean("isShowExt", true);
            }

            if (menuConfig != null && menuConfig.has("items")) {
                itemList = appendWebItems(itemList, menuConfig.optJSONArray("items"));
            }
        }
        return itemList;
    }


    /**
     * Rebuilds only the bottom items of the shared model; title and top items keep whatever
     * showMoreMenu last set.
     */
    private BottomDialog.Model buildBottomModel() throws Exception {
        List<StatusPopWindowItem> itemList = buildMenuItems();
        bottomModel.bottomItems = itemList;
        return bottomModel;
    }

    /**
     * Uses postValue so it can be called off the main thread; does nothing without a view model.
     */
    private static void postBottomModel(IWebContext webContext, BottomDialog.Model model) throws Exception {
        if (webContext.getViewModel() != null) {
            webContext.getViewModel().getBottomModel().postValue(model);
        }
    }

    /**
     * Passes the build-and-post pair to OCDRxUtils.subscribeSupplier; the Boolean from the refresh
     * live data is not used.
     */
    private void refreshBottomModel(IWebContext webContext, Boolean b) {
        OCDRxUtils.subscribeSupplier(this::buildBottomModel, model -> postBottomModel(webContext, model));
    }


    /**
     * Order matters: the config and operation must be stored before buildFeedbackItems, which
     * re-reads shareData and items from them, and updateMoreButton needs the new top items.
     */
    void setMenuConfig(JSONObject menuConfig, BaseOperation operation) {
        this.menuConfig = menuConfig;
        this.operation = operation;
        bottomModel.topItems = buildFeedbackItems();
        updateMoreButton();
    }


    public void showMoreMenu(String score) {
        // Repeated taps within the fast-click window are ignored.
        if (DeviceTool.isFastClick(titleBar.getTitleBar())) {
            return;
        }
        // The host is read on the calling thread before switching schedulers, because the web view
        // is queried only here.
        final String webHost = getWebHost();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> s) throws Exception {
                PortalModel portalModel = getPortalModel();
                if (portalModel != null) {
                    bottomModel.score = score;
                    bottomModel.lightAppId = portalModel.getAppId();
                    // Example: with a Chinese locale and an empty Chinese name but an English name
                    // present, the title falls back to the English name.
                    bottomModel.title = AppLanguageManager.isChinese() ? portalModel.getAppName() : portalModel.getAppEnName();
                    if (TextUtils.isEmpty(bottomModel.title)) {
                        bottomModel.title = !TextUtils.isEmpty(portalModel.getAppName()) ? portalModel.getAppName() : portalModel.getAppEnName();
                    }
                    bottomModel.imageUrl = portalModel.getAppLogo();

                } else {
                    // Without a portal model, score, app id and image URL keep their earlier
                    // values and only the title becomes the "powered by" text.
                    bottomModel.title = AndroidUtils.getFormattedString(R.string.webview_powered_by, webHost);
                }
                bottomModel.topItems = buildFeedbackItems();
                // With the more-bottom-button feature on, only top items are shown and nothing
                // opens when there are none; otherwise the bottom items are rebuilt too.
                if (AppPackageNameUtils.isMoreBottomBtnEnabled(MelvenixApplication.getContext())) {
                    updateMoreButton();
                    if (bottomModel.topItems == null || bottomModel.topItems.isEmpty()) {
                        s.onComplete();
                        return;
                    }
                } else {
                    bottomModel.bottomItems = buildMenuItems();
                }


                // Closes any open menu before a new dialog replaces the reference, so two menus
                // are never left open.
                dismissBottomDialog();
                if (activity instanceof WebActivity) {
                    bottomDialog = new BottomDialog(bottomModel, new IBaseDialogInterface() {
                        @Override
                        public void dismiss() {
                            if (activity != null && activity instanceof SwipeBackActivity && ((SwipeBackActivity) activity).dragLayout1 != null) {
                                ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(true);
                            }
                        }
                    });
                } else if (webContext != null && webContext.getViewModel() != null) {
                    webContext.getViewModel().updateBottomModel(bottomModel);
                }
                s.onNext(bottomModel);
            }
        }).subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tying the subscription to the fragment's composite disposable drops the
                        // pending show when the fragment is disposed.
                        Fragment fragment = WebTitleBarMoreBtnHelper.this.fragment;
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            CompositeDisposable cd = baseFragment.getCompositeDisposable();
                            if (cd != null) {
                                cd.add(d);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // In WebActivity the prepared dialog is shown now; other hosts post true
                        // to the view model's show flag. Swipe-back is then disabled until the
                        // dialog's dismiss callback re-enables it, and any exception is swallowed.
                        try {
                            if (activity instanceof WebActivity) {
                                bottomDialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "moreItem");
                            } else if (webContext != null && webContext.getViewModel() != null) {
                                webContext.getViewModel().getShowMoreMenu().postValue(true);
                            }
                            if (activity != null && activity instanceof SwipeBackActivity && ((SwipeBackActivity) activity).dragLayout1 != null) {
                                ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(false);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
