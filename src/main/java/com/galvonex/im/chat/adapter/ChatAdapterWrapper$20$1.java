package com.galvonex.im.chat.adapter;

import java.util.List;

class ChatAdapterWrapper$20$1 implements Runnable {
  final ChatAdapterWrapper$20 this$1;
  final List val$list;

  ChatAdapterWrapper$20$1(ChatAdapterWrapper$20 task, List list) {
    this$1 = task;
    val$list = list;
  }

  @Override
  public void run() {
    if ((ChatAdapterWrapper.getChatView(this.this$1.wrapper) != null) && (ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter != null)) {
      // The list is never null here, because the loader always passes its own result list.
      if (this.val$list.size() == 0)
      {
        ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter.requestMsgList(this.this$1.msgId, "middle", 301);
        ChatAdapterWrapper.getChatView(this.this$1.wrapper).onJumpDataEmpty();
      }
      else
      {
        // The view is filled first, then the 303 report is sent with an empty message id.
        ChatAdapterWrapper.onJumpEnterLoaded(this.this$1.wrapper, this.this$1.msgId, this.val$list);
        ChatAdapterWrapper.getChatView(this.this$1.wrapper).loadReporter.requestMsgList("", "new", 303);
      }
    }
  }
}
