/*
 * UI-thread step that copies value and extra from ChatAdapterWrapper$27 into the wrapper's
 * reference data and refreshes the item at the task's position; nothing happens when there is no
 * reference data.
 */
package com.galvonex.im.chat.adapter;

class ChatAdapterWrapper$27$1 implements Runnable {
  final ChatAdapterWrapper$27 task;

  ChatAdapterWrapper$27$1(ChatAdapterWrapper$27 task) {
    this.task = task;
  }

  @Override
  public void run() {
    if (ChatAdapterWrapper.getReferenceData(this.task.wrapper) != null)
    {
      ChatAdapterWrapper.getReferenceData(this.task.wrapper).value = this.task.value;
      ChatAdapterWrapper.getReferenceData(this.task.wrapper).extra = this.task.extra;
      ChatAdapterWrapper.getChatAdapter(this.task.wrapper).notifyItemChanged(this.task.position);
    }
  }
}
