/*
 * Implements the voice recognize connect callback with no body of its own.
 */
package com.galvonex.im.chat.ui;

import com.alnedex.im.router.speech.oppo.recognize.IOppoVoiceRecognizeService;

class ChatFragment$37 implements IOppoVoiceRecognizeService.ConnectCallback {
}
