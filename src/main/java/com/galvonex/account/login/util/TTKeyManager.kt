/*
 * Refreshes the TT key at most once a day for a logged-in user outside LoginActivity.
 * refreshKeyIfNeeded runs a chain of early returns, then enqueues TTRefreshKeyRequest on the
 * shared NetManager. A successful response records the refresh time in UserPrefs, while an
 * unsuccessful body or error code 40020 logs the user out through RegisterFlowUtil.
 */
package com.galvonex.account.login.util

import android.app.Activity
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.request.TTRefreshKeyRequest
import com.galvonex.account.util.RegisterFlowUtil
import com.galvonex.language.AppLanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import kotlin.jvm.JvmStatic

/**
 * description：吐吐秘钥管理器
 */
object TTKeyManager {

  @JvmStatic
  fun refreshKeyIfNeeded(activity: Activity) {
    if (activity is LoginActivity) {
      return
    }

    if (!AppPrefs.isLoggedIn()) {
      return
    }

    //距离上次登录成功的时间不超过该间隔时，不需要刷新秘钥
    if (System.currentTimeMillis() - AppPrefs.getLastLoginSuccess() <= 12960000L) {
      return
    }

    //上次重新拉取秘钥不超过一天的，也不需要重新拉
    if (System.currentTimeMillis() - UserPrefs.getLastRefreshKeyTime() <= 24 * 60 * 60 * 1000L) {
      return
    }

    val request = TTRefreshKeyRequest(object : Response.Listener<BaseOppoResponse?>() {
      override fun onSuccess(response: BaseOppoResponse?) {
        val responseBody = response?.responseBody
        // A null response or a null body counts as failure and also logs the user out.
        if (responseBody?.success == true) {
          UserPrefs.setLastRefreshKeyTime(System.currentTimeMillis())
        } else {
          RegisterFlowUtil.getInstance().logout(activity)
        }
      }

      override fun onFail(e: NetworkException?) {
        // Other failures change nothing, so the next call retries once the earlier checks pass.
        if (e?.errorCode == 40020) {
          RegisterFlowUtil.getInstance().logout(activity)
        }
      }
    })
    NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language)
    NetManager.getInstance().enqueue(request)
  }
}
