/*
 * Receives callbacks when WeChat returns to the app. On creation it registers the app with
 * WXAPiHandler if that has not happened yet, using the weChatAppId meta-data from the manifest. It
 * then passes the launching intent to the shared wxApi, which calls back onReq or onResp. Requests
 * go to FluwxRequestHandler, and responses go to FluwxResponseHandler before the activity
 * finishes. If handling throws, it falls back to launching the host's Flutter activity by intent
 * action.
 */
package com.galrenor.fluwx.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.galrenor.fluwx.handlers.FluwxRequestHandler
import com.galrenor.fluwx.handlers.FluwxResponseHandler
import com.galrenor.fluwx.handlers.WXAPiHandler
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.flutter.Log

/** Activity for WeChat target to jump to. */
open class FluwxWXEntryActivity : Activity(), IWXAPIEventHandler {
    // Intent action of the host app's Flutter activity
    private val flutterActivityClassName: String
        get() = "$packageName.FlutterActivity"

    /**
     * Builds an implicit intent that uses cls as its action, and attaches the bundle only when a
     * key is given. The activity starts the target and finishes only when the package manager
     * resolves a matching activity; otherwise this activity stays open.
     */
    private fun startSpecifiedActivity(cls: String, bundle: Bundle? = null, key: String? = null) {
        val intent = Intent(cls)
        if (key != null) {
            intent.putExtra(key, bundle)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val pm = packageManager
        if (pm != null && intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            if (!WXAPiHandler.isRegistered()) {
                val info =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // A missing package or meta-data bundle throws here, and the catch below then
                // opens the Flutter activity.
                val appId = info.metaData.getString("weChatAppId")
                if (appId != null) {
                    WXAPiHandler.registerApp(appId, this)
                    WXAPiHandler.coolBoot = true
                } else {
                    Log.e("fluwx", "can't load meta-data weChatAppId")
                }
            }
            WXAPiHandler.wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            startSpecifiedActivity(flutterActivityClassName)
            finish()
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one rather than the
        // launching intent.
        setIntent(intent)
        try {
            WXAPiHandler.wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            startSpecifiedActivity(flutterActivityClassName)
            finish()
        }
    }

    override fun onReq(baseReq: BaseReq) {
        FluwxRequestHandler.handleRequest(baseReq, this)
    }

    override fun onResp(resp: BaseResp) {
        FluwxResponseHandler.handleResponse(resp)
        finish()
    }
}
