/*
 * Callback telling the chat screen which message's file state changed.
 */
package com.galvonex.im.chat.present

interface IChatFilePresentListener {
    fun onFileUpdated(msgId: String?);

}
