package com.galvonex.im.chat.adapter;

class ChatAdapterWrapper$27$1 implements Runnable {
  final ChatAdapterWrapper$27 this$1;

  ChatAdapterWrapper$27$1(ChatAdapterWrapper$27 task) {
    this$1 = task;
  }

  @Override
  public void run() {
    // With null reference data, the row refresh is skipped as well.
    if (ChatAdapterWrapper.getReferenceData(this.this$1.wrapper) != null)
    {
      ChatAdapterWrapper.getReferenceData(this.this$1.wrapper).value = this.this$1.value;
      ChatAdapterWrapper.getReferenceData(this.this$1.wrapper).extra = this.this$1.extra;
      // Only the row at the captured position is redrawn.
      ChatAdapterWrapper.getChatAdapter(this.this$1.wrapper).notifyItemChanged(this.this$1.position);
    }
  }
}
