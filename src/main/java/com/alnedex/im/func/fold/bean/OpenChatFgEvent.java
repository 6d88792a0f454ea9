package com.alnedex.im.func.fold.bean;

import android.os.Bundle;

/**
 * Asks the message list (on a fold screen) to open a chat beside it; the bundle holds the chat's
 * extras, as for ChatActivity.
 */
public class OpenChatFgEvent {
    public Bundle bundle;
    /** Bring the app's window to the front first. */
    public boolean bringToFront;
    public boolean show;
    /** The chat is opened to show one message (its id in the bundle). */
    public boolean locateMessage;
    public boolean openPersonalChat;
    public boolean fromCc;
}
