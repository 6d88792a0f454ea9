package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The soft keyboard's state sent to the page with the "keyboardChange" event: shown (1) or not (0),
 * its height, and the sizes of the screen and the web view, in pixels.
 */
public class KeyboardEventData implements IProguardKeeper {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
