package com.melvenix.android.ui.fragment;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class NewMsgFragment$23
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final NewMsgFragment fragment;

  NewMsgFragment$23(NewMsgFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout()
  {
    RecyclerView tabContent = NewMsgFragment.getTodoHolder(this.fragment).getTabView().getmTabContent();
    // Wait until the first item is laid out, then stop listening
    if (tabContent.findViewHolderForAdapterPosition(0) != null)
    {
      NewMsgFragment.refreshPlaceholderStatic(this.fragment);
      // It is removed from the RecyclerView's own observer, so it must be registered on that same
      // view for the removal to take effect.
      tabContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
