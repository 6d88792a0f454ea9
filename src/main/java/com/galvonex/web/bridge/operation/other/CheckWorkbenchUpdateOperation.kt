/*
 * Starts a fragment-less setup of the workbench hybrid app through WebAppManager and reports the
 * result to the web page. handle reads the locally recorded version for the fixed app id, or uses
 * -1 when the manager has no current entity. It then hands the manager that version, the activity
 * and an anonymous ISetupFlow. That flow is the only way back to the page: its network-setup
 * callback replies SUCCESS and its error callback replies FAILED with the error text.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.domain.LocalAssertInfo
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.IAppWindow
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.module.WebFragmentViewModel

class CheckWorkbenchUpdateOperation : BaseOperation() {
    override fun handle() {
        val appId = "101091520"
        val entity = WebAppManager.getInstance().getCurrentEntity(appId)
        val version = if (entity != null) entity.version.toInt() else -1
        // Of these callbacks only onSetupFromNet and onSetupError reply to the page; the others do
        // nothing, so a run that ends without reaching either sends no callback.
        val setupFlow = object : ISetupFlow {
            override fun prepareAppInfo(appTag: String?): LocalAssertInfo {
                return LocalAssertInfo("hybrid", appId, "workbench_release")
            }

            override fun getAppTag(): String {
                return appId
            }

            override fun getViewModel(): WebFragmentViewModel? {
                return null
            }

            override fun onAvailable(item: IAppItem?) {

            }

            override fun onStart2() {

            }

            override fun onSetupFromNet(appTag: String?, window: IAppWindow?) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            }

            override fun onSetupError(errorCode: Int, aError: String, appItem: IAppItem?) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, aError)
            }

            override fun onStop2() {

            }
        }
        WebAppManager.getInstance().setupWithoutFragment(
            appId, version, setupFlow,
            activity2
        )
    }
}
