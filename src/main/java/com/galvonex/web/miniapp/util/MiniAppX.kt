/*
 * Checks whether an app id belongs to a mini app and, if it does, starts MiniAppActivity for it,
 * reporting the outcome through a Boolean callback. Both entry points look the app up with
 * XTAppChooseDaoHelper. openMiniAppByUrl runs the lookup through RxTask and passes the record to
 * openIfMiniApp, or the error to onOpenError. lightAppCompatGotoMiniApp runs the lookup on the
 * database dispatcher inside the activity's lifecycle scope. The callback gets true only when an
 * activity was started.
 */
package com.galvonex.web.miniapp.util

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.dao.XTAppChooseDaoHelper
import com.dornemex.eas.eclite.model.PortalModel
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.concurrent.RxTask
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.MiniAppParams
import java.util.function.Consumer
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MiniAppX {
    private val bottomToTopAnim = intArrayOf(R.anim.bottom_to_top_in, R.anim.hold)
    private val rightInAnim = intArrayOf(R.anim.activity_in_from_right, R.anim.hold)
    private val noAnim = intArrayOf(0, 0)
    private val emptyIds = intArrayOf()

    @JvmOverloads
    @JvmStatic
    fun openMiniAppByUrl(
        activity: Activity,
        appId: String,
        url: String?,
        @MiniAppParams.ContainerMode containerMode: Int,
        callback: Consumer<Boolean>
    ) {
        RxTask.ofHttp<PortalModel?>()
            .fromCallable { queryPortalModel(appId) }
            .setOnNext { model -> openIfMiniApp(url, appId, containerMode, activity, callback, model) }
            .setOnError { e -> onOpenError(callback, e) }
            .subscribe()

    }


    private fun queryPortalModel(appId: String): PortalModel? {
        val appHelper = XTAppChooseDaoHelper()
        return appHelper.getApp(appId)
    }

    private fun openIfMiniApp(
        url: String?,
        appId: String,
        @MiniAppParams.ContainerMode containerMode: Int,
        activity: Activity,
        callback: Consumer<Boolean>,
        model: PortalModel?
    ) {
        // A missing record, a record not flagged miniApp, or a null or empty url all answer false
        // without starting anything.
        if (model != null && model.miniApp && !TextUtils.isEmpty(url)) {
            // 把原地址改写成 miniapp://appId/... 形式
            val miniAppUrl = Uri.parse(url).buildUpon().scheme("miniapp").authority(appId)
            val miniAppUri = miniAppUrl.build()
            WebLogHelper.logByConfig("miniapp httpUrlCompatGotoMiniApp,miniAppUri = $miniAppUri")
            val builder = MiniAppParams.Builder()
                .setUrl(miniAppUri.toString())
                .setAppId(appId)
                .run {
                    setContainerMode2(containerMode)
                }
            MiniAppActivity.start(activity, builder)
            callback.accept(true)
        } else {
            callback.accept(false)
        }
    }

    /**
     * Lookup errors are logged and reported as false, so the caller still gets an answer.
     */
    private fun onOpenError(callback: Consumer<Boolean>, e: Throwable) {
        WebLogHelper.logByConfig("miniapp httpUrlCompatGotoMiniApp: ${e.message}")
        callback.accept(false)
    }

    fun lightAppCompatGotoMiniApp(
        activity: Activity,
        appId: String,
        url: String,
        callback: Consumer<Boolean>
    ) {

        (activity as LifecycleOwner).lifecycleScope.launch {

            // The activity must implement LifecycleOwner or the cast above throws, and the
            // launched block is cancelled along with the activity's lifecycle; a null record
            // counts as not a mini app.
            val isMiniApp = withContext(OCDDispatchers.dbDispatcher) {
                XTAppChooseDaoHelper().getApp(appId)
            }?.run {
                miniApp
            } ?: false

            if (isMiniApp) {
                WebLogHelper.logByConfig("miniapp lightAppcompatGotoMiniApp,appId = $appId")
                val builder = MiniAppParams.Builder()
                    .setUrl(url)
                    .setAppId(appId)
                // Unlike openIfMiniApp, the url is passed unchanged and no container mode is set.
                MiniAppActivity.start(activity, builder)
                callback.accept(true)
            } else {
                callback.accept(false)
            }
        }
    }
}
