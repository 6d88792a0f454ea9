/*
 * Keeps one shared AvatarManager that sends an avatar audit request for an image URL and its
 * source URL. The request's network listener turns a non-empty reply into onSuccess, and turns an
 * empty reply or a network failure into onError.
 */
package com.galvonex.oppobiz.avatar

import android.text.TextUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

class AvatarManager {
    /**
     * Both accessors are synchronized on the companion, so concurrent first calls still create
     * only one instance.
     */
    companion object{
        private var instance: AvatarManager? = null
            private set
        @JvmStatic
        @Synchronized
        fun getSharedInstance() : AvatarManager? {
            return getOrCreateInstance()
        }
        @Synchronized
        fun getOrCreateInstance() : AvatarManager? {
            if (instance == null) {
                instance = AvatarManager()
            }

            return instance
        }
    }

    interface AvatarAuditCallback {
        fun onSuccess(state: String?)
        fun onError(err: String?)
    }

    fun requestAvatarAudit(imgUrl: String?, originImgUrl: String?, callback: AvatarAuditCallback) {
        val auditRequest = AvatarAuditRequest(object : Response.Listener<String>() {
            override fun onSuccess(result: String?) {
                // A null or empty body counts as a failed audit and is reported with localized
                // error text instead of the raw result.
                if (!TextUtils.isEmpty(result)) {
                    callback.onSuccess(result)
                } else {
                    callback.onError(FlutterMultiLangModel.getFormattedText("oppo_avatar_audit_error",null))
                }
            }

            override fun onFail(exception: NetworkException) {
                YZJLog.error("im-errorMsg-avatar", exception.errorMessage)
                callback.onError(exception.errorMessage)
            }
        })
        // Both URLs are set before the request is enqueued, so the queued request carries them.
        auditRequest.setParams(imgUrl, originImgUrl)

        NetManager.getInstance().enqueue(auditRequest)
    }
}
