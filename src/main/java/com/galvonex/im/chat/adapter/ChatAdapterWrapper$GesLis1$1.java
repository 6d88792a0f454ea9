/*
 * Handler callback that runs the listener's hide action when the delayed message arrives, clears
 * hasPendingHide and returns true to mark the message as handled.
 */
package com.galvonex.im.chat.adapter;

import android.os.Handler;
import android.os.Message;

class ChatAdapterWrapper$GesLis1$1 implements Handler.Callback {
  ChatAdapterWrapper.GesLis1 listener;

  @Override
  public boolean handleMessage(Message message) {
    ChatAdapterWrapper.GesLis1.performHide(listener);
    listener.hasPendingHide = false;
    return true;
  }
}
