/*
 * ARouter service contract that maps an emotion key to a drawable, or to null.
 */
package com.alnedex.im.core.router

import android.graphics.drawable.Drawable
import com.alibaba.android.arouter.facade.template.IProvider

interface ICoreAppEmotionService : IProvider{
    fun getEmotionDrawable(emotionKey: String): Drawable?
}
