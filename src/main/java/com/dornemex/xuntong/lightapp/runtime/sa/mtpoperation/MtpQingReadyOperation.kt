/*
 * Marks the hosting web page as ready by posting true to its pageReady LiveData; handle sends no
 * callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import com.galvonex.web.bridge.operation.BaseOperation

class MtpQingReadyOperation : BaseOperation() {
    override fun handle() {
        webJSCallHandler.webContext.viewModel.pageReady.postValue(true)
    }
}
