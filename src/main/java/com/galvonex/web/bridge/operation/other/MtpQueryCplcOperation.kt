/*
 * Queries a CPLC value from a bound service in an external wallet app and returns it to the
 * JavaScript caller. handle checks accessId and cardVoucher on the UI thread, then
 * bindWalletService binds to the wallet package. Once onServiceConnected fires, queryCplcAsync
 * calls queryInfo on a user executor thread and sends either SUCCESS with a cplc field or a FAILED
 * callback. The fields cardService, serviceConnection and bound are shared between the UI thread
 * and that worker, and scheduleUnbind clears them on the UI thread after the query, after a
 * connection error or after a lost binding.
 */
package com.galvonex.web.bridge.operation.other

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import com.jalrovik.wallet.nfc.odoor.IAccessCardExpService
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 通过钱包服务查询CPLC
 */
class MtpQueryCplcOperation : BaseOperation() {
    
    /**
     * Set from the binder in onServiceConnected and read by the worker thread; null means there is
     * no usable connection.
     */
    private var cardService: IAccessCardExpService? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * True only after bindService returned true; scheduleUnbind checks and clears it, so
     * unbindService runs at most once per successful bind.
     */
    private var bound: Boolean = false

    override fun handle() {
        // Checking and binding run on the UI thread, and each early exit answers PARAMS_ERROR
        // without binding anything.
        activity.runOnUiThread {
            val dataMap = model.args
            if (dataMap == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return@runOnUiThread
            }
            
            // optString yields an empty string for a missing key, so an absent key and an empty
            // value both fail this check.
            val accessId = dataMap.optString("accessId")
            if (TextUtils.isEmpty(accessId)) {
                YZJLog.error("MtpQueryCplcOperation", "handle: accessId is empty")
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return@runOnUiThread
            }
            
            val cardVoucher = dataMap.optString("cardVoucher")
            if (TextUtils.isEmpty(cardVoucher)) {
                YZJLog.error("MtpQueryCplcOperation", "handle: cardVoucher is empty, dataMap: $dataMap")
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return@runOnUiThread
            }
            
            // 绑定钱包服务
            bindWalletService(accessId, cardVoucher)
        }
    }
    
    /**
     * 绑定钱包服务
     */
    private fun bindWalletService(accessId: String, cardVoucher: String) {
        try {
            // The service is found by this action together with the package returned by
            // ServiceHelp.findWalletPackage.
            val serviceIntent = Intent("com.jalrovik.wallet.nfc.card.action.ACCESS_CARD_EXPSERVICE")
            val pkName = ServiceHelp.findWalletPackage(activity)
            serviceIntent.setPackage(pkName)

            // A new connection object is made for each call and stored, so that scheduleUnbind
            // passes the same instance to unbindService.
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    try {
                        // asInterface turns the raw binder into the AIDL proxy; the query is then
                        // moved off the main thread, because a binder call blocks until the wallet
                        // answers.
                        cardService = IAccessCardExpService.Stub.asInterface(service)
                        YZJLog.debug("MtpQueryCplcOperation", "Wallet service connected successfully")
                        
                        // 在后台线程查询CPLC
                        queryCplcAsync(accessId, cardVoucher)
                        
                    } catch (e: Exception) {
                        // A failure while setting up the proxy answers FAILED with code 10101 and
                        // releases the binding.
                        YZJLog.errorWithThrowable("MtpQueryCplcOperation", "Error in onServiceConnected: ${e.message}", e)
                        webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "服务连接失败: ${e.message}", null, null, false, false, false, 10101)
                        scheduleUnbind()
                    }
                }

                // Clears the proxy and unbinds without sending any answer to the caller.
                override fun onServiceDisconnected(name: ComponentName?) {
                    YZJLog.debug("MtpQueryCplcOperation", "Wallet service disconnected")
                    cardService = null
                    scheduleUnbind()
                }

