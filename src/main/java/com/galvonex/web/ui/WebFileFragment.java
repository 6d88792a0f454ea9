/*
 * Shows a chat file preview inside the inherited web page host, adding a file action menu, a
 * collapsible title bar and entry points for floating and multi-window modes. onViewCreated reads
 * the KdFileInfo from the launching intent, builds a WebFilePresenter for unencrypted files, asks
 * it for a portal that unlocks the edit-online item, then sets up the title bar. For files that
 * are neither images nor HTML, the web view is moved into a WebFileNestedHeaderLayout whose scroll
 * offset drives the title bar's translation, alpha and visibility through applyTopBarOffset.
 * topBarVisible and headerLayout are the state these paths share. The popup menu is rebuilt from
 * the current file, preferences and window mode whenever it opens or float state changes.
 */
package com.galvonex.web.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MultiWindowViewModelHelper;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.ocrm.im.R;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.FloatAppType;
import com.galvonex.newfloatapp.FloatShowStateEvent;
import com.galvonex.newfloatapp.FloatWebActivityFinishEvent;
import com.galvonex.newfloatapp.NewFloatAppItemBean;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.newfloatapp.NewFloatImageUtils;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.ScreenshotDisabledUtils;
import com.galvonex.utils.UploadFileTransUtil;
import com.galvonex.voiceassistant.agentproduct.AgentProductActions;
import com.galvonex.voiceassistant.agentproduct.AgentProductForwardTrackPending;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.SampleWebView;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only to route the open_file_else view id to the presenter; other
 * view ids are ignored.
 */
public class WebFileFragment extends WebFragment implements View.OnClickListener {

    /**
     * File being previewed, read from the activity intent and replaced by the saved copy on
     * recreation; stays null when the intent carries none.
     */
    private KdFileInfo fileInfo;
    /**
     * Created only for a non-null, unencrypted file and null otherwise, so each use below checks
     * it first.
     */
    private WebFilePresenter presenter;
    /**
     * 是否竖屏
     */
    private boolean portrait = true;
    /**
     * 文档顶部栏显示状态
     */
    private boolean topBarVisible = true;
    /**
     * 嵌套头部头部容器
     */
    @Nullable
    private WebFileNestedHeaderLayout headerLayout;
    /**
     * 布局重试计数
     */
    private int retryCount;

