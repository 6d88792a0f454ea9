/*
 * Only logs the success flag and translated text from AudioTranslateText and does nothing else
 * with them.
 */
package com.oppo.speech

import com.galvonex.euterpelib.iflytek.AudioTranslateText
import com.galvonex.euterpelib.utils.LogUtil

class TranslateAudioCallback : AudioTranslateText.Result {
    override fun onTranslateFinished(succeed: Boolean) {
        LogUtil.log("TranslateFinish = $succeed")
    }

    override fun onTranslateResult(translateText: String?) {
        LogUtil.log("TranslateText = $translateText")
    }
}
