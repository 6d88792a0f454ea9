/*
 * Resolves colours and drawables for the current skin and keeps the skin in step with the saved
 * choice and the system night mode. currentTheme starts from SkinMMKV and changes only through
 * applyTheme, which also writes it back and clears both caches when it differs. In the light theme
 * resources are read from a context forced to non-night; in other themes an ID is remapped to the
 * resource whose entry name has the theme name as a prefix, cached per ID. applyConfiguration,
 * also reached from refreshTheme, picks the theme from the stored index and sets AppCompat's
 * default night mode to match.
 */
package com.alnedex.im.func_skin

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseIntArray
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.galvonex.android.service.base.YzjServices

@SuppressLint("StaticFieldLeak")
object SkinManager {
    /**
     * Read when the object is first touched, so the base service must already supply a context by
     * then.
     */
    private val appContext: Context = YzjServices.getBaseService().getContext()
    private val resources: Resources = appContext.resources

    /**
     * Only applyTheme changes this after start-up; a value written straight to SkinMMKV is not
     * seen here.
     */
    private var currentTheme = SkinMMKV.getThemeType()

    private var lightContext: Context? = null
    // 缓存资源ID的映射
    private val resourceIdCache = SparseIntArray()

    /**
     * 获取可用的主题列表
     */
    fun getAvailableThemes(): Array<ThemeType> {
        val types=ThemeType.values()
        // Below Q, types[0] (AUTO) is dropped, so stored indices shift: 0 means LIGHT and 1 means
        // BLACK.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            types
                .filter {
                    it!=types[0]
                }
                .toTypedArray()
        } else types
    }

    /**
     * 手动切换主题
     */
    private fun applyTheme(theme: ThemeType) {
        // Cached IDs carry the old theme's prefix, so they are dropped only when the theme really
        // changes.
        if (currentTheme != theme) {
            clearCache()
        }
        SkinMMKV.setThemeType(theme)
        currentTheme = theme
    }

    /**
     * 清除资源缓存
     */
    private fun clearCache() {
        resourceIdCache.clear()
        lightContext = null
    }

    private fun getLightContext(): Context {
        val configuration = appContext.resources.configuration
        // If the app is already in non-night mode the app context serves; otherwise a copy of its
        // configuration has the night bits replaced with NIGHT_NO.
        if (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_NO) {
            return appContext
        } else {
            // The built context keeps the configuration it was made with until clearCache runs.
            if (lightContext == null) {
                val new = Configuration(configuration)
                // Infix and/or run left to right: 0x21 (night yes, normal type) and ~0x30 gives
                // 0x01, or 0x10 gives 0x11.
                new.uiMode =
                    new.uiMode and (Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_NO
                lightContext = appContext.createConfigurationContext(new)
            }
            return lightContext!!
        }
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        // Light theme reads from the forced non-night context, so night resource variants are
        // skipped even when the system is dark.
        if (isLightTheme()) {
            return ContextCompat.getColor(getLightContext(), colorRes)
        } else {
            val resourceId = resolveResourceId(colorRes)
            return ContextCompat.getColor(appContext, resourceId)
        }
    }

    fun getThemeName() = currentTheme.name.lowercase()

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        return if (isLightTheme()) {
            ContextCompat.getDrawable(getLightContext(), id)
        } else {
            // Loaded from the application resources with no Theme supplied.
            resources.getDrawable(resolveResourceId(id))
        }
    }

    /**
     * 解析资源ID，优先使用当前主题对应的资源
     */
    fun resolveResourceId(resId: Int): Int {
        // The light theme returns the ID unchanged and never touches the cache.
        if (isLightTheme()) return resId

        // 检查缓存
        if (resourceIdCache.indexOfKey(resId) >= 0) {
            return resourceIdCache.get(resId)
        }
        // Only successful lookups reach the cache; if an exception is thrown the lookup runs again
        // on the next call for that ID.
        return try {
            // 获取原始资源名称，形如 "包名:类型/名称"
            val themeName = currentTheme.name.lowercase()
            val originalName = this.resources.getResourceName(resId)
            // With BLACK, "pkg:color/text_main" becomes "pkg:color/black_text_main".
            val targetResName=if (originalName.contains("/")) {
                val parts = originalName.split("/")
                "${parts[0]}/${themeName}_${parts[1]}"
            } else {
                originalName
            }
            // 获取新的资源ID
            var newResId = this.resources.getIdentifier(
                targetResName, null, null
            )

            // 如果找不到对应资源，回退到原始资源ID
            if (newResId == 0) {
                // getIdentifier returns 0 when no prefixed resource exists; the fallback is cached
                // too, so the lookup is not repeated.
                newResId = resId
            }

            // 缓存结果
            resourceIdCache.put(resId, newResId)
            newResId
        } catch (e: Exception) {
            // 发生任何异常时，回退到原始资源ID
            resId
        }
    }

    /**
     * 是否是亮色主题
     */
    fun isLightTheme() = currentTheme == ThemeType.LIGHT

    /**
     * Re-applies the stored choice to the current app configuration with force false and no
     * listener.
     */
    fun refreshTheme(){
        applyConfiguration(appContext.resources.configuration,false)
    }

    /**
     * Acts only on Q and later when index 0 (follow system) is stored; night bits NO give LIGHT,
     * and YES or undefined give BLACK.
     */
    fun applySystemTheme(newConfig: Configuration, force: Boolean, listener: ThemeChangeListener?) {
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //是Android Q以上
            if (SkinMMKV.getChooseThemeIndex() == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                val currentNightMode =
                    newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
                if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                    // Computed before applyTheme updates currentTheme: current BLACK, config
                    // NIGHT_NO and force true gives true, so LIGHT is applied and the listener
                    // fires.
                    val needChange=!isLightTheme()&&force
                    applyTheme(ThemeType.LIGHT)
                    if (needChange)listener?.onThemeChanged()
                } else {
                    val needChange=isLightTheme()&&force
                    applyTheme(ThemeType.BLACK)
                    if (needChange)listener?.onThemeChanged()
                }
            }
        }
    }

    /**
     * 根据配置变化应用适当的主题
     */
    fun applyConfiguration(newConfig: Configuration,force:Boolean=true,listener: ThemeChangeListener? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //是Android Q以上
            if (SkinMMKV.getChooseThemeIndex() == 0){
                applySystemTheme(newConfig,force,listener)
            }else{
                // On Q and later index 1 gives LIGHT and 2 gives BLACK; an index past the list
                // throws ArrayIndexOutOfBoundsException.
                val newTheme=getAvailableThemes()[SkinMMKV.getChooseThemeIndex()]
                val needChange = currentTheme != newTheme
                when (newTheme) {
                    ThemeType.LIGHT -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                  else  -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                }
                applyTheme(newTheme)
                // Notified after the night mode is set and the new theme stored, and
                // regardless of force.
                if (needChange) listener?.onThemeChanged()
            }
        }else{
            // Below Q the list is LIGHT, BLACK, so the stored index 0 gives LIGHT and 1 gives
            // BLACK.
            val newTheme=getAvailableThemes()[SkinMMKV.getChooseThemeIndex()]
            when (newTheme) {
                ThemeType.LIGHT -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
              else -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }
            applyTheme(newTheme)
            // Here the listener fires on every call, whether or not the theme changed.
            listener?.onThemeChanged()
        }

    }

}
