/*
 * Voice recognition service registered under an ARouter path, delegating to a TTVoiceManager that
 * init creates. Every call before init does nothing except disconnectService, which resets
 * TTAudioRecoder's static recording state.
 */
package com.oppo.speech

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.oppo.speech.voice.TTAudioRecoder
import com.oppo.speech.voice.TTVoiceManager
import com.alnedex.im.router.speech.IVoiceListener
import com.alnedex.im.router.speech.oppo.recognize.IOppoVoiceRecognizeService
import com.galvonex.euterpelib.VoiceManager

@Route(path = "/speech/ttVoiceService", name = "ttVoice")
class TTVoiceServiceImpl : IOppoVoiceRecognizeService {
    private var mVoiceManager: TTVoiceManager? = null
    override fun connectService() {
        mVoiceManager?.cancelRecognize()
    }

    override fun disconnectService() {
        TTAudioRecoder.resetRecordingState()
    }

    override fun startRecognize(isContinue: Boolean, listener: IVoiceListener?, msg: String?, msgId: String) {
        // mode is 4 for a continued recognition and 3 otherwise.
        val mode = if (isContinue) {
            4
        } else {
            3
        }
        mVoiceManager?.startVoice(mode, listener, msg, msgId)
    }

    override fun init(content: Context?) {
        // Euterpe is set up globally before the manager is built.
        VoiceManager.initEuterpe(EuterpeImpl(content))
        mVoiceManager = TTVoiceManager(content)
    }

    override fun setRecognizeEnabled(enable: Boolean) {
        mVoiceManager?.stopVoice(enable)
    }
}
