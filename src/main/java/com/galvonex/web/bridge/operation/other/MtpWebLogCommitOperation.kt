/*
 * Passes the activity, the current user's jobNo, an empty list and this operation to
 * XLogUploadManager.uploadXLogFilesByDialogV2, and sends no callback here itself.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.model.Me
import com.galvonex.log.XLogUploadManager
import com.galvonex.web.bridge.operation.BaseOperation

class MtpWebLogCommitOperation : BaseOperation() {
    override fun handle() {
        XLogUploadManager.uploadXLogFilesByDialogV2(
            activity, Me.get().jobNo, ArrayList(), this
        );
    }
}
