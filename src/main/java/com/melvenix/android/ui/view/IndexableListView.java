/*
 * A ListView that hosts an IndexScroller in place of the platform fast scroller.
 * setFastScrollEnabled creates or drops it, and the list forwards adapter changes, size changes,
 * drawing and touches to it. Touches the scroller consumes never reach the list, and a fling makes
 * the scroller show.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

        private IndexScroller scroller = null;
        private GestureDetector gestureDetector = null;
        private boolean fastScrollEnabled = false;
        private boolean notReSize=false;

        public IndexableListView(Context context) {
            super(context);
        }


        public IndexableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public IndexableListView(Context context, AttributeSet attrs,
                                 int defStyle) {
            super(context, attrs, defStyle);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The scroller sees each touch first, so a drag on the index strip does not scroll the
            // list.
            if (scroller != null)
                if (scroller.onTouchEvent(ev))
                    return true;

            return super.dispatchTouchEvent(ev);
        }


        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Drawn after the list so the strip and the preview sit on top of the rows.
            if (scroller != null)
                scroller.draw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // While notReSize is set the scroller keeps its old bounds, and it draws nothing until
            // it has received a size at least once.
            if (scroller != null&&!notReSize)
                scroller.onSizeChanged(w, h, oldw, oldh);
        }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // The scroller also reads the adapter when it is created, so fast scroll can be enabled
        // before or after the adapter is set.
        if (scroller != null)

            scroller.setAdapter(adapter);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroller != null)
            if (scroller.onTouchEvent(ev))
                return true;
        // The detector is built on the first touch that reaches here and is reused after that.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            if (scroller != null)
                                scroller.show();

                            return super.onFling(e1, e2, velocityX, velocityY);

                        }
                    });
        }

        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);

    }

        public IndexScroller getmScroller() {
            return scroller;
        }

        public void setmScroller(IndexScroller scroller) {
            this.scroller = scroller;
        }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        if (enabled) {
            if (scroller == null)
                scroller = new IndexScroller(getContext(), this);
        } else {
            if (scroller != null) {
                // Starts the scroller's timed hide before the reference is dropped. After that the
                // list no longer draws the scroller or forwards touches to it.
                scroller.fadeOut();
                scroller = null;
            }
        }

    }

    public void setNotReSizeScroller(boolean notReSize){
        this.notReSize=notReSize;

    }
}