    /**
     * 监听轻应用分享结果
     */
    @Nullable
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed share and a cancelled share both release the web resources, but only
            // while the hosting activity exists and is not finishing.
            if (TextUtils.equals(intent.getAction(), "light_app_share")
                    || TextUtils.equals(intent.getAction(), "light_app_share_cancel")) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    releaseWebResources();
                }
            }
        }
    };

    /**
     * Returns before registering the receiver or reading the file when the base class created no
     * web implementation. initFileInfo must create the presenter before loadPortal queries it, and
     * the title bar is set up last so it sees the final fileInfo.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getWebImpl() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        if (getActivity() != null) {
            try {
                // Registered as not exported, so broadcasts from other apps are not delivered. A
                // registration failure is swallowed, and onDestroy likewise swallows the
                // unregister failure that would follow.
                getActivity().registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception ignored) {
            }
        }
        initFileInfo();
        loadPortal();
        // On recreation the saved file replaces the intent copy, while the presenter, if any,
        // keeps the instance it was built with from the intent.
        if (savedInstanceState != null) {
            fileInfo = (KdFileInfo) savedInstanceState.getSerializable("INTENT_FILE_INFO");
        }
        UploadFileTransUtil.uploadKdFileLog(fileInfo);
        initTitleBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The file goes under the same key that onViewCreated and initFileInfo read. titleName and
        // webviewUrl are written here but not read anywhere in this class.
        if (outState != null && fileInfo != null) {
            outState.putSerializable("INTENT_FILE_INFO", fileInfo);
            if (!TextUtils.isEmpty(fileInfo.getFileName())) {
                outState.putString("titleName", fileInfo.getFileName());
            }
            outState.putString("webviewUrl", fileInfo.getPreviewUrl());
        }
    }

    /**
     * Pull-to-refresh is turned off for file previews. Encrypted files get no presenter, so no
     * portal query or menu is built here. Any exception, such as a missing activity or an extra of
     * another type, is logged and leaves the fields as far as they were set.
     */
    private void initFileInfo() {
        try {
            fileInfo = (KdFileInfo) getActivity().getIntent().getSerializableExtra("INTENT_FILE_INFO");
            if (getWebHelper() != null) {
                getWebHelper().setRefreshEnabled(false);
            }
            if (fileInfo != null && !fileInfo.isEncrypted()) {
                presenter = new WebFilePresenter(getActivity(), fileInfo);
                presenter.onCreate();
                initPopUpWindowMenu();
            }
        } catch (Exception e) {
            YZJLog.errorDefault("WebFilePreviewActivity#doFile:" + e);
        }
    }

    /**
     * The presenter reports its result through onPortalLoaded. Nothing happens here when no
     * presenter was created.
     */
    private void loadPortal() {
        try {
            if (presenter != null) {
                presenter.queryShimoPermission(getActivity(), this::onPortalLoaded);
            }
        } catch (Exception e) {
            YZJLog.errorDefault("WebFilePreviewActivity#checkShiMoPermission:" + e);
        }
    }

    protected void initTitleBar() {
        getTitleBar().setBtnClose(View.VISIBLE);
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getFileName())) {
            getTitleBar().setTopTitle(fileInfo.getFileName());
        }
        // When the web container exists, the overlay is posted so it runs after the current layout
        // pass. Otherwise it is called at once and returns early, because it needs that container.
        if (getWebImpl() != null && getWebImpl().getWebContainer() != null) {
            getWebImpl().getWebContainer().post(this::enableTopBarOverlay);
        } else {
            enableTopBarOverlay();
        }
        setupTitleBarMenu();
    }

    /**
     * A null portal leaves portalLoaded false, so the edit-online item stays hidden. A non-null
     * portal rebuilds the menu at once.
     */
    private void onPortalLoaded(PortalModel portal) {
        if (portal != null) {
            portalLoaded = true;
            initPopUpWindowMenu();
        }
    }

    /**
     * Set only by onPortalLoaded and never cleared. initPopUpWindowMenu requires it together with
     * online-edit support.
     */
    private boolean portalLoaded = false;

    private void enableTopBarOverlay() {
        // Runs at most once per fragment, because a non-null headerLayout makes later calls
        // return. Images, HTML files and a missing web view keep the plain layout.
        if (headerLayout != null || isImageOrHtmlFile() || getWebImpl() == null || getWebView() == null) {
            YZJLog.error("WebFileTopBar", "enableTopBarOverlay skip nested=" + (headerLayout != null) + " imageOrHtml=" + isImageOrHtmlFile());
            return;
        }
        ViewGroup vgWeb = getWebImpl().getWebContainer();
        if (vgWeb == null) {
            YZJLog.warn("WebFileTopBar", "enableTopBarOverlay vgWeb null");
            return;
        }
        // The container is pulled up to the parent's top so the title bar overlays the content
        // instead of sitting above it.
        alignTopToParent(vgWeb);
        SampleWebView webView = getWebView();
        int index = vgWeb.indexOfChild(webView);
        if (index < 0) {
            YZJLog.warn("WebFileTopBar", "enableTopBarOverlay webView not in container");
            return;
        }
        // The web view moves into the header layout, which takes the web view's old child index so
        // sibling order in the container is kept.
        vgWeb.removeView(webView);
        headerLayout = new WebFileNestedHeaderLayout(requireContext());
        headerLayout.setup(webView);
        vgWeb.addView(headerLayout, index, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setupHeaderListener();
        YZJLog.error("WebFileTopBar", "enableTopBarOverlay ok");
        // Height measurement waits for the next layout pass, when the title bar is more likely to
        // have a size.
        vgWeb.post(this::onLayoutReady);
    }

    private void onLayoutReady() {
        // bringToFront keeps the title bar drawn above the container that now overlaps it.
        getTitleBar().bringToFront();
        topBarVisible = true;
        refreshHeaderHeight();
    }

    /**
     * Maps the header scroll offset to title bar state: the bar slides up by offset pixels and
     * fades linearly. With headerHeight 120 and offset 30, alpha is 1 - 30/120 = 0.75. At an
     * offset of 120 or more it is hidden: alpha 0, invisible, disabled and not clickable. A
     * non-positive height leaves the bar untouched.
     */
    private void applyTopBarOffset(int offset, int headerHeight) {
        TitleBar titleBar = getTitleBar();
        if (headerHeight <= 0) {
            return;
        }
        // A running animation is cancelled so it cannot overwrite the translation and alpha set
        // next.
        titleBar.animate().cancel();
        titleBar.setTranslationY(-offset);
        boolean hidden = offset >= headerHeight;
        float alpha = hidden ? 0f : Math.max(0f, 1f - offset / (float) headerHeight);
        titleBar.setAlpha(alpha);
        titleBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        titleBar.setEnabled(!hidden);
        titleBar.setClickable(!hidden);
        if (hidden) {
            if (topBarVisible) {
                YZJLog.error("WebFileTopBar", "titleBar hidden by offset=" + offset);
            }
            topBarVisible = false;
        } else {
            // If the title was cleared while the bar was hidden, it is restored from the file name
            // on reveal.
            if (fileInfo != null
                    && !TextUtils.isEmpty(fileInfo.getFileName())
                    && TextUtils.isEmpty(titleBar.getTopTitle())) {
                titleBar.setTopTitle(fileInfo.getFileName());
            }
            titleBar.bringToFront();
            // topBarVisible only becomes true again once the offset is back to zero; partial
            // offsets leave it as it was.
            if (offset <= 0 && !topBarVisible) {
                YZJLog.error("WebFileTopBar", "titleBar shown by offset=0");
                topBarVisible = true;
            } else if (offset <= 0) {
                topBarVisible = true;
            }
        }
    }

    /**
     * Measures the title bar and hands its height to the header layout as the collapsible range. A
     * zero height re-posts this method up to five times, counted by retryCount. Once the retries
     * are used up, later zero measurements do not retry until a successful one resets the counter.
     */
    private void refreshHeaderHeight() {
        if (headerLayout == null) {
            return;
        }
        if (getWebImpl() != null && getWebImpl().getWebContainer() != null) {
            alignTopToParent(getWebImpl().getWebContainer());
        }
        TitleBar titleBar = getTitleBar();
        int h = measureTitleBarHeight(titleBar);
        if (h <= 0) {
            YZJLog.error("WebFileTopBar", "refreshHeaderHeight retry=" + retryCount);
            if (retryCount++ < 5) {
                titleBar.post(this::refreshHeaderHeight);
            }
            return;
        }
        retryCount = 0;
        YZJLog.error("WebFileTopBar", "refreshHeaderHeight h=" + h
                + " titleH=" + titleBar.getHeight()
                + " measured=" + titleBar.getMeasuredHeight()
                + " padTop=" + titleBar.getPaddingTop());
        headerLayout.setHeaderHeight(h);
        titleBar.bringToFront();
        // Top padding is requested only while the bar counts as visible.
        if (topBarVisible) {
            headerLayout.ensureTopPadding();
        }
    }

    /**
     * Prefers the larger of laid-out and measured height, then the bottom-minus-top span, and
     * finally the theme's actionBarSize converted to pixels. It returns 0 only when none of these
     * is available.
     */
    private int measureTitleBarHeight(TitleBar titleBar) {
        int h = Math.max(titleBar.getHeight(), titleBar.getMeasuredHeight());
        if (h <= 0 && titleBar.getBottom() > titleBar.getTop()) {
            h = titleBar.getBottom() - titleBar.getTop();
        }
        if (h > 0) {
            return h;
        }
        TypedValue tv = new TypedValue();
        if (requireContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Acts only when the container's layout params belong to a RelativeLayout. The BELOW rule is
     * dropped, ALIGN_PARENT_TOP is added and the grandparent is asked to lay out again. Calling it
     * again ends with the same rules.
     */
    private void alignTopToParent(@NonNull ViewGroup parent) {
        final ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layoutParams;
            rlp.removeRule(RelativeLayout.BELOW);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parent.setLayoutParams(rlp);
            final ViewParent pp = parent.getParent();
            if (pp instanceof View) {
                ((View) pp).requestLayout();
            }
        }
    }

    private void setupHeaderListener() {
        // The field is copied into a local so the null check and setListener use the same
        // instance. Each menu rebuild calls this again, replacing the previous listener.
        WebFileNestedHeaderLayout headerLayout = this.headerLayout;
        if (headerLayout == null) {
            return;
        }
        headerLayout.setListener(new WebFileNestedHeaderLayout.Listener() {
            @Override
            public void onOffsetChanged(int offset, int range) {
                applyTopBarOffset(offset, range);
            }

            @Override
            public void onGestureSettled() {
                // The field is re-read in each callback because onDestroy sets it to null.
                if (WebFileFragment.this.headerLayout != null) {
                    WebFileFragment.this.headerLayout.settleHeader();
                }
            }

            @Override
            public void onClickToggle() {
                // A tap toggles the bar only when the header is not padded; while padding is
                // present the tap is logged and ignored.
                if (WebFileFragment.this.headerLayout != null
                        && !WebFileFragment.this.headerLayout.isHeaderPadded()) {
                    YZJLog.error("WebFileTopBar", "clickToggle visible=" + topBarVisible
                            + " -> " + !topBarVisible);
                    setTopBarVisible(!topBarVisible, true);
                } else {
                    YZJLog.error("WebFileTopBar", "clickToggle blocked: hasTopPadding");
                }
            }
        });
    }

    private void setupTitleBarMenu() {
        // The right button and its red point are hidden. The popup button rebuilds the menu before
        // showing it each time, so items reflect the current float and window state.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        if ("".equals(getActivity().getPackageName())) {
            getTitleBar().setPopUpBtnStatus(View.GONE);
        } else {
            getTitleBar().setPopUpBtnStatus(View.VISIBLE);
        }
        getTitleBar().setMoreBottomBtnStatus(View.GONE);
        getTitleBar().setRightBtnTextRedPoint(View.GONE);
        getTitleBar().getPopUpWindow().setListBackground(R.drawable.message_bg_list);
        getTitleBar().getPopUpWindow().setListMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), getResources()
                .getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        getTitleBar().setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindowMenu();
                getTitleBar().getPopUpWindow().showBelow(getTitleBar().getPopUpBtn());
            }
        });
        // The more-button icon follows the light or dark skin.
        getTitleBar().setPopUpBtnIcon(SkinManager.INSTANCE.isLightTheme() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
    }

    /**
     * Builds an ordered item list and binds click handling; LinkedHashMap keeps insertion order
     * and the values are unused nulls. Collect appears for non-smart docs, forward and send-to-PC
     * always, get-link when an artifact id exists, and edit-online when supported and the portal
     * has loaded. Any exception aborts the rebuild before updateItems and is logged.
     */
    private void initPopUpWindowMenu() {
        try {
            LinkedHashMap<Integer, Integer> titles = new LinkedHashMap<>();
            if (DocFileUtil.isNotSmartDoc(fileInfo)) {
                titles.put(R.string.webview_bottom_file_collect_file_text, null);
            }
            titles.put(R.string.webview_foward, null);
            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getArtifactId())) {
                titles.put(R.string.ai_assistant_conversation_files_get_link, null);
            }
            titles.put(R.string.titlebar_popupwinodw_item_2pc, null);
            if (DocFileUtil.isSupportEditOnline(fileInfo) && portalLoaded) {
                titles.put(R.string.titlebar_popupwinodw_item_edit_online, null);
            }
            final String bottombars = MMkvUtil.getOpenInOtherApp(requireContext());
            // The stored open-in-other-app setting is parsed as a JSON object. An APP_ORT value of
            // "1" enables the open-elsewhere item, as do a downloadable file or the user
            // preference. A parse failure aborts the rebuild.
            final String json = new JSONObject(bottombars).optString("App_ORT".toUpperCase());
            if (fileInfo.isCanDownload() || "1".equals(json) || UserPrefs.isOpenInOtherApp()) {
                titles.put(R.string.webview_bottom_file_open_file_else_text, null);
            }
            if (UserPrefs.isPreviewFileAddFloating()) {
                // Which float item is shown depends on whether NewFloatAppManager reports this
                // file id as added; each of the two resource ids has its own click branch below.
                if (NewFloatAppManager.INSTANCE.isAppAdded(fileInfo.getFileId())) {
                    titles.put(R.string.float_app_name, null);
                } else {
                    titles.put(R.string.float_app_name_remove, null);
                }
            }
            // Window-mode item: full screen inside a floating window; no item when folded on a
            // non-pad device or when not in multi-window; split screen otherwise. && binds tighter
            // than ||, so the middle test reads (folded and not pad) or not multi-window.
            if (getMultiWindowViewModel().isPadAndFoldSupport2()) {
                if (MultiWindowViewModelHelper.Companion.isFloatingWindow(mActivity)) {
                    titles.put(R.string.file_full_screen, null);
                } else if (FoldUIConfigUtils.isFolded(mActivity) && !(PadAndFoldUtils.isPad(mActivity)) || !MultiWindowViewModelHelper.Companion.isMultiWindow(mActivity)) {
                } else {
                    titles.put(R.string.file_split_screen, null);
                }
            }
            getTitleBar().getPopUpWindow().updateItems(getContext(), titles, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
                @Override
                public void onItemClick3(StatusPopWindowItem listItem, int position) {
                    // The popup is dismissed first, whichever item was chosen.
                    getTitleBar().getPopUpWindow().dismiss();
                    switch (listItem.titleResId) {
                        case R.string.ai_assistant_conversation_files_get_link:
                            if (getActivity() instanceof FragmentActivity) {
                                AgentProductActions.INSTANCE.shareFromFileInfo(getActivity(), fileInfo);
                            }
                            break;
                        case R.string.titlebar_popupwinodw_item_2pc:
                            // Opens ChatActivity with the file as a one-item list and a fixed user
                            // id. CLEAR_TOP clears any activities above an existing ChatActivity
                            // instance in the task instead of stacking another.
                            Intent intent = new Intent();
                            intent.putExtra("userId",
                                    "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                            ArrayList<KdFileInfo> list = new ArrayList<KdFileInfo>(1);
                            list.add(fileInfo);
                            intent.putExtra("fileList", list);
                            intent.setClass(getActivity(), ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            SensorsManager.MessageClick.trackMessageClick("文件", "上传到电脑");
                            break;
                        case R.string.webview_bottom_file_collect_file_text:
                            if (presenter != null) {
                                presenter.collectFile();
                            }
                            SensorsManager.MessageClick.trackMessageClick("文件", "收藏");
                            break;
                        case R.string.titlebar_popupwinodw_item_edit_online:
                            if (presenter != null) {
                                presenter.importFileOdoc(getActivity(), fileInfo);
                            }
                            // The group lookup for tracking runs on its own, whether or not a
                            // presenter existed for the import.
                            loadGroupAndTrack();
                            SensorsManager.MessageClick.trackMessageClick("文件", "转为在线文档");
                            break;
                        case R.string.webview_bottom_file_open_file_else_text:
                            if (presenter != null) {
                                presenter.openFile(getContext(), fileInfo);
                            }
                            SensorsManager.MessageClick.trackMessageClick("文件", "用其他应用打开");
                            break;
                        case R.string.webview_foward:
                            if (fileInfo != null) {
                                // The picture flag is recomputed from the extension before
                                // forwarding: jpg, png or gif in any case count, so "PNG" gives
                                // true and "pdf" gives false.
                                fileInfo.setPictureFile(!TextUtils.isEmpty(fileInfo.getFileExt())
                                        && (fileInfo.getFileExt().equalsIgnoreCase("jpg")
                                        || fileInfo.getFileExt().equalsIgnoreCase("png")
                                        || fileInfo.getFileExt().equalsIgnoreCase("gif"))
                                );
                            }
                            // The pending forward record is added before the forward screen opens.
                            AgentProductForwardTrackPending.addPendingFromFileInfo(fileInfo);
                            ActivityIntentTools.forwardFile(getActivity(), fileInfo, true, true);
                            TrackUtil.logReport("app_dochelper_zf");
                            SensorsManager.MessageClick.trackMessageClick("文件", "转发");
                            break;
                        case R.string.file_full_screen:
                            if (getWebImpl() != null) {
                                // The float helper is told a window switch is under way before the
                                // view model changes the window mode.
                                getWebImpl().getFloatAppHelper().setSwitchingWindow(true);
                            }
                            getMultiWindowViewModel().clickFullScreen2(requireActivity());
                            SensorsManager.MessageClick.trackMessageClick("文件", "全屏");
                            break;
                        case R.string.file_split_screen:
                            if (getWebImpl() != null) {
                                getWebImpl().getFloatAppHelper().setSwitchingWindow(true);
                            }
                            getMultiWindowViewModel().clickSplitScreen2(requireActivity());
                            SensorsManager.MessageClick.trackMessageClick("文件", "分屏");
                            break;
                        case R.string.float_app_name:
                            if (getWebImpl() != null) {
                                getWebImpl().getFloatAppHelper().addFloatApp(FloatAppType.CHAT_FILE);
                            }
                            SensorsManager.MessageClick.trackMessageClick("文件", "浮窗");
                            break;
                        case R.string.float_app_name_remove:
                            if (getWebImpl() != null) {
                                String eventId = getWebImpl().getFloatId();
                                // Falls back to the implementation's fallback id when it has no
                                // float id, then rebuilds the menu so the float item reflects the
                                // removal.
                                NewFloatAppManager.INSTANCE.removeItemById(FloatAppType.CHAT_FILE, TextUtils.isEmpty(eventId) ? getWebImpl().getFallbackFloatId() : eventId);
                                initPopUpWindowMenu();
                                SensorsManager.MessageClick.trackMessageClick("文件", "取消浮窗");
                            }
                            break;
                    }
                }
            });
            setupHeaderListener();
        } catch (Exception e) {
            YZJLog.errorDefault("WebFilePreviewActivity#initPopUpWindowMenu:" + e);
        }
    }

    /**
     * Loads the group on an IO thread and tracks only when one is found. The subscription is added
     * to mCompositeDisposable when that exists and is otherwise left unheld.
     */
    private void loadGroupAndTrack() {
        Disposable disposable = RxUtils.<Group>subscribeOnIo(emitter -> fetchGroup(emitter), group -> trackOnlineDoc(group));
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Emits nothing when the file or the cached group is missing, so trackOnlineDoc is not called.
     * It never completes the emitter.
     */
    private void fetchGroup(ObservableEmitter<Group> emitter) throws Exception {
        if (fileInfo != null) {
            final Group group = Cache.loadGroupById(fileInfo.getGroupId());
            if (group != null) {
                emitter.onNext(group);
            }
        }
    }

    /**
     * Reports the convert-to-online-doc action with the group's id and type name; the last three
     * fields are sent empty.
     */
    private static void trackOnlineDoc(Group group) throws Exception {
        SensorsManager.MessageRight.trackMessageRight(
                group.groupId,
                group.getGroupTypeZhValue(),
                "转为在线文档",
                "文件",
                "",
                "",
                "");
    }

    /**
     * Landscape requests the top bar hidden and any other orientation requests it shown. Images
     * and HTML files skip this because they get no overlay. setTopBarVisible may still refuse to
     * show the bar.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isImageOrHtmlFile()) {
            return;
        }
        portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        setTopBarVisible(portrait);
    }

    private boolean isImageOrHtmlFile() {
        // A null file counts as neither image nor HTML.
        return fileInfo != null && (NewFloatImageUtils.INSTANCE.isImageFile(fileInfo.getFileExt())
                || NewFloatImageUtils.INSTANCE.isHtmlFile(fileInfo.getFileExt()));
    }

    private boolean setTopBarVisible(boolean visible) {
        return setTopBarVisible(visible, false);
    }

    /**
     * Programmatic shows are refused while content is scrolled or the header is collapsed, and
     * unchanged states are ignored; taps bypass both checks. With a header layout it snaps the
     * header, passing !fromClick. Without one it applies the full offset directly: hiding with a
     * 120-pixel bar applies offset 120, so alpha becomes 0. Returns whether anything was applied.
     */
    private boolean setTopBarVisible(boolean visible, boolean fromClick) {
        if (visible && !fromClick) {
            if (canHeaderScrollUp() || (headerLayout != null && !headerLayout.isExpanded())) {
                YZJLog.error("WebFileTopBar", "setTopBarVisible skip show: scrolled/notExpanded fromClick="
                        + fromClick);
                return false;
            }
        }
        if (topBarVisible == visible && !fromClick) {
            return false;
        }
        YZJLog.error("WebFileTopBar", "setTopBarVisible show=" + visible
                + " fromClick=" + fromClick + " wasVisible=" + topBarVisible);
        topBarVisible = visible;
        if (headerLayout != null) {
            headerLayout.snapHeader(visible, !fromClick);
        } else {
            TitleBar titleBar = getTitleBar();
            int headerHeight = measureTitleBarHeight(titleBar);
            applyTopBarOffset(visible ? 0 : headerHeight, headerHeight);
        }
        return true;
    }

    /**
     * True when the header reports scrolled content or the scrollable view can still move toward
     * its top, which canScrollVertically(-1) tests.
     */
    private boolean canHeaderScrollUp() {
        if (headerLayout != null && headerLayout.isContentScrolled()) {
            return true;
        }
        View scroll = findScrollableView();
        return scroll != null && scroll.canScrollVertically(-1);
    }

    @Nullable
    private View findScrollableView() {
        // Prefers the inner web_merge_wv view inside the web view, then the web view itself, then
        // the web control's view if it is a View.
        View webView = getWebView();
        if (webView != null) {
            View mergeWv = webView.findViewById(R.id.web_merge_wv);
            return mergeWv != null ? mergeWv : webView;
        }
        IWebViewOwner web = getWebControl() == null ? null : getWebControl().getWebView();
        return web instanceof View ? (View) web : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-measures only when an overlay exists and the bar is shown.
        if (headerLayout != null && topBarVisible) {
            refreshHeaderHeight();
        }
        NewFloatAppManager floatAppManager = NewFloatAppManager.INSTANCE;
        NewFloatAppItemBean browsingItem = floatAppManager.getBrowsingItem();
        // Clears the browsing marks when this file is the float item marked as browsing and this
        // page is not itself in float mode. The page code set below is reset to -1 in onPause.
        if (getWebImpl() != null && !getWebImpl().isFloatMode()
                && browsingItem != null && fileInfo != null
                && !TextUtils.isEmpty(browsingItem.getFloatId())
                && browsingItem.getFloatId().equals(fileInfo.getFileId())) {
            floatAppManager.clearBrowsingItems();
        }
        ScreenshotDisabledUtils.updatePageCodeBlock(getActivity(), 1003);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_file_else:
                if (presenter != null) {
                    presenter.openFile(getContext(), fileInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSplitScreenAllowed() {
        // Only HTML files allow split screen; resolveFileInfo lets this answer before fileInfo is
        // set.
        KdFileInfo file = resolveFileInfo();
        return file != null
                && !TextUtils.isEmpty(file.getFileExt())
                && NewFloatImageUtils.INSTANCE.isHtmlFile(file.getFileExt());
    }

    /**
     * Falls back from the field to the web implementation's file, then to the intent extra. A
     * failed cast is logged and yields null.
     */
    private KdFileInfo resolveFileInfo() {
        if (fileInfo != null) {
            return fileInfo;
        }
        if (getWebImpl() != null && getWebImpl().getFileInfo() != null) {
            return getWebImpl().getFileInfo();
        }
        if (getActivity() != null && getActivity().getIntent() != null) {
            try {
                return (KdFileInfo) getActivity().getIntent().getSerializableExtra("INTENT_FILE_INFO");
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
        }
        return null;
    }

    @Override
    public void releaseWebResources() {
        super.releaseWebResources();
        try {
            // After the base release, sets a hold-then-slide-right exit transition. The failure
            // thrown when no activity is attached is logged.
            requireActivity().overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
    }

    @Override
    public NewFloatAppItemBean buildFloatAppItem(FloatAppType type) {
        // Packs the file into a float item, so fileInfo must be non-null. The id is the web
        // implementation's float id when one exists, else the file id; the icon resource id is
        // stored as text and the whole file is serialised to JSON.
        int newFloatImageUtils = NewFloatImageUtils.INSTANCE.getFileIconRes(fileInfo.getFileExt());
        return new NewFloatAppItemBean(type, getWebImpl() == null ? fileInfo.getFileId() : getWebImpl().getFloatId(),
                fileInfo.getFileName(), String.valueOf(newFloatImageUtils), GsonUtils.toJson(fileInfo), false, fileInfo.getFileExt(),
                0L, "聊天文件", "聊天文件",0,0);
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the header reference is dropped, so header callbacks
        // stop reaching this fragment.
        if (headerLayout != null) {
            headerLayout.setListener(null);
            headerLayout = null;
        }
        if (getWebImpl() != null) {
            getTitleBar().getPopUpWindow().clearItems();
        }
        try {
            // Wrapped because registration may have failed or been skipped in onViewCreated; the
            // base onDestroy runs last, after the presenter is released.
            requireActivity().unregisterReceiver(shareReceiver);
        } catch (Exception ignored) {
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenshotDisabledUtils.updatePageCodeBlock(getActivity(), -1);
    }

    /**
     * 浮窗的显示状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatShowStateEvent(FloatShowStateEvent event) {
        // Delivered on the main thread; rebuilding the menu brings the float item up to date.
        initPopUpWindowMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onFloatWebActivityFinishEvent(FloatWebActivityFinishEvent event) {
        // A null event or missing web implementation is ignored. Otherwise the hosting activity
        // finishes with no transition only when the event names this page's float id.
        if (event == null || getWebImpl() == null) {
            return;
        }
        if (event.getEventFloatId().equals(getWebImpl().getFloatId())) {
            requireActivity().finish();
            requireActivity().overridePendingTransition(0, 0);
        }
    }
}
