/*
 * A RecyclerView placed inside a ViewPager2 that decides, drag by drag, whether the pager may
 * intercept touches. On down it blocks interception. On each move it compares horizontal and
 * vertical travel from the down point and lets the pager take a horizontal drag only when the list
 * cannot scroll that way. Up or cancel allows interception again. Every event also feeds a
 * GestureDetector whose confirmed single tap calls the registered visibility listener.
 */
package com.oplus.ortc.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.ortc.meeting.baselib.util.Logger2;

/**
 * 解决ViewPager嵌套recyclerview水平滑动切换，滚动冲突问题
 */
public class RecyclerViewAtViewPager2 extends RecyclerView {
    private int downX;
    private int downY;
    GestureDetector gestureDetector;
    /**
     * When true, a confirmed tap sends false to animateVisibility; when false, it sends true.
     */
    public boolean controlTouch = true;
    private TouchVisibleListener visibilityController;

    public RecyclerViewAtViewPager2(@NonNull Context context) {
        super(context);
        initGesture(context);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context);
    }

    private void initGesture(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controlTouch && visibilityController != null) {
                    visibilityController.animateVisibility(false);
                } else if (visibilityController != null) {
                    visibilityController.animateVisibility(true);
                }
                return true;  // 事件已处理
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed every event before the switch, and super is always called, so tap detection and the
        // list's own scrolling both keep working.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //向ViewPager2请求不拦截事件
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                Logger2.verbose("RecyclerViewAtViewPager2", "ACTION_DOWN:");
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int differX = Math.abs(moveX - downX);
                // Equal travel on both axes is treated as a vertical drag.
                int differY = Math.abs(moveY - downY);
                Logger2.verbose("RecyclerViewAtViewPager2", "ACTION_MOVE:" + differX + "_" + differY);

                //根据滑动距离的差值判断，上下滑还是左右滑动，左右滑动的距离大于上下滑动的距离时，自己处理
                if (differX > differY) {
                    //横向滑动，判断是否可以滑动，不可以滑动返回false，把事件交给ViewPager2处理，可以滑动，则侧滑事件由当前的recyclerView处理
                    Logger2.verbose("RecyclerViewAtViewPager2", "canScrollHorizontally:" + canScrollHorizontally(downX - moveX));
                    // downX - moveX is positive when the finger moves left. From x 300 to 200 it
                    // asks whether the list can scroll toward its end; if it cannot, the pager may
                    // take the drag.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX));
                } else {
                    //纵向滑动，请求父布局ViewPager2不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Ending the gesture hands interception back, so the next drag starts from the pager's
            // default.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //向ViewPager2请求拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * enableTouch sets controlTouch, the same flag that setControlTouch changes later.
     */
    public void setVisibilityController(TouchVisibleListener visibilityController,boolean enableTouch) {
        this.visibilityController = visibilityController;
        this.controlTouch = enableTouch;
    }

    public void setControlTouch(boolean controlTouch) {
        this.controlTouch = controlTouch;
    }

}
