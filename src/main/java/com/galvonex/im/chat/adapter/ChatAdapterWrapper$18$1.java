package com.galvonex.im.chat.adapter;

import java.util.List;

class ChatAdapterWrapper$18$1 implements Runnable {
  final ChatAdapterWrapper$18 this$1;
  final List val$list;

  ChatAdapterWrapper$18$1(ChatAdapterWrapper$18 task, List list) {
    this$1 = task;
    val$list = list;
  }

  @Override
  public void run() {
    // If the chat view or its reporter is gone, the loaded result is dropped.
    if ((ChatAdapterWrapper.getChatView(this.this$1.wrapper) != null) && (ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter != null))
    {
      int direction = this.this$1.direction;
      // Direction 0 is the jump-to-message load and 1 loads newer messages. Other values do
      // nothing, and a null list is reported with a code instead of shown.
      if (direction == 0) {
        if (this.val$list == null) {
          if (ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter != null) {
            ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter.requestMsgList(this.this$1.msgId, "middle", 300);
          }
        } else {
          this.this$1.wrapper.handleJumpData(this.val$list);
        }
      } else if (direction == 1) {
        if (this.val$list == null) {
          if (ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter != null) {
            ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter.requestMsgList(this.this$1.msgId, "new", 500);
          }
        } else {
          ChatAdapterWrapper.getChatView(this.this$1.wrapper).showNewerMessages(this.val$list);
        }
      }
    }
  }
}
