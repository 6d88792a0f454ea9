/*
 * Builds a tab home screen from a vertical RecyclerView whose adapter hands back a banner, an app
 * widget and a web container once their views exist; the fragment then wires those views to
 * WorkbenchViewModel LiveData and to click handlers. An embedded WebFragment is first created in
 * an off-screen container on the root view and later re-parented into the list's web container,
 * with WorkbenchWebHeightHelper driving its height while the tab is visible. onHiddenChanged,
 * onResume and a right-pane destroy callback reload view model data, throttled by timestamps
 * against a 500 ms window. Deferred preload work is cancelled by bumping a token, and
 * onDestroyView releases every view-bound field.
 */
package com.galvonex.newWorkbench.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.config.ScreenTitleConstants
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.image.ImageLoaderUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.BusProvider
import com.melvenix.android.util.NewWorkbenchBarUtil
import com.melvenix.android.util.SchemeUtil
import com.melvenix.client.databinding.FragmentWorkbenchHomeBinding
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.activity.AllAgentActivity
import com.galvonex.newWorkbench.activity.AllAppActivity
import com.galvonex.newWorkbench.adapter.WorkbenchHomeAdapter
import com.galvonex.newWorkbench.event.WorkbenchFrequentChangedEvent
import com.galvonex.newWorkbench.helper.BannerHelper
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.newWorkbench.helper.FoldJumpHelper
import com.galvonex.newWorkbench.helper.OrtOverseasHelper
import com.galvonex.newWorkbench.helper.WorkbenchWebHeightHelper
import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.viewmodel.WorkbenchViewModel
import com.galvonex.newWorkbench.widget.HomeCustomAppWidget
import com.galvonex.newWorkbench.widget.WorkbenchWebTouchLayout
import com.galvonex.ui.titlebar.TitleBarTools
import com.galvonex.ui.view.banner.Banner
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.DataDictionaryUtil
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebFragment
import com.galvonex.web.ui.WebParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 新版工作台首页Fragment
 */
