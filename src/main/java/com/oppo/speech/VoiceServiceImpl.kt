/*
 * Voice service registered under an ARouter path. Synthesis goes through a VoiceManager instance
 * created in init, while playback, pause, release and the recording check use VoiceManager's
 * static calls and so work before init. Each encodeAmr call builds its own encoder.
 */
package com.oppo.speech

import android.content.Context
import android.media.MediaPlayer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alnedex.im.router.speech.IAmrEncoderCallback
import com.alnedex.im.router.speech.ISynthesizeListener
import com.alnedex.im.router.speech.IVoiceService
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.euterpelib.VoiceManager
import com.galvonex.euterpelib.audiorecord.AmrEncoderWarp
import com.galvonex.euterpelib.iflytek.SynthesizerAudio
import com.galvonex.euterpelib.utils.FileUtil
import java.io.File

@Route(path = "/speech/voiceService", name = "Voice")
class VoiceServiceImpl : IVoiceService {
    private var mVoiceManager: VoiceManager? = null

    override fun synthesizeText(text: String?, path: String?, voiceName: String?, callback: ISynthesizeListener?) {
        mVoiceManager?.synthesizeAudio(text, path, voiceName, object : SynthesizerAudio.OnSynthesizeListener {
            override fun onData(result: String?, code: Int): Boolean {
                // With no callback, every data and progress event answers false.
                return callback?.onSynthesizeResult(result, code) ?: false
            }

            override fun onProgress(progress: Int): Boolean {
                return callback?.onSynthesizeProgress(progress) ?: false
            }

        })
    }

    override fun playVoice(
        context: Context?,
        path: String?,
        recordPath: String?,
        milliseconds: Int,
        listener: MediaPlayer.OnCompletionListener?,
    ) {
        VoiceManager.playAudio(context, path, recordPath, milliseconds, listener)
    }

    override fun stopPlayback() {
        VoiceManager.pauseAudio()
    }

    override fun encodeAmr(
        audioFile: File?,
        targetAmrFilePath: String?,
        callback: IAmrEncoderCallback?,
    ) {
        // Encoding runs on the shared default executor from OCDThreadUtils; each progress value
        // goes to callback, or nowhere when it is null.
        val mAmrEncoderWarp = AmrEncoderWarp(OCDThreadUtils.defaultExecutorService,
            audioFile,
            targetAmrFilePath) { progress ->
            notifyCallback(callback, progress)
        }
        // No reference to the encoder is kept after it starts, so nothing here can stop it.
        mAmrEncoderWarp.prepare()
        mAmrEncoderWarp.startEncode(4096)
    }

    private fun notifyCallback(callback: IAmrEncoderCallback?, progress: Int) {
        callback?.onEncodeProgress(progress)
    }

    override fun isRecording(): Boolean {
        return VoiceManager.isPlaying()
    }

    override fun init(content: Context?) {
        // Same order as the recognition service: Euterpe first, then the manager.
        VoiceManager.initEuterpe(EuterpeImpl(content))
        mVoiceManager = VoiceManager(content)
    }

    override fun getLocalPath(path: String?): String {
        return FileUtil.getAudioDuration(path)
    }

    override fun cancelRecord() {
        VoiceManager.releaseAudio()
    }
}
