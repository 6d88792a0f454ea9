/*
 * Request parameters for an import, where a null range means that source is left out.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiImportParams(
    val favoritesTimeRange: ZhijiImportTimeRange? = null,
    val fileTransferAssistantTimeRange: ZhijiImportTimeRange? = null,
    val signatureDocsEnabled: Boolean = false
) : Serializable {
    /**
     * False only when both ranges are null and signature docs are off.
     */
    val canSubmit: Boolean
        get() = favoritesTimeRange != null ||
                fileTransferAssistantTimeRange != null ||
                signatureDocsEnabled
}
