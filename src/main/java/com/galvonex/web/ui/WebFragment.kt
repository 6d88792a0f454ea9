/*
 * Hosts a web page in a fragment: onCreateView builds a WebImpl that owns the web helper, title
 * bar, loading view and status-bar handling, and the fragment forwards lifecycle, back, permission
 * and activity-result callbacks to it. A fragment-scoped WebFragmentViewModel records web-init
 * timing taken from the serialized "WebParams" argument, and also the fold-screen side (left or
 * right). A MultiWindowViewModel shared through the activity drives the split, full-screen and
 * close actions. Home-tab instances resume or pause their page only while visible, and
 * onHiddenChanged keeps that flag current. EventBus registration runs from onCreateView to
 * onDestroyView and handles float-window finish and status-bar events.
 */
package com.galvonex.web.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.melvenix.android.ui.view.TitleBar
import com.melvenix.android.util.MultiWindowViewModelHelper
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.json.GsonUtils
import com.galvonex.newfloatapp.FloatAppType
import com.galvonex.newfloatapp.FloatWebActivityFinishEvent
import com.galvonex.newfloatapp.NewFloatAppItemBean
import com.galvonex.web.bridge.operation.ui.MtpStatusBarTransparentEvent
import com.galvonex.web.floatmedia.WebMediaFloatManager
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.manager.GlobalUIManager
import com.galvonex.web.manager.NfcListenSessionManager
import com.galvonex.web.module.MultiWindowViewModel
import com.galvonex.web.module.WebFragmentViewModel
import com.galvonex.web.sys.SysWebView
import com.galvonex.web.utils.WebUrlUtils
import com.galvonex.web.view.IMultiWindow
import com.galvonex.web.view.IWebControl
import com.galvonex.web.view.SampleWebView
import com.zalterix.sdk.audiorecord.YXTAudioRecordCallback
import com.zalterix.sdk.audiorecord.YXTAudioRecordWebUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class WebFragment : KDBaseFragment(), IWebViewContainer {
    /**
     * Created in onCreateView only when the activity is alive, and set to null in onDestroy. Every
     * use goes through a safe call, so calls made before creation or after destruction do nothing.
     */
    internal var webImpl: WebImpl? = null
    private var viewModel: WebFragmentViewModel? = null
    /**
     * onCreateView overwrites this from the "KEY_IS_PRELOAD" argument, which replaces any earlier
     * setPreload value. While it is true, onResume does not resume a home-tab page.
     */
    private var preload: Boolean = false
    private var multiWindowViewModel: MultiWindowViewModel? = null
    private var audioRecordUtil: YXTAudioRecordWebUtil? = null
    /**
     * Starts true and becomes !hidden in onHiddenChanged. Home-tab pause and resume, and NFC
     * gating, depend on it.
     */
    var visible: Boolean = true
        private set

    private fun observeTitleBarVisibility() {
        // Adds status-bar padding only on a fold phone, only for the right-hand fragment, and only
        // when the title bar is not shown. A null value counts as not shown, because the check is
        // != true.
        getWebHelper()?.titleBarHelper?.titleBarVisibleLiveData?.observe(viewLifecycleOwner) { isShowTitle ->
            val appId = webImpl?.appId
            val isHomeTabFragment = webImpl?.isHomeTab
            val isHideStatusBar = webImpl?.isStatusBarHidden
            WebLogHelper.logErrorWithSubTag(
                "WebFragment", appId,
                "observeTitleBarVisibility, isShowTitle: $isShowTitle" +
                        ", isHomeTabFragment: " + isHomeTabFragment +
                        ", isHideStatusBar: " + isHideStatusBar
            )
            val isRightFragment = viewModel?.displayMode == FoldJumpBean.FOLD_RIGHT
            if (isShowTitle != true && FoldUIConfigUtils.isFoldPhone(activity) && isRightFragment) {
                webImpl?.applyStatusBarPadding()
            }
        }
    }

    /**
     * Reads the web view's current URL, which stays null when the control or view is missing, and
     * lets WebUrlUtils.isMtpLoading decide. Any exception is logged and the method returns true,
     * so loading still shows on failure.
     */
    private fun shouldShowLoading(): Boolean {
        return try {
            val control = getWebControl()
            var url: String? = null
            val rawWebView = control?.webView
            if (control != null && rawWebView != null) {
                url = rawWebView.url
            }
            WebUrlUtils.isMtpLoading(url)
        } catch (t: Exception) {
            WebLogHelper.logErrorWithThrowable(
                "WebProgress", this.webImpl?.appId,
                "shouldShowLoading error: ${t.message}", t
            )
            true
        }
    }

    private fun initWebParams(savedInstanceState: Bundle?) {
        // Starts the view model's web-init timing at most once. It returns early when there is no
        // view model or init has already ended, so it must run after the view model is obtained.
        val vm = viewModel ?: return
        if (vm.isWebInitEnded()) return

        val args = arguments
        val params = args?.getSerializable("WebParams") as? WebParams

        // 重建时 ViewModel 尚未开始初始化，重新标记 Web 初始化起点。
        if (savedInstanceState != null && !vm.hasWebInitStarted() && params != null) {
            params.remintWebInitStart()
            args?.putSerializable("WebParams", params)
        }

        val webInitStartElapsedRealtime = params?.getWebInitStartElapsedRealtime() ?: -1L

        // A missing params object gives -1, so the branch falls to a plain beginWebInit(), and
        // only if init has not started yet. A positive start time also passes the sensors timer
        // key and the session id.
        if (webInitStartElapsedRealtime > 0L) {
            vm.beginWebInit(
                webInitStartElapsedRealtime,
                params?.getWebInitSensorsTimerKey(),
                params?.getWebSessionId()
            )
        } else if (!vm.hasWebInitStarted()) {
            vm.beginWebInit()
        }
    }

    private fun isNfcAllowed(): Boolean {
        // Non-home-tab fragments are always allowed. A home tab is allowed only while visible.
        // Example: a hidden home tab gives (true && false) || false = false.
        val isHome = webImpl?.isHomeTab ?: false
        return (isHome && visible) || !isHome
    }

    private fun startNfcListen() {
        if (isNfcAllowed()) {
            activity?.let { NfcListenSessionManager.pauseListening(it) }
        }
    }

    private fun stopNfcListen() {
        if (isNfcAllowed()) {
            activity?.let { NfcListenSessionManager.resumeListening(it) }
        }
    }

    fun setPreload(isPreLoad: Boolean) {
        preload = isPreLoad
    }

    fun showLoading() {
        val appId = webImpl?.appId
        val isOnHidden = this.isOnHidden
        WebLogHelper.logErrorWithSubTag(
            "WebProgress",
            appId,
            "webfragment, showLoading:$this, isOnHidden:$isOnHidden"
        )
        // The URL check runs before the hidden check, so a skipped loading view is logged even
        // when the fragment is visible.
        if (!this.shouldShowLoading()) {
            WebLogHelper.logErrorWithSubTag(
                "WebProgress",
                appId,
                "WebFragment.showLoading: mtpLoading=false, skip showing loading"
            )
            return
        }
        if (this.isOnHidden) {
            return
        }
        this.webImpl?.showLoading()
    }

    fun updateTitleBar(value: Boolean, titleToShow: String?) {
        webImpl?.webHelper?.onVisibilityChanged(value, titleToShow)
    }

    fun setupYxtAudioRecord() {
        // Needs a non-empty app id. The app id is then matched as a substring of the stored
        // preference string, and an absent preference counts as empty, which never matches a
        // non-empty id.
        if (TextUtils.isEmpty(webImpl?.appId)) {
            return
        }
        val useYxtAudioAppIds = UserPrefs.getUseYxtAudioRecordPlugin() ?: ""
        if (useYxtAudioAppIds.contains(webImpl?.appId ?: "")) {
            WebLogHelper.logErrorWithSubTag(
                "yxtAudioRecordWebUtil.userYXTAudio",
                webImpl?.appId,
                ""
            )
            // The util is created once and reused on later calls. It is bound only when the
            // current web view is a SysWebView.
            if (audioRecordUtil == null) {
                audioRecordUtil = YXTAudioRecordWebUtil()
            }
            val webView = getWebView()?.webControl?.webView
            val sysWebView =
                if (webView is SysWebView) webView else null
            sysWebView?.also {
                WebLogHelper.logErrorWithSubTag(
                    "yxtAudioRecordWebUtil.registerWithWebView",
                    webImpl?.appId,
                    ""
                )
                audioRecordUtil?.bindWebView(
                    requireActivity(),
                    getWebView()?.webControl?.webView as SysWebView
                )
                // 回调无需处理
                audioRecordUtil?.setCallback(object : YXTAudioRecordCallback {
                    override fun onRequestPermission() {

                    }

                    override fun onPermissionResult() {

                    }

                })
            }
        }
    }

    /**
     * The title bar is looked up on WebImpl's helper first and then on the web helper's. If
     * neither has one, a new, unattached TitleBar is built, so the result is never null.
     * requireContext throws if the fragment is detached.
     */
    fun getTitleBar(): TitleBar {
        webImpl?.titleBarHelper?.titleBar?.also {
            return it
        }
        webImpl?.webHelper?.titleBarHelper?.titleBar?.also {
            return it
        }
        return TitleBar(requireContext())
    }

    override fun getWebVideoViewParent(): ViewGroup? {
        return webImpl?.webContainer
    }

    fun dismissLoading() {
        WebLogHelper.logErrorWithSubTag("WebProgress", webImpl?.appId, "webfragment, disMissLoading:$this")
        this.webImpl?.dismissLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.webImpl?.webHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        return this.webImpl?.onBackPressed() ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        WebMediaFloatManager.onHostConfigurationChanged()
        // On fold phones a configuration change posts true to loadingState.
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            viewModel?.loadingState?.postValue(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the activity is missing or finishing, only the layout is inflated. No WebImpl, view
        // model or EventBus registration is set up, so later lifecycle calls do nothing through
        // the null webImpl.
        if (activity != null && !requireActivity().isFinishing) {
            webImpl = WebImpl(requireActivity()).apply {
                webFragment = this@WebFragment
            }

            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                R.layout.act_web_fragment,
                container,
                false
            )
            val viewRoot = binding.root as ViewGroup
            webImpl?.setWebRootView(viewRoot)

            // 共享viewModel(多窗口)
            multiWindowViewModel = MultiWindowViewModelHelper.getViewModel(requireActivity())
            webImpl!!.setMultiWindow(object : IMultiWindow {
                override fun showWindow() {
                    multiWindowViewModel?.clickSplitScreen2(requireActivity())
                }

                override fun hideWindow() {
                    multiWindowViewModel?.clickFullScreen2(requireActivity())
                }

                // Removes the right-hand fragment from the fold home activity and reopens this
                // page in WebSplitActivity with the same arguments. Nothing happens when that
                // activity is not available.
                override fun closeWindow() {
                    val selfAct = FoldHomeMainActivity.getSelfAct()
                    if(selfAct != null){
                        (selfAct as FoldHomeMainActivity).removeRightFragment()
                        multiWindowViewModel?.clickSplitIntentScreen2(
                            selfAct,
                            WebSplitActivity::class.java,
                            arguments
                        )
                    }
                }

            })

            webImpl?.onSaveInstanceState(savedInstanceState)

            super.onCreate(savedInstanceState)
            // The provider is scoped to this fragment, so the init-timing state in the view model
            // survives configuration changes.
            viewModel = ViewModelProvider(this).get(WebFragmentViewModel::class.java)

            //需要确保维持的初始化状态一致
            initWebParams(savedInstanceState)
            viewModel?.apply {
                webImpl!!.bindViewModel(viewLifecycleOwner, this)
            }

            webImpl?.initParams(arguments)
            webImpl?.onInit(savedInstanceState)

            // 折叠屏相关 - 绑定viewModel
            if (activity is BaseFoldActivity) {
                viewModel?.displayMode = (
                    if ((activity as BaseFoldActivity).isLeftFragment(this)) {
                        FoldJumpBean.FOLD_LEFT
                    } else {
                        FoldJumpBean.FOLD_RIGHT
                    }
                )
            }
            WebLogHelper.logErrorWithSubTag(
                "im-web", viewModel?.appId4,
                "openPageModel: ${viewModel?.displayMode}"
            )

            // Each non-empty status text is set as the title on the WebParams object read from the
            // arguments.
            viewModel?.statusText?.observe(viewLifecycleOwner) { data ->//同步title
                if (!TextUtils.isEmpty(data) && arguments != null) {
                    val params = arguments?.get("WebParams")
                    (params as? WebParams)?.title = data
                }
            }

            // Paired with the unregister call in onDestroyView.
            EventBus.getDefault().register(this)

            observeTitleBarVisibility()

            preload = arguments?.getBoolean("KEY_IS_PRELOAD") ?: false

            return viewRoot
        }
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.act_web_fragment,
            container,
            false
        )
        return binding.root
    }

    /**
     * releaseWebResources runs before webImpl.onDestroy and before webImpl is cleared, because it
     * reaches the helper through webImpl. Subclasses can add cleanup there.
     */
    override fun onDestroy() {
        NfcListenSessionManager.releaseListening(this.activity)
        GlobalUIManager.getInstance().closeCachedUI("save_multi_view")
        releaseWebResources()
        this.webImpl?.onDestroy()
        this.webImpl = null
        this.audioRecordUtil?.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // For OtherFoldActivity this sets adjustResize again with the keyboard hidden, undoing the
        // adjustPan set in onResume.
        if (activity is OtherFoldActivity) {
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }

        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onFloatWebActivityFinishEvent(event: FloatWebActivityFinishEvent?) {
        // A null event or a missing webImpl is ignored. Only a matching float id finishes the host
        // activity, with no transition animation.
        if (this.webImpl == null || event == null) {
            return
        }
        if (event.eventFloatId == this.webImpl?.floatId) {
            requireActivity().finish()
            requireActivity().overridePendingTransition(0, 0)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        val appId = webImpl?.appId ?: ""
        WebLogHelper.logErrorWithSubTag(
            "WebFragment-Lifecycle",
            appId,
            "onHiddenChanged: " +
                    "appId=$appId, tag=${this.tag ?: ""}, " +
                    "isHomeTab=${webImpl?.isHomeTab ?: false}, " +
                    "hidden=$hidden, isAdded=${isAdded}, isResumed=${isResumed}, " +
                    "activityResumed=${activity?.let { !it.isFinishing && !it.isDestroyed }}"
        )
        // Updates the status bar and the visible flag first. The page and NFC listening are
        // resumed or paused only while the fragment is resumed; otherwise only the flag changes,
        // and onResume or onPause uses it later.
        this.webImpl?.applyStatusBarOnFocus(hidden)
        visible = !hidden
        if (visible && isResumed) {
            webImpl?.onResume()
            activity?.let { NfcListenSessionManager.resumeListening(it) }
        } else if (!visible && isResumed) {
            webImpl?.onPause()
            activity?.let { NfcListenSessionManager.pauseListening(it) }
        }
        super.onHiddenChanged(hidden)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMtpGetSafeDistanceEvent(event: MtpStatusBarTransparentEvent?) {
        // Applies only to events whose app id equals this page's. isShow true restores the status
        // bar, and false hides it. A null event matches only when the app id is also null, and
        // then hides the status bar.
        if (event?.appId == webImpl?.appId) {
            if (event != null && event.isShow) {

                webImpl?.restoreStatusBar()
            } else {
                webImpl?.hideStatusBar()
            }
        }
    }

    override fun onPause() {
        val appId = webImpl?.appId ?: ""
        val isHomeTab = webImpl?.isHomeTab ?: false
        WebLogHelper.logErrorWithSubTag(
            "WebFragment-Lifecycle",
            appId,
            "onPause: " +
                    "appId=$appId, tag=${this.tag ?: ""}, " +
                    "isHomeTab=$isHomeTab, isAdded=${isAdded}, isHidden=${isHidden}, " +
                    "isResumed=${isResumed}, " +
                    "activityResumed=${activity?.let { !it.isFinishing && !it.isDestroyed }}"
        )
        // A hidden home tab is not paused here. onHiddenChanged already paused it if it was hidden
        // while resumed.
        if (isHomeTab && visible) {
            webImpl?.onPause()
        } else if (!isHomeTab) {
            webImpl?.onPause()
        }
        startNfcListen()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are first tracked for analytics under this fragment's qualified name,
        // then forwarded to the web helper and to the audio util if one exists.
        SensorsManager.Permission.trackPermissionResults(
            permissions,
            grantResults,
            PermissionUtil.getQualifiedName(this)
        )
        webImpl?.webHelper?.onPermissionsResult(requestCode, permissions, grantResults)
        audioRecordUtil?.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onResume() {
        val appId = webImpl?.appId ?: ""
        val isHomeTab = webImpl?.isHomeTab ?: false
        WebLogHelper.logErrorWithSubTag(
            "WebFragment-Lifecycle",
            appId,
            "onResume: " +
                    "appId=$appId, tag=${this.tag ?: ""}, " +
                    "isHomeTab=$isHomeTab, isAdded=${isAdded}, isHidden=${isHidden}, " +
                    "isResumed=${isResumed}, " +
                    "activityResumed=${activity?.let { !it.isFinishing && !it.isDestroyed }}"
        )
        if (activity is OtherFoldActivity) {
            // Sets adjustPan while this fold activity is in front; onDestroyView switches it back.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            WebLogHelper.logErrorWithSubTag(
                "WebFragment-Lifecycle",
                appId,
                "设置 adjustPan for OtherFoldActivity"
            )
        }

        // A home tab resumes its page only when it is visible and not preloaded. Other pages
        // always resume.
        if (isHomeTab && visible && !preload) {
            webImpl?.onResume()
        } else if (!isHomeTab) {
            webImpl?.onResume()
        }
        stopNfcListen()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so the observer is active only while
        // the fragment is started.
        multiWindowViewModel?.registerObserver(requireActivity())
    }

    override fun onStop() {
        super.onStop()
        this.webImpl?.onNewIntent()
        multiWindowViewModel?.unregisterObserver(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            if (!isAdded || !isResumed) return@setOnApplyWindowInsetsListener insets
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottom
            )
            insets
        }
    }

    open fun releaseWebResources() {
        webImpl?.webHelper?.release()
    }

    /**
     * The default disallows split screen; subclasses can override it.
     */
    open fun isSplitScreenAllowed(): Boolean {
        return false
    }

    fun getMultiWindowViewModel(): MultiWindowViewModel? {
        return multiWindowViewModel
    }

    companion object {

        @JvmStatic
        fun createHomeTabFragment(item: TabMenuItem): WebFragment {
            val fragment = WebFragment()
            val params = WebParams.Builder()
                .setAppId(item.appId)
                .setTitle(item.getI18nName())
                .setHomeTab(true)
                .build().apply {
                    markWebInitStart()
                }
            fragment.arguments = Bundle().apply {
                putSerializable("WebParams", params)
                putBoolean("isHomeTab", true)
            }
            return fragment
        }

        /**
         * Does nothing when the bundle holds no WebParams. Otherwise it marks the start time and
         * stores the params back under the same key.
         */
        private fun markInitStart(arguments: Bundle) {
            val params = arguments.getSerializable("WebParams") as? WebParams ?: return
            params.markWebInitStart()
            arguments.putSerializable("WebParams", params)
        }

        /**
         * A null argument becomes an empty bundle. A bundle that is passed in is changed in place
         * and becomes the fragment's arguments.
         */
        fun createFromArguments(arguments: Bundle?): WebFragment {
            val args = arguments ?: Bundle()
            markInitStart(args)
            val fragment = WebFragment()
            fragment.arguments = args
            return fragment
        }
    }

    open fun buildFloatAppItem(type: FloatAppType?): NewFloatAppItemBean? {
        // Returns null when the web view has no URL. Otherwise it copies the title, URL, float id
        // and status-bar state into webParams, and embeds those params as JSON in the item.
        val url = getWebControl()?.webView?.url
        if (!TextUtils.isEmpty(url)) {
            val icon = getWebHelper()?.titleBarHelper?.moreBtnHelper?.bottomModel?.imageUrl
            val title = getWebHelper()?.titleBarHelper?.titleBar?.topTitle
            val urlParam = getWebControl()?.webView?.url ?: ""
            // The title prefers the title bar's title and falls back to the helper's top title.
            // The item repeats this choice and uses "" if both are null. The type defaults to
            // APPLY.
            webImpl?.webParams?.title = this.getTitleBar().title ?: title
            webImpl?.webParams?.urlParams = urlParam
            webImpl?.webParams?.floatId = webImpl?.floatId
            webImpl?.webParams?.isHideStatusBar = webImpl?.isStatusBarHidden == true
            return NewFloatAppItemBean(
                type ?: FloatAppType.APPLY,
                webImpl?.floatId ?: "",
                this.getTitleBar().title ?: title ?: "",
                icon ?: "",
                GsonUtils.toJson(webImpl?.webParams),
                false, "", 0L,
                "应用",
                webImpl?.webParams?.appId ?: "",
                0, 0
            )
        }

        return null
    }

    fun getWebControl(): IWebControl<*>? {
        return webImpl?.webHelper?.webControl
    }

    fun getWebHelper(): WebHelper? {
        return webImpl?.webHelper
    }

    fun getWebImpl(): WebImpl? {
        return webImpl
    }

    override fun getWebView(): SampleWebView? {
        // Returns the helper's webView2, or null when webImpl or the helper is gone.
        return webImpl?.webHelper?.webView2
    }
}
