/*
 * Forwards translation callbacks to listener and drops them while it is null.
 */
package com.oppo.speech

import com.alnedex.im.router.speech.IVoiceListener
import com.galvonex.euterpelib.IVoiceTranslateListener

class RecordTranslateListener : IVoiceTranslateListener {
    var listener:IVoiceListener?=null
    override fun onTranslateText(text: String?) {
        // The same text fills both arguments; completion passes two empty strings.
        listener?.processVoiceText(text,text)
    }

    override fun onTranslateComplete(path: String?, success: Boolean, duration: Long) {
        listener?.onVoiceResult(path,success,duration,"","")
    }
}