open class NewWorkbenchHomeFragment : KDBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; helpers either return early on null or
     * go through requireBinding, which throws.
     */
    private var _binding: FragmentWorkbenchHomeBinding? = null

    /**
     * Created only when isDrpOrPrimaryEnabled is true. Its nullness also acts as the variant
     * switch elsewhere: header text, widget background and the flag passed to applyBarVisibility
     * all branch on it.
     */
    private var overseasHelper: OrtOverseasHelper? = null

    /**
     * Stays null until the adapter reports the banner view and setupBanner runs, so banner
     * emissions before that are dropped by the null-safe call and replayed from the LiveData's
     * current value in setupBanner.
     */
    private var bannerHelper: BannerHelper? = null
    /**
     * The single embedded web page fragment; checks use isAdded rather than non-null, because a
     * reference can outlive its transaction. Cleared in removeWebFragment and onDestroyView.
     */
    private var webFragment: WebFragment? = null
    private var homeAdapter: WorkbenchHomeAdapter? = null
    /**
     * Created lazily by preloadWebFragment and attached to the fragment's root view;
     * moveWebFragmentToContainer later moves it into the list's container, so its parent changes
     * over its lifetime.
     */
    private var preloadContainer: ViewGroup? = null

    /**
     * Scoped to this fragment's ViewModelStore; lazy, so the first access (onCreateView in the
     * overseas branch, otherwise initData) creates it.
     */
    private val viewModel: WorkbenchViewModel by lazy {
        ViewModelProvider(this).get(WorkbenchViewModel::class.java)
    }

    /**
     * -1 means not yet measured; applySystemUiPadding fills both on first use and
     * onConfigurationChanged resets them so they are measured again.
     */
    private var statusBarHeight = -1
    private var titleBarHeight = -1


    /**
     * One debouncer shared by the widget's app clicks and both header buttons, so a click on any
     * of them suppresses the others for the same window.
     */
    private val clickDebounceHelper = ClickDebounceHelper()

    /**
     * Registered on the hosting activity's fragment manager, not childFragmentManager; kept here
     * so unregisterRightFragmentCloseListener can remove exactly this instance.
     */
    private var rightFragmentCloseListener: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * Owns the web card's height; bound and activated by layoutWebFragment, deactivated and reset
     * by resetWebHeight when the tab hides or the web fragment goes away.
     */
    private val webHeightHelper = WorkbenchWebHeightHelper()
    /**延后预加载 Runnable（与 scheduleDeferredWebPreload / cancelDeferredWebPreload 配对）*/
    private var deferredPreloadTask: Runnable? = null
    /** 递增后，与任务中捕获的 token 不一致则放弃执行（用于取消 post 队列中的 Runnable） */
    private var preloadToken = 0

    /**
     * Set when the card-settings page is opened from the header; onPause then removes the web
     * fragment and the next visible onResume rebuilds it through scheduleCardRestore.
     */
    private var needsRefreshOnResume = false
    /**
     * Epoch milliseconds of the last full reload; 0 means none yet. Compared against 500 ms in
     * onResume and refreshDataIfStale.
     */
    private var lastRefreshTime: Long = 0L
    /**
     * Epoch milliseconds of the last banner load, used by onResume's banner-only throttle; every
     * full reload updates it together with lastRefreshTime.
     */
    private var lastResumeRefreshTime: Long = 0L

    /** 记录Fragment是否从隐藏变为显示，需要刷新数据 */
    private var needRefreshAfterHidden = false
    /** 记录onHiddenChanged中是否已经刷新过数据，避免onResume中重复刷新 */
    private var refreshedOnShow = false


    /**
     * No arguments bundle is attached; all content comes from the view model and lifecycle
     * callbacks.
     */
    companion object {
        @JvmStatic
        fun newInstance(): NewWorkbenchHomeFragment {
            val fragment = NewWorkbenchHomeFragment()
            return fragment
        }
    }

    override fun getScreenName(): String {
        return ScreenTitleConstants.tabPageSecond
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Clears cached bar heights and banner layout cache, resizes the header, pushes cached
        // lists into the widget at once, then posts a reload so fresh data follows the new layout.
        super.onConfigurationChanged(newConfig)
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onConfigurationChanged: orientation=${newConfig.orientation}")

        // 方向变化时，清除缓存的高度，重新计算
        statusBarHeight = -1
        titleBarHeight = -1

        // 重置 Banner 的 layoutParams 缓存
        bannerHelper?.resetLayoutCache()

        // 重新应用 padding（会重新计算高度）
        applySystemUiPadding(RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        ))

        // 横竖屏切换时，更新 Widget 数据
        homeAdapter?.getCustomAppWidget()?.let { widget ->
            val apps = viewModel.getCustomApps().value ?: emptyList()
            val recent = viewModel.getRecentApps().value ?: emptyList()
            // Frequent agents feed the widget only when isNullPackage(activity) is true;
            // observeViewModel, postMergedApps and setupRecyclerView use the same rule and must
            // change together.
            val frequent = if (AppPackageNameUtils.isNullPackage(activity)) {
                viewModel.getFrequentAgents().value ?: emptyList()
            } else emptyList()
            YZJLog.debug("newWorkbench", "onConfigurationChanged: 更新Widget数据，常用应用=${apps.size}, 最近使用=${recent.size}, 常用Agent=${frequent.size}")
            // Sends the current snapshot immediately so the widget relayouts with cached lists
            // before the posted reload delivers new values.
            widget.updateApps(apps, recent, frequent)
            // 同时更新widget内部的配置
            widget.onConfigurationChanged(newConfig)
        }

        // 重新加载数据
        view?.post {
            // Runs from the view's message queue after the configuration pass; when the fragment
            // has no view, the post is skipped and nothing reloads.
            YZJLog.debug("newWorkbench", "onConfigurationChanged: 开始重新加载数据")
            // 重新加载应用数据
            viewModel.loadCustomAppData()
            viewModel.loadRecentAppData()
            viewModel.loadWorkbenchConfig()
            // 重新加载banner数据（如果需要）
            if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
                viewModel.startBannerLoad()
            }
        }

        // Hidden fragments skip re-layout here; the height is applied again when onHiddenChanged
        // shows the tab.
        if (!isHidden) {
            layoutWebFragment(homeAdapter?.getWebContainer())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // BusProvider registration spans onCreate to onDestroy, while the default EventBus
        // registration in onViewCreated spans only the view's lifetime.
        super.onCreate(savedInstanceState)
        BusProvider.register(this)
    }

    @Subscribe
    fun onEvent(avatarChangeEvent: AvatarChangeEvent) {
        // Safe without a view: updateAvatarFrame returns early when binding or activity is null.
        updateAvatarFrame()
    }

    private fun updateAvatarFrame() {
        // Reloads the avatar at spec 180 into searchIcon, then sets the frame overlay: it is
        // cleared when the frame path is empty or the user-group switch is off, otherwise loaded.
        // For example, a non-empty path with the switch false still clears the frame.
        val activity = activity ?: return
        val binding = _binding ?: return
        ImageLoaderUtils.loadCircleAvatarCached(
            activity,
            ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180),
            binding.searchIcon, R.drawable.common_img_people, false
        )
        val framePath = AvatarFrameManager.instance.getAvatarUrl(Me.get().me)
        val frameIcon: ImageView = binding.titlebarIvTitleFrame
        val isAvatarFrameSwitch = UserGroupPrefs.getInstance().isAvatarFrameSwitch
        YZJLog.debug("im-avatar-frame", "Workbench AvatarChangeEvent url=" + framePath + " prefsSwitch=" + isAvatarFrameSwitch + " willClear=" + (TextUtils.isEmpty(framePath) || !isAvatarFrameSwitch))
        if (TextUtils.isEmpty(framePath) || !isAvatarFrameSwitch) {
            frameIcon.setImageBitmap(null)
        } else {
            ImageLoaderUtils.resetImage(
                activity,
                framePath, frameIcon
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onCreateView")
        // Not attached to the container here; the fragment manager attaches the returned root.
        _binding = FragmentWorkbenchHomeBinding.inflate(inflater, container, false)
        val rootView = _binding?.root

        // 初始化海外版 Helper（根据配置决定）
        if (AppUiDiffConfigUtils.isDrpOrPrimaryEnabled()) {
            rootView?.let { root ->
                overseasHelper = OrtOverseasHelper.create(this, viewModel, root, viewLifecycleOwner)
                // 重置标题和背景
                overseasHelper?.resetTitleBackground()

                YZJLog.debug("im-work", "创建海外版辅助类成功")
            }
        } else {
            // 国内版设置页面背景
            rootView?.setBackgroundColor(requireContext().getColor(R.color.v10_background_common_2))
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: initTitleBar reads overseasHelper chosen in onCreateView, initView
        // creates homeAdapter before any observer fires, and loads start before observers attach,
        // which loses nothing because LiveData delivers its latest value on observe.
        super.onViewCreated(view, savedInstanceState)
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onViewCreated")

        // Guarded because the view can be recreated while the fragment instance survives, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initTitleBar()
        initView()
        initData()
        observeViewModel()
        setupRightFragmentCloseListener()
        // 延后预加载 WebFragment
        scheduleDeferredWebPreload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // On show, invalidates any queued deferred preload, preloads at once, refreshes all data
        // and stamps the time so an onResume within 500 ms can skip a second round; on hide,
        // switches the height helper off.
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Bumps preloadToken, so every stage of a pending deferred chain stops at its token
            // check; preloadWebFragment itself returns early if the web fragment already exists.
            cancelDeferredWebPreload("tab切换到工作台")
            // Tab 切换到工作台时：立即预加载 WebFragment
            YZJLog.debug("im-work", "onHiddenChanged: 工作台即将显示, 立即 preloadWebFragment()")
            preloadWebFragment()
            // 复用已存在的 WebFragment 在重新可见后也需要重新应用高度
            view?.post {
                layoutWebFragment(homeAdapter?.getWebContainer())
            }
            // 标记Fragment从隐藏变为显示，需要刷新数据
            needRefreshAfterHidden = true
            YZJLog.debug("newWorkbench", "onHiddenChanged: Fragment从隐藏变为显示，标记需要刷新")
            val currentTime = System.currentTimeMillis()

            // 立即刷新数据
            viewModel.loadCustomAppData()
            viewModel.loadRecentAppData()
            viewModel.loadWorkbenchConfig()
            if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
                viewModel.startBannerLoad()
            }

            // Consumes any pending frequent-agent refresh now, passing whether that tab is
            // currently selected.
            updateFrequentState()
            lastRefreshTime = currentTime
            lastResumeRefreshTime = currentTime
            // Lets onResume see that data was just loaded; e.g. shown at t=1000 and resumed at
            // t=1200 gives 200 < 500, so onResume skips.
            refreshedOnShow = true
        } else {
            // Deactivates and clears the height helper so nothing resizes the web card while the
            // tab is invisible.
            resetWebHeight()
            refreshedOnShow = false
        }
        // Passes true for the domestic variant or whenever hidden; onResume passes only the
        // variant check, since it runs only when visible.
        NewWorkbenchBarUtil.applyBarVisibility(
            activity, overseasHelper == null || hidden
        )

        // The child WebFragment does not receive hidden changes from its parent on its own, so
        // they are forwarded.
        webFragment?.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Tab hosts keep hidden fragments resumed; the early return stops hidden tabs from loading
        // data, moving the web card or touching bars.
        if (isHidden) {
            YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onResume: Tab 不可见，跳过拉接口")
            return
        }
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onResume")
        // 恢复时重新添加 WebFragment 到新容器（仅在需要时）
        if (needsRefreshOnResume) {
            needsRefreshOnResume = false
            scheduleCardRestore()
        }

        // 检查是否需要刷新数据（避免重复刷新）
        val currentTime = System.currentTimeMillis()
        // Checked in order: a show refresh under 500 ms ago wins and skips, even if
        // needRefreshAfterHidden is set; otherwise refresh when flagged, never refreshed, or over
        // 500 ms since last. E.g. last refresh at t=1000 without a show: resume at 1300 skips, at
        // 1600 refreshes.
        val shouldRefresh = if (refreshedOnShow && currentTime - lastRefreshTime < 500) {
            // 如果onHiddenChanged中刚刚刷新过（500ms内），跳过刷新
            YZJLog.debug("newWorkbench", "onResume: 刚刚在onHiddenChanged中刷新过，跳过刷新避免重复请求")
            false
        } else if (needRefreshAfterHidden || lastRefreshTime == 0L || currentTime - lastRefreshTime > 500) {
            true
        } else {
            false
        }

        if (shouldRefresh) {
            // 如果之前标记需要刷新，或者距离上次刷新时间足够长
            YZJLog.debug("newWorkbench", "onResume: 开始加载数据（从隐藏变为显示=${needRefreshAfterHidden}）")
            viewModel.loadCustomAppData()
            viewModel.loadRecentAppData()
            viewModel.loadWorkbenchConfig()
            if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
                viewModel.startBannerLoad()
            }
            // Stamps both times and clears both show flags, so the banner throttle and the next
            // onResume start from this moment.
            lastRefreshTime = currentTime
            lastResumeRefreshTime = currentTime
            needRefreshAfterHidden = false
            refreshedOnShow = false
            YZJLog.debug("newWorkbench", "onResume: 数据加载请求已发送")
        } else {
            // 如果不需要刷新数据，但需要检查Banner是否需要刷新（独立频率控制）
            YZJLog.debug("newWorkbench", "onResume: 距离上次刷新时间过短，跳过刷新")
            // Banner刷新使用独立的频率控制（至少间隔500ms）
            if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
                // Banner-only throttle; e.g. last banner load at t=1000: a resume at 1400 does
                // nothing, one at 1600 loads and stamps 1600.
                val lastBannerRefresh = lastResumeRefreshTime
                if (lastBannerRefresh == 0L || currentTime - lastBannerRefresh > 500) {
                    // 启动Banner加载
                    viewModel.startBannerLoad()
                    lastResumeRefreshTime = currentTime
                }
            }
        }
        // Runs on every visible resume, whether or not data was reloaded, so a pending
        // frequent-agent refresh is applied when returning from the agent pages.
        updateFrequentState()

        // 恢复Banner自动轮播
        bannerHelper?.resumeAutoPlay()

        // Paired with updateTitleBar(false, null) in onPause, so the embedded page's title bar
        // follows visibility.
        webFragment?.updateTitleBar(true, null)

        // 重新应用 WebFragment 高度
        layoutWebFragment(homeAdapter?.getWebContainer())

        NewWorkbenchBarUtil.applyBarVisibility(
            activity, overseasHelper == null
        )
    }

    /**
     * 恢复时延迟重新挂载 WebFragment 到列表容器
     */
    private fun scheduleCardRestore() {
        // Rebuilds the web card after onPause removed it; the work is posted so the adapter's
        // container is laid out. An attached container gets a new fragment directly, otherwise the
        // off-screen preload path is used.
        if (!isAdded || activity == null) return
        // Passed on to addWebFragment as the card's app id.
        val containerFragmentId = "12039"
        if (containerFragmentId.isEmpty()) return

        view?.post {
            if (!isAdded || activity == null) return@post

            val webContainer = homeAdapter?.getWebContainer()
            // The container must have an id and a parent, because the fragment transaction locates
            // it by id in the view tree.
            if (webContainer != null && webContainer.id != View.NO_ID && webContainer.parent != null) {
                // 确保容器的ID有效
                if (webContainer.id == View.NO_ID) {
                    webContainer.id = View.generateViewId()
                }
                // The container may have been hidden earlier, so it is shown before the fragment
                // goes in.
                webContainer.visibility = View.VISIBLE
                setupWorkbenchCard(webContainer)
            } else {
                // With no usable list container, the fragment goes into the off-screen container;
                // setupWorkbenchCard or onStart moves it later.
                preloadWebFragment()
            }
        }
    }

    private fun initTitleBar() {
        // Must run after onCreateView; every binding access below depends on this check.
        if (_binding == null) return

        val viewGroupParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )
        // A fresh params object with height 0 is passed, so the header receives the status bar
        // plus title bar height.
        applySystemUiPadding(viewGroupParams)

        val searchIcon = requireBinding().searchIcon
        ImageLoaderUtils.loadCircleAvatarCached(
            requireActivity(), ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180),
            searchIcon, R.drawable.common_img_people, false
        )
        // The avatar acts as the entry to the navigation drawer of the home host returned by
        // FoldUtils.
        searchIcon.setOnClickListener {
            FoldUtils.getHomeMainInter(requireActivity()).openNavigationView()
        }
        // Runs after the avatar load so the frame overlay reflects the current frame path and
        // switch.
        updateAvatarFrame()
        // Only the domestic variant sets this header label; the overseas helper resets title and
        // background itself.
        if (overseasHelper == null) {
            requireBinding().headerAction.text = FlutterMultiLangModel.getFormattedText("portal_personal", null)
        }
    }

    private fun applySystemUiPadding(layoutParams: RelativeLayout.LayoutParams) {
        // Both the binding and headerLayout can be null; either ends the call with no change.
        val binding = _binding ?: return
        val titleBar = binding.headerLayout ?: return

        try {
            // Measured once and cached until onConfigurationChanged resets the values to -1.
            if (statusBarHeight < 0) {
                statusBarHeight = TitleBarTools.getStatusBarHeight(requireContext())
            }
            if (titleBarHeight < 0) {
                titleBarHeight = TitleBarTools.getTitleBarHeight(requireContext())
            }

            // E.g. a status bar of 63 px and a title bar of 147 px give 210, which replaces the
            // passed height of 0.
            val totalHeight = statusBarHeight + titleBarHeight

            // 只有当高度真正改变时才设置，避免重复设置触发 View 更新
            if (layoutParams.height != totalHeight) {
                layoutParams.height = totalHeight
                titleBar.layoutParams = layoutParams
                titleBar.invalidate()
            }
        } catch (e: Exception) {
            // A measuring failure is only logged; the header keeps its previous layout params.
            YZJLog.errorWithThrowable("im-work", "systemUiFit error", e)
        }
    }

    private fun initView() {
        YZJLog.debug("newWorkbench", "initView: 开始初始化视图")

        // Only wires the header buttons; the list's child views do not exist until the adapter's
        // onViewsCreated callback runs.
        setupTopActions()

        setupRecyclerView()

        YZJLog.debug("newWorkbench", "initView: 视图初始化完成")
    }

    private fun initData() {
        YZJLog.debug("newWorkbench", "initData: 开始加载数据")

        // 加载数据(包括自定义应用和最近使用应用)
        if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
            // Banner loading and its observer are both skipped when isPrimaryAltEnabled is true;
            // every load site uses this same check.
            viewModel.startBannerLoad()
        }
        viewModel.loadCustomAppData()
        viewModel.loadRecentAppData()
        viewModel.loadWorkbenchConfig()

        // 海外版数据
        overseasHelper?.loadData()

        YZJLog.debug("newWorkbench", "initData: 数据加载请求已发送")
    }

    private fun observeViewModel() {
        // Merges up to three list sources into one Triple so the widget always gets a consistent
        // set; each source callback replaces only its own slot and re-reads the others' current
        // values. E.g. recent emits [a, b] while custom holds [x]: the widget receives ([x], [a,
        // b], frequent or empty).
        YZJLog.debug("newWorkbench", "observeViewModel: 开始观察ViewModel数据")

        // 使用 Triple 来传递三个数据源的数据
        // Triple<customApps, recentApps, frequentAgents>
        val combinedData = MediatorLiveData<Triple<List<CustomAppItemBean>, List<CustomAppItemBean>, List<CustomAppItemBean>>>()

        // 监听自定义应用数据
        combinedData.addSource(viewModel.getCustomApps()) { customApps ->
            postMergedApps(combinedData, customApps ?: emptyList())
        }

        // 监听最近使用应用数据
        combinedData.addSource(viewModel.getRecentApps()) { recentApps ->
            postMergedApps(combinedData, list1 = recentApps ?: emptyList())
        }

        // The frequent-agent source is attached only under isNullPackage; otherwise the third slot
        // stays an empty list.
        if (AppPackageNameUtils.isNullPackage(activity)) {
            combinedData.addSource(viewModel.getFrequentAgents()) { frequentAgents ->
                postMergedApps(combinedData, list2 = frequentAgents ?: emptyList())
            }
        }

        // 观察合并后的数据
        combinedData.observe(viewLifecycleOwner) { (customApps, recentApps, frequentAgents) ->
            YZJLog.debug("newWorkbench", "应用数据更新: 常用应用=${customApps.size}, 最近使用=${recentApps.size}, 常用Agent=${frequentAgents.size}")
            // 更新 RecyclerView 中的 Widget 数据
            homeAdapter?.getCustomAppWidget()?.updateApps(
                customApps,
                recentApps,
                frequentAgents
            )
        }

        // 观察错误信息
        viewModel.getErrorMessage().observe(viewLifecycleOwner) { errorMessage ->
            YZJLog.error("newWorkbench", "工作台页面错误: $errorMessage")
        }

        // Observer registration matches the banner load gating, so no banner observer exists when
        // banner loading is off.
        if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
            viewModel.getBanner().observe(viewLifecycleOwner) { bannerData ->
                val count = bannerData?.adResponses?.size ?: 0
                YZJLog.debug("newWorkbench", "bannerData更新: 数据条数=$count")
                bannerHelper?.updateBannerData(bannerData)
            }
        }

        // 观察用户数据（海外版）
        overseasHelper?.observeUserData(viewLifecycleOwner)

        // 观察工作台配置
        viewModel.getWorkbenchConfig().observe(viewLifecycleOwner) { config ->
            val recentEnable = config?.recentEnable
            val commonEnable = config?.commonEnable
            YZJLog.debug("newWorkbench", "工作台配置更新: recentEnable=$recentEnable, commonEnable=$commonEnable")
            homeAdapter?.getCustomAppWidget()?.updateWorkbenchConfig(config)
        }
    }

    private fun postMergedApps(
        combinedData: MediatorLiveData<Triple<List<CustomAppItemBean>, List<CustomAppItemBean>, List<CustomAppItemBean>>>,
        list: List<CustomAppItemBean> = viewModel.getCustomApps().value ?: emptyList(),
        list1: List<CustomAppItemBean> = viewModel.getRecentApps().value ?: emptyList(),
        list2: List<CustomAppItemBean> = if (AppPackageNameUtils.isNullPackage(activity)) {
            viewModel.getFrequentAgents().value ?: emptyList()
        } else emptyList()
    ) {

        combinedData.value = Triple(list, list1, list2)
    }


    private fun updateFrequentState() {
        // Frequent-agent state applies only to the isNullPackage variant; others return without
        // touching the view model.
        if (!AppPackageNameUtils.isNullPackage(activity)){
            return
        }
        // 应用待处理的常用Agent刷新
        val activeFrequent = homeAdapter?.getCustomAppWidget()?.isFrequentAgentTabSelected() == true
        viewModel.applyPendingRefresh(activeFrequent)
    }

    /**
     * 设置自定义应用点击事件
     */
    private fun setupCustomAppClickListener(customAppWidget: HomeCustomAppWidget) {
        // Order: debounce, activity check, click recorded in the view model, then one of four
        // branches: the all-apps item, the all-agents entry, a single agent opened by URL, or any
        // other app opened as a web app. Both "all" branches open a right-pane fragment in fold
        // mode and an activity otherwise.
        customAppWidget.setOnAppClickListener { customApp ->
            if (!clickDebounceHelper.allowClick()) {
                YZJLog.debug("im-work", "setupCustomAppClickListener: 点击被防抖拦截")
                return@setOnAppClickListener
            }

            YZJLog.debug("im-work", "setupCustomAppClickListener: 应用点击，appId=${customApp.id}, isAllItem=${customApp.isAllItem}, type=${customApp.type}")
            val activity = activity ?: return@setOnAppClickListener

            // 记录应用点击
            viewModel.onCustomAppClick(customApp)

            if (customApp.isAllItem) {
                YZJLog.debug("im-work", "跳转到全部应用页面")
                // 点击全部应用，转到原生 AllAppActivity 或右屏显示 AllAppFragment（折叠屏模式）
                if (FoldJumpUtils.isAFoldActivity(activity) && activity is BaseFoldActivity) {
                    // 折叠屏模式：在右屏显示全部应用原生页面 AllAppFragment
                    YZJLog.debug("im-work", "折叠屏模式，右屏打开全部应用原生页面")
                    // Right-pane placement: isLeft false, added rather than replaced, tagged with
                    // the home host's fold tag.
                    val fragmentBean = FoldJumpBean(AllAppFragment::class.java, AllAppFragment::class.java.simpleName).apply {
                        this.isLeft = false
                        this.isAdd = true
                        this.foldTag = "homeMain"
                    }
                    val data = Bundle().apply {
                        // Tells the opened fragment it is hosted in the right pane.
                        putBoolean("arg_fold_right", true)
                    }
                    activity.addFragment(data, fragmentBean)
                } else {
                    // 非折叠屏模式：跳转到 AllAppActivity
                    AllAppActivity.start(activity)
                }
            } else if (customApp.type == CustomAppItemBean.Type.ALL_AGENT) {
                // Marked before navigating so the frequent-agent list is refreshed on return, when
                // onResume, onHiddenChanged or refreshDataIfStale call updateFrequentState.
                viewModel.markRefreshPending()
                // 点击全部Agent，转到原生 AllAgentActivity 或右屏显示 AllAgentFragment（折叠屏模式）
                YZJLog.debug("im-work", "跳转到全部Agent页面")
                if (FoldJumpUtils.isAFoldActivity(activity) && activity is BaseFoldActivity) {
                    // 折叠屏模式：在右屏显示全部Agent原生页面
                    YZJLog.debug("im-work", "折叠屏模式，右屏打开全部Agent原生页面")
                    val fragmentBean = FoldJumpBean(AllAgentFragment::class.java, AllAgentFragment::class.java.simpleName).apply {
                        this.isLeft = false
                        this.isAdd = true
                        this.foldTag = "homeMain"
                    }
                    val data = Bundle().apply {
                        putBoolean("arg_fold_right", true)
                    }
                    activity.addFragment(data, fragmentBean)
                } else {
                    // 非折叠屏模式：跳转到 AllAgentActivity
                    AllAgentActivity.start(activity)
                }
            } else if (customApp.type == CustomAppItemBean.Type.AGENT) {
                // 常用Agent：使用 actionUrl 跳转
                val agentUrl = customApp.actionUrl
                // No URL means no navigation and no analytics event; only a warning is logged.
                if (agentUrl.isNullOrEmpty()) {
                    YZJLog.warn("im-work", "常用Agent跳转失败: accessUrlMobile 为空, agentId=${customApp.id}")
                    return@setOnAppClickListener
                }
                val appCategory = customApp.resolveAppCategory()
                // Tracked before jumping, with the agent's name and id as the app name and id.
                sendAppClickEvent(customApp.name, customApp.id, appCategory, "工作台首页-常用Agent", "Agent Store")
                YZJLog.debug("im-work", "跳转常用Agent: agentId=${customApp.id}, url=$agentUrl")
                // The agent URL is opened through the scheme router with the agent name as both
                // title fields.
                SchemeUtil.jumpTo(activity, agentUrl, null, customApp.name, customApp.name)
            } else {
                // Any other item type is opened as a web app by id; appType and category are
                // resolved from the item for analytics.
                val appType = customApp.resolveAppType()
                sendAppClickEvent(customApp.name, customApp.id, customApp.resolveAppCategory(), "工作台首页-常用应用", appType)
                // 其他普通应用直接跳转到应用
                val webParams = WebParams.Builder().setAppId(customApp.id)
                // Whether the web app may run as a separate task comes from the data dictionary
                // for this app id and openType.
                webParams.setMultipleTask(
                    DataDictionaryUtil.canOpenAppInFoldScreen(
                        activity,
                        customApp.id,
                        customApp.openType
                    )
                )
                // 检查是否为折叠屏模式，如果是则在右屏显示
                val params: JSONObject
                // Right pane only when the host is a fold activity and openType is 0; e.g.
                // openType 1 on a fold host falls back to a plain {"appId": id} payload.
                if (FoldJumpUtils.isAFoldActivity(activity) && customApp.openType == 0) {
                    // 折叠屏模式：在右屏显示应用
                    YZJLog.debug("im-work", "折叠屏模式，右屏打开应用")
                    params = FoldJumpHelper.buildFoldJumpJson(customApp.id)
                } else {
                    // 非折叠屏模式：使用原有跳转方式
                    params = JSONObject()
                    params.put("appId", customApp.id)
                }
                // Both branches end here; only the params JSON differs.
                LightAppUIHelper.startFoldWeb(activity, params, webParams, null)
            }
        }
    }

    private fun sendAppClickEvent(
        qingAppName: String,
        appId: String,
        appCategory: String,
        appPosition: String,
        appType: String,
    ) {

        // One event per click with five string properties; app_position tells agent clicks apart
        // from app clicks.
        SensorsManager.track2(
            "workbenchappClick", mapOf(
                "qing_app_name" to qingAppName,
                "app_id" to (appId),
                "app_category" to appCategory,
                "app_position" to appPosition,
                "app_type" to appType
            )
        )


    }

    private fun setupFrequentAgentLazyLoad(customAppWidget: HomeCustomAppWidget) {
        // Frequent agents load only once their tab is chosen, keeping the request off the default
        // view.
        customAppWidget.setOnFrequentAgentTabSelectedListener {
            viewModel.loadFrequentAgents()
        }
        // If the tab is already selected, e.g. restored state, the listener will not fire for it,
        // so the load starts now.
        if (customAppWidget.isFrequentAgentTabSelected()) {
            viewModel.loadFrequentAgents()
        }
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        // Only the adapter and layout settings are set here; banner, widget and web card are
        // configured once the adapter reports their views.
        val binding = _binding ?: return

        YZJLog.debug("im-work", "setupRecyclerView: 初始化RecyclerView")

        // 1. 创建适配器
        homeAdapter = WorkbenchHomeAdapter()

        // 2. 设置 RecyclerView
        binding.workbenchList.apply {
            // Vertical and not reversed; the banner, widget and web card are stacked as rows.
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = homeAdapter
            // 隐藏滚动条
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Nested scrolling stays enabled so parent coordinating layouts still receive scroll
            // events from the list.
            overScrollMode = View.OVER_SCROLL_NEVER
            // 启用嵌套滚动
            isNestedScrollingEnabled = true
        }

        // 3. 海外版设置滚动监听
        overseasHelper?.setupRecyclerViewScrollListener(binding.workbenchList)

        // 4. 设置视图创建回调（延迟设置逻辑）
        homeAdapter?.setOnViewsCreatedListener(object : WorkbenchHomeAdapter.OnViewsCreatedListener {
            // Posted to the list so setup runs after the RecyclerView's layout pass; the guard
            // drops the work if the view was destroyed in between.
            override fun onViewsCreated(
                banner: Banner?,
                customAppWidget: HomeCustomAppWidget?,
                webContainer: ViewGroup?
            ) {
                // 延迟设置，确保 RecyclerView layout 已完成
                _binding?.workbenchList?.post {
                    if (isAdded && view != null && _binding != null) {
                        // 设置 Banner
                        banner?.let { setupBanner(it) }
                        // 设置 Web 容器
                        webContainer?.let { setupWorkbenchCard(it) }
                        // 设置自定义应用 Widget
                        customAppWidget?.let { widget ->
                            setupCustomAppClickListener(widget)
                            // Frequent-agent lazy loading is wired only for the isNullPackage
                            // variant, matching the LiveData source added in observeViewModel.
                            if (AppPackageNameUtils.isNullPackage(activity)){
                                setupFrequentAgentLazyLoad(widget)
                            }
                            // 海外版设置背景
                            if (overseasHelper != null) {
                                // Overseas variant styles the widget via its helper; domestic uses
                                // the same background color as the page.
                                overseasHelper?.setupCustomAppWidgetBackground(widget, activity)
                            } else {
                                widget.setBackgroundColor(requireContext().getColor(R.color.v10_background_common_2))
                            }
                            // Observers that fired before the widget existed updated nothing, so
                            // the current values are pushed once here.
                            val apps = viewModel.getCustomApps().value ?: emptyList()
                            val recent = viewModel.getRecentApps().value ?: emptyList()
                            val frequent = if (AppPackageNameUtils.isNullPackage(activity)){
                                viewModel.getFrequentAgents().value ?: emptyList()
                            } else {
                                emptyList()
                            }
                            widget.updateApps(apps, recent, frequent)
                        }
                    }
                }
            }
        })
    }


    private fun setupWorkbenchCard(webContainer: ViewGroup?) {
        // Puts the web card into the list container: an existing web fragment is moved over inside
        // its preload container, otherwise a new one is added directly into the list container.
        if (!isAdded || activity == null) return

        val containerFragmentId = "12039"

        if (containerFragmentId.isNullOrEmpty()) return

        webContainer?.let { container ->
            // 确保容器有ID
            if (container.id == View.NO_ID) {
                container.id = View.generateViewId()
                YZJLog.debug("im-work", "setupWorkbenchCard: 为容器生成ID=${container.id}")
            }

            // 总是检查 webFragment 是否存在，如果存在则移动到 RecyclerView 容器
            if (webFragment != null && webFragment!!.isAdded) {
                // WebFragment 已存在，只需要移动到 RecyclerView 容器
                YZJLog.debug("im-work", "setupWorkbenchCard: WebFragment 已在预加载容器中，移动到 RecyclerView 容器")
                moveWebFragmentToContainer(container)
            } else {
                // 如果容器未attach到窗口，延迟添加
                if (container.parent == null) {
                    container.post {
                        if (!isAdded || activity == null) return@post
                        // 重新检查 webFragment 是否存在
                        if (webFragment != null && webFragment!!.isAdded) {
                            moveWebFragmentToContainer(container)
                        } else {
                            addWebFragment(container, containerFragmentId, false)
                        }
                    }
                    return
                }
                // WebFragment 不存在时添加新的
                if (webFragment != null && webFragment!!.isAdded) {
                    moveWebFragmentToContainer(container)
                } else {
                    addWebFragment(container, containerFragmentId, false)
                }
            }
        }
    }


    private fun preloadWebFragment() {
        // Creates the web fragment off-screen so it can load before the list container exists;
        // returns early if one is already added.
        if (!isAdded || activity == null) return
        val containerFragmentId = "12039"
        if (containerFragmentId.isEmpty()) return
        if (webFragment != null && webFragment!!.isAdded) {
            YZJLog.debug("im-work", "preloadWebFragment: WebFragment 已存在，跳过预加载")
            return
        }
        if (preloadContainer == null) {
            // GONE hides the container, yet the fragment's view is still created inside it; the
            // generated id is what the transaction targets.
            preloadContainer = WorkbenchWebTouchLayout(requireContext()).apply {
                id = View.generateViewId()
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                visibility = View.GONE
            }
            (view as? ViewGroup)?.addView(preloadContainer)
            YZJLog.debug("im-work", "preloadWebFragment: 创建预加载容器，id=${preloadContainer?.id}，尺寸=MATCH_PARENT x WRAP_CONTENT")
        }
        preloadContainer?.let { container ->
            addWebFragment(container, containerFragmentId, isPreload = true)
        }
    }


    /**
     * 延后预加载：
     * - 当前为工作台 Tab 时：主绘完成后 post 一帧再 preload；
     * - 当前被隐藏时：再经 [View.postDelayed] 延后后 preload。
     * [preloadToken] 用于切换 tab 时取消 post 队列中的预加载任务。
     */
    private fun scheduleDeferredWebPreload() {
        // Builds a three-stage chain: post, then post preloadTask, then post or postDelayed the
        // kickoff, each stage checking the captured token. Only the kickoff is stored for
        // removeCallbacks; earlier stages stop solely through the token. E.g. scheduled with token
        // 3, a tab switch bumps it to 4, and any remaining stage sees 3 != 4 and returns.
        if (!isAdded || view == null) {
            YZJLog.debug("im-work", "scheduleDeferredWebPreload: 跳过, isAdded=$isAdded, hasView=${view != null}")
            return
        }
        if (webFragment?.isAdded == true) {
            YZJLog.debug("im-work", "scheduleDeferredWebPreload: 跳过, WebFragment 已存在且已 add")
            return
        }
        // Ensures a single live chain: older chains are invalidated by the token bump before a new
        // one is queued.
        cancelDeferredWebPreload("reschedule")
        val anchor = view ?: return
        // Captured once; every stage compares against it to detect cancellation.
        val token = preloadToken
        // Used only while hidden, to delay the preload further behind first-frame work.
        val attachGrace = 450L
        YZJLog.debug(
            "im-work",
            "scheduleDeferredWebPreload: 开始排队延后预载, isHidden=$isHidden, idleWhenHiddenMs=$attachGrace"
        )
        val preloadTask = Runnable {
            // Each stage re-validates token, attachment and whether the web fragment already
            // exists, since a tab switch or setupWorkbenchCard may have acted in the meantime.
            if (token != preloadToken) return@Runnable
            if (!isAdded || view == null) {
                YZJLog.debug(
                    "im-work",
                    "scheduleDeferredWebPreload: kickoff 放弃, isAdded=$isAdded, hasView=${view != null}"
                )
                return@Runnable
            }
            if (webFragment?.isAdded == true) {
                YZJLog.debug("im-work", "scheduleDeferredWebPreload: kickoff 放弃, WebFragment 已就绪")
                return@Runnable
            }
            val kickoff = Runnable {
                if (token != preloadToken) return@Runnable
                // Cleared before running so a later cancel does not try to remove a task that has
                // already run.
                deferredPreloadTask = null
                if (!isAdded || view == null || activity == null) {
                    YZJLog.debug(
                        "im-work",
                        "scheduleDeferredWebPreload: 执行前放弃, isAdded=$isAdded, hasView=${view != null}, hasActivity=${activity != null}"
                    )
                    return@Runnable
                }
                if (webFragment?.isAdded == true) {
                    YZJLog.debug("im-work", "scheduleDeferredWebPreload: 执行前放弃, WebFragment 已由其它路径创建")
                    return@Runnable
                }
                YZJLog.debug("im-work", "scheduleDeferredWebPreload: 触发 preloadWebFragment(), isHidden=$isHidden")
                preloadWebFragment()
            }
            // Stored so cancelDeferredWebPreload can remove it from the view's queue, besides the
            // token check.
            deferredPreloadTask = kickoff
            if (isHidden) {
                YZJLog.debug(
                    "im-work",
                    "scheduleDeferredWebPreload: 首帧队列后 postDelayed(${attachGrace}ms) 再预载"
                )
                // Hidden: waits 450 ms after the two queued frames before preloading.
                anchor.postDelayed(kickoff, attachGrace)
            } else {
                YZJLog.debug("im-work", "scheduleDeferredWebPreload: 首帧队列后立即 post 预载（当前 Tab 可见）")
                // Visible: preloads right after the queued frames.
                anchor.post(kickoff)
            }
        }
        // The outer post puts the chain behind work already queued on the view, such as the first
        // layout and draw.
        anchor.post {
            if (token != preloadToken) return@post
            if (!isAdded || view == null) {
                YZJLog.debug("im-work", "scheduleDeferredWebPreload: 第一层 post 放弃")
                return@post
            }
            anchor.post(preloadTask)
        }
    }

    private fun cancelDeferredWebPreload(reason: String) {
        // The token is bumped even when nothing is stored, which also invalidates the outer stages
        // of a chain whose kickoff is not yet stored.
        val hadTask = deferredPreloadTask != null
        deferredPreloadTask?.let { task ->
            view?.removeCallbacks(task)
        }
        deferredPreloadTask = null
        preloadToken++
        if (hadTask || reason.isNotEmpty()) {
            YZJLog.debug("im-work", "cancelDeferredWebPreload: 已取消/无效化延后 Web 预载${if (reason.isNotEmpty()) ", reason=$reason" else ""}")
        }
    }

    /**
     * 添加 WebFragment
     * @param container 容器 ViewGroup
     * @param cardAppId 应用 ID
     * @param isPreload 是否预加载模式
     */
    private fun addWebFragment(container: ViewGroup, cardAppId: String, isPreload: Boolean) {
        // Builds WebParams with the card app id and title, wraps them with the home-tab,
        // home-workbench and preload flags, and replaces the container's contents. A preload runs
        // the transaction at once so the fragment's view exists when it must be moved; a normal
        // add posts the height layout. Any exception is logged and webFragment keeps its previous
        // value.
        try {
            // The container needs an id because replace locates it by id.
            if (!isAdded || activity == null || container.id == View.NO_ID) {
                YZJLog.warn("im-work", "addWebFragmentToContainer: 条件不满足，跳过创建. isAdded=$isAdded, activity=${activity != null}, containerId=${container.id}")
                return
            }

            // 如果已经存在，跳过创建
            if (webFragment?.isAdded == true) {
                YZJLog.debug("im-work", "addWebFragmentToContainer: WebFragment 已存在，跳过创建")
                return
            }

            // 创建 WebParams
            val webParams = WebParams.Builder()
                .setAppId(cardAppId)
                .setTitle("工作台")
                .build()

            val args = Bundle().apply {
                // Argument keys read by WebFragment.createFromArguments; the preload flag is later
                // cleared by setPreload(false) when the fragment is moved.
                putSerializable("WebParams", webParams)
                putBoolean("isHomeTab", true)
                // 标记为工作台首页场景
                putBoolean("isHomeWorkbench", true)
                // 预加载模式标记
                putBoolean("KEY_IS_PRELOAD", isPreload)
            }

            // 创建 WebFragment 并添加到容器
            val fragment = WebFragment.createFromArguments(args)

            // replace removes whatever fragment already sits in that container;
            // commitAllowingStateLoss avoids an exception when the commit comes after state has
            // been saved.
            childFragmentManager.beginTransaction()
                .replace(container.id, fragment)
                .commitAllowingStateLoss()

            // 预加载模式下，立即执行事务确保 Fragment 被添加到视图树
            if (isPreload) {
                // Without this, fragment.view would still be null right after the commit, and
                // moveWebFragmentToContainer and layoutWebFragment would return early.
                childFragmentManager.executePendingTransactions()
            }

            // Assigned only after a commit that did not throw.
            webFragment = fragment

            YZJLog.debug("im-work", "WebFragment ${if (isPreload) "预加载" else "创建"}成功: container.id=${container.id}, isHidden=$isHidden, isAdded=$isAdded, cardAppId=$cardAppId")

            // 预加载模式下，不设置高度监听和立即应用高度
            if (!isPreload) {
                // Posted so the container has been laid out before the height is applied; preloads
                // skip this while off-screen.
                container.post { layoutWebFragment(container) }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("im-work", "添加 WebFragment 失败", e)
        }
    }

    /**
     * 将 WebFragment 应用到目标容器并设置高度监听与初始高度
     */
    private fun layoutWebFragment(targetContainer: ViewGroup?) {
        // Returns without work unless a web fragment is added, has a view and the tab is visible.
        // The target container falls back to the preload container, which is passed as well only
        // when no target exists or it is a child of the target. E.g. after a move, preload.parent
        // == target, so both go to the helper.
        val fragment = webFragment ?: return
        if (isHidden || !fragment.isAdded || fragment.view == null) return

        val container = targetContainer ?: preloadContainer
        val resolvedPreload = preloadContainer?.takeIf { preload ->
            container == null || preload.parent == container
        }

        // Binding, activating and reapplying in this order gives the helper the current containers
        // before it computes and sets the height.
        webHeightHelper.bind(fragment, container, resolvedPreload)
        webHeightHelper.setActive(true)
        webHeightHelper.reapplyHeight(requireContext())
    }

    /**
     * 移动预加载容器到目标容器（从预加载容器中移除并添加到 RecyclerView 容器）
     */
    private fun moveWebFragmentToContainer(targetContainer: ViewGroup) {
        try {
            // Moves the whole preload container, and with it the fragment's view, into the list
            // container rather than re-adding the fragment, so the loaded page is kept. Afterwards
            // the target takes the preload container's id, so a repeated call sees the fragment's
            // parent id equal to the target id and returns early.
            if (!isAdded || activity == null || targetContainer.id == View.NO_ID) return

            val fragment = webFragment ?: return
            // Without a preload container there is nothing to move; a fragment added directly into
            // a list container stays where it is.
            val preloadContainer = this.preloadContainer ?: return

            // 预加载结束
            fragment.setPreload(false)

            // 如果 WebFragment 已经在目标容器中，不需要移动
            val currentParentId = fragment.view?.parent?.let { parent ->
                if (parent is ViewGroup) parent.id else View.NO_ID
            } ?: View.NO_ID

            // The fragment's parent is the preload container, so this matches once the target has
            // taken that container's id after an earlier move.
            if (currentParentId == targetContainer.id) {
                YZJLog.debug("im-work", "moveWebFragmentToContainer: WebFragment 已在目标容器中，无需移动")
                return
            }

            // 检查预加载容器是否已经在目标容器中
            if (preloadContainer.parent == targetContainer) {
                // Covers the case where the container was moved but the target's id differs.
                YZJLog.debug("im-work", "moveWebFragmentToContainer: 预加载容器已在目标容器中，无需移动")
                return
            }

            // 将预加载容器从其父容器中移除
            val preloadParent = preloadContainer.parent as? ViewGroup
            // Detached from its old parent first, because a view cannot be added to a second
            // parent while attached.
            preloadParent?.removeView(preloadContainer)

            // 确保容器从隐藏变为可见
            preloadContainer.visibility = View.VISIBLE

            // 将预加载容器添加到目标容器
            targetContainer.addView(preloadContainer)
            // 更新目标容器的ID为预加载容器的ID
            targetContainer.id = preloadContainer.id

            // 强制容器重新布局
            targetContainer.post {
                // Posted so the re-parented fragment view and WebView lay out in their new
                // container before the height is applied again.
                fragment.view?.requestLayout()
                fragment.webView?.let { webView ->
                    webView.requestLayout()
                    YZJLog.debug("im-work", "moveWebFragmentToContainer: 容器已移动，WebView尺寸=${webView.width}x${webView.height}")
                }
                // 重新应用高度
                layoutWebFragment(targetContainer)
            }

            YZJLog.debug("im-work", "moveWebFragmentToContainer: 预加载容器已移动到目标容器，container.id=${preloadContainer.id}")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("im-work", "移动预加载容器失败", e)
        }
    }

    private fun removeWebFragment() {
        // Used when leaving for card settings; the finally block clears both references and resets
        // height even if removal throws, so a later setup starts from scratch.
        try {
            // 移除 WebFragment
            webFragment?.let { fragment ->
                if (fragment.isAdded) {
                    childFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                }
            }

            // 将预加载容器从其父容器中移除
            preloadContainer?.let { container ->
                (container.parent as? ViewGroup)?.removeView(container)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("im-work", "removeWebFragment 失败", e)
        } finally {
            webFragment = null
            preloadContainer = null
            // 重置高度
            resetWebHeight()
        }
    }

    private fun resetWebHeight() {
        // Deactivated before reset so the helper does not apply a height from the state being
        // cleared.
        webHeightHelper.setActive(false)
        webHeightHelper.reset()
    }

    fun updateWebHeight(height: Float) {
        // Ignored when not attached to a context; otherwise forwarded to the height helper.
        val ctx = context ?: return
        webHeightHelper.setHeight(ctx, height)
    }



    /**
     * 设置Banner
     */
    private fun setupBanner(banner: Banner) {
        // Runs once the adapter has created the banner view; any banner data already loaded is
        // applied at once because the observer may have fired while bannerHelper was null.
        YZJLog.debug("newWorkbench", "setupBanner: 开始初始化Banner")

        // 使用 BannerHelper 初始化和管理
        bannerHelper = BannerHelper(requireActivity(), banner).apply {
            // The helper is created and initialized before data is applied, so updateBannerData
            // has a ready banner.
            initBanner()
        }

        // 如果已有数据，更新 Banner
        viewModel.getBanner().value?.let { bannerData ->
            val count = bannerData.adResponses?.size ?: 0
            YZJLog.debug("newWorkbench", "setupBanner: 更新Banner数据，数据条数=$count")
            bannerHelper?.updateBannerData(bannerData)
        }

        YZJLog.debug("newWorkbench", "setupBanner: Banner初始化完成")
    }

    private fun setupRightFragmentCloseListener() {
        // Only fold hosts get this callback. It is registered on the activity's fragment manager
        // without recursion, so only its direct fragments are seen, and holds this fragment weakly
        // so the activity-level callback does not keep it alive.
        try {
            val activity = activity as? BaseFoldActivity ?: return
            if (!FoldJumpUtils.isAFoldActivity(activity)) return

            // Removes a previous registration so recreating the view does not stack callbacks.
            unregisterRightFragmentCloseListener()

            val fragmentManager = activity.supportFragmentManager
            // 通过弱引用持有当前 Fragment
            val fragmentRef = WeakReference(this)
            val fragmentLifecycleCallbacks =
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentDestroyed(fm: FragmentManager, destroyedFragment: Fragment) {
                        try {
                            val fragment = fragmentRef.get() ?: return
                            if (!fragment.isAdded || fragment.view == null) return
                            val fragmentTag = destroyedFragment.tag.orEmpty()
                            // Tag rule: starts with "right_", or contains "right" without starting
                            // with "left_". E.g. "right_detail" and "panelright" match;
                            // "left_right" and an empty tag do not.
                            if (fragmentTag.startsWith("right_") ||
                                (fragmentTag.contains("right") && !fragmentTag.startsWith("left_"))) {
                                YZJLog.debug("newWorkbench", "检测到右屏Fragment被销毁: $fragmentTag，直接刷新数据")
                                fragment.refreshDataIfStale()
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable("newWorkbench", "Fragment销毁监听异常", e)
                        }
                    }
                }

            rightFragmentCloseListener =
                fragmentLifecycleCallbacks
            // false means fragments nested inside the activity's fragments are not reported.
            fragmentManager.registerFragmentLifecycleCallbacks(
                fragmentLifecycleCallbacks,
                false
            )
            YZJLog.debug("newWorkbench", "已设置右屏Fragment关闭监听")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("newWorkbench", "设置右屏Fragment关闭监听失败", e)
        }
    }

    private fun unregisterRightFragmentCloseListener() {
        // The field is cleared before unregistering, so repeated calls from onDestroyView and
        // onDetach do nothing after the first.
        try {
            val listener = rightFragmentCloseListener ?: return
            rightFragmentCloseListener = null

            (activity as? BaseFoldActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(listener)
            YZJLog.debug("newWorkbench", "已移除右屏Fragment关闭监听")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("newWorkbench", "移除右屏Fragment关闭监听失败", e)
            rightFragmentCloseListener = null
        }
    }

    /**
     * 如果距离上次刷新时间较长，刷新数据
     */
    private fun refreshDataIfStale() {
        // Reloads custom apps, recent apps and the banner, but not the workbench config, when
        // never refreshed or over 500 ms since last; e.g. 300 ms after onResume's reload only the
        // frequent state is applied.
        try {
            if (!isAdded || view == null || activity == null) return

            val currentTime = System.currentTimeMillis()
            if (lastRefreshTime == 0L || currentTime - lastRefreshTime > 500) {
                viewModel.loadCustomAppData()
                viewModel.loadRecentAppData()
                if (!AppUiDiffConfigUtils.isPrimaryAltEnabled()) {
                    viewModel.startBannerLoad()
                }
                lastRefreshTime = currentTime
                lastResumeRefreshTime = currentTime
                YZJLog.debug("newWorkbench", "右屏Fragment关闭，已刷新数据")
            }
            updateFrequentState()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("newWorkbench", "刷新数据失败", e)
        }
    }

    /**
     * 设置顶部卡片设置与搜索入口
     */
    private fun setupTopActions() {
        // The header title and subtitle act as the card-settings and search buttons; both are
        // hidden when isPrimaryAltEnabled is true.
        val binding = _binding ?: return

        binding.headerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_btn_app_store, 0, 0, 0)
        binding.headerTitle.visibility = if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) View.GONE else View.VISIBLE

        binding.headerSubtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_line_search, 0, 0, 0)
        binding.headerSubtitle.visibility = if (AppUiDiffConfigUtils.isPrimaryAltEnabled()) View.GONE else View.VISIBLE

        binding.headerTitle.setOnClickListener {
            if (!clickDebounceHelper.allowClick()) return@setOnClickListener
            // Makes the next onPause remove the web card and the next visible onResume rebuild it,
            // so card changes made on the settings page appear.
            needsRefreshOnResume = true
            activity?.let {
                // Opens the card-settings web page on the configured open endpoint; the query
                // values are passed as written.
                LightAppUIHelper.openHomeMainWeb(it, WebParams.Builder().setUrlParams(MelvenixConfiguration.openEndpoint + "/workplace-h5-flutter/card-setting.html?portalId=612ccde247e6b7a89072f762&portalType=self-portal"))
            }

        }

        binding.headerSubtitle.setOnClickListener {
            if (!clickDebounceHelper.allowClick()) return@setOnClickListener
            val act = activity ?: return@setOnClickListener
            // No search screen is started from an activity that is finishing.
            if (act.isFinishing) return@setOnClickListener
            FlutterSearchMainActivity.start(act, "workSpace")
        }
    }

    override fun onStart() {
        // A web fragment preloaded off-screen is moved into the list container as soon as that
        // container has an id and is attached.
        super.onStart()
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onStart")

        // 当 Fragment 开始显示时，尝试重新attach预加载的WebFragment
        webFragment?.let { fragment ->
            if (fragment.isAdded) {
                val webContainer = homeAdapter?.getWebContainer()
                if (webContainer != null && webContainer.id != View.NO_ID) {
                    // 如果容器已经准备好，尝试attach WebFragment
                    if (webContainer.parent != null) {
                        YZJLog.debug("im-work", "onStart: RecyclerView 容器已准备好，移动 WebFragment. container.id=${webContainer.id}")
                        moveWebFragmentToContainer(webContainer)
                    }
                }
            }
        }
    }

    override fun onPause() {
        // Banner autoplay and the title bar are paused only when visible, since hiding already
        // took the tab off screen.
        super.onPause()
        YZJLog.debug("newWorkbench", "NewWorkbenchHomeFragment.onPause")

        if (!isHidden) {
            // 停止Banner自动轮播
            bannerHelper?.pauseAutoPlay()
            webFragment?.updateTitleBar(false, null)
        }

        // 销毁 WebFragment
        if (needsRefreshOnResume) {
            // Posted so removal happens after the pause dispatch; the rebuild happens in onResume
            // through scheduleCardRestore.
            view?.post {
                removeWebFragment()
            }
        }
    }


    override fun onDestroyView() {
        // Unregistered before super so no main-thread event reaches a fragment whose views are
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
        YZJLog.debug("im-work", "NewWorkbenchHomeFragment.onDestroyView: 开始清理资源")
        // Inside onDestroyView the view is still reachable, so queued kickoffs can be removed and
        // the token bump stops any earlier stage.
        cancelDeferredWebPreload("onDestroyView")
        resetWebHeight()
        // 清理RecyclerView适配器
        _binding?.workbenchList?.adapter = null
        homeAdapter?.setOnViewsCreatedListener(null)
        homeAdapter?.release()
        homeAdapter = null

        // 清理 BannerHelper
        bannerHelper?.cleanup()
        bannerHelper = null

        // 移除 WebFragment（在 fragment 销毁时移除）
        webFragment?.let { fragment ->
            if (fragment.isAdded) {
                try {
                    childFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                    YZJLog.debug("im-work", "已移除 workbenchCardFragment")
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable("im-work", "移除 workbenchCardFragment 失败", e)
                }
            }
        }
        // Cleared even when removal throws, so a new view starts without a stale reference.
        webFragment = null

        // 清理预加载容器
        preloadContainer?.let { container ->
            try {
                (view as? ViewGroup)?.removeView(container)
                YZJLog.debug("im-work", "已移除预加载容器")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("im-work", "移除预加载容器失败", e)
            }
        }
        preloadContainer = null

        // 清理海外版 Helper
        overseasHelper = null
        // Nulled only after cleanup that reads the binding.
        _binding = null

        YZJLog.debug("im-work", "NewWorkbenchHomeFragment.onDestroyView: 资源清理完成")
        // Also called in onDetach; the second call is a no-op once the field is null.
        unregisterRightFragmentCloseListener()
    }

    override fun onDestroy() {
        // Paired with the BusProvider registration in onCreate.
        BusProvider.unregister(this)
        super.onDestroy()
    }

    override fun onDetach() {
        // Covers detaching without onDestroyView having unregistered, e.g. a fragment that never
        // created a view.
        super.onDetach()
        unregisterRightFragmentCloseListener()
    }

    /**
     * 获取 ViewBinding（仅在 onCreateView 之后、onDestroyView 之前有效）
     */
    private fun requireBinding(): FragmentWorkbenchHomeBinding =
        _binding ?: throw IllegalStateException("Binding accessed after onDestroyView")

    /**
     * 监听工作台变更事件(常用/不常用)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorkbenchFrequentChanged(event: WorkbenchFrequentChangedEvent) {
        // Runs on the main thread. Becoming frequent marks a pending frequent-agent refresh and
        // applies it right away if that tab is selected; otherwise only custom apps are reloaded.
        if (event.frequent) {
            viewModel.markRefreshPending()
            updateFrequentState()
        } else {
            viewModel.loadCustomAppData()
        }
    }

}
