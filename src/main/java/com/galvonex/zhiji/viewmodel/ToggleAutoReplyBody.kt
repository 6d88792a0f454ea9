/*
 * Switches auto reply on or off for one material through the repository and reports the outcome
 * through view model live data.
 */
package com.galvonex.zhiji.viewmodel

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.zhiji.model.ZhijiMaterial

internal suspend fun toggleAutoReplyBody(
    viewModel: ZhijiListViewModel,
    material: ZhijiMaterial,
    enabling: Boolean
) {
    val result = viewModel.repository.updateAutoReply(
        ids = listOf(material.id),
        isAutoReply = enabling
    )
    if (result.success) {
        // Enabling signals the toggle event; disabling shows a toast, with a default text if the
        // message is blank.
        if (enabling) {
            viewModel.smartReplyToggled.value = true
        } else {
            viewModel.toastMessage.value = result.message.ifBlank {
                FlutterMultiLangModel.getTextByKey("zhiji_material_cancel_use_for_smart_reply_success")
            }
        }
        viewModel.loadFirstPage(viewModel.currentState().filterType)
        return
    }

    // Failures skip the reload; a blank message falls back to a generic failure text.
    viewModel.toastMessage.value = result.message.ifBlank {
        FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
    }
}
