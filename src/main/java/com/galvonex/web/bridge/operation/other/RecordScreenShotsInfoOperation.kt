/*
 * Turns on screenshot recording in the IRecordScreenShotsInfo handler found for this page; when
 * none is found, nothing happens and no callback is sent.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IRecordScreenShotsInfo
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Description：活动公告 录制截屏信息
 */
class RecordScreenShotsInfoOperation : BaseOperation() {
    override fun handle() {
        val handler = findHandlerOfType<IRecordScreenShotsInfo>(IRecordScreenShotsInfo::class.java)
        handler?.setRecordScreenShots(true)
    }

}
