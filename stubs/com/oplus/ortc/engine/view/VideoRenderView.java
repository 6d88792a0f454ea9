/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The engine's video surface; with no engine it stays empty. */
public class VideoRenderView extends FrameLayout {
    public interface FrameResolutionListener {
        void onFrameResolutionChanged(int width, int height);
    }

    public VideoRenderView(Context context) {
        super(context);
    }

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        removeAllViews();
    }
}
