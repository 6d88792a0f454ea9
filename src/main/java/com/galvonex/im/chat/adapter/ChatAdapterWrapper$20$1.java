/*
 * UI-thread step after the jump-entry load in ChatAdapterWrapper$20, run only while the chat view
 * and loadReporter exist. An empty list is reported as "middle" with code 301 and the view is told
 * the jump data is empty; otherwise the list goes to onJumpEnterLoaded and "new" is reported with
 * code 303.
 */
package com.galvonex.im.chat.adapter;

import java.util.List;

class ChatAdapterWrapper$20$1 implements Runnable {
  final ChatAdapterWrapper$20 task;
  final List list;

  ChatAdapterWrapper$20$1(ChatAdapterWrapper$20 task, List list) {
    this.task = task;
    this.list = list;
  }

  @Override
  public void run() {
    if ((ChatAdapterWrapper.getChatView(this.task.wrapper) != null) && (ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter != null)) {
      if (this.list.size() == 0)
      {
        ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter.requestMsgList(this.task.msgId, "middle", 301);
        ChatAdapterWrapper.getChatView(this.task.wrapper).onJumpDataEmpty();
      }
      else
      {
        ChatAdapterWrapper.onJumpEnterLoaded(this.task.wrapper, this.task.msgId, this.list);
        ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter.requestMsgList("", "new", 303);
      }
    }
  }
}
