/*
 * Lays out a chat message bubble whose children are clipped to its outline and records the raw
 * screen point of each touch-down in a view tag. In merge mode it intercepts every touch, so its
 * children receive none.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ocrm.im.R;

public class ChatMsgBubbleView extends LinearLayout {
    private boolean mergeMode = false;

    public ChatMsgBubbleView(Context context) {
        super(context);
        setClipToOutline(true);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mergeMode) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored under tag_action_down_raw_xy before normal dispatch, so later handlers of the
            // same gesture can read the screen-relative point.
            setTag(R.id.tag_action_down_raw_xy,
                    new Point((int) ev.getRawX(), (int) ev.getRawY()));
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置合并模式的状态
     *
     * @param isMergeMode 是否进入合并模式
     */
    public void setIsMergeMode(boolean isMergeMode) {
        this.mergeMode = isMergeMode;
    }
}
