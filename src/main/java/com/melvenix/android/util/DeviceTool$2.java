/*
 * Timer callback for click counting: when the timer ends it reads the click count stored on view,
 * reports a double click only when exactly two clicks were counted, then clears the count to 0.
 */
package com.melvenix.android.util;

import android.view.View;

import com.ocrm.im.R;

class DeviceTool$2 implements TimerUtils.TimerListener {
    View view;
    DeviceTool.OnViewClickListener listener;

    @Override
    public void onTick2(long millisUntilFinished) {

    }

    @Override
    public void onFinish2() {
        Integer clickCount = (Integer) view.getTag(R.ViewId.ortc_icon);
        // 只有点击两次时才回调
        if (listener != null && clickCount == 2) {
            listener.onDoubleClick(view, clickCount);
        }
        view.setTag(R.ViewId.ortc_icon, 0);
    }
}
