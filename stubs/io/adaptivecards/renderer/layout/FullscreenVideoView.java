package io.adaptivecards.renderer.layout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the card library's FullscreenVideoView (io.adaptivecards.renderer.layout): the frame a
 * card's video is shown in. This stand-in renders no media elements, so no card holds one.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class FullscreenVideoView extends FrameLayout {

    public FullscreenVideoView(Context context) {
        super(context);
    }
}
