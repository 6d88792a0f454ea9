/*
 * Asks the repository to relearn one material by its id and reports the outcome as a toast through
 * the view model.
 */
package com.galvonex.zhiji.viewmodel

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.zhiji.model.ZhijiMaterial

internal suspend fun relearnBody(viewModel: ZhijiListViewModel, material: ZhijiMaterial) {
    val result = viewModel.repository.relearnDocument(material.id)
    if (result.success) {
        viewModel.toastMessage.value =
            FlutterMultiLangModel.getTextByKey("zhiji_material_relearn_success")
        return
    }
    val error = result.exception as? ServerException
    // Only server errors are mapped to localized texts; other failures show the raw message.
    val message = if (error == null) {
        result.message
    } else when (error.errorCode) {
        // Code 500 uses a generic failure text; any other server code picks a key ending in that
        // code, so 403 looks up zhiji_material_relearn_fail_403.
        500 -> FlutterMultiLangModel.getTextByKey("zhiji_material_relearn_fail")
        else -> FlutterMultiLangModel.getTextByKey("zhiji_material_relearn_fail_${error.errorCode}")
    }
    viewModel.toastMessage.value = message
}
