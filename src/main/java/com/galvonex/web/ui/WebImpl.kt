package com.galvonex.web.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.ActWebLayoutBinding
import com.ocrm.im.R
import com.galvonex.newfloatapp.FloatAppType
import com.galvonex.newfloatapp.NewFloatAppItemBean
import com.galvonex.newfloatapp.NewFloatAppManager
import com.galvonex.web.client.IHybridWebViewClientAdapter
import com.galvonex.web.client.LightAppWebViewClientAdapter
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.module.WebFragmentViewModel
import com.galvonex.web.view.IMultiWindow
import com.galvonex.web.view.IWebControl
import com.galvonex.web.widget.BottomDialog
import kotlin.jvm.internal.Ref

/**
 * The web page behind WebFragment (and so WebActivity and its subclasses): it inflates the page
 * layout into the fragment root, drives a WebHelper over the page's WebView with the WebParams from
 * the arguments, and answers back, lifecycle, status-bar, loading and float requests of its hosts.
 * It is also the IWebContext that the WebHelper and the JS bridge see.
 */
class WebImpl(val activity: FragmentActivity) {
    var webFragment: WebFragment? = null
    var webParams: WebParams = WebParams()
        private set
    var viewModel: WebFragmentViewModel? = null
        private set
    var webHelper: WebHelper? = null
        private set
    var bottomSheetControl: BottomSheetControl? = null
        private set
    var fileInfo: KdFileInfo? = null
        private set

    /** Set by the page (mtp audio float): a push that leaves this page keeps it in the float. */
    @get:JvmName("isAudioFloatEnabled")
    var audioFloatEnabled: Boolean = false
    var isStatusBarHidden: Boolean = false
        private set
    var isHomeTab: Boolean = false
        private set

    val floatAppHelper = FloatAppHelper()

    private var binding: ActWebLayoutBinding? = null
    private var multiWindow: IMultiWindow? = null
    private var savedState: Bundle? = null

    private val webContext: IWebContext = object : IWebContext {
        override fun getActivity(): Activity = this@WebImpl.activity

        override fun getContext(): Context = this@WebImpl.activity

        override fun getViewModel(): WebFragmentViewModel? = this@WebImpl.viewModel

        override fun getWebFragment(): WebFragment? = this@WebImpl.webFragment

        override fun getContentView(): View? = binding?.root

        override fun getWebView(): View? = binding?.webView

        override fun getWebVideoViewParent(): ViewGroup? = webContainer
    }

    val appId: String?
        get() = webParams.appId

    val titleBarHelper: WebTitleBarHelper?
        get() = webHelper?.titleBarHelper

    /** The frame that holds the WebView; full-screen videos are added to it. */
    val webContainer: ViewGroup?
        get() = binding?.webFrame

    val webControl: IWebControl<*>?
        get() = webHelper?.webControl

    /** The page was opened from the float list (its params carry the float item's id). */
    val isFloatMode: Boolean
        get() = !TextUtils.isEmpty(webParams.floatId)

    /** The id of this page's float item: the stored float id, else the file id, else the app id. */
    val floatId: String
        get() = webParams.floatId?.takeIf { it.isNotEmpty() }
            ?: fileInfo?.fileId?.takeIf { it.isNotEmpty() }
            ?: appId?.takeIf { it.isNotEmpty() }
            ?: fallbackFloatId

    /** Id for a page that has no app or file id: its URL. */
    val fallbackFloatId: String
        get() = webParams.urlParams ?: ""

    val isFloatWebViewAlive: Boolean
        get() = !activity.isFinishing && !activity.isDestroyed && webControl?.webView != null

