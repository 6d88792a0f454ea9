/*
 * Keeps one app-wide floating overlay icon and the pages parked in it, as a process-wide
 * singleton. Items are grouped by FloatAppType inside floatData, which is loaded lazily as Gson
 * JSON through MMkvUtil and written back after nearly every change; browsingItem mirrors the
 * single temporary BE_BROWSING entry. showFloat builds the EasyFloat window tagged "float_tag"
 * once overlay permission is granted. updateFloatViewState then redraws it as a file icon or a
 * count badge after each add or remove. Flutter adds and removes app items through flutterCall and
 * hears about removals through notifyFlutter, and dropping an item also closes its cached web UI
 * through GlobalUIManager.
 */
package com.galvonex.newfloatapp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.easyfloat.EasyFloat
import com.easyfloat.enums.ShowPattern
import com.easyfloat.enums.SidePattern
import com.easyfloat.interfaces.OnFloatCallbacks
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.activity.StartActivity
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FloatWindowViewBinding
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.device.PadAndFoldUtils
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.callback.SystemAlertCallback
import com.galvonex.common.helper.window.SystemAlertHelper
import com.galvonex.common.util.ScreenUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.manager.FloatCachedWebViewHost
import com.galvonex.web.manager.GlobalUIManager
import com.galvonex.web.ui.WebImpl
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object NewFloatAppManager {
    /**
     * In-memory copy of the stored float items; null means not loaded yet or cleared, and most
     * readers call loadFloatData first or treat null as empty.
     */
    private var floatData: NewFloatAppBean? = null
    /**
     * Held weakly so this singleton does not keep the web page reachable after it is gone; read
     * through the webImpl property.
     */
    private var webRef: WeakReference<WebImpl>? = null
    private var alertHelper: SystemAlertHelper? = null
    /**
     * Set on each float click from the activity that was in front at that moment, and read back
     * through isFromFilePreview.
     */
    private var fromFilePreview: Boolean = false

    /**
     * The current BE_BROWSING item, or null; while set, the float shows a file-type icon instead
     * of the count badge.
     */
    private var browsingItem: NewFloatAppItemBean? = null

    val webImpl: WebImpl?
        get() {
            return webRef?.get()
        }

    fun isFromFilePreview(): Boolean {
        return fromFilePreview
    }

    fun getFloatData(): NewFloatAppBean? {
        return floatData
    }

    fun getBrowsingItem(): NewFloatAppItemBean? {
        return browsingItem
    }

    private fun resetFloatActivity() {
        // Sets a static flag on NewFloatBusinessActivity and also posts FloatActivityFinishEvent
        // on the default EventBus; called whenever the last item is gone.
        NewFloatBusinessActivity.isNeedFinish = true
        EventBus.getDefault().post(FloatActivityFinishEvent())
        YZJLog.debug("float_tag", "resetFloatActivity")
    }

    private fun refreshFloatView() {
        // Only redraws when EasyFloat already has a view for the tag, so this is a no-op before
        // showFloat has built the window.
        EasyFloat.getFloatView("float_tag")?.let {
            updateFloatViewState(it)
        }
    }

    private fun bindFloatView(view: View) {
        updateFloatViewState(view)
        view.setOnClickListener {
            onFloatClick(it)
        }
    }

    private fun onFloatClick(view: View) {
        // The current activity is read before the new activity starts, so a click on a file
        // preview page is recorded as such.
        val activity = YzjFoundationEnv.getCurrentActivity()
        activity?.let {
            fromFilePreview = activity is WebFilePreviewActivity
        }//标记点击浮窗时是否在文件预览页

        val intent = Intent(
            YzjFoundationEnv.getApplication(),
            NewFloatBusinessActivity::class.java
        )
        // NEW_TASK is needed because the start goes through the Application context rather than an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        YzjFoundationEnv.getApplication().startActivity(intent)

        // 神策埋点，点击浮窗
        SensorsManager.FloatingNew.trackFloating("点击浮窗icon", "", "", "", "")
    }

    private fun updateFloatViewState(view: View) {
        // The float root is expected to be a ViewGroup whose first child carries the data-binding
        // layout; if no binding can be obtained the state is left unchanged.
        val bind = DataBindingUtil.bind<FloatWindowViewBinding>((view as ViewGroup).getChildAt(0)) ?: return
        if (browsingItem != null) {
            bind.tvFloatNum.visibility = View.GONE
            bind.floatImg.visibility = View.GONE
            bind.floatFileImg.visibility = View.VISIBLE
            // A null fileExt leaves whatever icon floatFileImg already showed.
            browsingItem?.fileExt?.let {
                val fileIconRes = NewFloatImageUtils.getFileIconRes(it)
                bind.floatFileImg.setImageResource(fileIconRes)
            }
        } else {
            bind.tvFloatNum.visibility = View.VISIBLE
            bind.floatImg.visibility = View.VISIBLE
            bind.floatFileImg.visibility = View.GONE
            // The count arrives as text; for example with 2 APPLY items and 1 CHAT_FILE item the
            // badge shows "3", while "0" dismisses the whole float instead of showing an empty
            // badge.
            getFloatCount().let {
                if ("0".equals(it))
                    hideFloat()
                else
                    bind.tvFloatNum.text = it
            }
        }
    }

    private fun onCancelClick(view: View) {
        YZJLog.debugDefault("float_app#onCancel:")
    }

    private fun onPermissionConfirm(activity: Activity?, function: ((Boolean) -> Unit)?, view: View) {
        // Called from the confirm button of the dialog built in checkPermission; alertHelper was
        // created there before the dialog opened.
        alertHelper?.requestOverlayPermission(activity, object : SystemAlertCallback.DefaultAlertPermissionCallback() {
            override fun onPermissionDenied() {
                super.onPermissionDenied()
                YZJLog.debugDefault("float_app#onFail:")
                ToastUtils.showShortToastText(activity, activity?.getString(R.string.js_bridge_bluetooth_le_no_permission))
                function?.invoke(false)
            }

            // Any returned permission result invokes the callback with true, and hasPermission is
            // only written to the log.
            override fun onPermissionResult(isFromSetting: Boolean, hasPermission: Boolean) {
                super.onPermissionResult(isFromSetting, hasPermission)
                YZJLog.debugDefault("float_app#onSuccess:" + hasPermission + "，isFromSetting：" + isFromSetting)
                function?.invoke(true)
            }
        })
    }


    private fun addFloatingIdle(arguments: Any, result: MethodChannel.Result): Boolean {
        // Runs inside a main-looper idle handler queued by flutterCall, so the permission dialog
        // and the add happen on the main thread once it is idle.
        checkPermission(YzjFoundationEnv.getCurrentActivity()) { hasPermission ->
            if (hasPermission) {
                // The webParams entry is turned back into JSON text so appId can be read from it
                // and the same text can be stored as detailParams.
                val mapArguments = arguments as Map<*, *>
                val detailParams = GsonUtils.toJson(mapArguments["webParams"])
                val appid = try {
                    val webParams = JSONObject(detailParams)
                    webParams.getString("appId")
                } catch (e: Exception) {
                    YZJLog.errorDefault("flutterCall：获取appId异常")
                    ""
                }
                // Any missing map entry becomes the text "null" through toString. An empty appId
                // labels the item as a plain web page instead of using the app id.
                addItem(
                    NewFloatAppItemBean(
                        FloatAppType.APPLY, mapArguments["floatingId"].toString(),
                        mapArguments["title"].toString(), mapArguments["applogo"].toString(),
                        detailParams, floatingObject = "应用",
                        floatingObjectId = if(TextUtils.isEmpty(appid)) "普通网页" else appid
                    ), false
                ).showFloat()
                // Flutter's result is answered only after the permission outcome is known, with
                // success true or false.
                result.success(
                    mapOf("success" to true)
                )
            } else {
                result.success(
                    mapOf("success" to false)
                )
            }
        }
        // Returning false removes this idle handler after its first run, so one Flutter call adds
        // at most one item.
        return false
    }

    /**
     * Only APPLY, CHAT_FILE and STONE_DOCUMENT lists are counted, so the temporary BE_BROWSING
     * entry never adds to the badge or to the limit in addItem.
     */
    private fun getFloatCount(): String {
        val floatData = this.floatData ?: return "0"
        val applyCount = floatData.dataMap?.get(FloatAppType.APPLY)?.size ?: 0
        val chatFileCount = floatData.dataMap?.get(FloatAppType.CHAT_FILE)?.size ?: 0
        val beBrowsingCount = floatData.dataMap?.get(FloatAppType.STONE_DOCUMENT)?.size ?: 0
        return "${applyCount + chatFileCount + beBrowsingCount}"
    }

    private fun loadFloatData() {
        try {
            val floatStr = MMkvUtil.getNewFloatAppBean(YzjFoundationEnv.getApplication())
            // An empty string or the literal text null, which Gson writes for a null object, both
            // start a fresh empty bean.
            floatData = if (!TextUtils.isEmpty(floatStr) && "null" != floatStr) GsonUtils.fromJson(floatStr, NewFloatAppBean::class.java)
            else NewFloatAppBean()
        } catch (e: Exception) {
            // A parse failure overwrites the stored JSON with "{}", so the damaged data is not
            // read again on the next load.
            YZJLog.errorDefault("showFloat:数据损坏，清空")
            MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), "{}")
            floatData = NewFloatAppBean()
        }
    }

    /**
     * Only the in-memory data is dropped; storage is untouched, so the next showFloat or addItem
     * reloads the saved items.
     */
    fun reset() {
        hideFloat()
        floatData = null
    }

    /**
     * 移除应用在浮窗中的数据
     */
    fun removeItem(bean: NewFloatAppItemBean) {
        // Items are matched by equality and the method returns after the first match, so only one
        // entry is removed even if equal items exist in several lists.
        floatData?.dataMap?.forEach {
            // Returning from forEach here only skips this empty list and moves on to the next
            // type.
            if (it.value.isEmpty()) return@forEach

            it.value.firstOrNull { item -> item == bean }?.let { need ->
                if (need.type == FloatAppType.BE_BROWSING) {
                    browsingItem = null
                }
                if(need.type == FloatAppType.APPLY) {
                    //仅针对应用类型通知Flutter
                    notifyFlutter("remove", need)
                }
                // The cached web UI is closed before the item leaves the list, and the saved JSON
                // is rewritten before the badge is redrawn. An emptied list stays in the map here,
                // unlike removeItemById.
                closeWebView(need.floatId)
                it.value.remove(need)
                MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), GsonUtils.toJson(floatData))
                refreshFloatView()
                return
            }
        }
    }

    fun closeWebView(id: String?) {
        // Empty or null ids are ignored, which covers addItem calling this when no browsing item
        // exists yet.
        if (TextUtils.isEmpty(id)) return

        val model = GlobalUIManager.getInstance().getModel(id)
        val view = model?.view
        // A view that is still attached to a window but not hosted by FloatCachedWebViewHost goes
        // through dropCachedUI; every other case, including no cached model at all, goes through
        // closeCachedUI.
        if (view != null && view.isAttachedToWindow && !FloatCachedWebViewHost.isAttached(view)) {
            GlobalUIManager.getInstance().dropCachedUI(id)
        } else {
            GlobalUIManager.getInstance().closeCachedUI(id)
        }
    }

    fun clearBrowsingItems() {
        try {
            browsingItem = null
            // browsingItem is cleared before the redraw, so the float switches back from the file
            // icon to the count badge.
            refreshFloatView()
            //清除webView
            floatData?.dataMap?.get(FloatAppType.BE_BROWSING)?.forEach {
                closeWebView(it.floatId)
            }
            floatData?.dataMap?.remove(FloatAppType.BE_BROWSING)
            MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), GsonUtils.toJson(floatData))

            // If the browsing list was the only group, the float is dismissed and the float
            // activity is told to finish.
            if (floatData?.dataMap?.isEmpty() == true) {
                floatData = null
                hideFloat()
                resetFloatActivity()
            }
        } catch (e: Exception) {
            YZJLog.errorWithException("float_tag", e)
        }
    }

    /**
     * 清空所有浮窗
     */
    fun clearAllFloats() {
        try {
            // Every cached web UI is closed first, while floatData still lists the ids.
            floatData?.dataMap?.forEach { entry ->
                entry.value.forEach { item ->
                    closeWebView(item.floatId)
                }
            }
            floatData = null
            browsingItem = null
            // The clear action goes to Flutter with a null item, so floatingId, title and
            // webParams are all sent as null.
            notifyFlutter("clear", null)
            // Storage is written as "{}" rather than left alone, so a later loadFloatData starts
            // empty.
            MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), "{}")
            hideFloat()
            resetFloatActivity()

            // 神策埋点，清除所有浮窗
            SensorsManager.FloatingNew.trackFloating("清除所有浮窗", "", "", "", "")
        } catch (e: Exception) {
            YZJLog.errorWithException("float_tag", e)
        }
    }

    fun removeItemById(type: FloatAppType, id: String?) {
        try {
            if (TextUtils.isEmpty(id)) return
            // When the type has no list, getOrDefault hands back a new list that is not in the
            // map, so nothing is removed but the data is still saved.
            val list = floatData?.dataMap?.getOrDefault(type, ArrayList())
            // Matches either an exact id or any floatId containing it; for example id "abc" also
            // matches "abc_2", and only the first match in list order is removed.
            val item = list?.firstOrNull { it.floatId == id || it.floatId.contains(id ?: "") }
            item?.let {
                closeWebView(it.floatId)
                list?.remove(it)
                refreshFloatView()
            }
            // An emptied list is removed from the map so the emptiness check below can see that no
            // items remain.
            if (list?.isEmpty() == true) floatData?.dataMap?.remove(type)
            MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), GsonUtils.toJson(floatData))

            if (floatData?.dataMap?.isEmpty() == true) {
                floatData = null
                hideFloat()
                resetFloatActivity()
            }
        } catch (e: Exception) {
            YZJLog.errorWithException("float_tag", e)
        }
    }

    /**
     * 更新对应浮窗项的位置并保存
     */
    fun updateItemPosition(
        id: String?,
        x: Int,
        y: Int
    ) {
        floatData?.dataMap?.forEach {
            it.value.forEach { item ->
                if (item.floatId == id && item.type != FloatAppType.BE_BROWSING && (item.scrollX != x || item.scrollY != y)) {
                    item.scrollX = x
                    item.scrollY = y
                    MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), GsonUtils.toJson(floatData))
                    // Returning after the first changed match means only one item is updated per
                    // call.
                    return
                }
            }
        }
    }
    fun setWebImpl(webImpl: WebImpl?) {
        // A null argument still produces a WeakReference, which then just yields null.
        webRef = WeakReference(webImpl)
    }

    fun hasOpenWebView(): Boolean {
        val cached = webImpl
        // A live float web view on the cached WebImpl is enough; otherwise any APPLY item whose id
        // still has a view in GlobalUIManager counts as open.
        if (cached != null && cached.isFloatWebViewAlive) {
            return true
        }
        floatData
            ?.dataMap
            ?.get(FloatAppType.APPLY)
            ?.forEach { item ->
                val model = GlobalUIManager.getInstance().getModel(item.floatId)
                if (model?.view != null) {
                    return true
                }
            }

        return false
    }

    fun ensureFloatShown() {
        // Only shows a float that EasyFloat already knows by the tag; it does not build one, which
        // is showFloat's job.
        if (!EasyFloat.isShow("float_tag")) {
            EasyFloat.show("float_tag")
        }
    }

    fun showFloat() {
        // Without overlay permission this returns silently; callers that want the dialog use
        // checkPermission first.
        if (!SystemAlertHelper.canDrawOverlays(YzjFoundationEnv.getApplication())) {
            // 无权限
            return
        }
        // On a first load the stored BE_BROWSING entry, if any, is restored as browsingItem so the
        // file icon comes back too.
        if (floatData == null) {
            loadFloatData()
            floatData?.dataMap?.get(FloatAppType.BE_BROWSING)?.firstOrNull()?.apply {
                browsingItem = this
            }
        }
        // The window is not built when no items are stored.
        if (floatData == null || floatData?.dataMap?.isEmpty() == true) {  // 没有应用在浮窗中，不展示
            return
        }
        YZJLog.debug("float_tag", "showFloatWindow#3 " + Thread.currentThread())
        // When EasyFloat.isShow reports true for the tag, only the existing view is refreshed, and the
        // setup below is skipped.
        if (EasyFloat.isShow("float_tag")) {
            refreshFloatView()
            return
        }
        val currentActivity = YzjFoundationEnv.getCurrentActivity()
        // The window is built once per show and is tied to the Application context rather than to
        // an activity.
        EasyFloat.with(YzjFoundationEnv.getApplication())
            .setTag("float_tag")
            .setWideLayout(
                 PadAndFoldUtils.isPad || FoldUIConfigUtils.isFoldDevice(
                    YzjFoundationEnv.getApplication()
                ) && FoldUIConfigUtils.isFoldingModeOpen(currentActivity)
            )
            .setShowPattern(ShowPattern.FOREGROUND)
            .hasEditText(false)
            .setGravity(
                if (floatData?.scrollX == 0) {
                    Gravity.START
                } else {
                    Gravity.END
                },
                0, floatData?.scrollY ?: 500
            )
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setFilter(StartActivity::class.java, LoginActivity::class.java)
            .setLayout(R.layout.float_window_view) {
                // The layout callback binds the click listener and draws the first badge or icon
                // state.
                bindFloatView(it!!) // 绑定界面
            }
            .registerCallbacks(object : OnFloatCallbacks {
                override fun dragEnd(floatView: View?, params: WindowManager.LayoutParams?) {
                    YZJLog.error("float_tag", "dragEnd " + params)
                    // Each drag end writes the window's x and y into floatData and saves them,
                    // which the next build reads back for gravity and offset.
                    floatData?.scrollX = params?.x
                    floatData?.scrollY = params?.y
                    MMkvUtil.saveNewFloatAppBean(YzjFoundationEnv.getApplication(), GsonUtils.toJson(floatData))
                }
            })
            .show()
        // Posted after every build, and also posted by hideFloat.
        EventBus.getDefault().post(FloatShowStateEvent())
    }

    /**
     * Returns this so callers can chain further calls; a null activity returns without ever
     * invoking the callback.
     */
    fun hideWithAnimation(activity: Activity?, function: (() -> Unit)?): NewFloatAppManager {
        if (activity == null) {
            return this
        }
        // Fold and pad screens skip the animation and run the callback at once.
        if (FoldJumpUtils.isAFoldActivity(activity) || PadAndFoldUtils.isPad(activity)) {
            function?.invoke()
            return this
        }
        val view = activity.window.decorView.rootView
        // The shrink pivot is the float's saved position, falling back to the screen's right edge
        // and y 500 when nothing is stored.
        view.pivotX = floatData?.scrollX?.toFloat() ?: ScreenUtils.getScreenWidth().toFloat()
        view.pivotY = floatData?.scrollY?.toFloat() ?: 500F
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0F)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0F)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        // The whole activity root scales to zero over 500 ms, and the callback runs on either end
        // or cancel, so it is invoked exactly once.
        animatorSet.setDuration(500).start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                function?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                function?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}

        })
        return this
    }

    fun addItem(addBean: NewFloatAppItemBean, isAuto: Boolean): NewFloatAppManager {
        val application = YzjFoundationEnv.getApplication()
        if (floatData == null) {
            loadFloatData()
        }

        // The limit of 10 counts only the counted types, so for example 4 APPLY, 3 CHAT_FILE and 3
        // STONE_DOCUMENT items block an eleventh with a toast. A BE_BROWSING item is always
        // accepted.
        if(addBean.type != FloatAppType.BE_BROWSING) {
            val count = getFloatCount().toIntOrNull() ?: 0
            if(count == 10) {
                ToastUtils.showShortToastText(application, FlutterMultiLangModel.getFormattedText("floating_add_fail_tip", null))
                return this
            }
        }

        // A missing list comes back as a new one from getOrDefault, and the put below stores it in
        // the map.
        val list = floatData?.dataMap?.getOrDefault(addBean.type, ArrayList())
        // There is at most one BE_BROWSING item: the old one's web UI is closed and its list
        // emptied before the new one takes its place.
        if (addBean.type == FloatAppType.BE_BROWSING) {
            //新数据来的时候清除webView
            closeWebView(browsingItem?.floatId)
            list?.clear()
            browsingItem = addBean
        }

        addBean.addTime = System.currentTimeMillis()
        // Newest first: each item is inserted at index 0 after its add time is stamped.
        list?.add(0, addBean)
        floatData?.dataMap?.put(addBean.type, list ?: ArrayList())
        MMkvUtil.saveNewFloatAppBean(application, GsonUtils.toJson(floatData))

        // A redraw picks up the new count or the file icon if the float is already on screen;
        // otherwise it waits for showFloat.
        refreshFloatView()

        // 神策埋点，加入浮窗：自动加入临时浮窗 / 按钮加入浮窗
        SensorsManager.FloatingNew.trackFloating(
            if (isAuto) "自动加入临时浮窗" else "按钮加入浮窗", if (addBean.type == FloatAppType.BE_BROWSING) "临时浮窗" else "固定浮窗",
            addBean.floatingObject, addBean.title, addBean.floatingObjectId
        )
        return this
    }

    /**
     * Used with "remove" for a single APPLY item and with "clear" and a null item for clearing
     * everything.
     */
    fun notifyFlutter(action: String, bean: NewFloatAppItemBean?) {
        val resultMap = HashMap<String, Any?>()
        resultMap["action"] = action
        resultMap["floatingId"] = bean?.floatId

        resultMap["title"] = bean?.title
        resultMap["webParams"] = bean?.detailParams
        YZJLog.infoWithTag("flutter 清空", "通知flutter 删除浮窗 resultMap:$resultMap")
        //通知flutter
        ChannelManager.getInstance().callDataMethod("webview.floadtingAction", resultMap, object :
            MethodChannel.Result {

            override fun error(errorCode: String, s: String?, o: Any?) {
                YZJLog.infoWithTag("flutter 清空", "通知flutter 浮窗" + action + "：" + "error")
            }

            override fun success(o: Any?) {
                YZJLog.infoWithTag("flutter 清空", "通知flutter 浮窗" + action + "：" + "success")
            }

            override fun notImplemented() {

            }
        })
    }

    /**
     * The result is inverted relative to the name's plain reading: false when a non-browsing item
     * with exactly this floatId exists, true otherwise, including when floatData is null.
     */
    fun isAppAdded(appId: String?): Boolean {
        floatData?.dataMap?.forEach {
            it.value.forEach { item ->
                if (item.floatId == appId && item.type != FloatAppType.BE_BROWSING) {
                    return false
                }
            }
        }
        return true
    }

    fun checkPermission(activity: Activity?, function: ((Boolean) -> Unit)?) {
        // The helper is created lazily here and kept for onPermissionConfirm and
        // onPermissionResult.
        if (alertHelper == null) {
            alertHelper = SystemAlertHelper()
        }
        if (!SystemAlertHelper.canDrawOverlays(YzjFoundationEnv.getApplication())) {
            try {
                YZJLog.debugDefault("show permission=====")
                // Cancel reports false; confirm leads to the system overlay request, whose result
                // reaches the callback through onPermissionConfirm.
                DialogFactory.createActivityNormalDialog(activity,
                    activity?.getString(R.string.float_app_request_pms_dialog_title),
                    activity?.getString(R.string.float_app_request_pms_dialog_content),
                    activity?.getString(R.string.cancel), {
                        onCancelClick(it)
                        function?.invoke(false)
                    }, activity?.getString(R.string.confirm), {
                        onPermissionConfirm(activity, function, it)
                    }, true, true)
            } catch (e: java.lang.Exception) {
                YZJLog.error("float_tag", "showFloatCheckPermissionError")
                ToastUtils.showShortToastText(activity, activity?.getString(R.string.js_bridge_bluetooth_le_no_permission))
                function?.invoke(false)
            }
        } else {
            // With permission already granted, the callback runs synchronously with true.
            function?.invoke(true)
        }
    }

    fun getItemTitle(id: String?): String? {
        if (TextUtils.isEmpty(id)) return null

        if (floatData == null) {
            loadFloatData()
        }
        // Items are matched on floatingObjectId, which for app items holds the appId or the plain
        // web page label. The stored title wins over the title of the item's cached web UI.
        floatData?.dataMap?.forEach {
            it.value.forEach { item ->
                if (item.floatingObjectId == id) {
                    if (!TextUtils.isEmpty(item.title)) return item.title
                    val model = GlobalUIManager.getInstance().getModel(item.floatId)
                    val title = model?.titleModel?.title
                    if (!TextUtils.isEmpty(title)) return title
                }
            }
        }

        // As a last resort the current WebImpl is used when its appId matches, preferring the
        // title bar text over the title in webParams.
        webImpl?.apply {
            if (id == this.webParams.appId) {
                val title = this.titleBarHelper?.titleBar?.topTitle ?: this.webParams.title
                if (!TextUtils.isEmpty(title)) {
                    return title
                }
            }
        }
        return null
    }

    fun flutterCall(arguments: Any,result: MethodChannel.Result) {
        // Only HashMap arguments are handled, and actions other than the two below fall through
        // without a reply.
        if (arguments is HashMap<*, *>) {
            YZJLog.debug("float_tag", "flutterCall" + arguments)
            val mapArguments = arguments as Map<*, *>
            when (mapArguments["action"]) {
                "addFloating" -> {
                    // Adding waits for the main looper to go idle, which lets the permission
                    // dialog be shown on the main thread.
                    Looper.getMainLooper().queue.addIdleHandler {
                        addFloatingIdle(arguments, result)
                    }
                }
                "removeFloating" -> {
                    // The floatingId goes through removeItemById, so partial id matches are
                    // removed as well, and success is reported whether or not anything matched.
                    removeItemById(FloatAppType.APPLY, mapArguments["floatingId"].toString())
                    result.success(mapOf("success" to true))
                }
            }
        }
    }

    fun findItem(appId: String?): NewFloatAppItemBean? {
        if (TextUtils.isEmpty(appId)) return null
        floatData?.dataMap?.forEach {
            it.value.forEach { item ->
                if (item.floatId.contains(appId ?: "") && item.type != FloatAppType.BE_BROWSING) {
                    return item
                }
            }
        }
        return null
    }

    fun hideFloatIfShown() {
        // Hides the window without dismissing it, unlike hideFloat, so ensureFloatShown can bring
        // it back.
        if (EasyFloat.isShow("float_tag")) {
            EasyFloat.hide("float_tag")
        }
    }

    fun hideFloat() {
        YZJLog.debug("float_tag", "showFloatWindow#hideFloat")
        // Dismisses the window regardless of its current state; updateFloatViewState also calls
        // this when the count reaches "0".
        EasyFloat.dismiss("float_tag")
        EventBus.getDefault().post(FloatShowStateEvent())
    }

    fun onPermissionResult(requestCode: Int) {
        // Forwards the request code to the helper; before checkPermission has ever run the helper
        // is null and nothing happens.
        alertHelper?.onActivityResult(requestCode)
    }
}
