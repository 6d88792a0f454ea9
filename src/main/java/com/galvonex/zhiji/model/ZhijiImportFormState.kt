/*
 * Holds the import form's toggles, chosen time ranges and submitting flag, and derives from them
 * the request parameters and whether submitting is allowed.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiImportFormState(
    val favoritesEnabled: Boolean = false,
    val favoritesTimeRange: ZhijiImportTimeRange = ZhijiImportTimeRange.LAST_MONTH,
    val fileAssistantEnabled: Boolean = false,
    val fileAssistantTimeRange: ZhijiImportTimeRange = ZhijiImportTimeRange.LAST_MONTH,
    val signatureEnabled: Boolean = false,
    val isSubmitting: Boolean = false
) : Serializable {
    /**
     * Rebuilt on every read. A disabled source sends null, so its kept range is ignored: favorites
     * off with LAST_THREE_MONTH still gives a null favorites range.
     */
    val params: ZhijiImportParams
        get() = ZhijiImportParams(
            favoritesTimeRange = if (favoritesEnabled) favoritesTimeRange else null,
            fileTransferAssistantTimeRange = if (fileAssistantEnabled) {
                fileAssistantTimeRange
            } else {
                null
            },
            signatureDocsEnabled = signatureEnabled
        )

    val canSubmit: Boolean
        get() = !isSubmitting && params.canSubmit
}
