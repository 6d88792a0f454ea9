/*
 * Implements the voice recognizer connect callback interface without declaring any members of its
 * own.
 */
package com.galvonex.im.chat.ui;

import com.alnedex.im.router.speech.oppo.recognize.IOppoVoiceRecognizeService;

class ChatFragment$40 implements IOppoVoiceRecognizeService.ConnectCallback {
}
