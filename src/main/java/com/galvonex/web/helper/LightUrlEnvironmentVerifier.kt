/*
 * Decides whether a URL about to be opened may proceed by comparing its host with a remote URL's
 * host. The public entry first checks an app and feature-flag switch, then a data-dictionary
 * whitelist keyed by the sub tag, and only then compares hosts, logging each outcome under one
 * tag. Every path returns true except when both hosts are non-empty and differ.
 */
package com.galvonex.web.helper

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.DataDictionaryUtil

object LightUrlEnvironmentVerifier {

    /**
     * 验证URL环境是否匹配（Host一致性检查）
     * @param context 上下文
     * @param subTag 日志标签
     * @param remoteUrl 远端URL
     * @param openUrl 需要验证的URL
     * @return true: Host一致或跳过验证, false: Host不一致
     */
    @JvmStatic
    fun verifyUrlEnvironment(
        context: Context,
        subTag: String?,
        remoteUrl: String?,
        openUrl: String?
    ): Boolean {
        if (!isVerificationEnabled(context)) {
            return true
        }

        // A null sub tag or openUrl reaches the whitelist as an empty string. remoteUrl may stay
        // null because checkHostConsistency treats it as empty.
        val safeSubTag = subTag.orEmpty()

        // 白名单验证
        if (DataDictionaryUtil.canOpenWebByDataDictionaryWhiteList(safeSubTag, openUrl.orEmpty())) {
            return true
        }

        // Host一致性检查
        return checkHostConsistency(remoteUrl, openUrl, safeSubTag)
    }

    /**
     * 检查是否启用URL环境验证
     * 默认开启
     */
    @JvmStatic
    private fun isVerificationEnabled(context: Context): Boolean {
        // Any app for which isAnyLbs holds skips verification entirely. Otherwise the feature flag
        // decides, and it defaults to enabled when unset.
        if (AppPackageNameUtils.isAnyLbs(context)) {
            return false
        }
        return FeatureConfigsManager.getInstance().getBoolean("webEnvironmentVerification", true)
    }

    /**
     * 检查Host一致性
     */
    @JvmStatic
    private fun checkHostConsistency(
        remoteUrl: String?,
        openUrl: String?,
        subTag: String?
    ): Boolean {
        WebLogHelper.logInfoWithSubTag(
            "MTPWebView_WebLightSetUp",
            subTag.orEmpty(),
            "remoteUrl = $remoteUrl, openUrl = $openUrl"
        )

        if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(openUrl)) {
            return true
        }

        val remoteHost = remoteUrl?.let { Uri.parse(it)?.host }
        val newHost = openUrl?.let { Uri.parse(it)?.host }

        if (TextUtils.isEmpty(remoteHost) || TextUtils.isEmpty(newHost)) {
            WebLogHelper.logInfoWithSubTag(
                "MTPWebView_WebLightSetUp",
                subTag.orEmpty(),
                "host 均为空"
            )
            return true
        }

        return if (remoteHost == newHost) {
            WebLogHelper.logInfoWithSubTag(
                "MTPWebView_WebLightSetUp",
                subTag.orEmpty(),
                "host 相等"
            )
            true
        } else {
            WebLogHelper.logInfoWithSubTag(
                "MTPWebView_WebLightSetUp",
                subTag.orEmpty(),
                "host 不同"
            )
            false
        }
    }
}
