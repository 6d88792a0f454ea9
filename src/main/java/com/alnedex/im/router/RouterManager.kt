/*
 * Gives the app one static entry point per optional module. Each nested object wraps a single
 * ARouter lookup that returns that module's IProvider service. Fold, AppMChooseView and Speech
 * build a route path and cast what navigation() returns. The other objects ask ARouter for the
 * provider by its interface class. The declared return type shows what a caller must handle: the
 * Fold and media-chooser getters are non-null, and every other getter may return null.
 */
package com.alnedex.im.router

import com.alibaba.android.arouter.launcher.ARouter
import com.alnedex.im.router.app.IAppMediaChooseService
import com.alnedex.im.router.bcr.IBCRService
import com.alnedex.im.router.fold.FoldService
import com.alnedex.im.router.googlemap.IGoogleMapService
import com.alnedex.im.router.livedetect.services.ILiveDetectService
import com.alnedex.im.router.print.services.IMSPrintService
import com.alnedex.im.router.speech.IVoiceService
import com.alnedex.im.router.speech.oppo.recognize.IOppoVoiceRecognizeService
import com.alnedex.im.router.stdid.IStdIDService
import com.alnedex.im.router.wxshare.IWxShareService

import kotlin.jvm.JvmStatic

object RouterManager {
    object Fold {
        @JvmStatic
        fun getFoldService(): FoldService {
            // navigation() yields null when the path has no route, and the non-null cast then
            // throws instead of returning.
            return ARouter.getInstance().build("/fold/service").navigation()
                    as FoldService
        }
    }

    /**
     * Has no members; AppFoldService is fetched through AppFoldRouterManager.AppFold instead.
     */
    object AppFold

    object AppMChooseView {
        @JvmStatic
        fun getAppMediaChooseService(): IAppMediaChooseService {
            return ARouter.getInstance().build("/app/mediaChooseView").navigation()
                    as IAppMediaChooseService
        }
    }

    object Speech {
        @JvmStatic
        fun getVoiceService(): IVoiceService? {
            // The nullable cast lets a missing route come back as null, but an object of another
            // type still makes the cast throw.
            return ARouter.getInstance().build("/speech/voiceService").navigation()
                    as IVoiceService?
        }

        @JvmStatic
        fun getOppoVoiceRecognizeService(): IOppoVoiceRecognizeService? {
            return ARouter.getInstance().build("/speech/ttVoiceService").navigation()
                    as IOppoVoiceRecognizeService?
        }
    }

    object LiveDetect {
        @JvmStatic
        fun getLiveDetectService(): ILiveDetectService? {
            // A lookup by interface class needs no path string and gives null when no provider is
            // registered.
            return ARouter.getInstance().navigation(ILiveDetectService::class.java)
        }
    }

    object StdID {
        @JvmStatic
        fun getStdIdService(): IStdIDService? {
            return ARouter.getInstance().navigation(IStdIDService::class.java)
        }
    }

    object WxShare {
        @JvmStatic
        fun getWxShareService(): IWxShareService? {
            return ARouter.getInstance().navigation(IWxShareService::class.java)
        }
    }

    object FuncPrint {
        @JvmStatic
        fun getPrintService(): IMSPrintService? {
            return ARouter.getInstance().navigation(IMSPrintService::class.java)
        }
    }

    object FuncGoogleMap {
        @JvmStatic
        fun getGoogleMapService(): IGoogleMapService? {
            return ARouter.getInstance().navigation(IGoogleMapService::class.java)
        }
    }

    object BCRRecognize {
        @JvmStatic
        fun getBcrService(): IBCRService? {
            return ARouter.getInstance().navigation(IBCRService::class.java)
        }
    }
}
