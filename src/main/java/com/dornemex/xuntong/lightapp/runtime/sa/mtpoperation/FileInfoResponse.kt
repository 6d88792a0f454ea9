/*
 * Wraps a list of FileInfo entries as one data-class response payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import com.galvonex.request.IProguardKeeper

data class FileInfoResponse(val fileInfos: List<FileInfo>) : IProguardKeeper
