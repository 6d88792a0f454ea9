package com.melvenix.android.ui.fragment;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.adapter.ListViewUtils;

class NewMsgFragment$9
  extends TaskManager.TaskRunnable<Integer>
{
  final NewMsgFragment owner;
  /**
   * Stays -1 until the callback reports a position, and onSuccess writes it as the request offset
   * either way.
   */
  private int scrollPosition = -1;

  NewMsgFragment$9(NewMsgFragment fragment)
  {
    this.owner = fragment;
  }

  static void setScrollPosition(NewMsgFragment$9 task, int position)
  {
    task.scrollPosition = position;
  }
    
  @Override
  public void onSuccess(Integer result)
  {
    NewMsgFragment.setRequestOffset(this.owner, this.scrollPosition);
    if ((NewMsgFragment.getTodoHolder(this.owner) == null) || (NewMsgFragment.getFloatTodoLayout(this.owner) == null))
    {
      ListViewUtils.scrollToPosition(this.owner.groupListView, NewMsgFragment.getRequestOffset(this.owner));
      return;
    }
    int tabHeight = NewMsgFragment.getTodoHolder(this.owner).getTabView().getHeight();
    int headerHeight = NewMsgFragment.getTodoHolder(this.owner).getHeaderView().getHeight();
    int bannerHeight = NewMsgFragment.getBannerView(this.owner).getHeight();
    boolean showHeader = UserPrefs.isShowTodoHeader();
    boolean showTab = UserPrefs.isShowTodoTab();
    // Offset from the top so the target row is not hidden behind the visible todo views
    int offset = 0;
    if (showHeader)
    {
      offset = offset + (bannerHeight + headerHeight);
    }
    // For example, with a banner of 120, a header of 200 and a tab of 48 all shown, the offset is
    // 368.
    if (showTab) {
      offset = offset + tabHeight;
    }
    this.owner.groupListView.smoothScrollToPositionFromTop(NewMsgFragment.getRequestOffset(this.owner), offset);
  }
  
  @Override
  public void onFail(Integer result, AbsException exception) {}
  
  @Override
  public void run(Integer param)
    throws AbsException
  {
    NewMsgFragment.getMessageController(this.owner).findNextScrollPosition(NewMsgFragment.getCurrentAdapter(this.owner), NewMsgFragment.getRequestOffset(this.owner), this.owner.groupListView.getHeaderViewsCount(), new NewMsgFragment$9$1(this));
  }
}
