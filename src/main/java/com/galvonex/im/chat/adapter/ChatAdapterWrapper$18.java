/*
 * Background task that loads up to count messages next to msgId in the wrapper's current group for
 * the given direction, then posts the result to the UI thread through ChatAdapterWrapper$18$1.
 */
package com.galvonex.im.chat.adapter;

import java.util.List;

class ChatAdapterWrapper$18 implements Runnable {
  final ChatAdapterWrapper wrapper;
  final String msgId;
  final int count;
  final int direction;

  ChatAdapterWrapper$18(ChatAdapterWrapper wrapper, String msgId, int count, int direction) {
    this.wrapper = wrapper;
    this.msgId = msgId;
    this.count = count;
    this.direction = direction;
  }

  @Override
  public void run() {
    List list = ChatAdapterWrapper.loadMsgList(wrapper, ChatAdapterWrapper.getReferenceData(wrapper).groupId, msgId, count, direction);
    ChatAdapterWrapper.getActivity(wrapper).runOnUiThread(new ChatAdapterWrapper$18$1(this, list));
  }
}