    fun setWebRootView(viewRoot: ViewGroup) {
        val pageBinding = DataBindingUtil.inflate<ActWebLayoutBinding>(
            LayoutInflater.from(activity), R.layout.act_web_layout, viewRoot, true
        )
        binding = pageBinding
        // The root takes the status-bar height as top padding unless the page draws under it.
        ViewCompat.setOnApplyWindowInsetsListener(pageBinding.systemStatusLayout) { v, insets ->
            val top = if (isStatusBarHidden) 0 else insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    fun setMultiWindow(multiWindow: IMultiWindow) {
        this.multiWindow = multiWindow
        webHelper?.setMultiWindow(multiWindow)
    }

    /** Keeps the restored state; initParams prefers the WebParams saved in it. */
    fun onSaveInstanceState(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
    }

    fun bindViewModel(owner: LifecycleOwner, viewModel: WebFragmentViewModel) {
        this.viewModel = viewModel
        viewModel.toolbarVisible.observe(owner, WebImplObserver { visible ->
            (visible as? Boolean)?.let { show ->
                webHelper?.updateTitleBarState(show)
                titleBarHelper?.titleBar?.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
        viewModel.progressVisible.observe(owner, WebImplObserver { visible ->
            binding?.progressBar?.visibility = if (visible == true) View.VISIBLE else View.GONE
        })
        viewModel.loadingState.observe(owner, WebImplObserver { loading ->
            if (loading == true) webFragment?.showLoading() else dismissLoading()
        })
        viewModel.closeEvent.observe(owner, WebImplObserver { close ->
            if (close == true && !activity.isFinishing) activity.finish()
        })
        viewModel.floatAppTypeEvent.observe(owner, WebImplObserver { type ->
            (type as? FloatAppType)?.let { floatAppHelper.addFloatApp(it) }
        })
        viewModel.dialogEvent.observe(owner, WebImplObserver { model ->
            (model as? BottomDialog.Model)?.let { showBottomSheet(it) }
        })
    }

    fun initParams(arguments: Bundle?) {
        val intent = Intent()
        arguments?.let { intent.putExtras(it) }
        (savedState?.getSerializable("WebParams") as? WebParams)?.let { intent.putExtra("WebParams", it) }
        webParams = WebParams.Builder(intent).build()
        isHomeTab = webParams.isHomeTab || arguments?.getBoolean("isHomeTab", false) == true
        isStatusBarHidden = webParams.isHideStatusBar
        fileInfo = (arguments?.getSerializable("INTENT_FILE_INFO")
            ?: activity.intent?.getSerializableExtra("INTENT_FILE_INFO")) as? KdFileInfo
        viewModel?.setInitAppId(webParams.appId)
        viewModel?.setWebParams(webParams)
    }

    /** Builds the WebHelper over the page's views and loads the page of webParams. */
    fun onInit(savedInstanceState: Bundle?) {
        val pageBinding = binding ?: return
        val helper = WebHelper(webContext, pageBinding.webView, true, webParams.forceX5, webParams.appId)
        webHelper = helper
        multiWindow?.let { helper.setMultiWindow(it) }
        helper.initWithFragment(null, webFragment)
        helper.bindTitleBar(pageBinding.systemStatusLayout, pageBinding.webFrame, pageBinding.toolbar.root, false)
        helper.bindProgressBar(pageBinding.progressBar, false)
        helper.bindErrorView(pageBinding.webviewRefresh.root, "WebImpl", webParams.jumpSource)
        helper.attachFailView(pageBinding.webviewSslError.root)
        helper.initWithParams(webParams)
        if (isStatusBarHidden) {
            hideStatusBar()
        }
        WebLogHelper.logInfoWithSubTag("WebImpl", appId, "onInit: restored=${savedInstanceState != null}, load")
        helper.load()
    }

    fun onResume() {
        // Bridge operations that act on "the current page" (float, audio float) find it here.
        NewFloatAppManager.setWebImpl(this)
        viewModel?.endPause()
        webHelper?.resume()
    }

    fun onPause() {
        viewModel?.beginPause()
        webHelper?.pause()
    }

    /** Adopts WebParams that a new intent of the web host carries for another page, and loads them. */
    fun onNewIntent() {
        if (activity !is WebActivity) return
        val intent = activity.intent ?: return
        if (!intent.hasExtra("WebParams")) return
        val params = WebParams.Builder(intent).build()
        if (params === webParams || (TextUtils.equals(params.appId, webParams.appId)
                    && TextUtils.equals(params.urlParams, webParams.urlParams))) {
            return
        }
        webParams = params
        viewModel?.setWebParams(params)
        webHelper?.initWithParams(params)
        webHelper?.load()
    }

    fun onDestroy() {
        if (NewFloatAppManager.webImpl === this) {
            NewFloatAppManager.setWebImpl(null)
        }
        binding?.loadingLottie?.cancelAnimation()
        webHelper?.let {
            val control = it.webControl
            it.destroy()
            control?.onDestroy()
        }
        webHelper = null
        webFragment = null
    }

    fun onBackPressed(): Boolean {
        bottomSheetControl?.takeIf { it.isExpanded() }?.let {
            it.hideBottomSheet()
            return true
        }
        return webHelper?.handleBackPressed() ?: false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webHelper?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        webHelper?.onPermissionsResult(requestCode, permissions, grantResults)
    }

    /** Reloads the page from its params; the load restarts the init timing. */
    fun reload() {
        val helper = webHelper ?: return
        webParams.setIsReload(true)
        helper.recreateIfKilled()
        webFragment?.showLoading()
        helper.load()
    }

    /** Called while the host finishes: hands the page result to the host, unless the page only moves to another window. */
    fun closeAnimated() {
        dismissLoading()
        if (floatAppHelper.switchingWindow) {
            floatAppHelper.switchingWindow = false
            return
        }
        webHelper?.finishTitleBar()
    }

    /** Clears (or sets) the client adapter's pending reload after a killed render process. */
    fun setReloadPending(pending: Boolean) {
        val client = webControl?.webViewClient
        if (client is IHybridWebViewClientAdapter.Get) {
            (client.adapter as? LightAppWebViewClientAdapter<*>)?.setReloadPending(pending)
        }
    }

    fun showLoading() {
        val pageBinding = binding ?: return
        pageBinding.loadingLayout.visibility = View.VISIBLE
        // Restarts the animation from progress 0 each time it is shown.
        pageBinding.loadingLottie.setAnimation("mid_data.json")
        pageBinding.loadingLottie.loop(true)
        pageBinding.loadingLottie.progress = 0f
        pageBinding.loadingLottie.playAnimation()
    }

    fun dismissLoading() {
        val pageBinding = binding ?: return
        pageBinding.loadingLayout.visibility = View.GONE
        pageBinding.loadingLottie.cancelAnimation()
    }

    /** The page draws under the status bar (it asked for the safe distance). */
    fun hideStatusBar() {
        isStatusBarHidden = true
        activity.window.statusBarColor = Color.TRANSPARENT
        binding?.systemStatusLayout?.let {
            it.setPadding(it.paddingLeft, 0, it.paddingRight, it.paddingBottom)
        }
    }

    fun restoreStatusBar() {
        isStatusBarHidden = false
        UIutils.applyStatusBarStyle(activity)
        binding?.systemStatusLayout?.let { ViewCompat.requestApplyInsets(it) }
    }

    /** Pads the page root by the status bar, for a right pane whose title bar is hidden. */
    fun applyStatusBarPadding() {
        if (isStatusBarHidden) return
        binding?.systemStatusLayout?.let { UIutils.applyStatusBarPadding(activity, it) }
    }

    /** A home tab shown again re-applies its own status-bar state over the one of the tab before. */
    fun applyStatusBarOnFocus(hidden: Boolean) {
        if (hidden) return
        if (isStatusBarHidden) {
            hideStatusBar()
        } else {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .show(WindowInsetsCompat.Type.statusBars())
            restoreStatusBar()
        }
    }

    private fun showBottomSheet(model: BottomDialog.Model) {
        val root = binding?.root ?: return
        val control = bottomSheetControl ?: BottomSheetControl(activity, root).also {
            it.initBottomSheetView()
            bottomSheetControl = it
        }
        control.addLeftBottomSheetView(model, WebImplDialogInterface(this))
        control.showBottomSheet()
    }

    /** False once this page's item is in the float list. */
    fun canAddFloat(): Boolean {
        return NewFloatAppManager.isAppAdded(floatId)
    }

    fun removeFloatApp() {
        NewFloatAppManager.removeItemById(FloatAppType.APPLY, floatId)
    }

    /**
     * Adds this page to the float list, or removes it when it is there. finishAfterAdd closes the
     * page once added. onComplete gets the result and the action ("add", "delete" or "").
     */
    fun toggleAppFloat(
        floatingTitle: String?,
        finishAfterAdd: Boolean,
        playAddAnimation: Boolean,
        onComplete: (Boolean, String?) -> Unit
    ) {
        if (canAddFloat()) {
            addAppFloat(FloatAppType.APPLY, floatingTitle, finishAfterAdd, playAddAnimation,
                ToggleAppFloatResultCallback(onComplete))
        } else {
            removeFloatApp()
            onComplete(true, "delete")
        }
    }

    /** A push leaves a file page: the file goes to the temporary float, then callBack runs. */
    fun handleFileFloatPush(callBack: (() -> Unit)?) {
        val item = webFragment?.buildFloatAppItem(FloatAppType.BE_BROWSING)
        if (item == null) {
            callBack?.invoke()
            return
        }
        NewFloatAppManager.addItem(item, true).hideWithAnimation(activity, FloatPushClickCallback(callBack))
    }

    /** A push leaves a page whose audio goes on: the page goes to the float, then callBack runs. */
    fun handleAudioFloatPush(callBack: (() -> Unit)?) {
        addAppFloat(FloatAppType.APPLY, null, false, false, AudioFloatPushClickCallback(callBack))
    }

    private fun addAppFloat(
        type: FloatAppType,
        floatingTitle: String?,
        finishAfterAdd: Boolean,
        playAddAnimation: Boolean,
        onComplete: ((Boolean) -> Unit)?
    ) {
        val built = webFragment?.buildFloatAppItem(type)
        if (built == null) {
            AddAppFloatFailure4(onComplete).invoke()
            return
        }
        val item = Ref.ObjectRef<NewFloatAppItemBean>()
        item.element = if (floatingTitle.isNullOrEmpty()) built else built.copy(title = floatingTitle)
        NewFloatAppManager.checkPermission(
            activity,
            ShowFloatResultCallback(
                item, playAddAnimation, this,
                AddAppFloatSuccess(finishAfterAdd, this, onComplete),
                AddAppFloatFailure2(onComplete)
            )
        )
    }

    /** The float and window actions of the page's menus. */
    inner class FloatAppHelper {
        /** Set before the page moves to a full or split window: its close is no leave then. */
        var switchingWindow: Boolean = false

        fun addFloatApp(type: FloatAppType) {
            addAppFloat(type, null, false, true, null)
        }
    }
}
