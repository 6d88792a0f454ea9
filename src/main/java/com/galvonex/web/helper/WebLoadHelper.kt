/*
 * Routes a request to open a web page either to WebActivity or to a Flutter "gotoWeb" UI event,
 * and decides on the way whether containerMode should be 2, the drawer style. Multiple-task
 * requests and requests already set to mode 2 launch at once. Otherwise appId is filled from the
 * URL, and a mobileMode query of drawer or drawerHalf forces mode 2. Failing that, a coroutine on
 * Dispatchers.Default reads the app's stored mobileMsgShowStyle, but only when the caller context
 * is a chat screen, and then dispatches. prepareParams repeats the same decision synchronously for
 * the Flutter path.
 */
package com.galvonex.web.helper

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.dao.XTAppChooseDaoHelper
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.config.FlutterSwitchConfig
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.melvenix.android.ui.homemain.menu.MenuType
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode
import com.galvonex.chatfile.ui.SearchInGroupMainActivity
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.pin.ui.PinListActivity
import com.galvonex.ui.activity.SubjectRepliesActivity
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @className WebLoadHelper
 * @desc Web页面加载入口的统一封装，集中处理 appId 解析、展示样式决策及分发。
 * **/
class WebLoadHelper {

    companion object {
        /**
         * 统一入口：自动解析 appId，决策展示样式（抽屉/普通），并按业务规则分发。
         */
        @JvmStatic
        fun start(context: Context, webParams: WebParams) {
            // 多Web实例场景：独立 Activity，绕过样式决策
            if (webParams.isMultipleTask) {
                // This path skips markWebInitStart and the appId parsing, so the params are passed
                // on exactly as given.
                WebActivity.start(context, webParams, null)
                return
            }

            // A caller-set mode 2 skips URL parsing and the DB lookup entirely.
            if (webParams.containerMode == 2) {
                webParams.markWebInitStart()
                WebActivity.start(context, webParams, null)
                return
            }

            // A. 同步处理轻量逻辑（解析 URL 提取 appId）
            resolveAppId(webParams)

            // url 中指定了抽屉模式时不查询应用配置，直接进行分发
            if (resolveContainerMode(webParams) == 2) {
                // The mode is written back so WebActivity sees it even when the caller left
                // containerMode unset; for example, a URL with mobileMode=drawerHalf reaches this
                // line.
                webParams.containerMode = 2
                webParams.markWebInitStart()
                WebActivity.start(context, webParams, null)
                return
            }

            // B. 协程：处理可能涉及 DB 耗时的异步查询与底层分发
            CoroutineScope(Dispatchers.Default).launch {
                // 1. DB查询，如果没有查询到则不设置containerMode
                if (!TextUtils.isEmpty(webParams.appId) && "100000" != webParams.appId && isChatScene(
                        context
                    )
                ) {
                    // This is reached only for a non-empty appId other than "100000" that is
                    // opened from a chat screen; in every other case containerMode keeps the
                    // caller's value.
                    val dao = XTAppChooseDaoHelper()
                    // The DB read runs on userFastDispatcher, and the coroutine resumes on
                    // Dispatchers.Default afterwards.
                    val appModel = withContext(OCDDispatchers.userFastDispatcher) {
                        dao.getApp(webParams.appId)
                    }
                    // A missing record or any other style value leaves containerMode unchanged, so
                    // it is never reset here.
                    if (appModel != null && appModel.mobileMsgShowStyle == 2) {
                        webParams.containerMode = 2
                    }
                }

                // 2. 分发到 Web 页面
                // 如果需要跳转到 Flutter，则先在后台处理参数，再通过 Flutter 通道分发
                if (FlutterSwitchConfig.shouldUseFlutter(webParams.appId) && webParams.isJumpToFlutter) {
                    // Both conditions must hold. If step 1 already set mode 2, prepareParams
                    // returns the params as they are.
                    val finalParams = withContext(OCDDispatchers.dbDispatcher) {
                        prepareParams(context, webParams)
                    }
                    // This branch neither starts WebActivity nor calls markWebInitStart.
                    ChannelManager.getInstance().sendUiEvent("gotoWeb", finalParams.toMap())
                } else {
                    webParams.markWebInitStart()
                    WebActivity.start(context, webParams, null)
                }
            }
        }

        /**
         * 从 URL 中提取 appId 填充到 WebParams
         */
        @JvmStatic
        fun resolveAppId(webParams: WebParams) {
            // Only a non-empty result overwrites appId, so a URL without an appId keeps whatever
            // appId the caller set.
            val appId = BridgeInterceptCode.getAppIdFromUrl(webParams.urlParams)
            if (!TextUtils.isEmpty(appId)) {
                webParams.appId = appId
            }
        }

        /**
         * url中是否存在 mobileMode 参数 来决定是否使用侧拉抽屉
         * url的优先级最高
         * @param webParams WebParams
         * @return Int 需要使用的类型，未指定时为 -1
         */
        @JvmStatic
        fun resolveContainerMode(webParams: WebParams): Int {
            // TextUtils.isEmpty also accepts null, so a null or empty URL means there is no URL
            // preference.
            if (TextUtils.isEmpty(webParams.urlParams)) {
                return -1
            }

            try {
                // '#' is escaped so that text after it stays in the query. For example, in
                // a?x=1#/p&mobileMode=drawer the mobileMode parameter would otherwise fall into
                // the fragment and be missed.
                val uri = Uri.parse(webParams.urlParams.replace("#", "%23"))
                val mode = uri.getQueryParameter("mobileMode")
                // drawer and drawerHalf both map to mode 2. Any other value, or a missing
                // parameter, falls through to -1.
                if ("drawer" == mode) {
                    return 2
                }
                if ("drawerHalf" == mode) {
                    return 2
                }
            } catch (_: Exception) {
            }
            // Parse failures are swallowed and also give -1.
            return -1
        }

        /**
         * 仅在会话界面中根据 url 参数及应用配置决定 containerMode。
         */
        @JvmStatic
        fun prepareParams(context: Context, webParams: WebParams): WebParams {
            // Params already in mode 2 are returned without reading the URL or the DB again.
            if (webParams.containerMode != 2) {
                resolveAppId(webParams)
                if (!TextUtils.isEmpty(webParams.appId) && "100000" != webParams.appId && isChatScene(
                        context
                    )
                ) {
                    // Here the URL mode is checked only after the chat-scene test, whereas start
                    // applies it in any context.
                    val urlMode = resolveContainerMode(webParams)
                    if (urlMode == 2) {
                        webParams.containerMode = 2
                        return webParams
                    }
                    val dao = XTAppChooseDaoHelper()
                    // This DB read is synchronous on the calling thread; start calls this method
                    // inside dbDispatcher.
                    val appModel = dao.getApp(webParams.appId)
                    if (appModel != null && appModel.mobileMsgShowStyle == 2) {
                        webParams.containerMode = 2
                    }
                }
            }
            return webParams
        }

        /**
         * 是否位于会话界面：Activity 或 ChatFragment。
         */
        @JvmStatic
        fun isChatScene(context: Context?): Boolean {
            // Any of these five activity types counts as a chat scene, whatever its state.
            if (context is ChatActivity
                || context is SearchInGroupMainActivity
                || context is PinListActivity
                || context is MergeMsgChatRecordActivity
                || context is SubjectRepliesActivity
            ) {
                return true
            }

            if (context is BaseFoldActivity) {
                // A fold layout counts only while its right pane holds a ChatFragment.
                return context.rightFragment is ChatFragment
            }

            // The home screen counts only while the message tab is the current fragment; any other
            // context, including null, gives false.
            return if (context is HomeMainFragmentActivity) {
                MenuType.MESSAGE.staticKey == context.currentFragmentTag
            } else false

        }
    }


}
