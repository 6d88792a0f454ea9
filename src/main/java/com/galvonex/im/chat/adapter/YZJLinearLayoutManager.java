/*
 * LinearLayoutManager for the chat list that turns off predictive item animations and catches
 * IndexOutOfBoundsException thrown while laying out children. Every smooth scroll goes through
 * CusLinearSmoothScroller, so a caller of smoothScrollWithCallback can run code once the scroll
 * stops.
 */
package com.galvonex.im.chat.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class YZJLinearLayoutManager extends LinearLayoutManager {
  public YZJLinearLayoutManager(Context context) {
    super(context);
  }

  public YZJLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      // An IndexOutOfBoundsException from this layout pass is caught and dropped here rather than
      // propagating to the caller.
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
    }
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    // The standard entry point passes no callback, so scrolls started through
    // RecyclerView.smoothScrollToPosition notify no one when they stop.
    smoothScrollWithCallback(recyclerView, position, null);
  }

  public void smoothScrollWithCallback(RecyclerView recyclerView, int position,
      Runnable callback) {
    CusLinearSmoothScroller smoothScroller = new CusLinearSmoothScroller(recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    // A null callback is allowed, because onStop checks for it.
    smoothScroller.setStopCallback(callback);
    startSmoothScroll(smoothScroller);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  public static class CusLinearSmoothScroller extends LinearSmoothScroller {

    private Runnable stopCallback;

    @Override
    protected void onStop() {
      // The parent's stop handling runs first, and the callback runs after it whenever the
      // scroller stops.
      super.onStop();
      if (stopCallback != null) {
        stopCallback.run();
      }
    }

    public CusLinearSmoothScroller(Context context) {
      super(context);
    }

    public void setStopCallback(Runnable stopCallback) {
      this.stopCallback = stopCallback;
    }
  }
}
