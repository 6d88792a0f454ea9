package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * The sizes (in pixels) in which images are asked of the server, which scales them down, and one
 * image to ask for.
 */
public class ImageController {

    /** A message image shown large (preview, forwarding copies). */
    public static final Point imageSize = new Point(480, 800);

    /** A message image shown in the chat. */
    public static final Point DEFAULT_IMAGE_SIZE = new Point(300, 300);

    /** The thumbnail of an image file in a chat's file list. */
    public static final Point chatFileThumbSize = new Point(160, 160);

    /** The thumbnail of an image file in a chat's folder list. */
    public static final Point chatDirThumbSize = new Point(160, 160);

    /**
     * An image of a message: its id, whether it is a GIF (1) or not (0), and the size asked for (0
     * for the original).
     */
    public static class Image {
        public String msgId;
        public int isGif;
        public int width;
        public int height;
    }
}
