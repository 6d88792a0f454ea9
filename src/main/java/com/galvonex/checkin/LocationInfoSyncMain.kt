package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.domain.KDLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取定位信息（协程版），在主线程使用 Google 或高德定位服务。
 * @param context 用于定位的上下文
 * @return KDLocation? 定位结果，失败返回 null
 */
suspend fun locateOnMainDispatcher(
    context: Context
): KDLocation? = withContext(Dispatchers.Main) {
    // Location services are started on the main thread; the caller's dispatcher resumes
    // afterwards.
    locateWithGoogleOrAmap(context)
}
