/*
 * Extends RecyclerView only to report configuration changes and size changes to one optional
 * listener, each after the superclass has handled the event. Each call to setOnSizeChangeListener
 * replaces the listener, and passing null stops the callbacks.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CusRecyclerView extends RecyclerView {

    private OnSizeChangeListener sizeChangeListener;

    public CusRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sizeChangeListener != null) {
            sizeChangeListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Arguments pass through unchanged: w and h are the new size and oldw and oldh the
        // previous one, which are 0 on the first layout.
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onConfigurationChanged(Configuration newConfig);

        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
