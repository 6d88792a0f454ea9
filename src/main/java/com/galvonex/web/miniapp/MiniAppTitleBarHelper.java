/*
 * Drives a mini-app title bar inside a web container. initViews must run first: it supplies the
 * views and sets initialized, and initWithParams, setSubtitle and setActivityResult return early
 * without it. initWithParams stores the params, paints the bar, binds click listeners and hands
 * the inner operation objects to the web control so page scripts can change the bar style, back
 * handling, orientation, assist link and callback data. A page listener clears back interception
 * on each page start and recomputes the back and home icons after each history update. The more
 * button opens a bottom sheet whose options lead to reload, reset, help or a script callback.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IChangeNavBarStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMiniAppNavigationBar;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpDefBackOrClose;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpMiniAppNavigationBar;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IRecordScreenShotsInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ColorUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import com.galvonex.web.miniapp.widget.SheetOptionClickListener;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.ui.IBackOrCloseHandle;
import com.galvonex.web.ui.InnerSetCallbackDataCallBack;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebTitleBarHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewTitleChangedListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppTitleBarHelper implements AbsWebAppHelper.ITitleControl {
    private static final String logTag = "MiniAppTitleBarHelper";

    /**
     * Static final, so both colours are read once when the class loads and do not follow a later
     * skin change.
     */
    public static final int defaultTitleBgColor = SkinManager.INSTANCE.getColor(R.color.background_common_component);
    public static final int fallbackTitleBgColor = SkinManager.INSTANCE.getColor(R.color.background_common_component);
    private RelativeLayout rootLayout;
    private ViewGroup contentContainer;
    private MiniAppTitleBar titleBar;
    private IWebControl webControl;
    private MiniAppParams miniAppParams;
    private String homeUrl;
    /**
     * Set by the home icon and consumed by the next onUpdateVisitedHistory, which clears the
     * WebView history so the home page becomes the root.
     */
    private boolean pendingClearHistory;
    private boolean isCustomStyle;
    /**
     * null means the colour has not been read yet; getTitleBgColor fills it once and setSubtitle
     * overwrites it.
     */
    private Integer cachedTitleBgColor;
    private Activity activity;
    private String shareTitle;
    private Bitmap shareIcon;
    /**
     * Both come from handleNavigationBar. callbackData feeds the bottom sheet, and
     * callbackOperation is the channel for sheet callbacks to the page.
     */
    private JSONObject callbackData;
    private BaseOperation callbackOperation;
    public InnerNavigationBarOperation navigationBarOperation = new InnerNavigationBarOperation();
    private InnerDefBackOrCloseOperation backOrCloseOperation = new InnerDefBackOrCloseOperation();
    private InnerAssistOperation assistOperation = new InnerAssistOperation();
    private InnerSetCallbackDataCallBack setCallbackDataCallBack = new InnerSetCallbackDataCallBack();
    private InnerCsPubService csPubService = new InnerCsPubService();
    /**
     * Becomes true only in initViews; the guarded methods depend on titleBar and the other views
     * it assigns.
     */
    private boolean initialized = false;
    private SheetOptionClickListener sheetOptionClickListener = new SheetOptionClickListener() {
        @Override
        public void onReset() {
            // The package directory is the mini-app root, then the user's open_eid, then the app
            // id. If it does not exist, onReset shows no toast and keeps the activity open.
            File innerDirectory = new File(YZJFileUtils.getMiniAppPath() + File.separator + Me.get().open_eid, miniAppParams.getAppId());
            if (innerDirectory.exists()) {
                //内部存储的小程序
                FileUtils.deleteFile(innerDirectory);
                Toast.makeText(activity, "小程序包已重置，请重新进入。", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        @Override
        public void onOption(String optionName, String callsbackId) {
            // The page is notified before the option itself is handled, with the payload
            // {"callbackId": id}. This happens only when a navigation-bar operation was registered
            // and the id is non-empty.
            if (callbackOperation != null && !TextUtils.isEmpty(callsbackId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("callbackId", callsbackId);
                } catch (JSONException e) {

                }
                callbackOperation.webJSCallHandler.sendCallback(callbackOperation.model, JSCallbackCode.SUCCESS, "", "", jsonObject, true);
            }
            // A switch on a String throws NullPointerException for null, so optionName must be
            // non-null.
            switch (optionName) {
                case "reload":
                    // Restarts the same mini app with identical params and then finishes this
                    // instance, so only the new one remains.
                    MiniAppActivity.start(activity, miniAppParams, true);
                    activity.finish();
                    break;
                case "help":
                    // Help is handled natively only without a callback id. Customer service takes
                    // precedence, and the assist URL is the fallback.
                    if (TextUtils.isEmpty(callsbackId)) {
                        if (csPubService.handleServiceClick()) {
                            return;
                        }
                        assistOperation.tryOpenAssist();
                    }
                    break;
            }
        }

        @Override
        public void onCallback(String callsbackId) {
            if (callbackOperation != null && !TextUtils.isEmpty(callsbackId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("callbackId", callsbackId);
                } catch (JSONException e) {

                }
                callbackOperation.webJSCallHandler.sendCallback(callbackOperation.model, JSCallbackCode.SUCCESS, "", "", jsonObject, true);
            }
        }
    };

    public MiniAppTitleBarHelper(Activity activity, IWebControl webControl) {
        this.activity = activity;
        this.webControl = webControl;
    }

    /* Static accessors used by the separately compiled callback classes. */
    static Activity getActivity(MiniAppTitleBarHelper helper) {
        return helper.activity;
    }

    static IWebControl getWebControl(MiniAppTitleBarHelper helper) {
        return helper.webControl;
    }

    static MiniAppTitleBar getTitleBar(MiniAppTitleBarHelper helper) {
        return helper.titleBar;
    }

    public void setShareInfo(String title, Bitmap icon) {
        this.shareTitle = title;
        this.shareIcon = icon;
    }

    /**
     * miniAppParams is read without a null check, so initWithParams must have run as well as
     * initViews.
     */
    public void setActivityResult() {
        if (!initialized) {
            return;
        }
        Intent data = new Intent();
        if (!TextUtils.isEmpty(miniAppParams.getAppId())) {
            data.putExtra("light_app_id", miniAppParams.getAppId());
        }
        if (!TextUtils.isEmpty(setCallbackDataCallBack.lastData)) {
            data.putExtra("extra_light_app_call_back", setCallbackDataCallBack.lastData);
        }
        activity.setResult(Activity.RESULT_OK, data);
        // Clears the shared static pending result once this activity has set its own result.
        InnerSetCallbackDataCallBack.pendingResult = null;
    }

    /**
     * 尝试处理默认返回或关闭操作。
     *
     * @return 如果消费了显示/操作，返回 true，否则返回 false。
     */
    public boolean handleDefaultBack() {
      // True only after the page called handleCloseVisible with back enabled and an operation. The
      // page then gets a success callback, and the caller should skip its own back step.
      return   backOrCloseOperation.tryHandleBack();
    }


    public void initWithParams(MiniAppParams params) {
        if (!initialized) {
            return;
        }
        // Must be assigned before InnerWebViewTitleChangedListener is built below, because that
        // class's field initializer reads miniAppParams.
        miniAppParams = params;
        titleBar.setMiniAppParams(params);
        applyBackground(1, getTitleBgColor());

        bindTitleBarListeners();
        // This is the initial text; the title-changed listener may replace it with the page title.
        titleBar.getTvTitle().setText(miniAppParams.getTitle());
        webControl.setTitleChangedListener(new InnerWebViewTitleChangedListener());
        webControl.get().dispatch(
                navigationBarOperation,
                new InnerRecordScreenShotsInfoOperation(),
                backOrCloseOperation,
                new InnerRoteUiOperation(),
                assistOperation,
                setCallbackDataCallBack
        ).registerOperation(ChangeNavBarStyleOperation.class, new InnerChangeNavBarStyle());
        webControl.setPageListener(new IPageListener() {
            @Override
            public void onPageStarted(String url) {
                YZJLog.verbose(logTag, "onPageStarted = " + url);
                // Drops back interception set by the previous page so it cannot capture back
                // presses on a new page.
                InnerDefBackOrCloseOperation.reset(backOrCloseOperation);
            }

            @Override
            public void onUpdateVisitedHistory(String url) {
                YZJLog.verbose(logTag, "doUpdateVisitedHistory = " + url + ";canGoBack=" + webControl.getWebView().canGoBack());
                // History is cleared before canGoBack is read below. After a home navigation the
                // back icon is therefore hidden.
                if (MiniAppTitleBarHelper.this.pendingClearHistory) {
                    YZJLog.verbose(logTag, "WebView clearHistory");
                    webControl.getWebView().clearHistory();
                    MiniAppTitleBarHelper.this.pendingClearHistory = false;
                }
                // The home icon is hidden after every history update. Only setVisible on the
                // navigation-bar operation shows it again.
                titleBar.getIvHome().setVisibility(View.GONE);
                titleBar.getIvBack().setVisibility(webControl.getWebView().canGoBack() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageFinished(String url) {
                YZJLog.verbose(logTag, "onPageFinished = " + url);
            }
        });
    }

    /**
     * 根据传入的颜色字符串解析标题栏背景颜色。
     */
    protected int parseTitleBgColor(String color) {
        // The skin's background_common_2 colour is the alternative value passed to parseColorOr.
        return ColorUtil.parseColorOr(color, SkinManager.INSTANCE.getColor(R.color.background_common_2));
    }

    private int getTitleBgColor() {
        if (cachedTitleBgColor != null) {
            return cachedTitleBgColor;
        }
        // Example: when the launching intent carries "titleBgcolor", its parsed value is cached
        // and later calls skip the intent.
        String colorString = activity.getIntent().getStringExtra("titleBgcolor");
        cachedTitleBgColor = parseTitleBgColor(colorString);
        return cachedTitleBgColor;
    }

    /**
     * Can run more than once, from initWithParams and setSubtitle. Each run replaces the click
     * listeners and hides the back and home icons again.
     */
    private void bindTitleBarListeners() {
        titleBar.getIvBack().setVisibility(View.GONE);
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity's own back handling rather than straight to the
                // WebView.
                activity.onBackPressed();
            }
        });
        titleBar.getIvHome().setVisibility(View.GONE);
        titleBar.getIvHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YZJLog.verbose(logTag, "goHome  homeUrl = " + homeUrl);
                // The flag is set before loadUrl so the history update caused by this load clears
                // the history.
                pendingClearHistory = true;
                webControl.getWebView().loadUrl(homeUrl);
                titleBar.getIvHome().setVisibility(View.GONE);
            }
        });
        titleBar.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MiniAppActivity gets its own finish path; any other activity is simply finished.
                if (activity instanceof MiniAppActivity) {
                    ((MiniAppActivity) activity).userFinishFormTitle();
                } else {
                    activity.finish();
                }
            }
        });
        titleBar.getIvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet needs a support FragmentManager, so on other activity types this tap
                // does nothing. The help entry is enabled when customer service is configured or
                // an assist URL is stored.
                if (activity != null && activity instanceof FragmentActivity) {
                    MiniAppBottomDialog.Params miniAppBottomDialogParams = new MiniAppBottomDialog.Params(shareTitle, shareIcon, callbackData,
                            csPubService.isEnabled() || assistOperation.hasAssistUrl(), isCustomStyle);
                    MiniAppBottomDialog.Companion.newInstance(miniAppBottomDialogParams, sheetOptionClickListener)
                            .showNow(((FragmentActivity) activity).getSupportFragmentManager(), MiniAppBottomDialog.Companion.getTag());
                }
            }
        });
        titleBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        titleBar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks are counted within a 300 window, and only a double click with a count
                // above 1 sends TITLE_DOUBLE_CLICK to the page.
                DeviceTool.countClicks(v, 300, new DeviceTool.OnViewClickListener() {
                    @Override
                    public void onSingleClick(View view, int clickCount) {

                    }

                    @Override
                    public void onDoubleClick(View view, int clickCount) {
                        if (clickCount > 1) webControl.get().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                    }
                });
            }
        });
    }

    private void applyTitleBgColor() {
        applyBackground(1, getTitleBgColor());
    }

    /**
     * Container mode 2 gets a drawable with rounded top corners, tinted with SRC_ATOP so the
     * colour fills the shape. Modes 0, 1 and any other value get a flat colour.
     */
    private void applyBackground(int tag, int color) {
        if (miniAppParams.getContainerMode() == 0) {
            titleBar.setBackgroundColor(color);
        } else if (miniAppParams.getContainerMode() == 2) {
            titleBar.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.roundrect_corner_12_12_0_0_white));
            titleBar.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            titleBar.setBackgroundColor(color);
        }
    }

    /**
     * Custom style sets BELOW to 0, which removes the rule, so the content starts at the top under
     * the bar. Otherwise the content is placed below the title bar. In both cases the window goes
     * full screen and the bar is padded by the status bar height.
     */
    private void applyTitleBarLayout(boolean iscustom) {
        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            if (iscustom) {
                params.addRule(RelativeLayout.BELOW, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentContainer.setLayoutParams(params);
        }
        rootLayout.setFitsSystemWindows(false);
        titleBar.setPadding(0, UIutils.getStatusBarHeight(activity), 0, 0);
        UIutils.setFullScreen(activity);
        // The status bar is transparent for custom style and also for a fold activity with an
        // active skin. Otherwise it takes the component background colour.
        if (iscustom || (FoldJumpUtils.isAFoldActivity(activity) && SkinUtil.hasActiveSkin())) {
            UIutils.setStatusBarColorRes(activity, R.color.transparent);
        } else {
            UIutils.setStatusBarColorRes(activity, SkinManager.INSTANCE.resolveResourceId(R.color.background_common_component));
        }
        titleBar.setTitleRootBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2));
    }

    /**
     * Each view change is posted to titleBar, so it runs on the view's UI thread rather than on
     * the thread that made the call.
     */
    class InnerNavigationBarOperation implements IMtpMiniAppNavigationBar, IMiniAppNavigationBar {
        /* The enclosing helper, read by the separately compiled runnables. */
        final MiniAppTitleBarHelper owner = MiniAppTitleBarHelper.this;

        private InnerNavigationBarOperation() {
        }

        @Override
        public void setStyle(final String color, final String backgroundColor) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Any text colour other than exactly "white", including null, selects the
                    // first-argument true variant. The background falls back through
                    // parseTitleBgColor.
                    titleBar.setNavigationBarColor(!"white".equals(color), parseTitleBgColor(backgroundColor));
                }
            });
        }

        @Override
        public void setTitle(final String titleStyle) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact style "custom" gives the overlay layout; any other value
                    // restores content below the bar.
                    applyTitleBarLayout("custom".equals(titleStyle));
                }
            });
        }

        @Override
        public void setVisible(boolean visible) {
            MiniAppTitleBarHelper$InnerNavigationBarOperation$4 homeButton = new MiniAppTitleBarHelper$InnerNavigationBarOperation$4();
            homeButton.outer = this;
            homeButton.visible = visible;
            titleBar.post(homeButton);
        }

        @Override
        public void handleNavigationBar(JSONObject json, BaseOperation operation) {
            // Stored only; the bottom sheet and its callbacks read these later.
            callbackData = json;
            callbackOperation = operation;
        }
    }

    /**
     * tryHandleBack consults only backEnabled and backOperation, which handleCloseVisible sets;
     * handleBackOrClose fills the close fields. Every page start clears all four fields.
     */
    private class InnerDefBackOrCloseOperation implements IMtpDefBackOrClose, IBackOrCloseHandle {

        private boolean backEnabled;
        private boolean closeEnabled;
        private BaseOperation backOperation;
        private BaseOperation closeOperation;

        private void clearState() {
            backEnabled = false;
            closeEnabled = false;
            backOperation = null;
            closeOperation = null;

        }

        @Override
        public void handleBackOrClose(boolean close, BaseOperation operation) {
            closeEnabled = close;
            closeOperation = operation;
        }

        @Override
        public void handleCloseVisible(boolean back, BaseOperation operation) {
            backEnabled = back;
            backOperation = operation;
        }


        /**
         * Static entry point used by the page listener in the enclosing helper.
         */
        static void reset(InnerDefBackOrCloseOperation instance) {
            instance.clearState();
        }

        public boolean tryHandleBack() {
            if (backEnabled && backOperation != null) {
                backOperation.webJSCallHandler.sendCallback(backOperation.model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
                return true;
            }
            return false;
        }

    }

    private class InnerAssistOperation implements AssistOperation.IAssistOperation {
        private String assistUrl;

        @Override
        public boolean checkScheme(String scheme) {
            if (csPubService.isEnabled()) {
                return false;
            }
            assistUrl = scheme;
            return true;
        }

        boolean hasAssistUrl() {
            return !TextUtils.isEmpty(this.assistUrl);
        }

        boolean tryOpenAssist() {
            if (TextUtils.isEmpty(assistUrl)) {
                return false;
            }
            // The stored URL is opened through the app's scheme handler; no check is made beyond
            // non-emptiness.
            SchemeUtil.handleScheme(activity, assistUrl, null);
            return true;
        }
    }

    private class InnerRecordScreenShotsInfoOperation implements IRecordScreenShotsInfo {
        @Override
        public void setRecordScreenShots(boolean record) {

        }
    }

    private class InnerRoteUiOperation implements RotateUIOperation.IRotateUi {
        @Override
        public void setOrientation(String s) {
            // Empty values, a HomeMainFragmentActivity host and unrecognised strings all leave the
            // orientation unchanged.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            if (activity instanceof HomeMainFragmentActivity) {
                return;
            }
            switch (s) {
                case "portrait":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "sensor":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }

    /**
     * csPubModel starts null, so the service is off until resetModel creates a model and that
     * model reports isfConfig.
     */
    private class InnerCsPubService {
        private CsPubAppModel csPubModel;

        boolean isEnabled() {
            return csPubModel != null && csPubModel.isfConfig();
        }

        boolean handleServiceClick() {
            if (!isEnabled()) {
                return false;
            }
            // With fUseService 2 the event data is opened as a Gardavex scheme, or else as a web
            // URL. Otherwise the service person's chat is opened, after subscribing to the public
            // account first if needed.
            if (csPubModel.getfUseService() == 2) {
                if (SchemeUtil.isGardavexScheme(csPubModel.getfEventData())) {
                    SchemeUtil.handleScheme(activity, csPubModel.getfEventData(), null);
                } else {
                    LightAppUIHelper.startWebByUrl(activity, csPubModel.getfEventData());
                }
                return true;
            } else {
                PersonDetail person = csPubModel.getfSerPubPersonDetail();
                // Without a service person, a generic service web page opens. With one, the public
                // account is subscribed first when needed, and then the chat opens.
                if (person == null) {
                    LightAppUIHelper.startServiceWeb(activity);
                } else {
                    if (!person.isPubAccSubscribed()) {
                        AppOperationsUtil.subscribePublicAccount(activity, csPubModel.getfSerPubPersonDetail());
                    }
                    // A manager value of 1 opens a message by group name; any other value opens a
                    // person chat seeded with the event data.
                    if (person.manager == 1) {
                        ActivityIntentTools.openNewMsgWithGroupName(activity, person.name, person.id);
                    } else {
                        ActivityIntentTools.openPersonChat(activity, person, csPubModel.getfEventData());
                    }
                }
                return true;
            }
        }

        void resetModel() {
            // A missing miniAppParams is only logged; the model is reset in either case.
            if (MiniAppTitleBarHelper.this.miniAppParams == null) {
                YZJLog.debugDefault("MiniAppTitleBarHelper update webParams is null");
            }
            csPubModel = new CsPubAppModel();
        }

    }

    private class InnerWebViewTitleChangedListener implements IWebViewTitleChangedListener {
        /**
         * Evaluated once at construction: true when the app id or the configured title is empty.
         */
        private boolean needsTitle = TextUtils.isEmpty(miniAppParams.getAppId()) || TextUtils.isEmpty(miniAppParams.getTitle());

        @Override
        public void onTitleChanged(String title) {
            if (!needsTitle) {
                return;
            }
            // Skips empty titles, titles equal to the configured URL and titles that look like
            // URLs, so raw addresses never show in the bar.
            if (TextUtils.isEmpty(title) || TextUtils.equals(miniAppParams.getUrl(), title) || WebTitleBarHelper.isValidUrl(title)) {
                return;
            }
            titleBar.getTvTitle().setText(title);
            // Example: app id "a" with no title. The first valid page title is shown and
            // needsTitle becomes false. With no app id, every later valid title keeps replacing
            // it.
            needsTitle = TextUtils.isEmpty(miniAppParams.getAppId());
        }
    }

    private class InnerChangeNavBarStyle implements IChangeNavBarStyle {
        @Override
        public void changeNavBarStyle(int style) {
            // Style 0 selects the custom overlay layout; any other style puts the content below
            // the bar.
            applyTitleBarLayout(style == 0);
        }
    }

    @Override
    public void updateTitle(String title, PortalModel.Ext param) {

    }

    @Override
    public void setTitle(String url) {
        // Stores the URL that the home icon loads; the title text is not changed.
        homeUrl = url;
    }

    @Override
    public void setSubtitle(String color) {
        if (!initialized) {
            return;
        }
        // An explicit colour overrides the cached intent colour. The listeners are rebound
        // afterwards, which also hides the back and home icons.
        this.cachedTitleBgColor = parseTitleBgColor(color);
        applyTitleBgColor();
        bindTitleBarListeners();
    }

    @Override
    public void setTitleUrl(String url) {

    }

    @Override
    public void hideTitle() {
        /*重置状态*/
        csPubService.resetModel();
    }

    /**
     * Must run before initWithParams, setSubtitle and setActivityResult, which return early until
     * initialized is set here.
     */
    public void initViews(RelativeLayout rootLayout, ViewGroup contentContainer, MiniAppTitleBar titleBar, boolean custom) {
        this.rootLayout = rootLayout;
        this.contentContainer = contentContainer;
        this.titleBar = titleBar;
        this.isCustomStyle = custom;
        this.initialized = true;
    }
}
