/*
 * UI-thread step that acts on the list loaded by ChatAdapterWrapper$18, and only while the
 * wrapper's chat view and its loadReporter exist. For direction 0 a list goes to handleJumpData,
 * and a null list is reported as a "middle" request with code 300. For direction 1 a list is shown
 * as newer messages, and a null one is reported as "new" with code 500.
 */
package com.galvonex.im.chat.adapter;

import java.util.List;

class ChatAdapterWrapper$18$1 implements Runnable {
  final ChatAdapterWrapper$18 task;
  final List list;

  ChatAdapterWrapper$18$1(ChatAdapterWrapper$18 task, List list) {
    this.task = task;
    this.list = list;
  }

  @Override
  public void run() {
    if ((ChatAdapterWrapper.getChatView(this.task.wrapper) != null) && (ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter != null))
    {
      int direction = this.task.direction;
      if (direction == 0) {
        if (this.list == null) {
          if (ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter != null) {
            ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter.requestMsgList(this.task.msgId, "middle", 300);
          }
        } else {
          this.task.wrapper.handleJumpData(this.list);
        }
      } else if (direction == 1) {
        if (this.list == null) {
          if (ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter != null) {
            ChatAdapterWrapper.getChatView(this.task.wrapper).loadReporter.requestMsgList(this.task.msgId, "new", 500);
          }
        } else {
          ChatAdapterWrapper.getChatView(this.task.wrapper).showNewerMessages(this.list);
        }
      }
    }
  }
}
