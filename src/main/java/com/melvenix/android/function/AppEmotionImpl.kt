/*
 * Routes the core app's emotion service to the local emotion configuration: init does nothing, and
 * a drawable is looked up by name through EmotionConfigManager.
 */
package com.melvenix.android.function

import android.content.Context
import android.graphics.drawable.Drawable

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.data.datamanager.EmotionConfigManager
import com.alnedex.im.core.router.ICoreAppEmotionService

@Route(name = "CoreAppEmotion接口", path = "/app/emotion")
class AppEmotionImpl : ICoreAppEmotionService {

    override fun init(context: Context?) {
    }

    override fun getEmotionDrawable(name: String): Drawable? = EmotionConfigManager.getDrawable(name)
}
