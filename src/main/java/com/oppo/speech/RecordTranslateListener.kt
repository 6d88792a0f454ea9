package com.oppo.speech

import com.alnedex.im.router.speech.IVoiceListener
import com.galvonex.euterpelib.IVoiceTranslateListener

class RecordTranslateListener : IVoiceTranslateListener {
    /**
     * While this is null, all events are dropped.
     */
    var listener:IVoiceListener?=null
    /**
     * The same text is passed as both arguments.
     */
    override fun onTextChanged(artifact: String?) {
        listener?.processVoiceText(artifact,artifact)
    }

    override fun onResult(result: String?, finished: Boolean, countTime: Long) {
        // The two trailing fields are always empty strings.
        listener?.onVoiceResult(result,finished,countTime,"","")
    }
}
