/*
 * Receives a file's server validity result when FilePresent finds it invalid.
 */
package com.galvonex.im.chat.present

import com.melvenix.android.domain.KdFileInfo
import com.galvonex.oppobiz.file.validity.FileServerInfo

interface IFileListener {
    fun onValidityChecked(fileInfo: KdFileInfo, info: FileServerInfo?)
}