                // Unlike a plain disconnect, a dead binding or a null binding answers the caller
                // with FAILED as well as unbinding.
                override fun onBindingDied(name: ComponentName?) {
                    YZJLog.debug("MtpQueryCplcOperation", "Wallet service binding died")
                    cardService = null
                    scheduleUnbind()
                    webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "服务绑定已断开", null, null, false, false, false, 10101)
                }

                override fun onNullBinding(name: ComponentName?) {
                    YZJLog.debug("MtpQueryCplcOperation", "Wallet service null binding")
                    cardService = null
                    scheduleUnbind()
                    webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "服务绑定失败", null, null, false, false, false, 10101)
                }
            }

            // 绑定服务
            if (activity.bindService(serviceIntent, serviceConnection!!, Context.BIND_AUTO_CREATE)) {
                bound = true
                YZJLog.debug("MtpQueryCplcOperation", "Service bind request sent successfully")
            } else {
                YZJLog.error("MtpQueryCplcOperation", "Failed to bind wallet service")
                webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "绑定服务失败，请确保钱包应用已安装", null, null, false, false, false, 10101)
            }

        } catch (e: Exception) {
            // Any exception while building the intent or binding, such as a SecurityException from
            // bindService, answers FAILED and leaves bound as it was.
            YZJLog.errorWithThrowable("MtpQueryCplcOperation", "Error binding wallet service: ${e.message}", e)
            webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "绑定服务异常: ${e.message}", null, null, false, false, false, 10101)
        }
    }
    
    /**
     * 异步查询CPLC
     */
    private fun queryCplcAsync(accessId: String, cardVoucher: String) {
        // Running on OCDThreadUtils.userExecutorService keeps the blocking queryInfo call off the
        // UI thread that delivered onServiceConnected.
        val userExecutorService = OCDThreadUtils.userExecutorService
        userExecutorService.execute(Runnable {
            try {
                // cardService can be cleared by a disconnect or an unbind between connecting and
                // this run; in that case the caller gets FAILED.
                if(cardService != null){
                    val params = HashMap<String, String>()
                    // The request carries this app's own package name next to the two values from
                    // the JS args.
                    params["pkName"] = YzjFoundationEnv.getApplication().packageName
                    params["accessId"] = accessId
                    params["cardVoucher"] = cardVoucher

                    val cplc = cardService?.queryInfo(params)
                    
                    val responseData = JSONObject()
                    // A null result from queryInfo is reported as FAILED instead of SUCCESS with
                    // an empty field.
                    if (cplc != null) {
                        responseData.put("cplc", cplc)
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, responseData, false)
                    } else {
                        webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "查询CPLC返回为空", null, null, false, false, false, 10101)
                    }
                }
                else{
                    webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "服务未连接", null, null, false, false, false, 10101)
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("MtpQueryCplcOperation", "Error calling queryCplc: ${e.message}", e)
                webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.FAILED, "查询CPLC失败: ${e.message}", null, null, false, false, false, 10101)
            } finally {
                // 查询结束后解绑服务
                scheduleUnbind()
            }
        })
    }
    
    /**
     * 在主线程解绑服务
     */
    private fun scheduleUnbind() {
        // Posting to the UI thread keeps the unbinding and the field resets on the same thread
        // that binds and receives the connection callbacks.
        activity?.runOnUiThread {
            try {
                if (serviceConnection != null && bound) {
                    // bound is cleared before unbindService, so a second scheduled unbind does
                    // nothing, for example one from onServiceDisconnected after the worker's
                    // finally.
                    bound = false
                    activity.unbindService(serviceConnection!!)
                    YZJLog.debug("MtpQueryCplcOperation", "Wallet service unbound successfully")
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("MtpQueryCplcOperation", "Error unbinding wallet service: ${e.message}", e)
            } finally {
                // The proxy and the connection are reset even when unbindService throws, so a
                // later handle call starts with no stale connection.
                cardService = null
                serviceConnection = null
            }
        }
    }

    companion object
}
