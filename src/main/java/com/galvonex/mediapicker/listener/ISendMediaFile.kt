/*
 * Callback contract for handing over chosen media files with isOriginal and isSendNow flags.
 */
package com.galvonex.mediapicker.listener

import com.galvonex.mediapicker.bean.BMediaFile

/**
 * 发送文件回调接口
 */
interface ISendMediaFile  {
    fun sendMediaFiles(files: ArrayList<BMediaFile?>?, isOriginal: Boolean,isSendNow: Boolean)
}
