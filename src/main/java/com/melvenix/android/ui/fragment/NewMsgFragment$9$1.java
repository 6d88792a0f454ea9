/*
 * Receives the outcome of the next-scroll-position search and passes it to the owning
 * NewMsgFragment$9 task, which then uses it to scroll.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.util.positioner.NextScrollPositionCallBack;

class NewMsgFragment$9$1
  implements NextScrollPositionCallBack
{
  final NewMsgFragment$9 scrollTask;

  NewMsgFragment$9$1(NewMsgFragment$9 scrollTask)
  {
    this.scrollTask = scrollTask;
  }

  @Override
  public void onReachEnd()
  {
    // Reaching the end resets the fragment's request offset to 0.
    NewMsgFragment.setRequestOffset(this.scrollTask.owner, 0);
  }
  
  @Override
  public void onNextPosition(int position)
  {
    // The reported position is stored on the task for its onSuccess to apply.
    NewMsgFragment$9.setScrollPosition(this.scrollTask, position);
  }
}
