/*
 * Gathers the current user's jobNo, the light app id and version, and a spanTime of 0 into a map.
 * It hands the map, the activity and this operation to XLogUploadManager.uploadXLogFilesByDialog.
 * No callback is sent from this method itself.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation
import com.galvonex.log.XLogUploadManager
import com.galvonex.web.bridge.operation.BaseOperation

class MtpUploadLogOperation : BaseOperation() {
    override fun handle() {
        val lightAppId =
            webJSCallHandler.webContext.viewModel.appId4
        val activityOperation = findHandlerOfType(
            IActivityOperation::class.java
        )
        // When no IActivityOperation handler is found, lightAppVer is null and is stored in the
        // map as null.
        val lightAppVer = activityOperation?.getHybridCodeVer()
        val map = HashMap<String, Any?>()
        map["jobNo"] = Me.get().jobNo
        map["lightAppId"] = lightAppId
        map["lightAppVer"] = lightAppVer
        // spanTime is always 0 from this bridge call.
        map["spanTime"] = 0


        XLogUploadManager.uploadXLogFilesByDialog(
            activity,
            this,
            map
        );
    }
}
