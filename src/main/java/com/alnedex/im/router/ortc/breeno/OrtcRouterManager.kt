package com.alnedex.im.router.ortc.breeno

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Finds the ORTC meeting and call modules through ARouter. Both are optional: when a module is not
 * in the app, its accessor returns null, and callers check for null before using it.
 * The meeting module is the [BreenoService] provider; the one-to-one call module is the
 * [CallVideoService] provider. Callers reach them under several names; each name below returns one
 * of the two.
 */
class OrtcRouterManager {

    companion object {

        /** For Java callers that read the manager as a singleton. */
        @JvmField
        val INSTANCE: Companion = this

        /** The meeting module, or null when the app has none. */
        @JvmStatic
        fun iBreenoRouterService(): BreenoService? = navigate(BreenoService::class.java)

        /** The one-to-one call module, or null when the app has none. */
        @JvmStatic
        fun routerService(): CallVideoService? = navigate(CallVideoService::class.java)

        // Meeting module under the names its callers use.
        @JvmStatic fun get(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getBreenoService(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getInstance(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getMeetingService(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getMeetingProvider(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getMeetingChecker(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getEntryChecker(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getActivityProvider(): BreenoService? = iBreenoRouterService()
        @JvmStatic fun getOrtcService(): BreenoService? = iBreenoRouterService()

        // Call module under the names its callers use.
        @JvmStatic fun ortcService(): CallVideoService? = routerService()
        @JvmStatic fun getCallService(): CallVideoService? = routerService()
        @JvmStatic fun getCurrentCall(): CallVideoService? = routerService()
        @JvmStatic fun getService(): CallVideoService? = routerService()
        @JvmStatic fun getRouter(): CallVideoService? = routerService()
        @JvmStatic fun getSchemeRouter(): CallVideoService? = routerService()
        @JvmStatic fun getVoiceMeetingService(): CallVideoService? = routerService()
        @JvmStatic fun getMeetingLauncher(): CallVideoService? = routerService()
        @JvmStatic fun getPersonService(): CallVideoService? = routerService()

        private fun <T> navigate(service: Class<T>): T? = try {
            ARouter.getInstance().navigation(service)
        } catch (e: Exception) {
            // ARouter not initialised, or no provider registered for this interface.
            null
        }
    }
}
