/*
 * Hands each translation request to MsgTranslationManager.translateAsync and then suspends 100 ms
 * before process returns.
 */
package com.galvonex.im.msg

import com.galvonex.concurrent.ChannelWorker
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.MsgTranslationManager
import kotlinx.coroutines.delay

/**
 * 消息的翻译消费者。
 */
internal object MsgTranslator:
    ChannelWorker<MsgTranslationManager.TranslateData>(OCDDispatchers.defaultDispatcher) {

    override suspend fun process(data: MsgTranslationManager.TranslateData) {
        MsgTranslationManager.getInstance().translateAsync(data)
        delay(100)
    }

}
