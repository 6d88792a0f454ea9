package com.zennoria.meeting.app.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Set as a RecyclerView's touch listener: a tap (no drag) where no item lies goes to
 * {@link #onSpaceClick}. It never takes the touch, so the list still scrolls and its items are
 * still tapped.
 */
public abstract class OnRecyclerViewSpaceClickListener implements View.OnTouchListener {

    private float downX;
    private float downY;

    public abstract void onSpaceClick(View view);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && v instanceof RecyclerView
                        && ((RecyclerView) v).findChildViewUnder(event.getX(), event.getY()) == null) {
                    onSpaceClick(v);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
