package com.galvonex.im.cardkit;

/**
 * Image element renderer of the interactive cards. Card images are drawn no wider than the
 * widest chat bubble measured so far, which MsgProvider reports through setMaxWidth.
 */
public class CustomImageRenderer {

    private static volatile CustomImageRenderer instance;
    /**
     * The widest left-side bubble in pixels; 0 until a bubble has been measured.
     */
    private static volatile int maxWidth = 0;

    private CustomImageRenderer() {
    }

    public static CustomImageRenderer getInstance() {
        if (instance == null) {
            synchronized (CustomImageRenderer.class) {
                if (instance == null) {
                    instance = new CustomImageRenderer();
                }
            }
        }
        return instance;
    }

    public static void setMaxWidth(int width) {
        maxWidth = width;
    }
}
