package com.galvonex.face.manager;

import java.io.Serializable;

/**
 * Options of the recognition screen, passed to it as EXTRA_FACE_RECOGNIZE_CONFIG.
 */
public class FaceRecognizeConfig implements Serializable {
    /** Text drawn on the photo, or null for none. */
    public String waterMark;
    /** How long the screen may be used, in milliseconds, from when it opened; 0 for no limit. */
    public long validDuration;
}
