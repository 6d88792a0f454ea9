/*
 * Makes FileDownloadRequest resolve a server-relative path against the default server URL, and
 * always sends the open token and user agent headers.
 */
package com.galvonex.request.file

import com.melvenix.android.util.UrlUtils
import java.nio.file.Path

class MtpFileDownloadRequest(url: String, path: Path) :
        FileDownloadRequest(UrlUtils.getDefaultServerUrl(url), path) {
    override fun needOpenTokenInHeader(): Boolean {
        return true
    }

    override fun needUseAgentInHeader(): Boolean = true
}
